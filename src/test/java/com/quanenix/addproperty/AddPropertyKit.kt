package com.quanenix.addproperty

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.TextView
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.internal.PlaceList
import com.quanenix.idleUntil
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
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

/** Posts a form to the backend as the app's requests do and returns its JSON reply. */
fun post(path: String, vararg fields: Pair<String, String>): JSONObject {
    val body = (fields.toList() + ("APP_KEY" to Constant.APP_KEY))
        .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
    val c = URL(Constant.BASE_URL + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.outputStream.use { it.write(body.toByteArray()) }
    return JSONObject(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
}

/** Signs a new customer up on the backend and stores its id as the signed-in user; returns the id. */
fun signIn(): String {
    val id = post("signup", "FIRST_NAME" to "Sara", "LAST_NAME" to "Noori", "EMAIL" to "p${System.nanoTime()}@example.com",
        "PASSWORD" to "secret1", "TYPE" to "customer", "PHONE_CODE" to "+93", "PHONE" to "700111222")
        .getJSONObject("DATA").getString("ID")
    SharedPref.getInstance(RuntimeEnvironment.getApplication()).putString(Constant.KEY_USER_ID_PREF, id)
    return id
}

fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick() }

fun type(a: Activity, id: Int, text: String) { a.findViewById<TextView>(id).text = text }

/** Runs [action] on [a], waits until it starts an activity (after the backend's reply) and checks it is [cls]. */
fun awaitNext(a: Activity, cls: Class<*>, action: () -> Unit = {}): Intent {
    action()
    idleUntil { shadowOf(a).peekNextStartedActivity() != null }
    return shadowOf(a).nextStartedActivity.also { assertEquals(cls.name, it.component?.className) }
}

/** Runs [action] and waits until a new toast (the backend reply's) is shown; returns its text. */
fun replyToast(action: () -> Unit): String? {
    val shown = ShadowToast.shownToastCount()
    action()
    idleUntil { ShadowToast.shownToastCount() > shown }
    return ShadowToast.getTextOfLatestToast()
}
