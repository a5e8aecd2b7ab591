/*
 * Lets a user coming from a social sign-in pick Customer or Agent, then asks the server whether
 * that social ID already has an account and sends the user on to the right screen.
 * onHandlerListener copies the social ID, login medium, name and email from the launching intent
 * into fields, fills the two-entry selector and wires the save and back buttons. Save calls
 * userSocialLoginCheck, which parses the JSON reply and either opens the dashboard or the document
 * upload screen, shows a type-mismatch hint, or chains into userSocialSignUp for a new user. Both
 * network methods show a loading dialog that each of their listeners and the retry policy hide.
 * Where a reply carries a user record, its ID is saved in SharedPref before the next screen opens.
 */
package com.quanenix.ui.typeUser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.quanenix.R
import com.quanenix.adapters.SpinAdapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.SpinModel
import com.quanenix.ui.UploadDocument.UploadDocumentsActivity
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.utils.CheckNetwork
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.ssschool.Utils.AppHelper
import com.prilaza.app.AppController
import com.dalrotec.methodexworkorder.networkss.SocialLoginCheckRequest
import com.dalrotec.methodexworkorder.networkss.SocialSignUpRequest
import com.dalrotec.methodexworkorder.util.CommonUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_type_user.*

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Fields carry data from onHandlerListener and the selector listener into the network callbacks,
 * which run later on the main thread.
 */
class TypeUserActivity : BaseActivity() {

     /**
      * Holds the lower-cased selection sent to the server; it stays empty until an item is
      * selected, and while it is empty the save button only shows a warning.
      */
     var userType: String = ""
     /**
      * These three and gmail_UserEmail are copied from the intent in onHandlerListener and passed
      * unchanged to both network calls.
      */
     var gmail_SocialId: String = ""
     var typeStatus:String=""
     var gmail_UserName:String=""
     var gmail_UserEmail:String=""
     var gmail_UserMobile:String=""
     lateinit var spinAdapter: SpinAdapter
     lateinit var sharedPref:SharedPref

     /**
      * Backing list for the selector; it is cleared before refilling, so a repeat call of
      * onHandlerListener does not duplicate the two entries.
      */
     var spinnerArray1: ArrayList<SpinModel> = java.util.ArrayList()

    private var arraylist: ArrayList<String> = ArrayList()
    override fun onInitializations() {


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references used in onHandlerListener resolve against this layout, so
        // it must be set before those views are touched.
        setContentView(R.layout.activity_type_user)
    }

    override fun onHandlerListener() {
        // Must be assigned before any network callback runs, since the success paths write the
        // user ID through this instance.
        sharedPref=SharedPref.getInstance(this)

        // Each extra is copied into a field so that callbacks firing after this method returns can
        // still reach it.
        val gmail_UserID = intent.getStringExtra("Gmail_User_ID")
        gmail_SocialId=gmail_UserID
        Log.d("hdghh",gmail_UserID)

        // typeStatus is the login medium; it is sent as loginMedium to both requests and forwarded
        // to the next screen as an extra.
        val getStatusType = intent.getStringExtra("TYPE_STATUS")
        typeStatus=getStatusType
        sharedPref.getString(Constant.LOGINTYP,typeStatus)
        Log.d("hdghh",getStatusType)

        val gmail_UserNAME = intent.getStringExtra("Gmail_User_NAME")
        gmail_UserName=gmail_UserNAME
        Log.d("hdghh",gmail_UserNAME)

        val gmail_UserEMAIL = intent.getStringExtra("Gmail_User_EMAIL")
        gmail_UserEmail=gmail_UserEMAIL
        Log.d("hdghh",gmail_UserEMAIL)

        // Example: picking "Agent" sets userType to "agent". A label other than the two checked
        // below would be sent exactly as it is shown.
        edtType_usertyp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

                val name: SpinModel = spinAdapter.getItem(position)!!
                userType = name.name.toString()

                // the server expects lower-case user types
                if (userType.equals("Agent")) {
                    userType = "agent"
                } else if (userType.equals("Customer")) {
                    userType = "customer"
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }

        spinnerArray1.clear()

        spinnerArray1.add(SpinModel("Customer"))
        spinnerArray1.add(SpinModel("Agent"))

        // The listener reads spinAdapter only when a selection arrives, so this assignment just
        // has to come before the first selection, not before the listener is set.
        spinAdapter = SpinAdapter(this, R.layout.spinner_item, spinnerArray1)
        edtType_usertyp.setAdapter(spinAdapter)



        // When userType is empty, only the "Enter Type" toast appears. With no network the click
        // returns without any message. Otherwise it starts the login check with the stored ID, the
        // requested type and the medium.
        btnsave.setOnClickListener{

            if (TextUtils.isEmpty(userType)) {
                AppHelper.showToast(this, "Enter Type")

            } else if (CheckNetwork.isInternetAvailable(this)) {
                userSocialLoginCheck(gmail_SocialId, userType,typeStatus)

            }
        }

        // Replaces this activity's intent property with the new one, opens the create-account
        // screen and finishes this one, so it is not left on the back stack.
        imgHeaderBack.setOnClickListener{

            intent = Intent(this@TypeUserActivity,CreateAccountActivity::class.java )
            startActivity(intent)
            finish()
        }

    }



