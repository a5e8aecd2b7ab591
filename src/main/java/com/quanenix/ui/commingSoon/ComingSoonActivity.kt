/*
 * Shows a placeholder screen with the common header: the back arrow finishes the activity and the
 * title is cleared to an empty string.
 */
package com.quanenix.ui.commingSoon

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quanenix.R

class ComingSoonActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coming_soon)
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvHeaderTitle).text = ""
    }
}
