package com.quanenix

import android.os.Looper
import com.quanenix.server.BackendServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Starts the replacement backend once per test JVM and points the app's base-URL setting at it,
 * unless the setting already names a running backend.
 */
object TestBackend {
    fun start() {
        if (System.getProperty("quanenix.server") == null) {
            val server = BackendServer(0)
            server.start()
            System.setProperty("quanenix.server", server.baseUrl)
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
