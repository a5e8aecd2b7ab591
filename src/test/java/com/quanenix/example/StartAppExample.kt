package com.quanenix.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.quanenix.TestBackend
import com.quanenix.ui.landing.LandingActivity
import com.quanenix.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start: launches SplashActivity as the launcher would, follows the screen it opens
 * and prints what each screen shows. -Dquanenix.server names the running backend;
 * -Dquanenix.open=<activity class> opens one more screen after the landing screen, and
 * -Dquanenix.click=<view id name> clicks that view on it and prints the screen the click opens.
 * Run only on request (-Dtest=StartAppExample), not with the tests.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppExample {

    @Test
    fun start() {
        TestBackend.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val landing = Robolectric.buildActivity(LandingActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        show(landing)
        val open = System.getProperty("quanenix.open") ?: return
        val screen = Robolectric.buildActivity(Class.forName(open).asSubclass(Activity::class.java), Intent()).setup().get()
        awaitAndShow(screen)
        val click = System.getProperty("quanenix.click") ?: return
        screen.findViewById<View>(screen.resources.getIdentifier(click, "id", screen.packageName)).performClick()
        val next = shadowOf(screen).nextStartedActivity
        awaitAndShow(Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get())
    }

    /** Lets the screen take the backend's replies for 3 s, then prints it. */
    private fun awaitAndShow(screen: Activity) {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        show(screen)
    }

    private fun show(activity: Activity) {
        println("== " + activity.javaClass.simpleName)
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is AdapterView<*> && view.adapter != null) {
            println("  [" + (0 until view.adapter.count).joinToString(", ") { view.adapter.getItem(it).toString() } + "]")
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) print(view.getChildAt(i))
        }
    }
}
