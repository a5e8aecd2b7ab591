/*
 * Covers the landing screen's permission request and buttons, and the language switch from the
 * account screen to Persian and back. The first test grants the permissions and sets a device id
 * only after the landing screen has asked. It then expects the first Search click to store that id
 * and the second to open the dashboard on the home tab. The second test follows the switch through
 * the splash delay to a new landing screen. It compares that screen's Search label with the string
 * resolved in each language.
 */
package com.quanenix.account

import com.quanenix.*
import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.ui.addproperty.AddPropertyStep1_Activity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.fragments.account.AccountActivity
import com.quanenix.ui.fragments.home.HomeFragment
import com.quanenix.ui.landing.LandingActivity
import com.quanenix.ui.language.LanguageSettingsActivity
import com.quanenix.ui.splash.SplashActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LandingLanguageTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestBackend.start()

    /**
     * Builds a context whose resources resolve in the given language, so expected texts come from
     * the app's own translations rather than literals.
     */
    private fun inLanguage(language: String): Context =
        app.createConfigurationContext(Configuration(app.resources.configuration).apply { setLocale(Locale(language)) })

    private fun searchText(landing: LandingActivity) = landing.findViewById<TextView>(R.id.btnSearch).text.toString()

    @Test
    fun landingAsksLocationThenStoresDeviceIdAndOpensDashboardAndAddProperty() {
        val landing = start(LandingActivity::class.java)
        // The landing screen asks for fine location as soon as it is set up, before any click.
        assertTrue(shadowOf(landing).lastRequestedPermission.requestedPermissions
            .contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // The host's part: the user grants the permissions; the device has its id.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "d3v1ce")

        click(landing, R.id.btnSearch)
        assertEquals("d3v1ce", SharedPref.getInstance(landing).getString(Constant.IMEI, ""))
        click(landing, R.id.btnSearch)
        val dashboard = open(landing, DashboardActivity::class.java)
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.fragment_container) is HomeFragment)
        assertEquals(R.id.nav_home, dashboard.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)

        // The landing screen is still open after starting the dashboard, so its Add Property
        // button is used next.
        click(landing, R.id.btnAddProperty)
        open(landing, AddPropertyStep1_Activity::class.java)
    }

    @Test
    fun persianFromAccountLanguageRestartsAppInPersianThenEnglishAgain() {
        val dashboard = start(DashboardActivity::class.java)
        dashboard.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_profile
        val account = open(dashboard, AccountActivity::class.java)
        click(account, R.id.llLanguage)
        val language = open(account, LanguageSettingsActivity::class.java)

        click(language, R.id.llPersian)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("fa", prefs.getString("language_key", ""))
        assertEquals(language.getString(R.string.language_changed), toast())
        assertTrue(language.isFinishing)
        // The switch restarts through the splash screen. Idling for 1500 ms matches SPLASH_DELAY,
        // after which the splash screen starts the landing screen.
        val splash = open(language, SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val landing = open(splash, LandingActivity::class.java)
        // The new landing screen's label must be the Persian one. The second check makes sure the
        // two translations differ, so the first check really proves the switch.
        assertEquals(inLanguage("fa").getString(R.string.ly_search), searchText(landing))
        assertNotEquals(inLanguage("en").getString(R.string.ly_search), searchText(landing))

        val again = start(LanguageSettingsActivity::class.java)
        // The settings screen marks the current language, and its own strings now resolve in
        // Persian as well.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.imgPer).visibility)
        assertEquals(inLanguage("fa").getString(R.string.ly_persian), again.getString(R.string.ly_persian))
        click(again, R.id.llEnglish)
        assertEquals("en", prefs.getString("language_key", ""))
        // Switching back to English also restarts through the splash screen; a freshly started
        // landing screen shows the English label again.
        next(again, SplashActivity::class.java)
        assertEquals(inLanguage("en").getString(R.string.ly_search), searchText(start(LandingActivity::class.java)))
    }
}
