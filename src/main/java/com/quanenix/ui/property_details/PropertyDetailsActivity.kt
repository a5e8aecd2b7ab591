/*
 * Shows one property's details, fetched for the "PropertyID" intent extra, and lets the user call,
 * message over WhatsApp, open a message screen and mark the property as a favourite. onCreate
 * binds the layout and map fragment, reads the id and posts it with the app key and stored user id
 * to the details endpoint. The success handler fills the image slider, text views, phoneNo, the
 * favourite state and the coordinates, then asks the map fragment for an async callback.
 * onMapReady then places a marker from the mLat, mLong and mStreetAddress fields that handler set.
 * Both heart buttons send a favourite or unfavourite request depending on statusFav, which
 * setHeart keeps in step with the icons, and a user with no stored id is sent to account creation
 * instead.
 */
package com.quanenix.ui.property_details

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.quanenix.R
import com.quanenix.adapters.SliderImageAdapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.HomeModel
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.fragments.message.MessageFragment
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.AddFavPropertyRequest
import com.dalrotec.methodexworkorder.networkss.UnFavPropertyRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.prilaza.app.AppController

import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_property_details.*

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Implements OnMapReadyCallback so the details handler can pass the activity itself to
 * getMapAsync.
 */
class PropertyDetailsActivity : BaseActivity(), OnMapReadyCallback {
    /**
     * Assigned in onCreate from the layout's R.id.map fragment; the unchecked cast there throws if
     * that fragment is absent or of another type.
     */
    private lateinit var mapFragment: SupportMapFragment
    private var googleMap: GoogleMap? = null
    /**
     * Holds the image URLs from IMAGES_ARRAY in response order and is handed to
     * SliderImageAdapter, so clearing or refilling it changes what the pager shows after
     * notifyDataSetChanged.
     */
    private var imgArray: ArrayList<String> = ArrayList()
    private var itemcategory: ArrayList<HomeModel> = ArrayList()
    /**
     * Set in onCreate; the click handlers and getParams read the stored user id from it, and an
     * empty id means nobody is signed in.
     */
    lateinit var sharedPref: SharedPref
    /**
     * Becomes an empty string when the extra is missing, and that empty id is still sent to the
     * details and favourite endpoints.
     */
    lateinit var propertyId: String
    /**
     * The call and WhatsApp handlers read this. It is assigned only from a SUCCESS details
     * response that has at least one PROPERTY_DETAIL item; until then it is empty.
     */
    var phoneNo: String = ""
    /**
     * Kept as the strings "true" and "false" rather than a Boolean; setHeart writes exactly one of
     * those two, and the heart handlers compare against them.
     */
    private var statusFav: String = "false"
    /**
     * Both stay 0.0 until a details item carries numeric "lat" and "lng" values.
     */
    var mLat: Double = 0.0
    var mLong: Double = 0.0
    /**
     * Used only as the marker title in onMapReady.
     */
    private var mStreetAddress = ""
    override fun onHandlerListener() {

    }

