/*
 * Shows the OTP screen with the layout and locale applied; pressing the verify button starts
 * DashboardActivity.
 */
package com.quanenix.ui.auth.otp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.dashboard.DashboardActivity

class OtpActivity : BaseActivity() {

    /**
     * Wraps the incoming context with LanguageManager.setLocale before the superclass stores it,
     * so resources come from the returned context.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LanguageManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        // Listener wiring must follow setContentView, because findViewById needs the inflated
        // layout.
        onClickHandler()
    }

    override fun onInitializations() {

    }

    override fun onHandlerListener() {

    }

    private fun onClickHandler() {

        findViewById<AppCompatButton>(R.id.btnVerifyOtp).setOnClickListener(object :
            View.OnClickListener{
            override fun onClick(p0: View?) {
                // finish is not called, so this activity stays on the back stack beneath the
                // dashboard.
                var intent = Intent(this@OtpActivity,DashboardActivity::class.java)
                startActivity(intent)
            }
        })
    }
}
