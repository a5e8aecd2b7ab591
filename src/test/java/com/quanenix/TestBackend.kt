package com.quanenix

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quanenix.server.BackendServer
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Starts the replacement backend once per test JVM and points the app's base-URL setting at it,
 * unless the setting already names a running backend.
 */
object TestBackend {
    /** The backend started here (null when the setting named a running one); stop() and start() it to make it unreachable. */
    var server: BackendServer? = null

    fun start() {
        if (System.getProperty("quanenix.server") == null) {
            val server = BackendServer(0)
            server.start()
            this.server = server
            System.setProperty("quanenix.server", server.baseUrl)
        }
    }

    /**
     * Registers a new user of [type] on the backend over its HTTP API and stores the user's id
     * as the signed-in user, the way a login does. Returns the id.
     */
    fun signIn(type: String = "customer"): String {
        val email = "user${System.nanoTime()}@example.com"
        val form = mapOf("APP_KEY" to Constant.APP_KEY, "FIRST_NAME" to "Test", "LAST_NAME" to "User", "EMAIL" to email,
            "PASSWORD" to "secret", "TYPE" to type, "PHONE_CODE" to "93", "PHONE" to "700000000")
        val connection = URL(Constant.SIGNUP_URL).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
        }
        val id = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("DATA").getString("ID")
        SharedPref.getInstance(ApplicationProvider.getApplicationContext()).putString(Constant.KEY_USER_ID_PREF, id)
        return id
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
