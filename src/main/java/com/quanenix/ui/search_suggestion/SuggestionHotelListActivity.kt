/*
 * Loads the hotels for one search suggestion from the server and shows them in a list, with a link
 * that opens them on a full map. onCreate copies the search terms from the launching intent into
 * fields. wsHotelList then posts those fields with Volley. The success listener parses the JSON
 * with Gson and either shows the error view or hands the hotels to setToView, which fills the map
 * list and the RecyclerView. Request failures go to SuggestionHotelListErrorListener, which hides
 * the spinner and shows a generic error message.
 */
package com.quanenix.ui.search_suggestion

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.quanenix.R
import com.quanenix.adapters.SuggestionHotelListAdapter
import com.quanenix.models.LocationMapData
import com.quanenix.models.SuggestionHotelListData
import com.quanenix.ui.hotel.viewmap.ViewHotelFullMapActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.prilaza.app.AppController
import java.util.HashMap

class SuggestionHotelListActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the first request; getParams reads the user id and IMEI from it.
     */
    lateinit var sharedPref: SharedPref
    /**
     * These search terms come from the intent and are sent unchanged as POST parameters; a missing
     * extra becomes an empty string.
     */
    var lat: String = ""
    var long: String = ""
    var mSuggestionId: String = ""
    var SEARCH_BY_TITLE = ""
    var ENGLISH_NAME = ""
    var SEARCH_ADDRESS = ""
    var PERSIAN_NAME = ""
    var type = ""
    /**
     * Rebuilt by each setToView call and passed whole to the full-map screen.
     */
    var arrayListLocationForMap: ArrayList<LocationMapData> = ArrayList()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_list)
        sharedPref= SharedPref.getInstance(this@SuggestionHotelListActivity)
        // The launching intent must carry suggestion_id; unlike the other extras it has no
        // empty-string fallback, so a missing value throws here.
        mSuggestionId = intent.getStringExtra("suggestion_id")!!
        lat = intent.getStringExtra("lat") ?: ""
        long = intent.getStringExtra("lng") ?: ""
        SEARCH_BY_TITLE = intent.getStringExtra("SEARCH_BY_TITLE") ?: ""
        ENGLISH_NAME = intent.getStringExtra("ENGLISH_NAME") ?: ""
        SEARCH_ADDRESS = intent.getStringExtra("SEARCH_ADDRESS") ?: ""
        PERSIAN_NAME = intent.getStringExtra("PERSIAN_NAME") ?: ""
        type = intent.getStringExtra("type") ?: ""
        val tv_header_title = findViewById<TextView>(R.id.tvHeaderTitle)
        tv_header_title.text = "Hotels"

        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }
        // The first load starts as soon as the views and fields are ready.
        wsHotelList()

        onClickHandler()

        // Tapping sort sends the same request again with the same parameters.
        findViewById<TextView>(R.id.tvSort).setOnClickListener {
            wsHotelList()
        }

        // Filter and search-again both close this screen and return to the previous one.
        findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            finish()
        }
    }

    private fun onClickHandler() {


        findViewById<TextView>(R.id.tvSearchAgain).setOnClickListener {

            finish()
        }
    }

    private fun wsHotelList() {
        val progress_bar = findViewById<ProgressBar>(R.id.progress)
        // Each load first shows the spinner and hides any earlier error view. The success and
        // error listeners hide the spinner again.
        progress_bar.visibility = View.VISIBLE

        val llError= findViewById<LinearLayoutCompat>(R.id.llError)
        llError.visibility= View.GONE
        // Volley delivers both listeners on the main thread, so they may change views directly.
        val request: StringRequest = object : StringRequest(
            Method.POST,
            Constant.searchSuggestionProperty,
            Response.Listener { response: String ->
                val data = Gson().fromJson(response, SuggestionHotelListData::class.java)
                Log.e("server res ", data.toString())
                val progress_bar = findViewById<ProgressBar>(R.id.progress)
                progress_bar.visibility = View.GONE
                // A non-success status and a success with an empty list show the same message;
                // only a non-empty list makes the RecyclerView visible.
                if (data.STATUS == Constant.KEY_SUCCESS) {
                    if (data.hOTELLIST.isEmpty()) {
                        llError.visibility= View.VISIBLE
                        val error_message = findViewById<TextView>(R.id.error_message)
                        error_message.text = "No hotel found, try other location"

                    }
                    else {
                        llError.visibility= View.GONE
                        val hotelRv = findViewById<RecyclerView>(R.id.hotel_rv)
                        hotelRv.visibility = View.VISIBLE
                        setToView(data.hOTELLIST)

                    }
                } else {
                    llError.visibility= View.VISIBLE
                    val error_message = findViewById<TextView>(R.id.error_message)
                    error_message.text = "No hotel found, try other location"

                }
            },
            SuggestionHotelListErrorListener(this)
        ) {
            // Volley calls this when it builds the form-encoded POST body, so it sends the field
            // values as they are at that moment. Missing preferences are sent as empty strings.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["APP_KEY"] = Constant.APP_KEY
                params["LAT"] =lat
                params["LNG"] = long
                params["SUGGESTION_ID"] = mSuggestionId
                params["ID"] = sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
                params["PERSIAN_NAME"] = PERSIAN_NAME
                params["SUGGESTION_ID"] = mSuggestionId
                params["SEARCH_ADDRESS"] = SEARCH_ADDRESS
                params["SEARCH_BY_TITLE"] = SEARCH_BY_TITLE
                params["ENGLISH_NAME"] = ENGLISH_NAME
                params["IMEI_NO"] = sharedPref.getString(Constant.IMEI,"")
                params["TYPE"] = type
                return params
            }
        }
        // Uses the app-wide queue; the request runs off the main thread and its result reaches the
        // listeners above.
        val requestQueue: RequestQueue = AppController.instance!!.requestQueue
        requestQueue.add(request)
    }

    private fun setToView(hotelList: List<SuggestionHotelListData.HOTELLIST>) {
        // Cleared first so that a reload from the sort button does not add the same hotels twice.
        arrayListLocationForMap.clear()
        // Only hotels with coordinates are shown on the full map
        for (data in hotelList.indices) {
            // Hotels with an empty longitude are left off the map. For example, if two of five
            // hotels have no lng, the map gets three while the list still shows all five.
            if(hotelList[data].lng.isNotEmpty()) {
                val locationMapData = LocationMapData()
                locationMapData.image = hotelList[data].iMAGESARRAY[0].image
                locationMapData.price = hotelList[data].price
                locationMapData.longtitude = hotelList[data].lng
                locationMapData.latitude = hotelList[data].lat
                locationMapData.address = hotelList[data].address
                locationMapData.propertyId = hotelList[data].id
                arrayListLocationForMap.add(locationMapData)
            }
        }
        // Set again on each load, replacing the earlier listener, so the map opens with the latest
        // list.
        findViewById<TextView>(R.id.tvViewFullMap).setOnClickListener(View.OnClickListener {
            val intent = Intent(this@SuggestionHotelListActivity, ViewHotelFullMapActivity::class.java)
            intent.putExtra("location_data", arrayListLocationForMap);
            startActivity(intent)
        })
        // The adapter and layout manager are rebuilt on each load rather than updated in place.
        val suggestionHotelListAdapter = SuggestionHotelListAdapter(this, hotelList)
        val hotelRv = findViewById<RecyclerView>(R.id.hotel_rv)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(
            this
        )
        hotelRv.layoutManager = layoutManager
        hotelRv.adapter = suggestionHotelListAdapter


    }




}
