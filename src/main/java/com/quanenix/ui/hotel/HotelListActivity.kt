/*
 * Fetches a list of hotels near coordinates kept on SearchHotelActivity and shows them in a
 * RecyclerView, or shows an error panel instead. onCreate sets up the header and buttons and calls
 * wsHotelList, which sends a Volley POST request. The response is parsed with Gson and decides
 * which of the progress, error and list views are visible. A successful, non-empty result goes to
 * setToView, which binds the adapter and fills arrayListLocationForMap. The full-map button later
 * sends that list to ViewHotelFullMapActivity.
 */
package com.quanenix.ui.hotel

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

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.quanenix.R
import com.quanenix.adapters.HotelListAdapter
import com.quanenix.models.HotelListResponse
import com.quanenix.models.LocationMapData
import com.quanenix.ui.hotel.viewmap.ViewHotelFullMapActivity
import com.quanenix.utils.Constant
import com.prilaza.app.AppController

class HotelListActivity : AppCompatActivity() {
    var lat: Double = 0.0
    var long: Double = 0.0

    /**
     * Holds one map entry per hotel from the latest successful load and is sent whole as the
     * "location_data" extra.
     */
    var arrayListLocationForMap = ArrayList<LocationMapData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_list)

        findViewById<TextView>(R.id.tvHeaderTitle).text = "Hotels"

        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }

        wsHotelList()

        onClickHandler()

        // Each tap sends the same request again, so the progress bar reappears and the error panel
        // hides until the new response arrives.
        findViewById<TextView>(R.id.tvSort).setOnClickListener {
            wsHotelList()
        }
        // Filter, like "search again", just closes this screen and returns to the previous one.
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
        // Resets the visible state before each request so an earlier error message does not stay
        // on screen while loading.
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.GONE
        val stringRequest: StringRequest = object : StringRequest(Method.POST, Constant.hotelList,
                Response.Listener { response ->
                    val gson = Gson()
                    val responseData: HotelListResponse =
                        gson.fromJson(response, HotelListResponse::class.java)
                    Log.e("server res ", responseData.toString())
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    // There are three outcomes. A success with hotels shows the list. A success
                    // with an empty list, or any other status, shows the same "no hotel" text. A
                    // Volley error shows the generic string resource.
                    if (responseData.STATUS == Constant.KEY_SUCCESS) {
                        if (responseData.hOTELLIST.isEmpty()) {
                            findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.error_message)
                                .text = "No hotel found, try other location"

                        } else {
                            findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.hotel_rv).visibility = View.VISIBLE
                            setToView(responseData.hOTELLIST)
                        }
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.error_message)
                            .text = "No hotel found, try other location"
                    }
                }, Response.ErrorListener {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.error_message).text = getString(R.string.someting_went_wrong)
                }) {
            // Supplies the form body of the POST. The coordinates are read when the request is
            // built, so they match the most recent search.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["APP_KEY"] = Constant.APP_KEY
                params["LAT"] = SearchHotelActivity.locationLat
                params["LNG"] = SearchHotelActivity.locationLng
                params["ORDER"] = "asc"
                return params
            }
        }
        // The !! throws if AppController.instance has not been set.
        val requestQueue = AppController.instance!!.requestQueue
        requestQueue.add(stringRequest)
    }

    private fun setToView(data: List<HotelListResponse.HOTELLIST>) {
        // Cleared first so that repeated loads replace the entries instead of adding to them.
        arrayListLocationForMap.clear()
        for (i in data.indices) {
            val locationMapData = LocationMapData()
            // Uses only the first image of each hotel, so every hotel needs at least one entry in
            // its images array or this index throws.
            locationMapData.image = data[i].iMAGESARRAY[0].image
            locationMapData.price = data[i].price
            locationMapData.longtitude = data[i].lng
            locationMapData.latitude = data[i].lat
            locationMapData.address = data[i].address
            locationMapData.propertyId = data[i].id
            arrayListLocationForMap.add(locationMapData)
        }
        // A new listener is set on every load, but each one sends the same list object, so the map
        // always gets the current contents.
        findViewById<TextView>(R.id.tvViewFullMap).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ViewHotelFullMapActivity::class.java
                ).putExtra("location_data", arrayListLocationForMap)
            )
        }


        // Builds a fresh adapter and layout manager on each load and passes the response list
        // directly to the adapter.
        val adapter = HotelListAdapter(this, data)
        findViewById<RecyclerView>(R.id.hotel_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.hotel_rv).adapter = adapter
    }

}
