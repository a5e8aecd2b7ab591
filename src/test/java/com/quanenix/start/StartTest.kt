/*
 * Checks under Robolectric that the splash screen, after 1.5 s of main-looper time, starts the
 * landing screen, whose search and add-property buttons show their string resources.
 */
package com.quanenix.start

import android.os.Looper
import android.widget.TextView
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.ui.landing.LandingActivity
import com.quanenix.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun backend() = TestBackend.start()

    @Test
    fun splashOpensLandingWithSearchAndAddProperty() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The main looper is paused, so delayed posts run only once its clock moves past their
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LandingActivity::class.java.name, next.component!!.className)
        // Launches the landing screen with the recorded intent itself, so it sees any extras the
        // splash set.
        val landing = Robolectric.buildActivity(LandingActivity::class.java, next).setup().get()
        assertEquals(landing.getString(R.string.ly_search), landing.findViewById<TextView>(R.id.btnSearch).text.toString())
        assertEquals(landing.getString(R.string.add_property), landing.findViewById<TextView>(R.id.btnAddProperty).text.toString())
    }
}
