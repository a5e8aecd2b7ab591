/*
 * Robolectric tests of the message chat screen, run against TestBackend, which setUp starts before
 * each test. They cover the guest prompt reached from the dashboard's message tab, a signed-in
 * user sending by button and by the keyboard's Done action, signals from a second OpenTok session
 * built on the session id the server reports for that user, failed requests while the server is
 * stopped, and a session reply that carries no success. openChatFromAccount reaches the chat
 * through the account screen's profile row. history reads the list adapter back as SignalMessage
 * rows, so assertions can check each row's text, side and date.
 */
package com.quanenix.chat

import com.quanenix.*
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.opentok.android.Session
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.fragments.account.AccountActivity
import com.quanenix.ui.opentok.linopentokchat.MessageChatActivity
import com.quanenix.ui.opentok.message.SignalMessage
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessageChatTest {

    @Before
    fun setUp() = TestBackend.start()

    /**
     * Builds the account screen, clicks its edit-profile row and builds the chat from the intent
     * that click started, so the chat gets whatever extras the account screen puts on it. It
     * returns only once rlChat is visible, and the tests treat that as the chat being ready.
     */
    private fun openChatFromAccount(): ActivityController<MessageChatActivity> {
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        account.findViewById<View>(R.id.llEditProfile).performClick()
        val started = shadowOf(account).nextStartedActivity
        val chat = Robolectric.buildActivity(MessageChatActivity::class.java, started).setup()
        idleUntil { chat.get().findViewById<View>(R.id.rlChat).visibility == View.VISIBLE }
        return chat
    }

    /**
     * Reads every adapter row in order, casting each one to SignalMessage. An empty adapter gives
     * an empty list, and any row of another type makes the cast throw.
     */
    private fun history(chat: MessageChatActivity) =
        chat.findViewById<ListView>(R.id.message_history_list_view).adapter.let { a -> (0 until a.count).map { a.getItem(it) as SignalMessage } }

    @Test
    fun guestFromDashboardMessagesGetsSignInPromptOpeningCreateAccount() {
        // There is no signIn here, so the dashboard runs as a guest. Choosing the message tab
        // starts the chat, which must show the not-logged-in panel in place of rlChat.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_message
        val chat = Robolectric.buildActivity(MessageChatActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()

        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.nodata_notloginuser).visibility)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.rlChat).visibility)
        chat.findViewById<View>(R.id.btn_notloginuser).performClick()
        assertEquals(CreateAccountActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedInUserConnectsSendsWithSendAndDoneAndReceivesRemote() {
        // signIn returns a pair, and its second value is the user id posted to app_tokbox below.
        val userId = TestBackend.signIn().second
        val chat = openChatFromAccount().get()
        assertEquals(View.GONE, chat.findViewById<View>(R.id.tvPleaseWait).visibility)
        assertEquals(chat.getString(R.string.connected), ShadowToast.getTextOfLatestToast())

        val edit = chat.findViewById<EditText>(R.id.message_edit_text)
        // An empty field must not send: the first click only raises the prompt toast and adds no
        // history row.
        chat.findViewById<View>(R.id.tvSendMessage).performClick()
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast())
        edit.setText("Hello from me")
        chat.findViewById<View>(R.id.tvSendMessage).performClick()
        // The row is checked only after the idleUntil condition holds, because sending finishes
        // asynchronously. The date must be a four-digit year followed by two-digit fields, joined
        // by dashes, a space and colons. The field must also be cleared afterwards.
        idleUntil { history(chat).size == 1 }
        val own = history(chat)[0]
        assertEquals("Hello from me", own.messageText)
        assertEquals(false, own.remote)
        assertTrue(own.date, own.date.matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")))
        assertEquals("", edit.text.toString())

        edit.setText("Sent with Done")
        // IME_ACTION_DONE sends the same way the button does, and the field must be enabled again
        // after the send.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { history(chat).size == 2 }
        assertEquals("Sent with Done", history(chat)[1].messageText)
        assertEquals(false, history(chat)[1].remote)
        assertTrue(edit.isEnabled)

        // The other side: a second session of the session id the server gives this user.
        val sessionId = post("app_tokbox", "ID" to userId)
            .getJSONObject("DATA").getString("SESSION_ID")
        // A second session joined to the same session id plays the other party, so its signals
        // should reach the chat as remote rows.
        val other = Session.Builder(chat, "key", sessionId).build()
        other.connect("token")
        idleUntil { other.connection != null }
        other.sendSignal(MessageChatActivity.SIGNAL_TYPE, "Hi from the hotel")
        // A signal of another type must be dropped. The wait is for at least three rows, but the
        // count must then be exactly three, so a kept typing signal would show up as a fourth row.
        other.sendSignal("typing", "ignored")
        idleUntil { history(chat).size >= 3 }
        assertEquals(3, history(chat).size)
        assertEquals("Hi from the hotel", history(chat)[2].messageText)
        assertEquals(true, history(chat)[2].remote)
        other.disconnect()
    }

    @Test
    fun failedRequestsAreToldAndALeftChatLeavesItsSession() {
        val userId = TestBackend.signIn().second
        val server = TestBackend.server
        // assumeNotNull skips the test, rather than failing it, when TestBackend exposes no server
        // that can be stopped.
        assumeNotNull(server)
        val network = "Bad network, please check your internet connection "
        // With the server down, opening the chat must raise the network toast and leave no loading
        // dialog showing. Each finally block restarts the server, so later steps and tests get a
        // running server even if an assertion fails.
        server!!.stop()
        try {
            assertEquals(network, replyToast { start(MessageChatActivity::class.java) })
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            server.start()
        }

        val controller = openChatFromAccount()
        val chat = controller.get()
        val edit = chat.findViewById<EditText>(R.id.message_edit_text)
        edit.setText("Not sent")
        // A Done send while the server is down must report the same network message and leave the
        // field usable.
        server.stop()
        try {
            assertEquals(network, replyToast { edit.onEditorAction(EditorInfo.IME_ACTION_DONE) })
            assertTrue(edit.isEnabled)
        } finally {
            server.start()
        }

        val sessionId = post("app_tokbox", "ID" to userId).getJSONObject("DATA").getString("SESSION_ID")
        val other = Session.Builder(chat, "key", sessionId).build()
        other.connect("token")
        idleUntil { other.connection != null }
        // The chat is paused, stopped and destroyed before the other session signals, and no
        // history row is expected afterwards. In other words, a chat that has been left no longer
        // takes signals from its session.
        controller.pause().stop().destroy()
        other.sendSignal(MessageChatActivity.SIGNAL_TYPE, "After leaving")
        // Draining the main looper gives a late delivery the chance to land before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, history(chat).size)
        other.disconnect()
    }

    @Test
    fun sessionReplyWithoutSuccessLeavesPleaseWaitAndNoChat() {
        // The stored user id names no backend user, so the session request gets a reply without
        // success. The chat is built directly, without going through the account screen.
        SharedPref.getInstance(ApplicationProvider.getApplicationContext()).putString(Constant.KEY_USER_ID_PREF, "no-such-user")
        val chat = Robolectric.buildActivity(MessageChatActivity::class.java).setup().get()
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        // One more second of looper time lets delayed work run, so the checks see the settled
        // state: please-wait still shown, rlChat hidden and no toast at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.tvPleaseWait).visibility)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.rlChat).visibility)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
