package com.quanenix.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.landing.LandingActivity

/**
 * The launcher screen. It shows the app name for a moment, then opens the landing screen and
 * closes itself, so Back from the landing screen leaves the app.
 */
class SplashActivity : BaseActivity() {

    private val SPLASH_DELAY = 1500L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onInitializations() {

    }

    override fun onHandlerListener() {
        Handler(Looper.getMainLooper()).postDelayed({
            // Skipped when the screen was closed during the delay.
            if (!isFinishing) {
                startActivity(Intent(this, LandingActivity::class.java))
                finish()
            }
        }, SPLASH_DELAY)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
