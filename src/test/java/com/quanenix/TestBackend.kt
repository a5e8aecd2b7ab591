package com.quanenix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quanenix.server.BackendServer
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.junit.Assume.assumeNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.Collections

/**
 * Starts the replacement backend once per test JVM and points the app's base-URL setting at it,
 * unless the setting already names a running backend. Also the host's part that Android does at
 * app start and Robolectric leaves out: creating the content provider that Picasso declares.
 */
object TestBackend {
    /** The backend started here (null when the setting named a running one); stop() and start() it to make it unreachable. */
    var server: BackendServer? = null

    fun start() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        if (System.getProperty("quanenix.server") == null) {
            val server = BackendServer(0)
            server.start()
            this.server = server
            System.setProperty("quanenix.server", server.baseUrl)
        }
    }

    /** A new e-mail user of [type] on the backend (password "secret1"); returns its e-mail and id. */
    fun newUser(type: String): Pair<String, String> {
        val email = "u${System.nanoTime()}@example.com"
        val reply = post("signup", "FIRST_NAME" to "Ali", "LAST_NAME" to "Khan", "EMAIL" to email, "PASSWORD" to "secret1",
            "TYPE" to type, "PHONE_CODE" to "+93", "PHONE" to "700123456")
        return email to reply.getJSONObject("DATA").getString("ID")
    }

    /** A new user of [type], stored as the signed-in user as a login does; returns its e-mail and id. */
    fun signIn(type: String = "customer"): Pair<String, String> = newUser(type).also {
        SharedPref.getInstance(ApplicationProvider.getApplicationContext()).putString(Constant.KEY_USER_ID_PREF, it.second)
    }

    fun login(email: String): JSONObject = post("login", "EMAIL" to email, "PASSWORD" to "secret1")

    /** Runs [block] while the backend's port answers each request by [reply] (path -> status code and body), as a
     *  failing backend would; [block] gets the paths asked so far. The backend is back afterwards. */
    fun replying(reply: (String) -> Pair<Int, String>, block: (List<String>) -> Unit) {
        val server = this.server
        assumeNotNull(server)
        server!!.stop()
        val asked = Collections.synchronizedList(mutableListOf<String>())
        val fake = HttpServer.create(InetSocketAddress("127.0.0.1", server.port), 0)
        fake.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trim('/')
            asked += path
            exchange.requestBody.readBytes()
            val (code, body) = reply(path)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        fake.start()
        try {
            block(asked)
        } finally {
            fake.stop(0)
            server.start()
        }
    }
}

/**
 * Runs the main looper until [done] holds: Volley hands the backend's reply to the main looper.
 */
fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("condition not reached in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** Runs [action] on [a] and waits until it starts the next activity (after the backend's reply). The starts
 *  already listed (choosers, permission requests taken by their result) are dropped first. */
fun awaitStart(a: Activity, action: () -> Unit) {
    while (shadowOf(a).nextStartedActivity != null) Unit
    action()
    idleUntil { shadowOf(a).peekNextStartedActivity() != null }
}

/** Posts a form to the backend as the app's requests do (test set-up) and returns its JSON reply. */
fun post(path: String, vararg fields: Pair<String, String>): JSONObject {
    val c = URL(Constant.BASE_URL + path).openConnection() as HttpURLConnection
    c.doOutput = true
    c.outputStream.use { out ->
        out.write((fields.toList() + ("APP_KEY" to Constant.APP_KEY))
            .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
    }
    return JSONObject(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
}

fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick() }

fun type(a: Activity, id: Int, text: String) { a.findViewById<TextView>(id).text = text }

/** Runs [action] and waits until a new toast (the backend reply's) was shown; returns its text. */
fun replyToast(action: () -> Unit): String? {
    val shown = ShadowToast.shownToastCount()
    action()
    idleUntil { ShadowToast.shownToastCount() > shown }
    return ShadowToast.getTextOfLatestToast()
}

/** Lets the main looper lay the views out. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The rows [list] shows, once laid out. */
fun rows(list: RecyclerView): List<View> {
    settle()
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
