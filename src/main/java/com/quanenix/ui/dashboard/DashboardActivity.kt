/*
 * Hosts the main bottom-navigation screen. It swaps the home, notification and favourites
 * fragments into one container, and it launches separate activities for account and messages. On
 * creation it reads the stored user id and asks Firebase Messaging for the device token. Once the
 * token arrives, it posts the token with that id to the server through the shared Volley queue. It
 * also copies the login, approval, upload-image and customer-type values from the launching intent
 * into SharedPref.
 */
package com.quanenix.ui.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.fragments.account.AccountActivity
import com.quanenix.ui.fragments.fav.FavPropertyFragment
import com.quanenix.ui.fragments.home.HomeFragment
import com.quanenix.ui.fragments.notificcations.NotificationFragment
import com.quanenix.ui.opentok.linopentokchat.MessageChatActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.json.JSONException
import org.json.JSONObject

const val TAG = "DashboardActivity"

class DashboardActivity : BaseActivity() {
    /**
     * Created in onCreate before any other use; the status fields below are filled from the
     * launching intent's extras.
     */
    lateinit var sharedPref: SharedPref
    var statusLogin = ""
    var approvedStatus = ""
    var uploadImageStatus = ""
    /**
     * Assigned only when the intent carries a typeCustomer extra.
     */
    lateinit var TypeCustomer: String
    lateinit var IdCustomer: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        sharedPref = SharedPref.getInstance(this)

        // Stored before getFirebaseToken so the ID parameter of the token request holds it; with
        // nothing stored it is the empty string.
        userId = sharedPref.getString( Constant.KEY_USER_ID_PREF, "")
        getFirebaseToken()

        findViewById<BottomNavigationView>(R.id.navigation)
            .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // Picks the first fragment: only the exact value custom_notification opens notifications,
        // and a missing extra becomes empty and opens home.
        val notificationExtra = getIntent().getStringExtra("notification")
        val flagFragment = notificationExtra ?: ""
        if (flagFragment == "custom_notification") {
            loadFragment(NotificationFragment())
        } else {
            loadFragment(HomeFragment())
        }

        try {
            // With extras present, each missing status key is saved as an empty string, replacing
            // any earlier stored value; with no extras at all, the stored statuses stay untouched.
            val bundle = getIntent().extras
            if (bundle != null) {
                statusLogin = bundle.getString(Constant.STATUS_FOR_LOGIN_SHAREPREF) ?: ""
                approvedStatus = bundle.getString(Constant.APPROVEDSTATUS) ?: ""
                uploadImageStatus = bundle.getString(Constant.UPLOADIMAGESTATUS) ?: ""

                Log.d("ghhgdegh", statusLogin)
                Log.d("ghhgdegh", approvedStatus)
                Log.d("ghhgdegh", uploadImageStatus)

                sharedPref.putString(Constant.STATUSLOGIN_SHAREPREF, statusLogin)
                sharedPref.getString(Constant.STATUSLOGIN_SHAREPREF, "")

                sharedPref.putString(Constant.APPROVEDSTATUS_SHAREPREF, approvedStatus)
                sharedPref.getString(Constant.APPROVEDSTATUS_SHAREPREF, "")

                sharedPref.putString(Constant.UPLOADIMAGESTATUS_SHAREPREF, uploadImageStatus)
                sharedPref.getString(Constant.UPLOADIMAGESTATUS_SHAREPREF, "")


            }
        } catch (e: Exception) {
        }


        try {

            // If the typeCustomer extra is absent, the !! throws, the empty catch absorbs it, and
            // the previously stored customer type is kept.
            TypeCustomer = getIntent().getStringExtra("typeCustomer")!!
            sharedPref.putString(Constant.TYPECUSTOMER, TypeCustomer)
            Log.d("sddssd", sharedPref.getString(Constant.TYPECUSTOMER, ""))

        } catch (e: Exception) {
        }


    }

    /**
     * Each of the five handled items returns true so it shows as selected; profile and message
     * start new activities on top instead of replacing the fragment.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            var fragment: Fragment? = null
            when (item.itemId) {

                R.id.nav_home -> {
                    fragment = HomeFragment()
                    loadFragment(fragment)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_notification -> {
                    fragment = NotificationFragment()
                    loadFragment(fragment)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_fav -> {
                    fragment = FavPropertyFragment()
                    loadFragment(fragment)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_profile -> {
                    val intent = Intent(this@DashboardActivity, AccountActivity::class.java)
                    startActivity(intent)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_message -> {
                    val intent = Intent(this@DashboardActivity, MessageChatActivity::class.java)
                    startActivity(intent)
                    return@OnNavigationItemSelectedListener true
                }


            }
            // Reached only for unhandled ids, where fragment is still null, so loadFragment
            // returns false and the item is not selected.
            loadFragment(fragment)

        }

    /**
     * Replaces whatever occupies fragment_container without adding to the back stack, so Back does
     * not return to the previous tab; null gives false with no transaction.
     */
    private fun loadFragment(fragment: Fragment?): Boolean {
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
            return true
        }
        return false
    }

    /**
     * Wraps the base context in the one returned by LanguageManager.setLocale, so layouts and
     * strings load through that context.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LanguageManager.setLocale(base))
    }

    override fun onHandlerListener() {

    }

    override fun onInitializations() {

    }

    /**
     * Read by getParams of the token request when Volley sends it, not when the request object is
     * created.
     */
    var userId: String = ""

    // Sends the FCM device token of the current user to the server.
    private fun wsSaveDeviceToken( token : String) {
        // The reply is expected as JSON with STATUS and MESSAGE; only MESSAGE is logged, and a
        // missing key throws a JSONException that is printed and dropped. Network errors reach an
        // empty error listener.
        Log.d("yyyyy", "START")
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, Constant.saveDeviceToken, Response.Listener<String> { s ->
                Log.d("hhhhh", s)
                try {
                    if (s != null) {

                        val jsonObject = JSONObject(s)
                        val response = jsonObject.getString("STATUS")
                        val message = jsonObject.getString("MESSAGE")
                        Log.e("Token Response",message)
                        if (response == "SUCCESS") {

                        } else if (response == "FAILURE") {
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { volleyError ->

            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["APP_KEY"] = Constant.APP_KEY
                params["DEVICE_TOKEN"] = token
                params["ID"] = userId

                Log.d("param ", params.keys.toString())
                return params
            }
        }
        // Timeout is 50 seconds; because retry rethrows the error, the first failure goes straight
        // to the error listener with no retries, whatever the retry count says.
        stringRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000 //change this value if you want
            }

            override fun getCurrentRetryCount(): Int {
                return 50000 //change this value if you want
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        })
        AppController.instance!!.requestQueue.add(stringRequest)
        // end wsSaveDeviceToken...............
    }

    /**
     * Fetches the token asynchronously; on failure it logs a warning and sends nothing, and on
     * success it passes the token to wsSaveDeviceToken, so each onCreate triggers a new send.
     */
    fun getFirebaseToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }
                val token = task.result
                wsSaveDeviceToken( token!!)

            })


    }

}
