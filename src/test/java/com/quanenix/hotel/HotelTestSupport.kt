package com.quanenix.hotel

import com.quanenix.*
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.quanenix.R
import com.quanenix.idleUntil
import org.robolectric.Shadows.shadowOf

/** The map of the activity's R.id.map fragment, once it is ready, and the fragment's view (where info windows open). */
internal fun AppCompatActivity.map(): Pair<GoogleMap, ViewGroup> {
    val fragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
    var map: GoogleMap? = null
    fragment.getMapAsync { map = it }
    idleUntil { map != null }
    return map!! to fragment.requireView() as ViewGroup
}

/** Taps the marker at [index], which opens its info window; returns the window. */
internal fun GoogleMap.openInfoWindow(index: Int, mapView: ViewGroup): View {
    clickMarker(markers[index])
    shadowOf(Looper.getMainLooper()).idle()
    return mapView.getChildAt(mapView.childCount - 1)
}
