/*
 * Lets the user pick a location on a map, either by panning the map under a centre pin or by
 * choosing a search suggestion, and hands the result back through companion-object fields rather
 * than an Intent. onCreate requests the map asynchronously and wires the search box to
 * PlacesAutoCompleteAdapter. onMapReady then calls startMap, which centres the map and registers
 * the camera listeners only when the shared coordinates are not both zero. Once the camera
 * settles, a marker is placed at its target and the looked-up address is shown; Next copies that
 * target and address into the shared fields and closes the screen.
 */
package com.quanenix.ui.addproperty.entermanual

import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.quanenix.R
import com.quanenix.adapters.PlacesAutoCompleteAdapter
import com.quanenix.base.BaseActivity
import com.ssschool.Utils.AppHelper
import com.dalrotec.methodexworkorder.util.CommonUtil
import kotlinx.android.synthetic.main.activity_add_new_geofence_location.*

import java.io.IOException

class EnterManuallyLocationActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, PlacesAutoCompleteAdapter.ClickListener {
    /**
     * These fields belong to the class, not to an instance, so they outlive finish() and are where
     * a caller reads the chosen location. They also seed startMap, where both coordinates at 0.0
     * means there is no prior location to show.
     */
    companion object{
        var locationLat: Double ?= 0.0
        var locationLng: Double ?= 0.0
        var locationAddress:String = ""
        var locationCity:String =""
    }
    /**
     * Last settled camera target. Only onCameraIdle sets it, so it stays null until the camera has
     * come to rest at least once after startMap registered the listeners.
     */
    private var latLng: LatLng? = null
    private var mMap: GoogleMap? = null
    var TAG = "EnterManuallyLocationActivity"
    private var locationID: String = ""
    private var mAutoCompleteAdapter: PlacesAutoCompleteAdapter? = null

    private var mFragmentManager: FragmentManager? = null

    override fun onInitializations() {
        setUpHeader()
    }

    override fun onHandlerListener() {

    }

    /**
     * clear() removes every marker while the map is dragged. The pin image stands in for the
     * marker so the centre point stays visible.
     */
    override fun onCameraMove() {
        if (mMap != null)
            mMap!!.clear()

        if (imgLocationPinUp != null)
            imgLocationPinUp.visibility = View.VISIBLE
    }

    /**
     * The listeners are registered only in startMap, after mMap is assigned, so the camera target
     * is available whenever this runs.
     */
    override fun onCameraIdle() {
        if (imgLocationPinUp != null)
            imgLocationPinUp.visibility = View.GONE
        val markerOptions = MarkerOptions().position(mMap?.cameraPosition?.target!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_add))

        if (mMap != null)
            mMap!!.addMarker(markerOptions)

        latLng = mMap?.cameraPosition?.target
        // The looked-up address fills tvAddress, which is the field validation checks before Next
        // is accepted.
        val currentAddress = AppHelper.getCompleteAddressString(this, latLng!!.latitude, latLng!!.longitude)
        tvAddress.text = "$currentAddress"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_geofence_location)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        mFragmentManager = supportFragmentManager
        tvRightButton.setVisibility(View.VISIBLE)
        tvRightButton.text= "Next"
        tvRightButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The coordinates stored are those of the last idle camera target, and the address
                // is the trimmed text of tvAddress.
                if (validation()) {
                    locationLat = latLng!!.latitude
                    locationLng = latLng!!.longitude

                    locationAddress = tvAddress.text.toString().trim()
                    finish()
                }
            }
        })

        Places.initialize(this, "YOUR_PLACES_API_KEY");

        mAutoCompleteAdapter = PlacesAutoCompleteAdapter(this, search_loc_progressbar)


        customSearchLoc_addproperty.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Results are only searched from three characters on
                if (s.isNotEmpty()) {
                    if (s.length >= 3) {
                        SearchResult_recycler_searchLoacAct.visibility = View.VISIBLE
                        mAutoCompleteAdapter!!.filter.filter(s.toString())
                    }
                    if (s.length < 3) {
                        SearchResult_recycler_searchLoacAct.visibility = View.GONE
                    }
                }
            }
        })

        SearchResult_recycler_searchLoacAct.layoutManager = LinearLayoutManager(this)
        // Registering this activity as the click listener routes a chosen suggestion to click().
        mAutoCompleteAdapter!!.setClickListener(this)
        SearchResult_recycler_searchLoacAct.adapter = mAutoCompleteAdapter
        mAutoCompleteAdapter!!.notifyDataSetChanged()

    }

    fun setUpHeader() {
        imgHeaderBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Text made only of whitespace counts as empty. The field then gets an error and focus, and
     * Next does nothing.
     */
    fun validation(): Boolean {
        val toastMessage: String?
        if (TextUtils.isEmpty(tvAddress.text.toString().trim())) {
            toastMessage = "Enter Address"
            tvAddress.requestFocus()
            tvAddress.error = toastMessage
            return false
        }
        return true
    }

    private val PLACE_AUTOCOMPLETE_REQUEST_CODE = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // Only this request code is read; any other result gets just the superclass handling.
            PLACE_AUTOCOMPLETE_REQUEST_CODE -> {
                when (resultCode) {

                    RESULT_OK -> {
                        val place = PlaceAutocomplete.getPlace(this, data!!)
                        val result = Intent()

                        result.putExtra("latitude", place.latLng.latitude)

                        result.putExtra("longitute", place.latLng.longitude)

                        result.putExtra("name", place.name)

                        result.putExtra("address", place.address)


                    }

                    2 -> {
                        val status = PlaceAutocomplete.getStatus(this, data!!)

                    }
                }
            }
        }
    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        startMap()
    }

    private fun startMap() {
        // The check uses ||, so a point with one zero coordinate still counts, for example
        // latitude 0.0 and longitude 12.5. With both at zero nothing is drawn and no camera
        // listeners are set, so panning never updates the address.
        if (locationLat != 0.0 || locationLng != 0.0) {

            val latLng = LatLng(locationLat!!, locationLng!!)

            mMap!!.addMarker(MarkerOptions().position(latLng!!).title("").draggable(false))
            mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng!!, 14f))

            // A GoogleMap holds a single listener of each kind, so calling this again from click()
            // replaces the earlier registration rather than stacking it.
            mMap!!.setOnCameraMoveListener(this)
            mMap!!.setOnCameraIdleListener(this)

        }
    }

    /**
     * Asks the Geocoder for up to five matches and uses the first. An empty result throws
     * IndexOutOfBoundsException, and both caught exceptions leave the result null.
     */
    private fun convertaddressToLatLng(addresss: String): LatLng? {
        var latLngs: LatLng? = null
        val coder = Geocoder(this)
        try {
            val address = coder.getFromLocationName(
                addresss,
                5
            )
            val location = address[0]
            latLngs = LatLng(location.latitude, location.longitude)
        } catch (e: IOException) {
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        return latLngs
    }

    override fun click(
        place: com.google.android.libraries.places.api.model.Place?,
        address: String?
    ) {

        // The coordinates come from geocoding the address text, not from place. startMap then
        // recentres on them at zoom 14. An address the geocoder cannot resolve leaves the pick
        // undone.
        val point = convertaddressToLatLng(address.toString()) ?: return
        locationLat = point.latitude
        locationLng = point.longitude

        startMap()
        customSearchLoc_addproperty.setText(address)
        // This must follow setText. Setting text of three or more characters fires
        // afterTextChanged, which shows the list again and refilters it, so hiding it afterwards
        // keeps it closed.
        SearchResult_recycler_searchLoacAct.visibility = View.GONE
        CommonUtil.hideKeyboardFrom(this)
    }
}
