package com.quanenix.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.quanenix.idleUntil
import com.quanenix.utils.Constant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Posts a form to the backend as the app's requests do (test set-up) and returns its JSON reply. */
fun post(path: String, vararg fields: Pair<String, String>): JSONObject {
    val body = (fields.toList() + ("APP_KEY" to Constant.APP_KEY))
        .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
    val c = URL(Constant.BASE_URL + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.outputStream.use { it.write(body.toByteArray()) }
    return JSONObject(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
}

/** A new e-mail user of [type] on the backend; returns its e-mail and id. The password is "secret1". */
fun newUser(type: String): Pair<String, String> {
    val email = "u${System.nanoTime()}@example.com"
    val reply = post("signup", "FIRST_NAME" to "Ali", "LAST_NAME" to "Khan", "EMAIL" to email, "PASSWORD" to "secret1",
        "TYPE" to type, "PHONE_CODE" to "+93", "PHONE" to "700123456")
    return email to reply.getJSONObject("DATA").getString("ID")
}

fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

/** The next activity [from] started, checked to be [cls]. */
fun next(from: Activity, cls: Class<*>): Intent {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    return intent
}

fun <T : Activity> open(from: Activity, cls: Class<T>): T = start(cls, next(from, cls))

fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick() }

fun type(a: Activity, id: Int, text: String) { a.findViewById<TextView>(id).text = text }

/** Picks item [position] of a spinner as the user does. Robolectric's spinner shadow would call the listener
 *  without the item view; the setting makes it leave the selection to the real spinner. */
fun select(a: Activity, id: Int, position: Int) {
    System.setProperty("robolectric.useRealSpinnerSelection", "true")
    a.findViewById<Spinner>(id).setSelection(position)
    System.clearProperty("robolectric.useRealSpinnerSelection")
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Runs [action] and waits until a new toast (the backend reply's) was shown; returns its text. */
fun replyToast(action: () -> Unit): String? {
    val shown = ShadowToast.shownToastCount()
    action()
    idleUntil { ShadowToast.shownToastCount() > shown }
    return toast()
}

/** Runs [action] on [a] and waits until it starts the next activity (after the backend's reply). */
fun awaitStart(a: Activity, action: () -> Unit) {
    action()
    idleUntil { shadowOf(a).peekNextStartedActivity() != null }
}
