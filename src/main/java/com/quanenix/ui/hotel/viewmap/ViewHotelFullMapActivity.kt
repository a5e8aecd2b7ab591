/*
 * Shows a list of hotel locations as markers on a Google map, fits the camera around them once the
 * map has loaded, and opens the hotel details screen when a marker's info window is tapped. The
 * list comes in through the launching intent in onCreate, and the markers are drawn only after the
 * asynchronous map callback hands over the GoogleMap. Each time the camera stops moving, the map
 * centre is reverse-geocoded on a background thread and the first address line is stored in the
 * companion object's shared field.
 */
package com.quanenix.ui.hotel.viewmap

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.LocationMapData
import com.quanenix.ui.hotel.HotelDetailsActivity
import com.quanenix.ui.map.CustomInfoWindowGoogleMap
import com.quanenix.ui.map.InfoWindowData
import com.quanenix.utils.SharedPref

import java.io.IOException
import java.util.Locale

class ViewHotelFullMapActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener ,
    GoogleMap.OnCameraIdleListener{
    private val REQ_LOC_CODE = 101

    override fun onMarkerClick(p0: Marker?): Boolean {
        return false
    }


    private var googleApiClient: GoogleApiClient? = null
    internal lateinit var geocoder: Geocoder
    private var flag = ""
    internal lateinit var address: List<Address>
    lateinit var sharedPref: SharedPref
    private lateinit var mMap: GoogleMap
    /**
     * Marker order follows this list's order, and the info window click handler relies on that to
     * find the tapped hotel.
     */
    private var arrayListLocationData = ArrayList<LocationMapData>()

    internal lateinit var locationManager: LocationManager
    private val REQUEST_LOCATION = 1
    /**
     * The bounds and camera update are built in mSetUpMap and applied later, once, from the
     * map-loaded callback.
     */
    var cu:CameraUpdate?=null
var builder:LatLngBounds.Builder?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_full_map)
        sharedPref = SharedPref.getInstance(this@ViewHotelFullMapActivity)
        arrayListLocationData.clear()
        // The caller must put an ArrayList of LocationMapData under "location_data"; the unchecked
        // cast fails on anything else, including a missing extra.
        arrayListLocationData =
                intent.getSerializableExtra("location_data") as ArrayList<LocationMapData>
        val mapFragment =
                supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs later, so the list above is already in place when the markers are drawn.
        mapFragment.getMapAsync(this)
    }


    /**
     * Turns off the toolbar and zoom buttons and registers this activity as the marker-click and
     * camera-idle listener before the markers are added.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val mapSettings = mMap.uiSettings
        mapSettings.isMapToolbarEnabled = false
        mMap.uiSettings.isZoomControlsEnabled = false
        mMap.setOnMarkerClickListener(this)
        mMap.setOnCameraIdleListener(this)
        mSetUpMap(mMap)
    }

    /**
     * Set to false on the first map load, so later load callbacks do not move the camera again.
     */
    var isFirstTime=true
    fun mSetUpMap(mMap: GoogleMap) {
        val markers = ArrayList<Marker>()
        for (i in arrayListLocationData.indices) {
            val propLatitude: String? = arrayListLocationData.get(i).latitude
            val propLongtitude: String? = arrayListLocationData.get(i).longtitude
            val propName: String? = arrayListLocationData.get(i).address
            // Coordinates arrive as strings and are parsed here, so each entry needs numeric text
            // such as "12.97"; a null or non-numeric value throws.
            val marker = this.mMap.addMarker(
                    MarkerOptions()
                            .position(
                                    LatLng(
                                            propLatitude!!.toDouble(),
                                            propLongtitude!!.toDouble()
                                    )
                            )
                            .title(propName)
            )
            val infoWindowData = InfoWindowData()
            infoWindowData.image = arrayListLocationData.get(i).image
            infoWindowData.price = arrayListLocationData.get(i).price
            infoWindowData.hotel = arrayListLocationData.get(i).address
            val infoWindowAdapter: GoogleMap.InfoWindowAdapter = CustomInfoWindowGoogleMap(this)
            this.mMap.setInfoWindowAdapter(infoWindowAdapter)
            mMap.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
                override fun onInfoWindowClick(marker: Marker?) {
                    // Marker ids count on across maps, so the marker's place in markers gives
                    // the list position: markers are added one per list entry, in list order.
                    val i = Intent(this@ViewHotelFullMapActivity, HotelDetailsActivity::class.java)
                    i.putExtra("hotel_id", arrayListLocationData.get(markers.indexOf(marker)).propertyId)
                    startActivity(i)
                }
            })
            // The tag carries this hotel's image, price and address along with its marker.
            marker.setTag(infoWindowData)
            markers.add(marker)
        }

        // Every marker position goes into the bounds, so the camera fit covers all hotels.
        builder = LatLngBounds.Builder()
        for (marker in markers) {
            builder!!.include(marker.position)
        }


// The 50 is padding in pixels around the bounds, so edge markers do not sit on the screen border.
cu = CameraUpdateFactory.newLatLngBounds(
        builder!!.build(),
        50
)
        // A bounds-based camera update needs the map view to be laid out, so it is applied on map
        // load and not straight away.
        this.mMap.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                if (isFirstTime) {
                    isFirstTime = false
                    this@ViewHotelFullMapActivity.mMap.animateCamera(cu)
                }
            }
        })
        // The spinner is hidden once every marker has been added.
        val progressBar = findViewById<ProgressBar>(R.id.progressMap)
        progressBar.setVisibility(View.INVISIBLE)
    }

    override fun onInitializations() {}
    override fun onHandlerListener() {}

    /**
     * Wraps the base context with the locale chosen through LanguageManager before the activity
     * uses it.
     */
    override fun attachBaseContext(newBase: Context) {
        val newContext: Context = LanguageManager.setLocale(newBase)
        super.attachBaseContext(newContext)
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must pick an option; "No"
     * closes this screen.
     */
    fun noLocationFound() {
        val alertD = AlertDialog.Builder(this)
        alertD.setTitle("No Property Found")
        alertD.setMessage(
                "Please try other location, Do you want to scan again ?"
        )
        alertD.setPositiveButton(
                "Yes"
        ) { dialogInterface, i ->
            Handler().postDelayed({

            }, 2000)
        }
        alertD.setNegativeButton(
                "No"
        ) { dialogInterface, i -> finish() }
        val alertDialog = alertD.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
/**
 * These values are shared across all instances; addresses is written from the geocoding thread
 * started in onCameraIdle.
 */
companion object{
     internal var addresses: String? = null
     internal var ltttt=0.0
    internal var lgg=0.0
}

    /**
     * Runs after every camera stop, so each pan or zoom starts a new thread that asks for at most
     * one address at the new centre.
     */
    override fun onCameraIdle() {
        val mCameraPosition: CameraPosition = mMap.cameraPosition
        val mCameraLatLng: LatLng = mCameraPosition.target
        //camera latitude and longitude
         val cameraLat = mCameraLatLng.latitude
         val cameraLng = mCameraLatLng.longitude

        // The lookup may go to the network, so it runs off the main thread.
        Thread {
            try {
                // The Geocoder uses the device's default locale, so the address line comes back in
                // that language.
                geocoder= Geocoder(this, Locale.getDefault())

                try {
                    address =
                            geocoder.getFromLocation(cameraLat, cameraLng, 1)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // An empty result, or an address that was never set because the lookup failed,
                // throws here; the outer catch absorbs it and addresses keeps its previous value.
                addresses = address[0].getAddressLine(0)

            } catch (e: Exception) {
            }
        }.start()


    }

}
