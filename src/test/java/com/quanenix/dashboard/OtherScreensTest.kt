/*
 * Checks for screens with little logic: OTP verify, the back buttons of the coming-soon and chat
 * screens, the shared time picker, app start-up and the connectivity dialog. setUp starts
 * TestBackend. idle drains the main looper, so posted work such as a dialog result or a broadcast
 * is handled before the asserts.
 */
package com.quanenix.dashboard

import com.quanenix.*
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.facebook.FacebookSdk
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.ui.auth.otp.OtpActivity
import com.quanenix.ui.chat.ChatActivity
import com.quanenix.ui.commingSoon.ComingSoonActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.rentemex.doctor.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
class OtherScreensTest {

    @Before
    fun setUp() = TestBackend.start()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun otpComingSoonAndChatOpenAndTheirButtonsWork() {
        val otp = Robolectric.buildActivity(OtpActivity::class.java).setup().get()
        otp.findViewById<View>(R.id.btnVerifyOtp).performClick()
        assertEquals(DashboardActivity::class.java.name, shadowOf(otp).nextStartedActivity.component!!.className)

        val soon = Robolectric.buildActivity(ComingSoonActivity::class.java).setup().get()
        soon.findViewById<View>(R.id.imgHeaderBack).performClick()
        assertTrue(soon.isFinishing)

        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        assertEquals(chat.getString(R.string.chat_with_us), chat.findViewById<TextView>(R.id.tvHeaderTitle).text.toString())
        chat.findViewById<View>(R.id.imgHeaderBack).performClick()
        assertTrue(chat.isFinishing)
    }

    @Test
    fun timePickerWritesThePickedTimeIn12HourForm() {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        idle()
        // The home fragment is cast to BaseFragment to reach showTimePickerDialog, which writes
        // the picked time into the given field.
        val home = dashboard.supportFragmentManager.findFragmentById(R.id.fragment_container) as BaseFragment
        val field = EditText(dashboard)
        // Sets the dialog to a 24-hour hour and minute, presses OK and returns the field text,
        // which takes the form h : mm AM or PM.
        fun pick(hour: Int, minute: Int): String {
            home.showTimePickerDialog(field)
            val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
            dialog.updateTime(hour, minute)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            return field.text.toString()
        }
        // Hour 12 is noon, shown as 12 PM. Hour 0 is midnight, shown as 12 AM, with minute 5
        // padded to 05. Hour 13 becomes 1 PM, with no leading zero on the hour.
        assertEquals("12 : 00 PM", pick(12, 0))
        assertEquals("12 : 05 AM", pick(0, 5))
        assertEquals("1 : 30 PM", pick(13, 30))
    }

    @Test
    fun appStartAppliesLanguageInitialisesFacebookAndLogsCertificateHash() {
        val app = RuntimeEnvironment.getApplication()
        // No activity is built here, because the application Robolectric created has already run
        // its start-up.
        assertSame(app, AppController.instance)
        assertTrue(FacebookSdk.isInitialized())
        assertEquals("en", app.resources.configuration.locales[0].language)
        // At least one log entry under the KeyHash: tag must exist after start-up.
        assertTrue(ShadowLog.getLogsForTag("KeyHash:").isNotEmpty())
    }

    @Test
    fun lostConnectionShowsTheNetworkDialogOnTheScreenInFront() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(OtpActivity::class.java).setup()
        // A connectivity broadcast while a network is active must show no dialog. Once the active
        // network is cleared, the same broadcast must show one over the OTP screen in front.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
