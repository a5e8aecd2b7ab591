/*
 * Shows one hotel's details. onCreate reads the hotel_id extra and posts it, with the app key, to
 * the hotel detail endpoint through the shared Volley queue. The success listener parses the JSON
 * with Gson, fills the image slider and its indicator, then passes the detail list to setToView,
 * which binds text, amenities and contact actions from the first record. When that record has a
 * latitude, setToView stores the coordinates and street address in fields and requests the map;
 * onMapReady later reads those fields to place a marker and the camera.
 */
package com.quanenix.ui.hotel

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.esafirm.imagepicker.view.GridSpacingItemDecoration
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.quanenix.R
import com.quanenix.adapters.AmentiesAdapter
import com.quanenix.adapters.SliderImageAdapter
import com.quanenix.models.HotelDetailsResponse
import com.quanenix.ui.auction.BidRquestActivity
import com.quanenix.ui.opentok.linopentokchat.MessageChatActivity
import com.quanenix.utils.Constant
import com.prilaza.app.AppController
import kotlinx.android.synthetic.main.activity_hotel_details.*
import java.net.URLEncoder

/**
 * Implements OnMapReadyCallback so setToView can pass the activity itself to getMapAsync.
 */
class HotelDetailsActivity : AppCompatActivity(), OnMapReadyCallback {
    private var googleMap: GoogleMap? = null
    /**
     * Written by setToView and read by onMapReady; they stay 0.0 and empty when the hotel has no
     * latitude.
     */
    var mLat = 0.0
    var mLong = 0.0
    private lateinit var mapFragment: SupportMapFragment
    private var hotelId: String = ""
    var mStreetAddress: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_details)

        tvHeaderTitle.text = getString(R.string.hotel_details)
        imgHeaderBack.setOnClickListener { finish() }
        // The !! makes the hotel_id extra required; it is kept in hotelId for the enquiry and chat
        // screens.
        hotelId = intent.getStringExtra("hotel_id")!!

        // Only looked up here; the map itself is requested in setToView once coordinates are
        // known.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment


        wsHotelDetails(hotelId)
    }

    private fun wsHotelDetails(hotelid: String) {
        // Content stays hidden while loading; on error the spinner goes away but the content stays
        // hidden.
        progress.visibility = View.VISIBLE
        rootLayout.visibility = View.GONE

        val request: StringRequest = object :
            StringRequest(Method.POST, Constant.hotelDetail, Response.Listener { response ->
                val gson = Gson()
                var ses: HotelDetailsResponse = gson.fromJson(response, HotelDetailsResponse::class.java)
                Log.e("server res ", ses.toString())
                progress.visibility = View.GONE
                rootLayout.visibility = View.VISIBLE

                var images_Data: MutableList<String> = ArrayList()
                // Each image entry's image string is copied into the list in server order for the
                // slider.
                for (i in 0 until ses.iMAGESARRAY.size) {
                    val images_data = ses.iMAGESARRAY[i]
                    images_Data.add(images_data!!.image!!)
                }
                pager_mainAct?.adapter = SliderImageAdapter(this@HotelDetailsActivity, ArrayList(images_Data), "click")
                indicator_mainAct.setViewPager(pager_mainAct)
                val density = resources.displayMetrics.density
                // The indicator dot radius is 2 dp converted to pixels, e.g. 6 px on a screen with
                // density 3.0.
                indicator_mainAct.setRadius(2 * density)
                (pager_mainAct?.adapter as SliderImageAdapter).notifyDataSetChanged()
                // setToView reads only the first element of this list.
                setToView(ses.hOTELDETAIL)

            }, Response.ErrorListener { response ->
                progress.visibility = View.GONE
                rootLayout.visibility = View.GONE
            }) {

            // Volley calls this to build the form-encoded POST body with the app key and hotel id.
            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params.put("APP_KEY", Constant.APP_KEY)
                params.put("HOTEL_ID", hotelid)
                return params
            }
        }
        // Volley delivers both listeners on the main thread, which is why they can change views
        // directly.
        AppController.instance!!.requestQueue.add(request)
    }


    private fun setToView(hotelDetail: List<HotelDetailsResponse.HOTELDETAIL>) {
        tvName.text = hotelDetail[0].name
        tvAddress.text = hotelDetail[0].address
        // Price gets an Afn prefix, e.g. price 1500 is shown as Afn 1500.
        tvPrice.text = "Afn " + hotelDetail[0].price
        tvMoreAddress.text = hotelDetail[0].moreDetails
        val adapter = AmentiesAdapter(this, hotelDetail[0].amentiesArray)
        recyvler_amenties!!.setHasFixedSize(true)
        recyvler_amenties!!.layoutManager = GridLayoutManager(this, 2)
        recyvler_amenties!!.addItemDecoration(GridSpacingItemDecoration(2, 20, false))
        recyvler_amenties.adapter = adapter
        // Call opens a confirmation dialog, and WhatsApp opens a chat; both use the same phone
        // number.
        lnrCall.setOnClickListener {
            showDialogCall(this, hotelDetail[0].phone)
        }
        lnrWhatsapp.setOnClickListener {
            sendMessageToWhatsAppContact(hotelDetail.get(0).phone)
        }
        msg_propertyDetails.setOnClickListener {
        }
        // The enquiry and chat screens get the activity's hotelId, not a value from the response.
        llSendEnq.setOnClickListener {
            val intent = Intent(this, BidRquestActivity::class.java)
            intent.putExtra("hotel_id", hotelId)
            startActivity(intent)
        }

        msg_propertyDetails.setOnClickListener {
            val intent = Intent(this, MessageChatActivity::class.java)
            intent.putExtra("hotel_id", hotelId)
            startActivity(intent)
        }

        // An empty lat string shows the no-map text instead; lat and lng are trimmed before
        // parsing, so " 34.5 " becomes 34.5.
        if (hotelDetail[0].lat != "") {
            mapFragment.getMapAsync(this)
            tvNoMap.visibility = View.GONE
            laypoutMap.visibility = View.VISIBLE
            this.mStreetAddress = hotelDetail[0].address
            this.mLat = hotelDetail[0].lat.trim().toDouble()
            this.mLong = hotelDetail[0].lng.trim().toDouble()
        } else {
            tvNoMap.visibility = View.VISIBLE
            laypoutMap.visibility = View.GONE
        }
    }


    /**
     * Builds a WhatsApp send link from the number and a URL-encoded greeting and pins the intent
     * to the WhatsApp package. It starts the intent only if some activity resolves it, so nothing
     * opens when WhatsApp is absent. Any exception is only printed.
     */
    private fun sendMessageToWhatsAppContact(number: String) {
        val mPackageManager = packageManager
        val message = "Hello"
        val i = Intent(Intent.ACTION_VIEW)
        try {
            val url =
                "https://api.whatsapp.com/send?phone=$number&text=" + URLEncoder.encode(message, "UTF-8")
            i.setPackage("com.whatsapp")
            i.data = Uri.parse(url)
            if (i.resolveActivity(mPackageManager) != null) {
                startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * The dialog cannot be cancelled by back or an outside tap; only Cancel closes it. Call opens
     * the dialer and leaves the dialog open.
     */
    fun showDialogCall(activity: Activity, phoneNo: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_call)

        val tvphoneNo = dialog.findViewById(R.id.tvphoneNo) as TextView
        tvphoneNo.text = phoneNo


        val btncall = dialog.findViewById(R.id.btncall) as Button
        val btnCancel = dialog.findViewById(R.id.btnCancel) as Button

        btncall.setOnClickListener {
            sendContactToDialer(phoneNo)
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in, so the user still presses call, and
     * no call permission is used.
     */
    private fun sendContactToDialer(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + number)
        startActivity(intent)
    }

    /**
     * Replaces whatever is in the lnrMain_propertyDetails container with the given fragment and
     * returns true; on null it does nothing and returns false.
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

    /**
     * Caches the map, adds one marker titled with the street address at the stored coordinates,
     * and moves the camera there at zoom 14 without animation.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        val curLng = LatLng(this.mLat, this.mLong)
        val cm = MarkerOptions()
            .position(curLng)
            .title("" + this.mStreetAddress)
        this.googleMap!!.addMarker(cm)
        this.googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(curLng, 14.0f))
    }
}
