/*
 * Third step of adding a property, for the property whose PROPERTY_ID the starting intent carries.
 * Tapping the pick label opens EnterManuallyLocationActivity. Its static address, city and
 * coordinates are read back in onResume to fill the fields, and read again when Next is pressed.
 * On a "SUCCESS" reply, step 4 opens with the property id and the same coordinate strings that
 * were sent.
 */
package com.quanenix.ui.addproperty

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.android.volley.Response
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.addproperty.entermanual.EnterManuallyLocationActivity
import com.quanenix.utils.Constant
import com.ssschool.Utils.AppHelper
import com.dalrotec.methodexworkorder.networkss.AddProperty3Request
import com.dalrotec.methodexworkorder.util.CommonUtil

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Third step of adding a property: its location. The point and address are picked on
 * EnterManuallyLocationActivity and read back from its companion fields when this screen resumes.
 * AddProperty3Request stores them; step 4 then gets the property id and the coordinates.
 */
class AddPropertyStep3_Activity : BaseActivity() {
    /**
     * Set once in onCreate from the intent and sent with the request, then passed on to step 4.
     */
    var propertyId = ""

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_property_step3_)
        // The !! throws at creation if the intent carries no PROPERTY_ID, so this screen must be
        // started with one.
        propertyId = intent.getStringExtra(Constant.PROPERTY_ID)!!
    }

    override fun onInitializations() {
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvHeaderTitle).text = getString(R.string.add_property)
    }

    override fun onHandlerListener() {
        findViewById<TextView>(R.id.tvPickLocation).setOnClickListener {
            // Not started for a result; onResume picks up what the picker leaves in its companion
            // fields.
            startActivity(Intent(this, EnterManuallyLocationActivity::class.java))
        }
        findViewById<AppCompatButton>(R.id.btn_NextStep3).setOnClickListener {
            addProperty3(
                findViewById<EditText>(R.id.edtCountry).text.toString().trim(),
                findViewById<EditText>(R.id.edtStreetAddress).text.toString().trim(),
                findViewById<EditText>(R.id.edtFlat).text.toString().trim(),
                findViewById<EditText>(R.id.edtCity).text.toString().trim()
            )
        }
    }

    /**
     * Runs on the first show and after every return. A non-empty picked address or city overwrites
     * what the user typed in those fields, and an empty one leaves the field alone.
     */
    override fun onResume() {
        super.onResume()
        if (EnterManuallyLocationActivity.locationAddress.isNotEmpty()) {
            findViewById<TextView>(R.id.tvPickLocation).text = EnterManuallyLocationActivity.locationAddress
            findViewById<EditText>(R.id.edtStreetAddress).setText(EnterManuallyLocationActivity.locationAddress)
        }
        if (EnterManuallyLocationActivity.locationCity.isNotEmpty()) {
            findViewById<EditText>(R.id.edtCity).setText(EnterManuallyLocationActivity.locationCity)
        }
    }

    fun addProperty3(country: String, streetAddress: String, flat: String, city: String) {
        // Read when Next is pressed, not in onResume, so the request carries whatever the
        // companion fields hold at that moment.
        val lat = EnterManuallyLocationActivity.locationLat.toString()
        val lng = EnterManuallyLocationActivity.locationLng.toString()
        CommonUtil.showLoadingDialog(this)
        // Country and flat come only from the user's typing; street and city may have been filled
        // from the picker.
        val request = AddProperty3Request(propertyId, country, streetAddress, flat, city, lat, lng,
            Response.Listener { response ->
                CommonUtil.hideDilog()
                try {
                    val jsonResponse = JSONTokener(response).nextValue()
                    if (jsonResponse is JSONObject) {
                        // Only the exact string "SUCCESS" opens step 4.
                        if (jsonResponse.optString(Constant.KEY_STATUS) == "SUCCESS") {
                            val intent = Intent(this, AddActivityStep4_Activity::class.java)
                            intent.putExtra(Constant.PROPERTY_ID, propertyId)
                            // Step 4 gets the same lat and lng strings the server received.
                            intent.putExtra(Constant.LAT, lat)
                            intent.putExtra(Constant.LONG, lng)
                            // This screen is not finished, so Back from step 4 returns here.
                            startActivity(intent)
                        }
                        // Shown on success and on failure alike.
                        Toast.makeText(this, jsonResponse.optString(Constant.KEY_MESSAGE), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A JSON error leaves this screen as it is and shows the generic message.
                    Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }, AppHelper.requestErrorListener(this))
        AppController.instance!!.requestQueue.add(request)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context in the saved language before any resource is resolved.
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
