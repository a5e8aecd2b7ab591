/*
 * Shows a sign-up choice screen, reusing the activity_login layout, that offers Facebook, Google
 * or email sign-up, a skip to the dashboard and a link to sign in. Both social paths end the same
 * way: the provider's id, name and email go into an Intent with TYPE_STATUS "gmail",
 * TypeUserActivity starts, and this screen finishes. onCreate must create callbackManager before
 * facebook() registers with it. onActivityResult sends RC_SIGN_IN results to the Google path and
 * every other result to callbackManager. Opening the screen with a "Signout" extra of "Gmail"
 * signs the Google client out.
 */
package com.quanenix.ui.auth.createAccount

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.auth.login.LoginActivity
import com.quanenix.ui.auth.signup.SignUpActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.typeUser.TypeUserActivity
import com.quanenix.utils.SharedPref
import org.json.JSONObject

class CreateAccountActivity : BaseActivity() {

    private var pDialog: ProgressDialog? = null
    var mGoogleSignInClient: GoogleSignInClient? = null
    lateinit var sharedPref: SharedPref
    var userType:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        sharedPref = SharedPref.getInstance(this)
        setHeader()
        // Must run before facebook(), which dereferences callbackManager with !! when registering
        // the login callback; onActivityResult also relies on it being set.
        callbackManager = CallbackManager.Factory.create()
        facebook()
        // The visible button drives the SDK's LoginButton, first asking for the email permission;
        // the login result returns through onActivityResult to callbackManager and then to the
        // callback registered in facebook().
        findViewById<AppCompatButton>(R.id.btnContinueWithFb).setOnClickListener {
            findViewById<LoginButton>(R.id.login_button).setPermissions(listOf(EMAIL))
            findViewById<LoginButton>(R.id.login_button).performClick()
        }

        pDialog = ProgressDialog(this)
        // Asks for an ID token for the server client id plus the email; the client built from
        // these options serves both signIn and signOut.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(resources.getString(R.string.server_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        findViewById<AppCompatButton>(R.id.buttongamil).setOnClickListener {
            signIn()
        }
        onClickHandler()

        // Sign out of Google when opened with a "Signout" extra
        try {
            val extras = intent.extras
            if (extras != null) {
                // If extras exist but lack "Signout", the !! throws, the empty catch swallows it,
                // and signOut stays "", so no sign-out happens.
                signOut = extras.getString("Signout")!!
            }
            if (signOut == "Gmail") {
                signOut()
            } else if (signOut == "Facebook") {

            }
        } catch (e: Exception) {
        }

    }

    /**
     * Set from the launching Intent in onCreate; the default "" means the screen was not opened to
     * sign out.
     */
    var signOut: String = ""

    private fun facebook() {
        LoginManager.getInstance().registerCallback(
            callbackManager!!,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // Fetches the logged-in user's profile with the fields set below; the lambda
                    // runs when the response arrives after executeAsync.
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                    ) { obj: JSONObject?, response: GraphResponse? ->
                        try {
                            // A null obj makes the !! throw, which is only printed, so the user
                            // stays on this screen; a missing email or name becomes "".
                            if (obj!!.has("id")) {
                                Log.e("facebook response > ", obj.toString())
                                val userEmail = if (obj.has("email")) obj.getString("email") else ""
                                val userId = if (obj.has("id")) obj.getString("id") else ""
                                val userName = if (obj.has("name")) obj.getString("name") else ""
                                // Uses the same extra keys and TYPE_STATUS value as the Google
                                // path, so TypeUserActivity receives one set of keys for both
                                // providers.
                                val intent = Intent(this@CreateAccountActivity, TypeUserActivity::class.java)
                                intent.putExtra("Gmail_User_ID", userId)
                                intent.putExtra("Gmail_User_NAME", userName)
                                intent.putExtra("Gmail_User_EMAIL", userEmail)
                                intent.putExtra("TYPE_STATUS", "gmail")
                                startActivity(intent)
                                // Finishing removes this screen from the back stack once the user
                                // moves on to choose a type.
                                finish()
                            }
                        } catch (e: Exception) {
                            println("error > " + e.message)
                        }
                    }
                    val parameters = Bundle()
                    parameters.putString("fields", "name,email,id,picture")
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {
                }

                override fun onError(exception: FacebookException) {
                }
            })
    }

    override fun onInitializations() {


    }

    override fun onHandlerListener() {
        findViewById<LinearLayout>(R.id.tvSkipbtn).setOnClickListener() {
            // Assigns the activity's own intent property rather than a local, so later reads of
            // intent in this activity return the dashboard Intent; this screen is not finished.
            intent = Intent(this, DashboardActivity::class.java)
            startActivity(intent)
            Log.d("sdfds","click")
        }
        findViewById<TextView>(R.id.tvgotoSignIn).setOnClickListener {
            val intentLogin = Intent(this,LoginActivity::class.java)
            startActivity(intentLogin)
        }

        }

    private fun onClickHandler() {
        findViewById<AppCompatButton>(R.id.tvGosignup).setOnClickListener {
            val intentSignUp = Intent(this, SignUpActivity::class.java)
            startActivity(intentSignUp)
        }
    }

    private fun setHeader() {
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }


    }

    private fun displayProgressDialog() {
        pDialog!!.setMessage("Logging In.. Please wait...")
        pDialog!!.isIndeterminate = false
        pDialog!!.setCancelable(false)
        pDialog!!.show()
    }

    override fun onStart() {
        super.onStart()
    }

    private fun signIn() {

        val signInIntent = mGoogleSignInClient!!.signInIntent
        // This request code is matched in onActivityResult.
        startActivityForResult(signInIntent, RC_SIGN_IN)


    }

    private var callbackManager: CallbackManager? = null


    /**
     * Routes by request code: only RC_SIGN_IN is handled as Google, and any other code, including
     * the Facebook login's, goes to callbackManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in fails or is cancelled; it is logged
                // and the user stays here. The account's id, name and email may be null and are
                // passed on as they are.
                val account = task.getResult(ApiException::class.java)
                val gmailId = account?.id
                val gmailName = account?.displayName
                val gmailemail = account?.email
                val intent = Intent(this, TypeUserActivity::class.java)
                intent.putExtra("Gmail_User_ID", gmailId)
                intent.putExtra("Gmail_User_NAME", gmailName)
                intent.putExtra("Gmail_User_EMAIL", gmailemail)
                intent.putExtra("TYPE_STATUS", "gmail")
                startActivity(intent)
                finish()

            } catch (e: ApiException) {
                Log.w(TAG, "Google sign in failed", e)
            }

        } else {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }

    }

    private fun hideProgressDialog() {
        pDialog!!.dismiss()
    }

    fun signOut() {
        // The sign-out runs asynchronously with an empty completion listener, so the toast below
        // shows right away, before the sign-out has finished.
        mGoogleSignInClient!!.signOut().addOnCompleteListener(
            this
        ) {

        }
        Toast.makeText(this, "Done", 3000).show()
    }

    val EMAIL = "email"
    private val TAG = CreateAccountActivity::class.java.simpleName
    private val RC_SIGN_IN = 9001
    /**
     * Wraps the base context with LanguageManager.setLocale before any resources load, so strings
     * here, including server_client_id, resolve in the chosen language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
