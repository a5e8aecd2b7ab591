package com.quanenix.account

import com.quanenix.*
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The next activity [from] started, checked to be [cls]. */
fun next(from: Activity, cls: Class<*>): Intent {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    return intent
}

fun <T : Activity> open(from: Activity, cls: Class<T>): T = start(cls, next(from, cls))

/** Picks item [position] of a spinner as the user does. Robolectric's spinner shadow would call the listener
 *  without the item view; the setting makes it leave the selection to the real spinner. */
fun select(a: Activity, id: Int, position: Int) {
    System.setProperty("robolectric.useRealSpinnerSelection", "true")
    a.findViewById<Spinner>(id).setSelection(position)
    System.clearProperty("robolectric.useRealSpinnerSelection")
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()
