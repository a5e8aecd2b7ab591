/*
 * Drives the Google and Facebook buttons on the create-account and login screens under Robolectric
 * against TestBackend, then checks the user-type screen, the save and where it leads. Before the
 * screen starts, the account string for the chosen provider goes into a system property, and
 * tearDown clears both properties after every test. signIn plays the provider's successful result
 * back and returns the TypeUser screen. pick then selects a type and saves, returning the next
 * screen's intent for the test to inspect.
 */
package com.quanenix.account

import com.quanenix.*
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.facebook.internal.CallbackManagerImpl
import com.facebook.internal.FacebookAccount
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.ui.UploadDocument.UploadDocumentsActivity
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.auth.login.LoginActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.typeUser.TypeUserActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {

    @Before
    fun setUp() = TestBackend.start()

    @After
    fun tearDown() {
        // Both properties are cleared because system properties are JVM-wide and a test may have
        // set either one through signIn.
        System.clearProperty(GoogleSignIn.ACCOUNT_SETTING)
        System.clearProperty(FacebookAccount.SETTING)
    }

    /** Signs in on [screen] with Google or Facebook as [account] ("id|name|email"); returns the TypeUser screen. */
    private fun signIn(screen: Class<out Activity>, google: Boolean, account: String): TypeUserActivity {
        // The account has to be in place before start(screen), so it is already set when the
        // button is pressed.
        System.setProperty(if (google) GoogleSignIn.ACCOUNT_SETTING else FacebookAccount.SETTING, account)
        val activity = start(screen)
        click(activity, if (google) R.id.buttongamil else R.id.btnContinueWithFb)
        // Pressing the button must have launched a screen for result, and reading
        // nextStartedActivityForResult takes that entry off Robolectric's list.
        val asked = shadowOf(activity).nextStartedActivityForResult
        // Google is expected under request code 9001 and Facebook under the Facebook SDK's login
        // request code; receiveResult below answers under that same code.
        assertEquals(if (google) 9001 else CallbackManagerImpl.LOGIN_REQUEST_CODE, asked.requestCode)
        assertEquals(asked.intent, shadowOf(activity).nextStartedActivity) // listed among the started ones too
        // The host's part: the sign-in screen returns.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent())
        // Idling the main looper runs whatever the result handler posted before the started
        // TypeUser screen is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return open(activity, TypeUserActivity::class.java)
    }

    /** Picks the type at [position] (0 customer, 1 agent) and saves; returns the intent of the next screen. */
    private fun pick(typeUser: TypeUserActivity, position: Int): Intent {
        select(typeUser, R.id.edtType_usertyp, position)
        // The save goes through awaitStart, the same wait awaitNext relies on, so
        // nextStartedActivity below is read only once the save has started a screen.
        awaitStart(typeUser) { click(typeUser, R.id.btnsave) }
        return shadowOf(typeUser).nextStartedActivity
    }

    @Test
    fun googleAndFacebookOnBothScreensSignUpNewCustomersAndAgents() {
        // n numbers the four passes: it goes into the user's name, and its parity picks customer
        // or agent.
        var n = 0
        // Order of passes: create-account/Google, create-account/Facebook, login/Google,
        // login/Facebook.
        for (screen in listOf(CreateAccountActivity::class.java, LoginActivity::class.java)) for (google in listOf(true, false)) {
            // A nanoTime-based id makes each account new to the backend, so every pass ends in
            // "Registered successfully".
            val id = "s${System.nanoTime()}"
            val typeUser = signIn(screen, google, "$id|User $n|$id@example.com")
            // Even for Facebook, TYPE_STATUS is "gmail", and the next screens carry "gmail" as the
            // login type too.
            assertEquals(listOf(id, "User $n", "$id@example.com", "gmail"),
                listOf("Gmail_User_ID", "Gmail_User_NAME", "Gmail_User_EMAIL", "TYPE_STATUS").map { typeUser.intent.getStringExtra(it) })
            // n is read before it is incremented: passes 0 and 2 (Google) are customers, and
            // passes 1 and 3 (Facebook) are agents, so each screen signs up one of each.
            val agent = n++ % 2 == 1
            val next = pick(typeUser, if (agent) 1 else 0)
            assertEquals("Registered successfully", toast())
            // A non-empty stored user id shows the sign-up also saved the session in SharedPref.
            assertNotEquals("", SharedPref.getInstance(typeUser).getString(Constant.KEY_USER_ID_PREF, ""))
            if (agent) {
                // Agents go on to document upload with approvedStatus and uploadocumentStatus both
                // "0".
                assertEquals(UploadDocumentsActivity::class.java.name, next.component!!.className)
                assertEquals(listOf("0", "0", "gmail"),
                    listOf("approvedStatus", "uploadocumentStatus", "statusLoginType").map { next.getStringExtra(it) })
            } else {
                assertEquals(DashboardActivity::class.java.name, next.component!!.className)
                assertEquals("gmail", next.getStringExtra(Constant.STATUS_FOR_LOGIN_SHAREPREF))
            }
        }
    }

    @Test
    fun refusedLoginCheckAndSocialSignUpAreSentOnce() {
        val typeUser = signIn(CreateAccountActivity::class.java, true, "r1|Refused User|r1@example.com")
        // Customer is selected once, and the selection holds for both passes below.
        select(typeUser, R.id.edtType_usertyp, 0)
        // This login-check reply gives the account as a new customer, which lets the second pass
        // go on to social_signup.
        val newUser = "{\"STATUS\":\"SUCCESS\",\"MESSAGE\":\"New user\",\"DATA\":{\"type\":\"customer\"}}"
        // In the first pass social_login_check itself is refused with 403. In the second pass the
        // check succeeds and only social_signup is refused.
        for ((path, reply) in listOf("social_login_check" to { _: String -> 403 to "" },
                "social_signup" to { p: String -> if (p == "social_login_check") 200 to newUser else 403 to "" })) {
            // For the length of the block, replying answers each requested path with the lambda's
            // status and body, and asked collects the paths requested.
            TestBackend.replying(reply) { asked ->
                click(typeUser, R.id.btnsave)
                idleUntil { path in asked }
                // After the request arrives, half a second plus an idle looper gives any repeated
                // send time to show up in asked before the count.
                Thread.sleep(500)
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(1, asked.count { it == path })
            }
        }
    }

    @Test
    fun knownSocialUserReachesDashboardAndWrongTypeIsToldTheRegisteredOne() {
        val id = "k${System.nanoTime()}"
        val account = "$id|Known User|$id@example.com"
        // The account is first signed up as a customer from the create-account screen.
        pick(signIn(CreateAccountActivity::class.java, true, account), 0)
        // The user id issued at that sign-up is kept, then every preference is cleared so the next
        // sign-in starts from a signed-out app.
        val pref = SharedPref.getInstance(RuntimeEnvironment.getApplication())
        val userId = pref.getString(Constant.KEY_USER_ID_PREF, "")
        pref.deleteAllPreference()

        // The same account then signs in from the login screen, which the backend now knows.
        val next = pick(signIn(LoginActivity::class.java, true, account), 0)
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("gmail", "1", "0"), listOf(Constant.STATUS_FOR_LOGIN_SHAREPREF, Constant.APPROVEDSTATUS,
            Constant.UPLOADIMAGESTATUS).map { next.getStringExtra(it) })
        // The preferences are checked only after the Dashboard has started with that intent.
        start(DashboardActivity::class.java, next)
        assertEquals(userId, pref.getString(Constant.KEY_USER_ID_PREF, ""))
        assertEquals("1", pref.getString(Constant.APPROVEDSTATUS_SHAREPREF, ""))

        val wrong = signIn(CreateAccountActivity::class.java, true, account)
        // Position 1 is agent, which does not match the customer registration made above.
        select(wrong, R.id.edtType_usertyp, 1)
        assertEquals("This ID is registered with Customer, Please select Customer as user type",
            replyToast { click(wrong, R.id.btnsave) })
        // After the refusal no screen is started.
        assertEquals(null, shadowOf(wrong).nextStartedActivity)
    }
}
