/*
 * Collects a name and a mobile number and posts them as an enquiry, together with the hotel id
 * from the launching intent. The button handler checks the form and then calls wsSendEnq. That
 * method shows a progress dialog and queues a Volley POST. Both listeners dismiss the progress
 * dialog. On a reply, the server's message appears in a dialog, and its Ok button closes the
 * screen.
 */
package com.quanenix.ui.auction

import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.quanenix.R
import com.quanenix.models.StatusMsgResponse
import com.quanenix.utils.Constant
import com.prilaza.app.AppController
import com.ssschool.Utils.AppHelper

class BidRquestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_enquire)
        findViewById<TextView>(R.id.tvHeaderTitle).setText("Bid Request")
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatButton>(R.id.tvSendEnq).setOnClickListener {
            // The check is for an exactly empty string, so a value of only spaces passes.
            if (findViewById<EditText>(R.id.edtName).text.toString() == "") {
                Toast.makeText(this, "Enter name", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.edtMobile).text.toString() == "") {
                Toast.makeText(this, "Enter mobile", Toast.LENGTH_SHORT).show()
            } else wsSendEnq()
        }
    }

    private fun wsSendEnq() {
        AppHelper.showProgressDialog(this, "Please wait")
        val request = object : StringRequest(Method.POST,
            Constant.hotelEnquiry,
            Response.Listener<String> {
                val gson = Gson()
                val serverResponse = gson.fromJson(it, StatusMsgResponse::class.java)
                Log.e("server res ", serverResponse.toString())
                AppHelper.hideProgressDialog()
                // The title is always "Enquiry sent", whatever status the server returns. Only the
                // message text comes from the response.
                MaterialAlertDialogBuilder(this)
                    .setTitle("Enquiry sent")
                    .setMessage(serverResponse.MESSAGE)
                    .setPositiveButton("Ok") { _, _ ->
                        finish()
                    }
                    .show()
            },
            Response.ErrorListener() {
                // On a network or HTTP error, only the progress dialog is dismissed. The form
                // stays filled in, so the user can tap send again.
                AppHelper.hideProgressDialog()
            }
        ) {
            override fun getParams(): MutableMap<String, String?> {
                val params = HashMap<String, String?>()
                params["APP_KEY"] = Constant.APP_KEY
                // HOTEL_ID is read from the "hotel_id" string extra of the intent that started
                // this activity.
                params["HOTEL_ID"] = intent.getStringExtra("hotel_id")
                params["NAME"] = findViewById<EditText>(R.id.edtName).text.toString()
                params["PHONE"] = findViewById<EditText>(R.id.edtMobile).text.toString()
                Log.e("server param ", params.toString())
                return params
            }
        }
        AppController.instance!!.requestQueue.add(request)
    }
}
