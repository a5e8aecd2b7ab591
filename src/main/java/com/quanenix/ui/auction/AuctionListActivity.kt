/*
 * Fetches the auction list from the server with one Volley POST and shows it in a RecyclerView, or
 * shows an error panel instead. onCreate sets up the header and buttons, then calls wsAuctionList,
 * which queues the request on the shared AppController queue. The response and error listeners run
 * later. They hide the spinner and choose between the list and the error panel. Only a success
 * status with a non-empty list reaches setToView, which attaches the adapter.
 */
package com.quanenix.ui.auction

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
import com.quanenix.adapters.AuctionListAdapter
import com.quanenix.models.AuctionListResponse
import com.quanenix.utils.Constant
import com.prilaza.app.AppController

class AuctionListActivity : AppCompatActivity() {
    var lat: Double = 0.0
    var long: Double = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_list)
        findViewById<TextView>(R.id.tvHeaderTitle).setText("Auctions")
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }
        wsAuctionList()
        onClickHandler()
    }

    private fun onClickHandler() {
        // "Search again" only closes this screen, which returns the user to the screen that
        // started it.
        findViewById<TextView>(R.id.tvSearchAgain).setOnClickListener {
            finish()
        }
    }

    /**
     * Shows the spinner and hides any earlier error before sending; the response and error
     * listeners hide the spinner again.
     */
    private fun wsAuctionList() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.GONE
        val request = object : StringRequest(Method.POST,
            Constant.auctionList,
            Response.Listener<String> { response ->
                val gson = Gson()
                // The raw body is parsed into AuctionListResponse before the status is checked, so
                // the status and list come from the parsed object.
                val serverResponse = gson.fromJson(response, AuctionListResponse::class.java)
                Log.e("server res ", serverResponse.toString())
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                // A success status with an empty list and a non-success status both show the same
                // "No auction found" panel. The generic error text appears only from the error
                // listener.
                if (serverResponse.STATUS == Constant.KEY_SUCCESS) {
                    if (serverResponse.aUCTIONPROPERTIES.isEmpty()) {
                        findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.error_message).text = "No auction found"
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.GONE
                        // The list view is made visible only on this path, when there are items to
                        // show.
                        findViewById<RecyclerView>(R.id.hotel_rv).visibility = View.VISIBLE
                        setToView(serverResponse.aUCTIONPROPERTIES)
                    }
                } else {
                    findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.error_message).text = "No auction found"
                }
            },
            Response.ErrorListener() {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.VISIBLE
                findViewById<TextView>(R.id.error_message).text = getString(R.string.someting_went_wrong)
            }) {
            // Volley sends these entries as the form-encoded POST body. Only the app key is sent,
            // so the server gets no filter values.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["APP_KEY"] = Constant.APP_KEY
                return params
            }
        }
        // The `!!` assumes the application singleton was created before this activity starts.
        AppController.instance!!.requestQueue.add(request)
    }

    private fun setToView(auctionProperties: List<AuctionListResponse.AUCTIONPROPERTIES>) {
        // A new adapter and layout manager are created on each call, replacing any earlier ones on
        // the same RecyclerView.
        val adapter = AuctionListAdapter(this,auctionProperties)
        findViewById<RecyclerView>(R.id.hotel_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.hotel_rv).adapter = adapter
    }

}
