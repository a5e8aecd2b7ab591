/*
 * Collects sign-up details, checks them in a fixed order and posts them as a SignupRequest on the
 * Volley queue owned by AppController. During onCreate, userCountryCode fetches the phone codes
 * that fill the edtPhoneCode spinner. onHandlerListener builds the Customer/Agent spinner, and its
 * listeners write the userType and countryCode fields that the sign-up button later reads. A
 * "SUCCESS" reply opens LoginActivity with the chosen type and closes this screen, while other
 * replies, JSON errors and Volley errors end in a toast. A loading dialog is shown before each
 * request and hidden by both of its listeners.
 */
package com.quanenix.ui.auth.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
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
import com.quanenix.ui.auth.login.LoginActivity
import com.quanenix.utils.CheckNetwork
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.ssschool.Utils.AppHelper
import com.prilaza.app.AppController
import com.dalrotec.methodexworkorder.networkss.CountryCodeRequest
import com.dalrotec.methodexworkorder.networkss.SignupRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class SignUpActivity : BaseActivity() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LanguageManager.setLocale(base))
    }

    /**
     * Items for the type spinner; onHandlerListener clears the list and refills it with exactly
     * two entries.
     */
    var spinnerArray1: ArrayList<SpinModel> = ArrayList()
    /**
     * Lower-case type sent to the server. It stays empty until the type spinner reports a
     * selection, and the click handler rejects an empty value with "Enter Type".
     */
    var userType:String=""
    /**
     * Phone codes from the country-code reply, each prefixed with "+". Entries are appended
     * without clearing, so every reply adds to what is already here.
     */
    private var arraylist: ArrayList<String> = ArrayList()
    /**
     * Text of the selected phone-code item, for example "+44". It stays empty until the code
     * spinner reports a selection.
     */
    var countryCode:String=""
    lateinit var sharedPref: SharedPref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        sharedPref = SharedPref.getInstance(this)

        setHeader(getString(R.string.signup))
        onClickHandler()

    }

    override fun onInitializations() {

    }

    override fun onHandlerListener() {
        var spinner = findViewById<AppCompatSpinner>(R.id.edtType)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // spinAdapter must already be assigned before a selection event arrives. The item
                // is forced non-null, so a null item throws here.
                val pos: SpinModel = spinAdapter.getItem(position)!!
                  userType = pos.name.toString()
                // Maps the two display names to the values the server receives, so "Agent" becomes
                // "agent". Any other name is kept unchanged.
                if (userType.equals("Customer"))
                {
                    userType="customer"
                }

                else if (userType.equals("Agent"))
                {
                    userType="agent"
                }


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }



        // Clearing first keeps the list at two entries if this method runs more than once.
        spinnerArray1.clear()
        spinnerArray1.add(SpinModel("Customer"))
        spinnerArray1.add(SpinModel("Agent"))

        // A Spinner normally reports its first item once it has an adapter and is laid out, so
        // userType usually becomes "customer" without any user action.
        spinAdapter = SpinAdapter(this, R.layout.spinner_item, spinnerArray1)
        var spin = findViewById<AppCompatSpinner>(R.id.edtType)
        spin.setAdapter(spinAdapter)

        var spinnerCode = findViewById<AppCompatSpinner>(R.id.edtPhoneCode)
        spinnerCode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The codes are Strings in an ArrayAdapter, so toString returns the code itself,
                // such as "+44".
                val pos: String = parent.getItemAtPosition(position).toString()
                countryCode = pos
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

    }

    lateinit var spinAdapter: SpinAdapter

    private fun onClickHandler() {

        // The request only starts here. Its reply arrives later on the main thread and fills the
        // code spinner.
        userCountryCode()

        findViewById<AppCompatButton>(R.id.btnSignup).setOnClickListener(object :
            View.OnClickListener{
            // The checks stop at the first empty field, in this order: first name, last name,
            // email, password, type, phone code, phone number. Trimming is used only to test for
            // emptiness, so "  Ann " passes and is sent with its spaces.
            override fun onClick(p0: View?) {
                val firstName = findViewById<AppCompatEditText>(R.id.edtFirstName)
                val fName: String = firstName.getText().toString()
                if (TextUtils.isEmpty(fName.trim())) {
                    AppHelper.showToast(this@SignUpActivity, "Enter First Name")
                } else {
                    val lastName = findViewById<AppCompatEditText>(R.id.edtLastName)
                    val lName: String = lastName.getText().toString()
                    if (TextUtils.isEmpty(lName.trim())) {
                        AppHelper.showToast(this@SignUpActivity, "Enter Last Name")
                    } else {
                        val edEmail = findViewById<AppCompatEditText>(R.id.edtEmailId)
                        val Email: String = edEmail.getText().toString()
                        if (TextUtils.isEmpty(Email.trim())) {
                            AppHelper.showToast(this@SignUpActivity, "Enter Email Id")
                        } else {
                            val edtPassword = findViewById<AppCompatEditText>(R.id.edtPassword)
                            val Password: String = edtPassword.getText().toString()
                            if (TextUtils.isEmpty(Password.trim())) {
                                AppHelper.showToast(this@SignUpActivity, "Enter Password")
                            } else {
                                if (TextUtils.isEmpty(userType)) {
                                    AppHelper.showToast(this@SignUpActivity, "Enter Type")
                                } else {
                                    val PhoneCode: String = countryCode
                                    if (TextUtils.isEmpty(PhoneCode)) {
                                        AppHelper.showToast(this@SignUpActivity, "Enter Phone Code")
                                    } else {
                                        val edtphoneNumber = findViewById<AppCompatEditText>(R.id.edtPhoneNumber)
                                        val phoneNumber: String = edtphoneNumber.getText().toString()
                                        if (TextUtils.isEmpty(phoneNumber.trim())) {
                                            AppHelper.showToast(this@SignUpActivity, "Enter Phone Number")
                                        } else {
                                            // If CheckNetwork reports no connection, the click
                                            // ends without a request or a message.
                                            if ((CheckNetwork.isInternetAvailable(this@SignUpActivity))) //returns true if internet available
                                            {
                                                // The fields are read again from the views, which
                                                // gives the same untrimmed text as the values
                                                // checked above.
                                                userSignUp(findViewById<AppCompatEditText>(R.id.edtFirstName).text.toString(),
                                                    findViewById<AppCompatEditText>(R.id.edtLastName).text.toString(),
                                                    findViewById<AppCompatEditText>(R.id.edtEmailId).text.toString(),
                                                    findViewById<AppCompatEditText>(R.id.edtPassword).text.toString(),
                                                    userType,
                                                    countryCode,
                                                    findViewById<AppCompatEditText>(R.id.edtPhoneNumber).text.toString())
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        findViewById<TextView>(R.id.tvGotoLogin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Only closes this activity; whatever lies below it on the back stack is shown
                // again.
                finish()
            }
        })
    }

    fun setHeader(title:String)
    {
        // Sets the shared header's title, and makes its back image close this screen.
        var tv = findViewById<TextView>(R.id.tvHeaderTitle)
        tv.text = title
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
    }

    fun userSignUp(firstname:String,
                           lastname:String,
                           email:String,
                           password:String,
                           type:String,
                           phonecode:String,
                           phoneNo:String)
    {
        // The dialog opened here is closed in both listeners, and also in the retry policy.
        CommonUtil.showLoadingDialog(this);

        var SignupRequest = SignupRequest(firstname,lastname,email,password,type,phonecode,phoneNo,
            Response.Listener { response ->
                Log.d("hjhj",response)
                // The dialog is hidden before parsing, so it closes even if the reply is not valid
                // JSON.
                CommonUtil.hideDilog();
                try
                {
                    var `object` = JSONObject(response)
                    // A missing status or message becomes "". An empty status falls to the else
                    // branch, which shows the message, possibly as an empty toast.
                    val status = if (`object`.has(Constant.KEY_STATUS)) `object`.getString(Constant.KEY_STATUS) else ""
                    val message = if (`object`.has(Constant.KEY_MESSAGE)) `object`.getString(Constant.KEY_MESSAGE) else ""
                    if (status == "SUCCESS")
                    {
                        // getString throws JSONException if any of these keys is missing. The
                        // catch below then shows the generic error, and LoginActivity is not
                        // opened.
                        var uid = `object`.getString("APPROVED")
                        var uploadStatus = `object`.getString("UPLOAD_STATUS")
                         var userType = `object`.getString("TYPE")
                        var intent = Intent(this,LoginActivity::class.java)
                        // Passes the type argument, the lower-case spinner value such as "agent",
                        // not the TYPE value read from the reply.
                        intent.putExtra(Constant.USER_TYPESHAREDPREF,type)
                        Log.d("hgg",type)
                        startActivity(intent)
                        finish()

                        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
                    }
                    else
                        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
                }
                catch (e: JSONException)
                {
                    e.printStackTrace()
                    Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }

            }, Response.ErrorListener { error ->


            CommonUtil.hideDilog()

            // Volley's NoConnectionError extends NetworkError, so it lands in the last branch.
            // Other errors, such as ParseError, only close the dialog.
            if (error is ServerError) {
                //Handle a server error
                Toast.makeText(this, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
            } else if (error is TimeoutError) {
                //Handle timeout error
                Toast.makeText(this, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
            } else if (error is NetworkError) {
                Toast.makeText(this, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
            }

        })

        // The timeout per attempt is 50000 ms. retry rethrows the error at once, so Volley gives
        // up after the first failure and passes the error to the ErrorListener; the retry count is
        // only reported.
        SignupRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                CommonUtil.hideDilog()
                throw error
            }
        })
        // instance is forced non-null, so this throws if AppController has not been set.
        AppController.instance!!.requestQueue.add(SignupRequest)
    }

    fun userCountryCode()
    {
        // Called from onClickHandler during onCreate, so the dialog covers the screen while the
        // codes load.
        CommonUtil.showLoadingDialog(this);

        var SpinCode = CountryCodeRequest(
            Response.Listener { response ->
                CommonUtil.hideDilog();
                try
                {
                    // nextValue may return a JSONArray or a plain value. Only a JSONObject is
                    // handled; anything else gets the generic error toast.
                    val obj = JSONTokener(response).nextValue()
                    Log.d("gggdd",response)
                    if (obj is JSONObject)
                    {
                        val status = if (obj.has(Constant.KEY_STATUS)) obj.getString(Constant.KEY_STATUS) else ""
                        val message = if (obj.has(Constant.KEY_MESSAGE)) obj.getString(Constant.KEY_MESSAGE) else ""


                        // "SUCCESS" fills the spinner. "FAILURE" shows the status text itself, and
                        // Constant.STATUS_FAILURE shows the message; because "FAILURE" is tested
                        // first, it takes that branch. Any other status shows nothing.
                        if (status == "SUCCESS")
                        {
                            val ConList = obj.getJSONArray("PHONE_CODES_LIST")
                            val length = ConList.length()

                            for (i in 0 until length) {
                                // The cast throws ClassCastException if an element is not an
                                // object, and the JSONException catch below does not catch that.
                                val jsonObject: JSONObject = ConList.get(i) as JSONObject
                                // getString throws JSONException if "id" or "phonecode" is
                                // missing, which aborts the loop and leads to the generic toast.
                                val id: String = jsonObject.getString("id")
                                // For example, {"id":"1","phonecode":"44"} adds "+44".
                                val phonecode: String = "+"+jsonObject.getString("phonecode")

                                arraylist.add(phonecode)
                            }

                            // The adapter wraps arraylist itself, so the spinner shows whatever
                            // the list holds at this point.
                            var adapter = ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item, arraylist)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            var spinner = findViewById<AppCompatSpinner>(R.id.edtPhoneCode)
                            // Setting the adapter lets the spinner select its first code, and the
                            // listener from onHandlerListener copies that code into countryCode.
                            spinner.adapter = adapter

                        } else if (status == "FAILURE")
                            Toast.makeText(this,status,Toast.LENGTH_SHORT).show()
                        else if (status == Constant.STATUS_FAILURE)
                            Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
                    }
                    else
                    {
                        Toast.makeText(this,R.string.someting_went_wrong,Toast.LENGTH_SHORT).show()
                    }
                }
                catch (e: JSONException)
                {
                    e.printStackTrace()
                    Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }

            }, Response.ErrorListener { error ->


            CommonUtil.hideDilog()

            if (error is ServerError) {
                //Handle a server error
                Toast.makeText(this, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
            } else if (error is TimeoutError) {
                //Handle timeout error
                Toast.makeText(this, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
            } else if (error is NetworkError) {
                Toast.makeText(this, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
            }

        })

        // This request is added to the same forced-non-null AppController queue but keeps Volley's
        // default retry policy.
        AppController.instance!!.requestQueue.add(SpinCode)
    }
}
