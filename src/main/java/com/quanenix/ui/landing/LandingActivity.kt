/*
 * Sends the user from the landing screen to search or to add a property, but only once both
 * location permissions are granted. onCreate checks the permissions and, if both are granted,
 * stores a device id and sets permissionGrantedOrnOt. Until then, each button tap only repeats the
 * check, which opens the system permission dialog again. After a permission is granted, tapping a
 * button sets the flag and stores the id, and a later tap opens the screen. Permission and
 * device-id handling go through checkSelfPermission and getImeiNumber.
 */
package com.quanenix.ui.landing

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.addproperty.AddPropertyStep1_Activity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref

class LandingActivity : BaseActivity(){

    override fun onInitializations() {

    }

    override fun onHandlerListener() {

    }
    /**
     * Passed as the request code to requestPermissions. Every request asks for the whole
     * REQUESTED_PERMISSIONS array, whichever permission was missing.
     */
    private val PERMISSION_REQ_ID = 22
    private val REQUESTED_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE)
    /**
     * This code only ever sets it to true, after both location checks pass. Once it is true, the
     * buttons navigate instead of checking again.
     */
    var permissionGrantedOrnOt = false
    lateinit var sharedPref: SharedPref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)

        sharedPref = SharedPref.getInstance(this)

        // The && short-circuits: if fine location is missing, the request is raised and coarse
        // location is not checked on this pass.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
            checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)){
            getImeiNumber()
            permissionGrantedOrnOt = true
        }

        val tvViewLastSearch=findViewById<TextView>(R.id.tvViewLastSearch)
        // The string resource holds markup, so it is parsed as HTML in legacy mode and shown
        // styled rather than as raw tags.
        tvViewLastSearch.text = HtmlCompat.fromHtml(getString(R.string.view_last_search), HtmlCompat.FROM_HTML_MODE_LEGACY)

        findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            if (permissionGrantedOrnOt){
                val intent = Intent(this, DashboardActivity::class.java)
                startActivity(intent)
            }else {
                // A tap made right after granting in the dialog only sets the flag here. A second
                // tap is needed to open DashboardActivity.
                if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                    checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)) {
                    getImeiNumber()
                    permissionGrantedOrnOt = true
                }
            }

        }
        findViewById<TextView>(R.id.btnAddProperty).setOnClickListener {
            if (permissionGrantedOrnOt){
                val intent = Intent(this, AddPropertyStep1_Activity::class.java)
                startActivity(intent)
            }else{
                if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                    checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)){
                    getImeiNumber()
                    permissionGrantedOrnOt = true
                }
            }
        }
    }

    // Stores a device identifier: ANDROID_ID on Oreo and later, the telephony device id before that
    fun getImeiNumber() {
        val tm  =  getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val deviceId: String?
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED) {
            deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            } else {
                tm.deviceId
            }
            // A null id is skipped, so any value already stored under Constant.IMEI stays in
            // place.
            if (deviceId != null) {
                sharedPref.putString(Constant.IMEI, deviceId)
            }
        } else {
            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Returns true if the permission is granted. Otherwise it asks for all REQUESTED_PERMISSIONS
     * with the given code and returns false at once, without waiting for the user's answer.
     */
    fun checkSelfPermission(permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode)
            return false
        }
        return true
    }

    /**
     * The base context is wrapped by LanguageManager.setLocale before attaching, so this screen's
     * resources resolve in the chosen language.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LanguageManager.setLocale(base))
    }
}
