/*
 * First step of adding a property. The phone-code spinner is filled from CountryCodeRequest when
 * the listeners are set up, and the deal-type spinner keeps type in step with its selection. Next
 * reads the fields and sends AddProperty1Request. On a "SUCCESS" reply, step 2 opens with the
 * returned PROPERTY_ID and the deal type that was sent. This screen stays open underneath step 2.
 */
package com.quanenix.ui.addproperty

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner

import com.android.volley.Response
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.ssschool.Utils.AppHelper
import com.dalrotec.methodexworkorder.networkss.AddProperty1Request
import com.dalrotec.methodexworkorder.networkss.CountryCodeRequest
import com.dalrotec.methodexworkorder.util.CommonUtil

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * First step of adding a property: title, address, deal type, bedrooms and contact phone.
 * AddProperty1Request creates the property; step 2 opens with the id the server returns and the
 * deal type.
 */
class AddPropertyStep1_Activity : BaseActivity() {
    /**
     * The deal types as the server and step 2 know them, in the order of R.array.deal_types.
     */
    private val types = arrayOf("Sale", "Rent", "Lease")
    /**
     * Starts at "Sale", matching the spinner's first entry, and is replaced by each selection.
     */
    var type = types[0]
    /**
     * Phone codes with a leading "+", filled by userCountryCode and used as the phone spinner's
     * data.
     */
    private var arraylist = ArrayList<String>()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_property_step1_)
    }

    override fun onInitializations() {
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvHeaderTitle).text = getString(R.string.add_property)

        val spinnerType = findViewById<AppCompatSpinner>(R.id.spinnerType)
        // The spinner shows R.array.deal_types, and its positions index types, so that array must
        // list three entries in the same order.
        spinnerType.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, resources.getStringArray(R.array.deal_types))
        spinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Example: position 1 sets "Rent".
                type = types[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    override fun onHandlerListener() {
        // The phone spinner has no adapter until this reply arrives.
        userCountryCode()
        findViewById<AppCompatButton>(R.id.btn_NextStep1).setOnClickListener {
            // Before the codes load, the spinner has no selected item, so an empty code is sent.
            // Example: choosing "+98" sends "+98".
            val phoneCode = findViewById<AppCompatSpinner>(R.id.edtPhoneCode).selectedItem?.toString() ?: ""
            // All text is trimmed and sent without checks here; the server's status and message
            // decide the outcome.
            addProperty1(
                SharedPref.getInstance(this).getString(Constant.KEY_USER_ID_PREF, ""),
                findViewById<EditText>(R.id.edtAddress).text.toString().trim(),
                type,
                findViewById<EditText>(R.id.edtBedrooms).text.toString().trim(),
                phoneCode,
                findViewById<EditText>(R.id.edtPhoneNumber).text.toString().trim(),
                findViewById<EditText>(R.id.edtTitle).text.toString().trim(),
                findViewById<EditText>(R.id.edtPersianTitle).text.toString().trim()
            )
        }
    }

    /**
     * The parameter type shadows the field, so the reply handler passes step 2 the deal type that
     * was sent, not any value chosen later.
     */
    fun addProperty1(id: String, address: String, type: String, bedrooms: String, phoneCode: String, phone: String, title: String, persianTitle: String) {
        // The reply handler hides the dialog first, on every branch.
        CommonUtil.showLoadingDialog(this)
        val request = AddProperty1Request(id, address, type, bedrooms, phoneCode, phone, title, persianTitle,
            Response.Listener { response ->
                CommonUtil.hideDilog()
                try {
                    // nextValue may yield an array or a plain string; only a JSON object is read,
                    // and anything else shows the generic error.
                    val jsonResponse = JSONTokener(response).nextValue()
                    if (jsonResponse is JSONObject) {
                        val status = jsonResponse.optString(Constant.KEY_STATUS)
                        val message = jsonResponse.optString(Constant.KEY_MESSAGE)
                        // Only the exact string "SUCCESS" moves on to step 2.
                        if (status == "SUCCESS") {
                            val intent = Intent(this, AddPropertyStep2_Activity::class.java)
                            // A success reply without PROPERTY_ID throws JSONException, so the
                            // generic error shows and step 2 does not open.
                            intent.putExtra(Constant.PROPERTY_ID, jsonResponse.getString("PROPERTY_ID"))
                            intent.putExtra(Constant.TYPE, type)
                            // This screen is not finished, so Back from step 2 returns here, and
                            // pressing Next again sends another create request.
                            startActivity(intent)
                        }
                        // Shown on success and on failure alike.
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }, AppHelper.requestErrorListener(this))
        AppController.instance!!.requestQueue.add(request)
    }

    /**
     * Fills the phone-code spinner from the server's list, as the sign-up screen does.
     */
    fun userCountryCode() {
        // Only the success listener hides this dialog.
        CommonUtil.showLoadingDialog(this)
        val request = CountryCodeRequest(Response.Listener { response ->
            CommonUtil.hideDilog()
            try {
                // A reply that is not a JSON object throws and ends in the generic toast.
                val obj = JSONObject(response)
                if (obj.optString(Constant.KEY_STATUS) == "SUCCESS") {
                    val conList = obj.getJSONArray("PHONE_CODES_LIST")
                    for (i in 0 until conList.length()) {
                        // Example: phonecode "98" becomes "+98".
                        arraylist.add("+" + conList.getJSONObject(i).getString("phonecode"))
                    }
                    // The drop-down layout is used for both the closed and the open spinner.
                    findViewById<AppCompatSpinner>(R.id.edtPhoneCode).adapter =
                        ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arraylist)
                } else {
                    // A non-success status shows the server's message, and the spinner stays
                    // without codes.
                    Toast.makeText(this, obj.optString(Constant.KEY_MESSAGE), Toast.LENGTH_SHORT).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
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