    /**
     * Wires the action buttons. The listeners read phoneNo and statusFav when tapped, not when
     * wired, so they act on whatever the latest details or favourite response stored.
     */
    override fun onInitializations() {
        lnrCall.setOnClickListener {
            showDialogCall(this@PropertyDetailsActivity)
        }
        msg_propertyDetails.setOnClickListener {
            loadFragment(MessageFragment())
        }
        lnrWhatsapp.setOnClickListener {
            sendMessageToWhatsAppContact(phoneNo)
        }
        imgHeart.setOnClickListener {
            // An empty stored user id opens account creation instead of sending any favourite
            // request.
            if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "").equals("")) {
                val intent =
                    Intent(this@PropertyDetailsActivity, CreateAccountActivity::class.java)
                startActivity(intent)
            } else if (statusFav == "false") {
                userFav(sharedPref.getString(Constant.KEY_USER_ID_PREF, ""), propertyId)
            }
            else if(statusFav == "true"){
                userUnFav(sharedPref.getString(Constant.KEY_USER_ID_PREF, ""), propertyId)
            }
        }
        // Repeats imgHeart's handler exactly, so both hearts drive the same favourite state and a
        // change to one handler should be made to the other as well.
        heartOnTop.setOnClickListener {
            if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "").equals("")) {
                val intent =
                    Intent(this@PropertyDetailsActivity, CreateAccountActivity::class.java)
                startActivity(intent)
            } else if (statusFav == "false") {
                userFav(sharedPref.getString(Constant.KEY_USER_ID_PREF, ""), propertyId)
            }
            else if(statusFav == "true"){
                userUnFav(sharedPref.getString(Constant.KEY_USER_ID_PREF, ""), propertyId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property_details)
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        sharedPref = SharedPref.getInstance(this@PropertyDetailsActivity)
        // A missing extra is turned into an empty string here, so propertyId is always initialised
        // before any click handler can read it.
        propertyId = intent.getStringExtra("PropertyID") ?: ""
        Log.d("hjsdhgs", propertyId)

        // Views stay hidden behind the progress indicator until this request's response or error
        // arrives.
        hitUrlPropertyDetailsApi(propertyId)


    }

    /**
     * Posts APP_KEY, PROPERTY_ID and the stored user id as form parameters through the shared
     * Volley queue. Volley delivers both listeners on the main thread, which is why they update
     * views directly.
     */
    private fun hitUrlPropertyDetailsApi(propertyid: String) {
        progress.visibility = View.VISIBLE
        rootLayout.visibility = View.GONE
        val request = object : StringRequest(
            Method.POST, Constant.PROPERTYDETAILS,
            Response.Listener<String> { response ->
                Log.d("ddgg", response)
                try {
                    val jsonObject = JSONObject(response)
                    val status = jsonObject.getString("STATUS")
                    val message = jsonObject.getString("MESSAGE")
                    // Clearing before parsing keeps a second response from appending its images to
                    // the previous list.
                    imgArray.clear()
                    itemcategory.clear()
                    // The content is shown once STATUS and MESSAGE parse, even for a non-SUCCESS
                    // status; if either key is missing, getString throws first and rootLayout
                    // stays hidden.
                    progress.visibility = View.GONE
                    rootLayout.visibility = View.VISIBLE
                    if (status == "SUCCESS") {
                        val jsonArrayIMGES = jsonObject.getJSONArray("IMAGES_ARRAY")
                        // With an empty array the pager gets no adapter and the container shows
                        // the default background instead.
                        if (jsonArrayIMGES.length() != 0) {
                            for (i in 0 until jsonArrayIMGES.length()) {
                                // Each element must be a JSON object, because this cast throws
                                // ClassCastException, which is not a JSONException. A missing
                                // "image" key adds an empty string.
                                val jsonObjectNew = jsonArrayIMGES.get(i) as JSONObject
                                imgArray.add(jsonObjectNew.optString("image"))
                            }
                            pager_mainAct?.adapter =
                                SliderImageAdapter(this@PropertyDetailsActivity, imgArray, "click")
                            indicator_mainAct.setViewPager(pager_mainAct)
                            // Multiplying by density turns 5 dp into pixels for the indicator
                            // radius. For example, a density of 2.0 gives 5 × 2.0 = 10 px.
                            val density = resources.displayMetrics.density
                            // Set circle indicator radius
                            indicator_mainAct.radius = 5 * density
                            (pager_mainAct?.adapter as SliderImageAdapter).notifyDataSetChanged()
                        } else {
                            pagerRel_homefrag.setBackgroundResource(R.drawable.bg_default_image)
                        }

                        // Every item writes the same views and fields, so with several items the
                        // last one wins. With an empty array, phoneNo, the hearts and the map
                        // section keep their previous state.
                        val jsonArrayPropertyDetail = jsonObject.getJSONArray("PROPERTY_DETAIL")
                        for (i in 0 until jsonArrayPropertyDetail.length()) {
                            val jsonObject = jsonArrayPropertyDetail.get(i) as JSONObject
                            txttypeDetailsPro.text = jsonObject.optString("type")
                            // getString throws for a missing key; the catch then runs with the
                            // content already visible and the fields filled only up to that point.
                            txtNoOfbeds.text = jsonObject.getString("no_of_bedrooms") + " " + getString(R.string.bed_home)
                            Log.d("fdgf", jsonObject.getString("no_of_bedrooms"))
                            txtNoOfbathroom.text = jsonObject.getString("no_of_bathrooms") + " " + getString(
                                R.string.baths
                            )
                            txtsqMeter.text = jsonObject.getString("sq_feet") + " " + getString(R.string.sq_meter)
                            txtBuildyear.text = jsonObject.getString("year_built") + " " + getString(R.string.built)
                            // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older devices
                            // use the one-argument overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                description.setText(Html.fromHtml(jsonObject.getString("description"), Html.FROM_HTML_MODE_COMPACT))
                            } else {
                                description.setText(Html.fromHtml(jsonObject.getString("description")))
                            }
                            phoneNo = jsonObject.getString("phone")
                            statusFav = jsonObject.getString("favourite_status")
                            Log.d("sdds",statusFav)
                            // Any value other than the exact string "false" counts as favourited.
                            // setHeart then rewrites statusFav to "true" or "false", so a later
                            // heart tap always matches one of the two branches.
                            if(statusFav == "false"){
                                setHeart(false)
                            }else{
                                setHeart(true)
                            }
                            Log.d("fdgf", jsonObject.getString("no_of_bathrooms"))
                            txtPrice.text = jsonObject.getString("price")
                            txtAddress.text = jsonObject.getString("street_address")
                            mStreetAddress =  jsonObject.getString("street_address")
                            // A "lat" or "lng" that is not a number means no map. onMapReady reads
                            // mLat, mLong and mStreetAddress, so all three must be set before the
                            // map callback runs.
                            val lat = jsonObject.getString("lat").toDoubleOrNull()
                            // optString yields an empty string for a missing "lng", which parses
                            // to null and hides the map. A missing "lat" instead throws from
                            // getString into the catch.
                            val lng = jsonObject.optString("lng").toDoubleOrNull()
                            if(lat != null && lng != null){
                                mLat = lat
                                mLong = lng
                                // The callback runs later, not inside this loop. If several items
                                // reach this line, each getMapAsync call leads to a marker at
                                // whatever coordinates are stored when it fires.
                                mapFragment.getMapAsync(this);
                                tvNoMap.visibility = View.GONE
                                laypoutMap.visibility = View.VISIBLE
                            }
                            else{
                                tvNoMap.visibility = View.VISIBLE
                                laypoutMap.visibility = View.GONE
                            }

                        }
                    } else {
                        // For a non-SUCCESS status, the server's MESSAGE text is shown as is, over
                        // the now-visible but unfilled layout.
                        Toast.makeText(this@PropertyDetailsActivity, message, Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    // Only the spinner is hidden here; rootLayout keeps whatever visibility it
                    // reached before the exception.
                    progress.visibility = View.GONE
                    Toast.makeText(this@PropertyDetailsActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }

            },
            Response.ErrorListener {
                // On a network or HTTP error, the content stays hidden, only the spinner is
                // removed, and nothing retries.
                progress.visibility = View.GONE
                Toast.makeText(this@PropertyDetailsActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
            }) {

            // Volley calls this while building the POST body, so the user id is read from
            // preferences when the request is sent.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params.put("APP_KEY", Constant.APP_KEY)
                params.put("PROPERTY_ID", propertyid)
                params.put("ID", sharedPref.getString(Constant.KEY_USER_ID_PREF, ""))
                return params
            }

        }
        // The !! throws if AppController has not set its instance.
        val requestQueue = AppController.instance!!.requestQueue
        requestQueue.add(request)
    }

    /**
     * The only writer of statusFav besides the details parser. It keeps that string and both heart
     * icons' drawable and tint in step.
     */
    private fun setHeart(b: Boolean) {
        if (b == true) {
            statusFav = "true"
            imgHeart.setColorFilter(ContextCompat.getColor(this, R.color.colorHeart));
            imgHeart.setImageResource(R.drawable.ic_heart_filled);
            heartOnTop.setColorFilter(ContextCompat.getColor(this, R.color.colorHeart));
            heartOnTop.setImageResource(R.drawable.ic_heart_filled);

        } else {
            statusFav = "false"
            imgHeart.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack));
            imgHeart.setImageResource(R.drawable.ic_heart)
            heartOnTop.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack));
            heartOnTop.setImageResource(R.drawable.ic_heart);

        }
    }

    /**
     * Builds a non-cancelable dialog, so Back and outside taps don't close it and only the cancel
     * button dismisses it. phoneNo is read once when the dialog opens, so an empty number shows
     * blank.
     */
    fun showDialogCall(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_call)
        val tvphoneNo = dialog.findViewById(R.id.tvphoneNo) as TextView
        tvphoneNo.text = phoneNo
        val btncall = dialog.findViewById(R.id.btncall) as Button
        val btnCancel = dialog.findViewById(R.id.btnCancel) as Button
        // Opens the dialer but does not dismiss the dialog, which is still showing when the user
        // returns.
        btncall.setOnClickListener {
            sendContactToDialer(phoneNo)
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and places no call, so no call permission is needed.
     */
    private fun sendContactToDialer(number: String) {
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse("tel:" + number)
        startActivity(dialIntent)
    }

    /**
     * Builds a WhatsApp send URL in which only the fixed text "Hello" is URL-encoded and the
     * number is inserted as given. If no activity resolves the intent, nothing happens and the
     * user gets no feedback.
     */
    private fun sendMessageToWhatsAppContact(number: String) {
        val packageManager = this.packageManager
        val i = Intent(Intent.ACTION_VIEW)
        try {
            val url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(
                "Hello",
                "UTF-8"
            )
            // setPackage limits resolution to that one app, so a browser is not offered for the
            // URL.
            i.setPackage("com.whatsapp")
            i.data = Uri.parse(url)
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the shared loading dialog, sends AddFavPropertyRequest through the app-wide queue, and
     * on SUCCESS fills both hearts via setHeart(true). Both listeners hide the dialog first.
     */
    fun userFav(id: String, propertyid: String) {
        CommonUtil.showLoadingDialog(this@PropertyDetailsActivity)
        val request = AddFavPropertyRequest(
            id,
            propertyid,
            Response.Listener {
                CommonUtil.hideDilog()
                try {
                    // nextValue accepts any JSON value, so a bare string or array reaches the else
                    // branch rather than throwing.
                    val json = JSONTokener(it).nextValue()
                    Log.d("hhsds", it)
                    if (json is JSONObject) {
                        // A missing STATUS becomes an empty string, which matches no when branch,
                        // so nothing is shown.
                        val status: String = if (json.has(Constant.KEY_STATUS)) {
                            json.getString(Constant.KEY_STATUS)
                        } else {
                            ""
                        }
                        val message: String = if (json.has(Constant.KEY_MESSAGE)) {
                            json.getString(Constant.KEY_MESSAGE)
                        } else {
                            ""
                        }
                        // The literal "FAILURE" is matched before Constant.STATUS_FAILURE and
                        // shows the status word itself. The third branch only fires when that
                        // constant holds a different value, and an unmatched status shows nothing.
                        when (status) {
                            "SUCCESS" -> {
                                setHeart(true)

                                Toast.makeText(this@PropertyDetailsActivity, message, Toast.LENGTH_SHORT).show()
                            }
                            "FAILURE" -> Toast.makeText(this@PropertyDetailsActivity, status, Toast.LENGTH_SHORT)
                                .show()
                            Constant.STATUS_FAILURE -> Toast.makeText(this@PropertyDetailsActivity, message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        Toast.makeText(this@PropertyDetailsActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@PropertyDetailsActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            },

            Response.ErrorListener {
                CommonUtil.hideDilog()
                // Only these three Volley error types produce a message. NoConnectionError extends
                // NetworkError, so it gets the bad-network text, while other errors, such as an
                // auth or parse error, only close the loading dialog.
                if (it is ServerError) {
                    Toast.makeText(
                        this@PropertyDetailsActivity,
                        "Server is not working, please try after some time",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (it is TimeoutError) {
                    Toast.makeText(
                        this@PropertyDetailsActivity,
                        "Slow internet speed, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (it is NetworkError) {
                    Toast.makeText(
                        this@PropertyDetailsActivity,
                        "Bad network, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        AppController.instance!!.requestQueue.add(request)


    }

    /**
     * Follows userFav with UnFavPropertyRequest. Only the SUCCESS branch differs: it clears the
     * hearts with setHeart(false).
     */
    fun userUnFav(id: String, propertyid: String) {
        CommonUtil.showLoadingDialog(this@PropertyDetailsActivity)
        val request = UnFavPropertyRequest(
            id,
            propertyid,
            Response.Listener {
                CommonUtil.hideDilog()
                try {
                    // As in userFav, a non-object JSON value falls to the else branch and
                    // malformed text to the catch.
                    val json = JSONTokener(it).nextValue()
                    Log.d("hhsds", it)
                    if (json is JSONObject) {
                        val status: String = if (json.has(Constant.KEY_STATUS)) {
                            json.getString(Constant.KEY_STATUS)
                        } else {
                            ""
                        }
                        val message: String = if (json.has(Constant.KEY_MESSAGE)) {
                            json.getString(Constant.KEY_MESSAGE)
                        } else {
                            ""
                        }
                        // The same branch order applies: "FAILURE" shows the status word, and any
                        // unmatched status is silent.
                        when (status) {
                            "SUCCESS" -> {
                                setHeart(false)
                                Toast.makeText(this@PropertyDetailsActivity, message, Toast.LENGTH_SHORT).show()
                            }
                            "FAILURE" -> Toast.makeText(this@PropertyDetailsActivity, status, Toast.LENGTH_SHORT)
                                .show()
                            Constant.STATUS_FAILURE -> Toast.makeText(this@PropertyDetailsActivity, message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        Toast.makeText(this@PropertyDetailsActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@PropertyDetailsActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            },

            Response.ErrorListener {
                // The dialog is hidden before the error type is checked, so it closes even for
                // error types that show no toast.
                CommonUtil.hideDilog()
                if (it is ServerError) {
                    Toast.makeText(
                        this@PropertyDetailsActivity,
                        "Server is not working, please try after some time",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (it is TimeoutError) {
                    Toast.makeText(
                        this@PropertyDetailsActivity,
                        "Slow internet speed, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (it is NetworkError) {
                    Toast.makeText(
                        this@PropertyDetailsActivity,
                        "Bad network, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        AppController.instance!!.requestQueue.add(request)

    }

    /**
     * Replaces whatever is in lnrMain_propertyDetails without adding to the back stack, so Back
     * leaves the activity rather than returning to the details view. A null fragment does nothing
     * and returns false.
     */
    private fun loadFragment(fragment: Fragment?): Boolean {
        if (fragment != null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.lnrMain_propertyDetails, fragment)
                .commit()
            return true
        }
        return false
    }
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // This uses whatever mLat and mLong hold when the map becomes ready. They stay 0.0 until a
        // details response with a numeric "lat" and "lng" assigns them.
        val sdney = LatLng(mLat, mLong)
        googleMap.addMarker(
            MarkerOptions()
                .position(sdney)
                .title(mStreetAddress+"")
        )
        // The camera is centred on the same point as the marker at a fixed zoom of 14. With unset
        // coordinates, that point is 0.0, 0.0.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sdney, 14f))

    }

    /**
     * Passes the incoming context through LanguageManager.setLocale before the activity uses it,
     * so resources such as the bed and bath labels resolve against the context it returns.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
