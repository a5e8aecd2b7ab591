/*
 * Checks that a guest who skips account creation is shown sign-in prompts that lead to account
 * creation. These prompts appear on the favourites tab, on the message screen and behind the
 * property heart. A signed-in user instead gets the favourites list, and the heart adds to
 * favourites on the backend. Screens are driven through helpers that open the next started
 * activity and check its class.
 */
package com.quanenix.account

import com.quanenix.*
import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.auth.login.LoginActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.opentok.linopentokchat.MessageChatActivity
import com.quanenix.ui.property_details.PropertyDetailsActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuestTest {

    @Before
    fun setUp() = TestBackend.start()

    /**
     * Setting the bottom navigation item runs its listener. Idling the main looper lets the
     * resulting fragment change or activity start happen before the assertions.
     */
    private fun tab(dashboard: DashboardActivity, item: Int) {
        dashboard.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the details of property '1', which the signed-in test then expects at the head of the
     * backend's favourites list.
     */
    private fun details() = start(PropertyDetailsActivity::class.java, Intent().putExtra("PropertyID", "1"))

    @Test
    fun skipOpensDashboardAsGuestWithSignInPromptsAndHeartOpensCreateAccount() {
        val create = start(CreateAccountActivity::class.java)
        click(create, R.id.tvSkipbtn)
        val dashboard = open(create, DashboardActivity::class.java)
        assertEquals("", SharedPref.getInstance(dashboard).getString(Constant.KEY_USER_ID_PREF, ""))

        tab(dashboard, R.id.nav_fav)
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.nodata_notloginuser).visibility)
        click(dashboard, R.id.btn_notloginuser)
        next(dashboard, CreateAccountActivity::class.java)

        tab(dashboard, R.id.nav_message)
        val messages = open(dashboard, MessageChatActivity::class.java)
        assertEquals(View.VISIBLE, messages.findViewById<View>(R.id.nodata_notloginuser).visibility)
        click(messages, R.id.btn_notloginuser)
        next(messages, CreateAccountActivity::class.java)

        val details = details()
        click(details, R.id.imgHeart)
        next(details, CreateAccountActivity::class.java)
    }

    @Test
    fun signedInUserGetsListsAndFavouritesInsteadOfPrompts() {
        val (email, id) = TestBackend.newUser("customer")
        val login = start(LoginActivity::class.java)
        type(login, R.id.edtemailid, email)
        type(login, R.id.edtpassword, "secret1")
        // awaitStart is needed because the dashboard is started only after the login reply
        // arrives, which is after the click returns.
        awaitStart(login) { click(login, R.id.btnLogin) }
        val dashboard = open(login, DashboardActivity::class.java)

        tab(dashboard, R.id.nav_fav)
        assertNotEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.nodata_notloginuser).visibility)

        val details = details()
        // Waiting for the reply's toast makes sure the favourite was posted before the backend's
        // list is read below.
        replyToast { click(details, R.id.imgHeart) }
        assertEquals(null, shadowOf(details).nextStartedActivity)
        val favourites = post("favouriteslist", "ID" to id).getJSONArray("FAVOURITE_ARRAY")
        assertEquals("1", favourites.getJSONObject(0).getString("id"))
    }
}
