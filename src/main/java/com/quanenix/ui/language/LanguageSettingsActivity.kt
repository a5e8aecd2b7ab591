/*
 * Lets the user choose between Persian and English. It reads the saved "language_key" preference
 * to show a check image beside the current choice. A tap on either row passes "fa" or "en" to
 * LanguageManager.setNewLocale, then restarts the app flow from SplashActivity so the screens are
 * rebuilt in the new language.
 */
package com.quanenix.ui.language

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.quanenix.R
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.splash.SplashActivity

class LanguageSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_settings)
        val tvTitle=findViewById<TextView>(R.id.tvHeaderTitle)
        tvTitle.text=resources.getString(R.string.language)

        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(this@LanguageSettingsActivity)
        // Any value other than "fa" marks English as selected, including the empty default used
        // when the key was never saved.
        val language = prefs.getString("language_key", "")

        if (language=="fa"){
            findViewById<ImageView>(R.id.imgEng).visibility= View.INVISIBLE
            findViewById<ImageView>(R.id.imgPer).visibility= View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.imgEng).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.imgPer).visibility= View.INVISIBLE
        }

        findViewById<RelativeLayout>(R.id.llPersian).setOnClickListener {
            LanguageManager.setNewLocale(this, "fa")
            relaunch()
        }

        findViewById<RelativeLayout>(R.id.llEnglish).setOnClickListener {
            LanguageManager.setNewLocale(this, "en")
            relaunch()
        }
    }

    private fun relaunch() {
        Toast.makeText(this, getString(R.string.language_changed), Toast.LENGTH_SHORT).show()

        startActivity(Intent(this, SplashActivity::class.java))
        // finishAffinity closes this activity and every activity below it in the task. Back then
        // cannot return to screens built in the old language.
        finishAffinity()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
