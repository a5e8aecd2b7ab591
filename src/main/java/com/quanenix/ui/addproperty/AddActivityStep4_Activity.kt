/*
 * Forwards the property flow from step 4 to the image-upload step when the button is tapped.
 */
package com.quanenix.ui.addproperty

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.quanenix.R

class AddActivityStep4_Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_step4_)
        val continueBtn = findViewById<AppCompatButton>(R.id.btn_MAPBTN)
        continueBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Copies every extra from the intent that opened this screen, so the property ID
                // and coordinates that step 5 reads are passed along; the new intent also replaces
                // this activity's own intent.
                intent = Intent(this@AddActivityStep4_Activity, AddPropertyStep5_ImageUpload_Activity::class.java).putExtras(intent)
                startActivity(intent)
            }
        })
    }
}
