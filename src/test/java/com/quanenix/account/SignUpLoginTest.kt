/*
 * Drives sign-up and login against the test backend. It checks the local field checks, messages
 * taken from server replies, the account-type rules, and what a successful login stores. Forms are
 * filled by setting view text directly, and spinners through select. Each step that waits on a
 * reply uses awaitStart or replyToast, since Volley delivers replies on the main looper. Two tests
 * replace or stop the backend and are skipped when the base URL named a backend started elsewhere.
 * The last test only builds a HomeRequest and reads its body.
 */
package com.quanenix.account

import com.quanenix.*
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import com.android.volley.Response
import com.dalrotec.methodexworkorder.networkss.HomeRequest
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.UploadDocument.UploadDocumentsActivity
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.auth.login.LoginActivity
import com.quanenix.ui.auth.signup.SignUpActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignUpLoginTest {

    @Before
    fun setUp() = TestBackend.start()

    /**
     * The phone-code spinner is filled from a server reply, so the test waits until its adapter is
     * set before using the screen.
     */
    private fun openSignUp(): SignUpActivity {
        val create = start(CreateAccountActivity::class.java)
        click(create, R.id.tvGosignup)
        val signUp = open(create, SignUpActivity::class.java)
        idleUntil { signUp.findViewById<Spinner>(R.id.edtPhoneCode).adapter != null }
        return signUp
    }

    /**
     * typePosition picks the account-type item; the tests expect 0 to give 'customer' and 1 to
     * give 'agent'.
     */
    private fun fill(signUp: SignUpActivity, email: String, typePosition: Int) {
        for ((id, text) in listOf(R.id.edtFirstName to "Sara", R.id.edtLastName to "Noori", R.id.edtEmailId to email,
                R.id.edtPassword to "secret1", R.id.edtPhoneNumber to "700111222")) type(signUp, id, text)
        select(signUp, R.id.edtType, typePosition)
    }

    private fun openLogin(): LoginActivity {
        val create = start(CreateAccountActivity::class.java)
        click(create, R.id.tvgotoSignIn)
        return open(create, LoginActivity::class.java)
    }

    @Test
    fun signUpShowsServerCodesChecksFieldsAndOpensLoginWithChosenType() {
        val signUp = openSignUp()
        val codes = signUp.findViewById<Spinner>(R.id.edtPhoneCode).adapter
        val list = post("countycode").getJSONArray("PHONE_CODES_LIST")
        // Each server code is shown with a '+' in front, so a phonecode of '93' appears as '+93',
        // in the reply's order.
        assertEquals((0 until list.length()).map { "+" + list.getJSONObject(it).getString("phonecode") },
            (0 until codes.count).map { codes.getItem(it) })

        val email = "agent${System.nanoTime()}@example.com"
        // Each round clicks while the next field is still empty, expects that field's message,
        // then fills the field. This fixes the order in which fields are checked, with the first
        // empty one reported.
        for ((id, text, message) in listOf(Triple(R.id.edtFirstName, "Sara", "Enter First Name"),
                Triple(R.id.edtLastName, "Noori", "Enter Last Name"), Triple(R.id.edtEmailId, email, "Enter Email Id"),
                Triple(R.id.edtPassword, "secret1", "Enter Password"), Triple(R.id.edtPhoneNumber, "700111222", "Enter Phone Number"))) {
            click(signUp, R.id.btnSignup)
            assertEquals(message, toast())
            type(signUp, id, text)
        }
        fill(signUp, email, 1)
        awaitStart(signUp) { click(signUp, R.id.btnSignup) }
        assertEquals("Registered successfully, please login", toast())
        val login = open(signUp, LoginActivity::class.java)
        assertEquals("agent", login.intent.getStringExtra(Constant.USER_TYPESHAREDPREF))
        // When the type comes from sign-up, the login screen hides its type checkbox.
        assertEquals(View.GONE, login.findViewById<View>(R.id.checkBoxTyp).visibility)

        type(login, R.id.edtemailid, email)
        type(login, R.id.edtpassword, "secret1")
        awaitStart(login) { click(login, R.id.btnLogin) }
        // A newly registered agent's login opens document upload, not the dashboard.
        open(login, UploadDocumentsActivity::class.java)
    }

    @Test
    fun customerSignUpTwiceWithOneEmailShowsServerMessage() {
        val email = "cust${System.nanoTime()}@example.com"
        val first = openSignUp()
        fill(first, email, 0)
        awaitStart(first) { click(first, R.id.btnSignup) }
        assertEquals("customer", next(first, LoginActivity::class.java).getStringExtra(Constant.USER_TYPESHAREDPREF))

        val second = openSignUp()
        // The test expects the upper-case copy of the address to be refused as already registered,
        // even though it asks for the other account type.
        fill(second, email.uppercase(), 1)
        assertEquals("Email already registered", replyToast { click(second, R.id.btnSignup) })
        // A refused sign-up must not move on to the login screen.
        assertEquals(null, shadowOf(second).nextStartedActivity)
    }

    @Test
    fun loginChecksFieldsShowsServerMessageAndOpensDashboardWithStatusesStored() {
        val (email, id) = TestBackend.newUser("customer")
        val login = openLogin()
        click(login, R.id.btnLogin)
        assertEquals("Enter Email Id", toast())
        type(login, R.id.edtemailid, email)
        click(login, R.id.btnLogin)
        assertEquals("Enter Password", toast())
        type(login, R.id.edtpassword, "wrong")
        assertEquals("Invalid email or password", replyToast { click(login, R.id.btnLogin) })

        type(login, R.id.edtpassword, "secret1")
        awaitStart(login) { click(login, R.id.btnLogin) }
        val dashboard = open(login, DashboardActivity::class.java)
        val pref = SharedPref.getInstance(dashboard)
        // For a customer's e-mail login, these five keys hold the user id, 'email', '1', '0' and
        // 'customer', in that order.
        assertEquals(listOf(id, "email", "1", "0", "customer"), listOf(Constant.KEY_USER_ID_PREF,
            Constant.STATUSLOGIN_SHAREPREF, Constant.APPROVEDSTATUS_SHAREPREF, Constant.UPLOADIMAGESTATUS_SHAREPREF,
            Constant.TYPECUSTOMER).map { pref.getString(it, "") })
    }

    @Test
    fun loginTypeMustMatchTheAccountAndAgentOpensUploadDocuments() {
        val (email, id) = TestBackend.newUser("agent")
        val login = openLogin()
        type(login, R.id.edtemailid, email)
        type(login, R.id.edtpassword, "secret1")
        // Logging in to an agent account without the type checkbox is refused with the server's
        // message and stores no user id. Ticking checkBoxTyp makes the same login succeed.
        assertEquals("This account is registered as agent", replyToast { click(login, R.id.btnLogin) })
        assertEquals("", SharedPref.getInstance(login).getString(Constant.KEY_USER_ID_PREF, ""))

        login.findViewById<CheckBox>(R.id.checkBoxTyp).isChecked = true
        awaitStart(login) { click(login, R.id.btnLogin) }
        open(login, UploadDocumentsActivity::class.java)
        assertEquals(id, SharedPref.getInstance(login).getString(Constant.KEY_USER_ID_PREF, ""))
    }

    @Test
    fun refusedSignUpIsSentOnce() {
        val signUp = openSignUp()
        fill(signUp, "refused${System.nanoTime()}@example.com", 0)
        // Every request gets 403 with an empty body while the block runs; the real backend is
        // started again afterwards.
        TestBackend.replying({ 403 to "" }) { asked ->
            click(signUp, R.id.btnSignup)
            idleUntil { "signup" in asked }
            // The pause gives any repeated request time to arrive; the test expects exactly one
            // signup request.
            Thread.sleep(500)
            assertEquals(1, asked.count { it == "signup" })
        }
    }

    @Test
    fun unreachableServerShowsTheNetworkToast() {
        val server = TestBackend.server
        assumeNotNull(server)
        val login = openLogin()
        type(login, R.id.edtemailid, "nobody@example.com")
        type(login, R.id.edtpassword, "secret1")
        // The server is stopped only after the login screen is open. This leaves the login request
        // and the request the sign-up screen makes on start to fail. Both must show the same
        // network text as AppHelper's error listener, trailing space included.
        server!!.stop()
        try {
            val network = "Bad network, please check your internet connection "
            assertEquals(network, replyToast { click(login, R.id.btnLogin) })
            assertEquals(network, replyToast { start(SignUpActivity::class.java) })
        } finally {
            server.start()
        }
    }

    @Test
    fun homeRequestPostsTheSignUpFieldsItIsGiven() {
        // The body is an '&'-joined form; only these five pairs are checked, so the fields of the
        // second and third arguments are left open.
        val body = String(HomeRequest("Sara", "7", "key", "secret1", "customer", "93", "700111222",
            Response.Listener { }, Response.ErrorListener { }).body).split('&')
        assertTrue(body.containsAll(listOf("FIRST_NAME=Sara", "PASSWORD=secret1", "TYPE=customer", "PHONE_CODE=93", "PHONE=700111222")))
    }
}
