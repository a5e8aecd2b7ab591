/*
 * Runs the login screen, which offers email and password, Google and Facebook sign-in. An email
 * login sends a LoginRequest on the app-wide Volley queue and parses the JSON reply; on SUCCESS it
 * stores the user ID and routes by userType to the dashboard or to document upload. Google and
 * Facebook sign-in both skip the server and pass id, name and email to TypeUserActivity under the
 * same "Gmail_User_*" extra keys. onActivityResult sends RC_SIGN_IN results to Google and every
 * other request code to the Facebook callbackManager, so onCreate must create that manager and
 * register the callback before any result comes back.
 */
package com.quanenix.ui.auth.login

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.UploadDocument.UploadDocumentsActivity
import com.quanenix.ui.auth.signup.SignUpActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.typeUser.TypeUserActivity
import com.quanenix.utils.CheckNetwork
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.ssschool.Utils.AppHelper
import com.prilaza.app.AppController
import com.dalrotec.methodexworkorder.networkss.LoginRequest
import com.dalrotec.methodexworkorder.util.CommonUtil

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Keeps the sign-in clients and the chosen user type for one login attempt, and leaves the screen
 * once a login succeeds.
 */
class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate and used by userLogin to store the returned user ID, so a request must
     * not be sent before onCreate has run.
     */
    lateinit var sharedPref: SharedPref
    var mGoogleSignInClient: GoogleSignInClient? = null
    private var pDialog: ProgressDialog? = null
    /**
     * Starts as "customer". Launch extras can replace it, or the checkbox can switch it to
     * "agent". userLogin sends it to the server and uses it to pick the screen that opens next.
     */
    var userType: String = "customer"
    private var callbackManager: CallbackManager? = null
    val EMAIL = "email"
    /**
     * Filled from the "Signout" launch extra. The value "Gmail" makes onCreate sign the Google
     * client out.
     */
    var signOut: String = ""

    private val TAG = "LoginActivity"
    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart from
     * Facebook results.
     */
    private val RC_SIGN_IN = 9001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)
        sharedPref = SharedPref.getInstance(this@LoginActivity)
        setHeader(getString(R.string.login))

        // Created before facebook() because registerCallback takes this manager, and
        // onActivityResult later passes Facebook results through it.
        callbackManager = CallbackManager.Factory.create();
        facebook()

        findViewById<AppCompatButton>(R.id.btnContinueWithFb)
            .setOnClickListener {
                // The visible button only sets the email permission on the LoginButton and clicks
                // it. The SDK login flow then runs from that widget and returns through
                // onActivityResult to the callback registered in facebook().
                findViewById<LoginButton>(R.id.login_button)
                    .setPermissions(listOf(EMAIL));
                findViewById<LoginButton>(R.id.login_button).performClick()
            }

        pDialog = ProgressDialog(this@LoginActivity)
        // Asks for an ID token for the server client ID and for the email. mGoogleSignInClient is
        // built from these options and must exist before signIn or signOut run.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(resources.getString(R.string.server_client_id))
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        val signInButton: AppCompatButton =
            findViewById<AppCompatButton>(R.id.buttongamil)
        signInButton.setOnClickListener { signIn() }
        onClickHandler()
        try {
            val bundle = intent.extras
            if (bundle != null) {
                // If extras are present but hold no user type, userType becomes "". userLogin
                // would then treat the user as a non-customer and open UploadDocumentsActivity.
                userType = bundle.getString(Constant.USER_TYPESHAREDPREF) ?: ""
                Log.d("dddss", "" + userType)
                signOut = bundle.getString("Signout") ?: "";
                // With launch extras the caller has fixed the user type, so the agent checkbox is
                // hidden. Without extras it stays visible so the user can choose.
                val checkbox = findViewById<CheckBox>(R.id.checkBoxTyp)
                checkbox.visibility = View.GONE
            } else {
                val checkbox = findViewById<CheckBox>(R.id.checkBoxTyp)
                checkbox.visibility = View.VISIBLE
            }
            // Runs after mGoogleSignInClient has been created above, which signOut() needs because
            // it dereferences the client with !!.
            if (signOut.equals("Gmail")) {
                signOut()
            } else if (signOut.equals("Facebook")) {

            }
        } catch (e: Exception) {
        }
    }

    private fun facebook() {
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // Loads the signed-in user's own profile with the access token from the login
                    // result. The callback runs after executeAsync returns.
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken,
                        object : GraphRequest.GraphJSONObjectCallback {
                            override fun onCompleted(json_object: JSONObject?, response: GraphResponse?) {
                                try {
                                    // A null object throws inside the try and is only printed by
                                    // the catch. A reply without "id" does nothing, so the user
                                    // stays on this screen.
                                    if (json_object!!.has("id")) {
                                        Log.e("facebook response > ", json_object.toString())
                                        // Any missing field becomes "", so TypeUserActivity gets
                                        // empty strings rather than absent extras.
                                        val email =
                                            if (json_object.has("email")) json_object.getString("email") else ""
                                        val id =
                                            if (json_object.has("id")) json_object.getString("id") else ""
                                        val name =
                                            if (json_object.has("name")) json_object.getString("name") else ""

                                        val intent = Intent(
                                            this@LoginActivity,
                                            TypeUserActivity::class.java
                                        )
                                        // Uses the same extra keys and the same "gmail"
                                        // TYPE_STATUS as the Google path in onActivityResult, so
                                        // the next screen reads both sign-ins the same way.
                                        intent.putExtra("Gmail_User_ID", id)
                                        intent.putExtra("Gmail_User_NAME", name)
                                        intent.putExtra("Gmail_User_EMAIL", email)
                                        intent.putExtra("TYPE_STATUS", "gmail")
                                        startActivity(intent)
                                        finish()
                                    }
                                } catch (e: Exception) {
                                    println("error > " + e.message)
                                }
                            }
                        })
                    val parameters = Bundle()
                    // Without an explicit fields list the profile request would not include email,
                    // which the callback reads.
                    parameters.putString("fields", "name,email,id,picture")
                    request.setParameters(parameters)
                    request.executeAsync()
                }

                override fun onCancel() {

                }

                override fun onError(error: FacebookException) {

                }
            })
    }

    override fun onInitializations() {

    }

    override fun onHandlerListener() {
        val checkbox = findViewById<CheckBox>(R.id.checkBoxTyp)
        // Unchecked means "customer" and checked means "agent". This only matters while the
        // checkbox is visible, which is when no launch extras were given.
        checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    userType = "agent"
                } else {
                    userType = "customer"
                }
            }
        })
        findViewById<LinearLayoutCompat>(R.id.txtSignUp)
            .setOnClickListener {
                intent = Intent(this@LoginActivity, SignUpActivity::class.java)
                // SignUpActivity opens on top of this screen without finishing it, so going back
                // returns here.
                startActivity(intent)
            }
        findViewById<AppCompatButton>(R.id.btnContinueWithFb)
            .setOnClickListener {

            }

        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener()
        {
            var email = findViewById<AppCompatEditText>(R.id.edtemailid).text.toString()
            // Checks the email first, then the password, each after trimming. Input of only
            // spaces, such as "   ", counts as empty and shows a toast. The untrimmed text is what
            // gets sent.
            if (TextUtils.isEmpty(email.trim())) {
                AppHelper.showToast(this, "Enter Email Id")
            }
            else {
                var password = findViewById<AppCompatEditText>(R.id.edtpassword).text.toString()
                if (TextUtils.isEmpty(password.trim())) {
                    AppHelper.showToast(this, "Enter Password")
                }
                else {
                    // If no connection is reported the click ends silently, with no toast.
                    if (CheckNetwork.isInternetAvailable(this@LoginActivity)) {
                        userLogin(
                            findViewById<AppCompatEditText>(R.id.edtemailid).text.toString(),
                            findViewById<AppCompatEditText>(R.id.edtpassword).text.toString(),
                            userType
                        )
                    }
                }
            }
        }
    }

    private fun onClickHandler() {

    }

    private fun setHeader(title: String) {
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvHeaderTitle).text = title
    }

    fun userLogin(emailId: String, passwrd: String, type: String) {
        // Both the success and error listeners hide this dialog first, so it closes on every reply
        // the queue delivers.
        CommonUtil.showLoadingDialog(context = this)
        val request = LoginRequest(emailId, passwrd, type,
            Response.Listener { result ->
                CommonUtil.hideDilog()
                try {
                    // nextValue can return a JSONObject, a JSONArray, a string or another value.
                    // Only an object is parsed; anything else shows the generic error toast, and
                    // malformed text throws JSONException into the catch below.
                    val jsonToken = JSONTokener(result).nextValue()
                    Log.d("hhsds", "" + result)
                    if (jsonToken is JSONObject) {
                        var jsonStatus = ""
                        var jsonmessage = ""
                        // A missing status or message defaults to "". A missing status matches
                        // none of the branches below, so nothing more is shown.
                        jsonStatus =
                            if (jsonToken.has(Constant.KEY_STATUS)) jsonToken.getString(Constant.KEY_STATUS) else ""
                       if(jsonToken.has(Constant.KEY_MESSAGE)) jsonmessage = jsonToken.getString(Constant.KEY_MESSAGE)
                        if (jsonStatus == "SUCCESS") {
                            // getJSONObject throws if "DATA" is missing, and the catch then shows
                            // the generic error before anything is stored. A missing "ID" inside
                            // DATA gives "" through optString.
                            val jsonRequestBody = jsonToken.getJSONObject("DATA")
                            val strId = jsonRequestBody.optString("ID")
                            sharedPref.putString(Constant.KEY_USER_ID_PREF,strId)
                            Toast.makeText(this@LoginActivity, jsonmessage, Toast.LENGTH_SHORT)
                                .show()
                            // These top-level keys are read with getString, so a reply missing any
                            // of them throws after the ID has been saved. The catch then shows the
                            // generic error and no screen opens.
                            val typeCustomer = jsonToken.getString("TYPE")
                            val approvedStatus = jsonToken.getString("APPROVED")
                            val uploadImageStatus = jsonToken.getString("UPLOAD_STATUS")
                            // Routing follows the locally chosen userType, not the server's TYPE.
                            // For example, "customer" goes to the dashboard with a cleared back
                            // stack and the status extras; "agent" or "" goes to
                            // UploadDocumentsActivity with no extras.
                            if (userType.equals("customer")) {
                                val intent = Intent(this, DashboardActivity::class.java)
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                intent.putExtra("typeCustomer", typeCustomer)
                                intent.putExtra(Constant.STATUS_FOR_LOGIN_SHAREPREF, "email")
                                intent.putExtra(Constant.APPROVEDSTATUS, approvedStatus)
                                intent.putExtra(Constant.UPLOADIMAGESTATUS, uploadImageStatus)
                                startActivity(intent)
                                finish()
                            } else {
                                val intent =
                                    Intent(this, UploadDocumentsActivity::class.java)
                                startActivity(intent)
                                finish()
                            }

                        } else if (jsonStatus == "FAILURE") {
                            Toast.makeText(this@LoginActivity, jsonmessage, Toast.LENGTH_SHORT)
                                .show()

                        } else if (jsonStatus == Constant.STATUS_FAILURE) {
                            // Any status other than "SUCCESS", "FAILURE" or
                            // Constant.STATUS_FAILURE falls through, and the user sees only the
                            // dialog closing.
                            Toast.makeText(this@LoginActivity, jsonmessage, Toast.LENGTH_SHORT)
                                .show()

                        }
                    } else {
                        Toast.makeText(this@LoginActivity
                            ,R.string.someting_went_wrong,Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace();

                    Toast.makeText(this@LoginActivity
                        ,R.string.someting_went_wrong,Toast.LENGTH_SHORT)
                        .show()

                }
            },
            Response.ErrorListener { error ->
                CommonUtil.hideDilog()
                // Only server, timeout and network errors get a message. Other VolleyError
                // subclasses, such as auth-failure or parse errors, just close the dialog.
                if (error is ServerError) {
                    Toast.makeText(
                        this@LoginActivity,
                        "Server is not working, please try after some time",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (error is TimeoutError) {
                    Toast.makeText(    this@LoginActivity,
                            "Slow internet speed, please check your internet connection ",
                            Toast.LENGTH_SHORT).show()
                }
                else if (error is NetworkError) {
                    Toast.makeText(    this@LoginActivity,
                        "Bad network, please check your internet connection ",
                        Toast.LENGTH_SHORT).show()
                }
            })

        // Queues the request on the shared queue from AppController. Its instance must already be
        // set, or the !! throws before anything is sent.
        AppController.instance!!.requestQueue.add(request)
    }

    private fun displayProgressDialog() {
        // pDialog is created in onCreate, so calling this or hideProgressDialog before then would
        // throw on the !!.
        pDialog!!.setMessage("Logging In.. Please wait...")
        pDialog!!.isIndeterminate = false
        pDialog!!.setCancelable(false)
        pDialog!!.show()
    }

    override fun onStart() {
        super.onStart()
    }

    private fun signIn() {
        val signInIntent: Intent = mGoogleSignInClient!!.getSignInIntent()
        // The chosen account returns to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // getResult with ApiException throws that exception for a failed or cancelled sign-in.
            // The catch only logs it, so the user stays on this screen.
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {
                val account =
                    task.getResult(
                        ApiException::class.java
                    )

                // The account's id, name and email are read with safe calls, so a null account
                // passes null extras instead of throwing.
                val social_token = account?.id
                val User_NAME = account?.displayName
                val User_EMAIL = account?.email

                val intent = Intent(this, TypeUserActivity::class.java)
                intent.putExtra("Gmail_User_ID", social_token)
                intent.putExtra("Gmail_User_NAME", User_NAME)
                intent.putExtra("Gmail_User_EMAIL", User_EMAIL)
                intent.putExtra("TYPE_STATUS", "gmail")
                startActivity(intent)
                finish()
            } catch (e: ApiException) {
                // The ApiException status code indicates the detailed failure reason.
                Log.w(TAG, "Google sign in failed", e)
            }
        } else {
            // Every other request code, including the one from the Facebook LoginButton, goes to
            // the Facebook SDK, which then invokes the callback registered in facebook().
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun hideProgressDialog() {
        pDialog!!.dismiss()
    }

    fun signOut() {
        // signOut runs asynchronously and its listener is empty, so the "Done" toast appears
        // straight away, whether or not sign-out has finished.
        mGoogleSignInClient!!.signOut()
            .addOnCompleteListener(
                this,
                OnCompleteListener<Void?> {
                })
        Toast.makeText(
            this@LoginActivity,
            "Done",
            3000
        ).show()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context with LanguageManager's locale before the activity loads
        // resources makes strings and layouts use the chosen language. A null newBase throws here.
        super.attachBaseContext(LanguageManager.setLocale(newBase!!))
    }
}
