package com.quanenix.addproperty

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.internal.PlaceList
import com.quanenix.awaitStart
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * The host's part: the device's geocoding service. Robolectric's ShadowGeocoder answers from a list set on one
 * Geocoder, but the app makes a new Geocoder for every lookup; this one answers each from the Places stand-in's
 * place list: a name finds the places whose text holds it, a point the nearest place.
 */
@Implements(Geocoder::class)
class PlaceGeocoder {
    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> = PlaceList.search(name, max).map(::address)

    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = PlaceList.all()
        .sortedBy { Math.hypot(it.latLng!!.latitude - lat, it.latLng!!.longitude - lng) }.take(max).map(::address)

    private fun address(p: Place) = Address(Locale.US).apply {
        setAddressLine(0, p.address); latitude = p.latLng!!.latitude; longitude = p.latLng!!.longitude
    }
}

/** Runs [action] on [a], waits until it starts an activity (after the backend's reply) and checks it is [cls]. */
fun awaitNext(a: Activity, cls: Class<*>, action: () -> Unit): Intent {
    awaitStart(a, action)
    return shadowOf(a).nextStartedActivity.also { assertEquals(cls.name, it.component?.className) }
}