    /**
     * Posts the social ID, chosen type and login medium, then routes on the reply's status and
     * message strings. The listeners run after this method returns, and the dialog shown here is
     * hidden by whichever listener fires.
     */
    fun userSocialLoginCheck(socialid:  String,type: String, loginMedium: String) {

        CommonUtil.showLoadingDialog(this)
        val request = SocialLoginCheckRequest(socialid,type,loginMedium,

            Response.Listener { response ->

                CommonUtil.hideDilog()

                try {

                    // nextValue returns the top-level value of the body, so a body that is not a
                    // JSON object falls through to the generic error toast below.
                    val json = JSONTokener(response).nextValue()

                    Log.d("hhsds", response)

                    if (json is JSONObject) {
                        // A missing status or message key leaves the value empty. An empty status
                        // matches no branch, so the screen stays as it is with no message.
                        var status: String = ""
                        if (json.has(Constant.KEY_STATUS)) status =
                            json.getString(Constant.KEY_STATUS)

                        var message: String = ""

                        if (json.has(Constant.KEY_MESSAGE)) {

                            message = json.getString(Constant.KEY_MESSAGE)
                        }


                        // In the login branches below, type is this method's parameter (the
                        // requested type), not a value read from the reply.
                        if (status == "SUCCESS") {

                            // A new user gets a sign-up call built from the intent fields and the
                            // current userType, not from this method's parameters.
                            if (message == "New user") {


                                val user = json.getJSONObject("DATA")
                                val type = user.getString("type")
                                userSocialSignUp(gmail_SocialId, userType,typeStatus,gmail_UserName,gmail_UserEmail)

                            } else if (type == "customer" && message == "Login successfully!") {

                                // getJSONObject and getString throw JSONException when DATA or any
                                // of these keys is absent. The catch below then shows the generic
                                // error toast, and no ID is stored.
                                val user = json.getJSONObject("DATA")
                                val name = user.getString("TYPE")
                                val approvedstatus = user.getString("APPROVED")
                                val uploadDocument = user.getString("UPLOAD_STATUS")
                                val id = user.getString("ID")
                                // The ID is written only after all four reads succeed, and before
                                // the dashboard starts.
                                sharedPref.putString(Constant.KEY_USER_ID_PREF, id)

                                // The dashboard receives the login medium, approval status and
                                // upload status as extras. finish then removes this screen from
                                // the back stack.
                                startActivity(
                                    Intent(
                                        this@TypeUserActivity,
                                        DashboardActivity::class.java
                                    ).putExtra(
                                        Constant.STATUS_FOR_LOGIN_SHAREPREF,
                                        loginMedium
                                    ).putExtra(
                                        Constant.APPROVEDSTATUS,
                                        approvedstatus
                                    ).putExtra(Constant.UPLOADIMAGESTATUS, uploadDocument)

                                )
                                finish()

                            } else if (type == "agent" && message == "Login successfully!") {

                                // Performs the same reads, ID write and dashboard launch as the
                                // customer branch; only the logging differs.
                                val user = json.getJSONObject("DATA")
                                val name = user.getString("TYPE")
                                val approvedstatus = user.getString("APPROVED")
                                val uploadDocument = user.getString("UPLOAD_STATUS")
                                val id = user.getString("ID")
                                sharedPref.putString(Constant.KEY_USER_ID_PREF, id)

                                startActivity(
                                    Intent(
                                        this@TypeUserActivity,
                                        DashboardActivity::class.java
                                    ).putExtra(
                                        Constant.STATUS_FOR_LOGIN_SHAREPREF,
                                        loginMedium
                                    ).putExtra(
                                        Constant.APPROVEDSTATUS,
                                        approvedstatus
                                    ).putExtra(Constant.UPLOADIMAGESTATUS, uploadDocument).also {
                                        // also runs this block on the built intent and returns
                                        // that same intent, so the logging does not change what is
                                        // started.
                                        Log.d("dfdffdf", loginMedium)
                                        Log.d("dfdffdf", approvedstatus)
                                        Log.d("dfdffdf", uploadDocument)

                                    }

                                )
                                finish()

                            } else {

                                // Reached for any other SUCCESS message, or for a login whose
                                // requested type is neither value. The upload screen opens with no
                                // extras.
                                startActivity(Intent(
                                    this@TypeUserActivity,
                                    UploadDocumentsActivity::class.java
                                ))
                                finish()
                            }


                        } else if (status == "FAILURE") {

                            if (message == "Incorrect type!") {

                                // Names the opposite type. For example, userType "agent" yields
                                // "This ID is registered with Customer, Please select Customer as
                                // user type", and any other value, including "customer", names
                                // Agent.
                                var inverse = ""
                                if (userType == "agent") {//agent
                                    inverse = "Customer"
                                } else {
                                    inverse = "Agent" //customer
                                }
                                Toast.makeText(
                                    this@TypeUserActivity,
                                    "This ID is registered with " + inverse + ", Please select " + inverse + " as user type",
                                    Toast.LENGTH_SHORT
                                ).show()

                            }


                        } else if (status == Constant.STATUS_FAILURE) {
                        }

                    } else {

                        Toast.makeText(
                            this@TypeUserActivity,
                            R.string.someting_went_wrong,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()

                    Toast.makeText(
                        this@TypeUserActivity,
                        R.string.someting_went_wrong,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            },

            Response.ErrorListener { error ->

                CommonUtil.hideDilog()

                // Only server, timeout and network errors get a message. Any other VolleyError
                // subclass just closes the dialog silently.
                when (error) {
                    is ServerError -> {

                        Toast.makeText(
                            this@TypeUserActivity,
                            "Server is not working, please try after some time",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is TimeoutError -> {

                        Toast.makeText(
                            this@TypeUserActivity,
                            "Slow internet speed, please check your internet connection ",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is NetworkError -> {

                        Toast.makeText(
                            this@TypeUserActivity,
                            "Bad network, please check your internet connection ",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            })

        // Each attempt may wait up to 50000 ms, that is 50 seconds. Throwing from retry tells
        // Volley not to try again, so the first failure reaches the error listener. The dialog is
        // also hidden here.
        request.setRetryPolicy(object : RetryPolicy {
            override fun retry(error: VolleyError) {

                CommonUtil.hideDilog()
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }
        })
        // instance!! throws if the application object has not set it. Volley runs the request off
        // the main thread and delivers both listeners back on the main thread.
        AppController.instance!!.requestQueue.add(request)

    }



    /**
     * Registers the social account with the chosen type, medium, name and email. It then sends
     * customers to the dashboard and agents to the upload screen. The dialog, retry policy and
     * error handling work the same way as in userSocialLoginCheck.
     */
    fun userSocialSignUp(

        socialid:  String,
        type: String,
        loginMedium: String,
        name: String,
        email: String

    ) {

        CommonUtil.showLoadingDialog(this)

        val request = SocialSignUpRequest(

            socialid,type,loginMedium,name,email,
            Response.Listener { response ->

                CommonUtil.hideDilog()

                try {

                    val json = JSONTokener(response).nextValue()

                    Log.d("hhsds signuppp", response)

                    // Like the login check, a missing status or message leaves the value empty,
                    // and an empty status matches no branch, so nothing happens.
                    if (json is JSONObject) {
                        var status: String = ""
                        if (json.has(Constant.KEY_STATUS)) status =
                            json.getString(Constant.KEY_STATUS)

                        var message: String = ""

                        if (json.has(Constant.KEY_MESSAGE)) {

                            message = json.getString(Constant.KEY_MESSAGE)
                        }


                        if (status == "SUCCESS") {

                            Toast.makeText(this@TypeUserActivity, "" + message, Toast.LENGTH_SHORT)
                                .show()


                            // These reads all happen before the type check. Because the ID is
                            // saved before APPROVED and UPLOAD_STATUS are read, a reply missing
                            // either of those still stores the ID before the JSONException toast
                            // appears.
                            val user = json.getJSONObject("DATA")
                            val type = user.getString("TYPE")
                            val id = user.getString("ID")
                            sharedPref.putString(Constant.KEY_USER_ID_PREF, id)
                            val approvedstatus = user.getString("APPROVED")
                            val uploadDocument = user.getString("UPLOAD_STATUS")

                            // A customer opens the dashboard with only the login medium. An agent
                            // opens the upload screen with approval, upload and medium under plain
                            // string keys. Any other TYPE leaves this screen open after the
                            // success toast.
                            if (type == "customer") {

                                startActivity(
                                    Intent(
                                        this@TypeUserActivity,
                                        DashboardActivity::class.java
                                    ).putExtra(
                                        Constant.STATUS_FOR_LOGIN_SHAREPREF,
                                        loginMedium

                                    )
                                )
                                finish()

                            } else if (type == "agent") {

                                startActivity(
                                    Intent(
                                        this@TypeUserActivity,
                                        UploadDocumentsActivity::class.java
                                    ).putExtra(
                                        "approvedStatus",
                                        approvedstatus
                                    ).putExtra("uploadocumentStatus", uploadDocument).putExtra(
                                        "statusLoginType", loginMedium
                                    )
                                )
                                finish()
                            }


                        } else if (status == "FAILURE") {

                            // Both failure statuses show the server's message unchanged.
                            Toast.makeText(this@TypeUserActivity, message, Toast.LENGTH_SHORT)
                                .show()
                        } else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(this@TypeUserActivity, message, Toast.LENGTH_SHORT)
                                .show()

                        }

                    } else {

                        Toast.makeText(
                            this@TypeUserActivity,
                            R.string.someting_went_wrong,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()

                    Toast.makeText(
                        this@TypeUserActivity,
                        R.string.someting_went_wrong,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            },

            Response.ErrorListener { error ->

                CommonUtil.hideDilog()

                // Handled the same way as in the login check: three error types get a toast, and
                // every other error only hides the dialog.
                when (error) {
                    is ServerError -> {

                        Toast.makeText(
                            this@TypeUserActivity,
                            "Server is not working, please try after some time",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is TimeoutError -> {

                        Toast.makeText(
                            this@TypeUserActivity,
                            "Slow internet speed, please check your internet connection ",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is NetworkError -> {

                        Toast.makeText(
                            this@TypeUserActivity,
                            "Bad network, please check your internet connection ",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            })

        // Uses the same 50-second, single-attempt policy as userSocialLoginCheck.
        request.setRetryPolicy(object : RetryPolicy {
            override fun retry(error: VolleyError) {

                CommonUtil.hideDilog()
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }
        })
        AppController.instance!!.requestQueue.add(request)

    }

    /**
     * The context returned by LanguageManager.setLocale is handed to the superclass before
     * onCreate runs, so resources for this activity come from that context from the first
     * inflation on.
     */
    override fun attachBaseContext(base: Context?) {
        val newBase = LanguageManager.setLocale(base)
        super.attachBaseContext(newBase)
    }

}
