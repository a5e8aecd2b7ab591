/*
 * Robolectric tests of the dashboard's bottom navigation and of the notifications that
 * MyFirebaseMessagingService posts. setUp starts TestBackend, and shown returns whatever fragment
 * currently sits in fragment_container, which the tests check after each tab change. One test
 * walks the tabs and waits for each reply in turn. Another leaves tabs before their replies arrive
 * and checks that a refused push token is posted only once. The last one delivers data and
 * notification messages and checks each notification's title, text and the intent it opens.
 */
package com.quanenix.dashboard

import com.quanenix.*
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.firebase.MyFirebaseMessagingService
import com.quanenix.idleUntil
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.fragments.account.AccountActivity
import com.quanenix.ui.fragments.fav.FavPropertyFragment
import com.quanenix.ui.fragments.home.HomeFragment
import com.quanenix.ui.fragments.notificcations.NotificationFragment
import com.quanenix.ui.opentok.linopentokchat.MessageChatActivity
import com.quanenix.ui.property_details.PropertyDetailsActivity
import com.quanenix.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @Before
    fun setUp() = TestBackend.start()

    private fun shown(dashboard: DashboardActivity) =
        dashboard.supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun bottomNavigationShowsTabsOpensProfileAndMessagesAndSendsPushToken() {
        TestBackend.signIn("customer")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The device token post is awaited through its log line, so the tab checks start only
        // after that request has finished.
        idleUntil { ShadowLog.getLogsForTag("Token Response").any { it.msg == "Token saved" } }
        assertTrue(shown(dashboard) is HomeFragment)

        val nav = dashboard.findViewById<BottomNavigationView>(R.id.navigation)
        // Selecting an item and then draining the main looper applies the fragment change before
        // shown is read.
        fun tab(item: Int) { nav.selectedItemId = item; shadowOf(Looper.getMainLooper()).idle() }
        // Each tab's reply is awaited before the next tab, so each tab is seen filled.
        tab(R.id.nav_notification)
        assertTrue(shown(dashboard) is NotificationFragment)
        idleUntil { shown(dashboard)!!.requireView().findViewById<View>(R.id.progress).visibility == View.GONE }
        tab(R.id.nav_fav)
        assertTrue(shown(dashboard) is FavPropertyFragment)
        idleUntil { shown(dashboard)!!.requireView().findViewById<View>(R.id.recycler_favlist).visibility == View.VISIBLE }
        tab(R.id.nav_home)
        assertTrue(shown(dashboard) is HomeFragment)
        // The profile and message tabs start activities instead of swapping fragments.
        tab(R.id.nav_profile)
        assertEquals(AccountActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        tab(R.id.nav_message)
        assertEquals(MessageChatActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabsLeftBeforeTheirRepliesArriveAndARefusedPushTokenIsSentOnce() {
        TestBackend.signIn("customer")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val nav = dashboard.findViewById<BottomNavigationView>(R.id.navigation)
        // The three tabs are selected back to back, so the notification and favourites requests
        // are still pending when their fragments are left. The dashboard must still end on home.
        for (tab in listOf(R.id.nav_notification, R.id.nav_fav, R.id.nav_home)) nav.selectedItemId = tab
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        settle()
        assertTrue(shown(dashboard) is HomeFragment)

        // Every request gets a 403 with an empty body while a fresh dashboard starts. asked holds
        // the names of the requests that were made.
        TestBackend.replying({ 403 to "" }) { asked ->
            Robolectric.buildActivity(DashboardActivity::class.java).setup()
            idleUntil { "savedevicetoken" in asked }
            // Half a second more gives any repeat request time to appear, and exactly one
            // savedevicetoken request must be counted.
            Thread.sleep(500)
            assertEquals(1, asked.count { it == "savedevicetoken" })
        }
    }

    @Test
    fun pushNotificationOpensPropertyDetailsDashboardNotificationsOrSplash() {
        val app = RuntimeEnvironment.getApplication()
        // Runs onMessageReceived on a fresh service and reads the notification posted under id
        // 100. It checks that notification's title and text, then returns the intent saved in its
        // PendingIntent.
        fun deliver(message: RemoteMessage): Intent {
            Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
            val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(100)
            assertEquals("New villa", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals("Near the park", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            return shadowOf(posted.contentIntent).savedIntent
        }
        // Builds a data message with the same title, text and property id 3 each time; only the
        // type changes between calls.
        fun deliver(type: String) = deliver(RemoteMessage.Builder("to").addData("title", "New villa")
            .addData("message", "Near the park").addData("property_id", "3").addData("type", type).build())

        // property_admin opens property details with PropertyID 3, and custom_notification opens
        // the dashboard on its notification tab. Another type, such as news, opens the splash
        // screen.
        val details = deliver("property_admin")
        assertEquals(PropertyDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("3", details.getStringExtra("PropertyID"))
        val notifications = deliver("custom_notification")
        assertEquals(DashboardActivity::class.java.name, notifications.component!!.className)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, notifications).setup().get()
        assertTrue(shown(dashboard) is NotificationFragment)
        assertEquals(SplashActivity::class.java.name, deliver("news").component!!.className)
        // a notification message (no data): its title and body, opening Splash
        val plain = RemoteMessage(Bundle().apply {
            putString("gcm.notification.title", "New villa"); putString("gcm.notification.body", "Near the park")
        })
        assertEquals(SplashActivity::class.java.name, deliver(plain).component!!.className)
    }
}
