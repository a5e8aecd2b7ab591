/*
 * Covers ViewAllPropertyActivity and PropertyDetailsActivity against TestBackend. It checks list
 * titles and rows, hearts and their toasts, and the list request's retry policy. On the details
 * screen it checks missing data, an unreachable server, images, call, WhatsApp, favourites, the
 * map and guest access. Screens are built with Robolectric, and taps are checked through the next
 * started intent, the latest dialog or the latest toast. Favourite checks run after
 * TestBackend.signIn, and the guest case empties the stored user id through SharedPref. Tests that
 * stop the server restart it in a finally block.
 */
package com.quanenix.property

import com.quanenix.*
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.dalrotec.methodexworkorder.networkss.ViewAllPropertyRequest
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.ViewAllProperty.ViewAllPropertyActivity
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.property_details.PropertyDetailsActivity
import com.quanenix.ui.property_details.viewfullimage.ViewFullImageActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assume.assumeNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** View all and property details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PropertyDetailsTest {

    @Before
    fun backend() = TestBackend.start()

    /**
     * The application context is used to build intents and to read string resources.
     */
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Returns the visibility of a row's two heart icons. [VISIBLE, GONE] is the state before
     * adding to favourites, and [GONE, VISIBLE] the state after, as the toasts below confirm.
     */
    private fun hearts(row: View) = listOf(R.id.imgFav_AllPropertyView, R.id.imgFav1_AllPropertyView).map { row.findViewById<View>(it).visibility }

    /**
     * Opens each of the three view-all variants and checks its header title. Only the featured
     * variant goes on to check rows, hearts and the details link.
     */
    @Test
    fun viewAllListsHeartsAndDetails() {
        TestBackend.signIn()
        for ((value, title) in listOf("See All Just Added" to R.string.just_added_properties,
                "See Recommend For You" to R.string.recommended_property, "See All Featured" to R.string.featured)) {
            val all = Robolectric.buildActivity(ViewAllPropertyActivity::class.java,
                Intent(context, ViewAllPropertyActivity::class.java).putExtra("Type_SeeALL", value)).setup().get()
            val list = all.findViewById<RecyclerView>(R.id.recycler_ViewAllProperty)
            // An adapter that is still null counts as zero, so the wait also covers the adapter
            // not yet being set.
            idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            assertEquals(all.getString(title), all.findViewById<TextView>(R.id.tvHeaderTitleseach).text.toString())
            if (value != "See All Featured") continue

            val rows = rows(list)
            // seeded of a one-item list gives zero or one id, so single() throws for any row whose
            // address is not a seeded one. Featured rows come in the order 6, 3, 1.
            assertEquals(listOf("6", "3", "1"), rows.map { seeded(listOf(it.text(R.id.txtAddress_allPropertyView))).single() })
            val row = rows[0]
            assertEquals(listOf(View.VISIBLE, View.GONE), hearts(row))
            // The heart is added and then removed again, so the favourite ends as it began, and
            // each step is checked by its toast.
            row.findViewById<View>(R.id.imgFav_AllPropertyView).performClick()
            idleUntil { hearts(row) == listOf(View.GONE, View.VISIBLE) }
            assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast())
            row.findViewById<View>(R.id.imgFav1_AllPropertyView).performClick()
            idleUntil { hearts(row) == listOf(View.VISIBLE, View.GONE) }
            assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast())
            // View deal hands PropertyID "6" to PropertyDetailsActivity.
            row.findViewById<View>(R.id.tvViewDeal).performClick()
            val details = shadowOf(all).nextStartedActivity
            assertEquals(PropertyDetailsActivity::class.java.name, details.component!!.className)
            assertEquals("6", details.getStringExtra("PropertyID"))
        }
    }

    @Test
    fun viewAllGivesUpAfterOneFailedAttempt() {
        var policy: RetryPolicy? = null
        // The listener is registered before the activity is built, so the add event of the
        // activity's ViewAllPropertyRequest is not missed. It keeps that request's retry policy.
        AppController.instance!!.requestQueue.addRequestEventListener(RequestQueue.RequestEventListener { request, _ ->
            if (request is ViewAllPropertyRequest) policy = request.retryPolicy })
        Robolectric.buildActivity(ViewAllPropertyActivity::class.java,
            Intent(context, ViewAllPropertyActivity::class.java).putExtra("Type_SeeALL", "See All Featured")).setup()
        val timeout = TimeoutError()
        // Under Volley's RetryPolicy contract, retry throws when no further attempt is allowed. A
        // first call that rethrows the very TimeoutError passed in (assertSame) therefore means a
        // single attempt.
        assertSame(timeout, assertThrows(VolleyError::class.java) { policy!!.retry(timeout) })
    }

    /**
     * Builds a details screen for the given PropertyID and runs it through setup.
     */
    private fun details(id: String) = Robolectric.buildActivity(PropertyDetailsActivity::class.java,
        Intent(context, PropertyDetailsActivity::class.java).putExtra("PropertyID", id)).setup().get()

    @Test
    fun detailsWithoutNumberOrCoordinatesOrServer() {
        // Unknown property: the server's message; the call dialog still opens, with no number.
        val unknown = details("999")
        // A visible rootLayout marks the screen as loaded. For the unknown id 999 the server's
        // message is shown as a toast.
        idleUntil { unknown.findViewById<View>(R.id.rootLayout).visibility == View.VISIBLE }
        assertEquals("Property not found", ShadowToast.getTextOfLatestToast())
        // Even without data, the call button still opens its dialog, and the number field is
        // empty.
        unknown.findViewById<View>(R.id.lnrCall).performClick()
        assertEquals("", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvphoneNo).text.toString())

        // The owner's draft with a latitude and no longitude: no map.
        val owner = TestBackend.signIn().second
        // signIn's second value is sent as the owner ID. post's reply supplies the new draft's
        // PROPERTY_ID.
        val id = post("addproperty_1", "ID" to owner, "TYPE" to "Sale").getString("PROPERTY_ID")
        // Stores a latitude with an empty longitude, and the details screen then shows tvNoMap.
        post("addproperty_3", "PROPERTY_ID" to id, "LAT" to "34.5365", "LNG" to "")
        val draft = details(id)
        idleUntil { draft.findViewById<View>(R.id.rootLayout).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, draft.findViewById<View>(R.id.tvNoMap).visibility)

        // Server unreachable: the spinner goes and a toast tells it.
        val server = TestBackend.server
        // If TestBackend has no server object to stop, the rest of the test is skipped rather than
        // failed.
        assumeNotNull(server)
        server!!.stop()
        // The finally block restarts the server even when an assertion fails, so later tests still
        // reach it.
        try {
            var cut: PropertyDetailsActivity? = null
            // cut is assigned inside the replyToast block, so the activity can be checked
            // afterwards. Its progress view must be hidden once the failure toast has appeared.
            assertEquals(context.getString(R.string.someting_went_wrong), replyToast { cut = details("1") })
            assertEquals(View.GONE, cut!!.findViewById<View>(R.id.progress).visibility)
        } finally {
            server.start()
        }
    }

    @Test
    fun detailsImagesCallWhatsAppFavouriteAndMap() {
        TestBackend.signIn()
        val details = Robolectric.buildActivity(PropertyDetailsActivity::class.java,
            Intent(context, PropertyDetailsActivity::class.java).putExtra("PropertyID", "1")).setup().get()
        idleUntil { details.findViewById<View>(R.id.rootLayout).visibility == View.VISIBLE }
        // Checks the loaded values of seeded property 1: price, deal type, address, beds and
        // baths.
        assertEquals(listOf("250000", "Sale", ADDRESS["1"], "3 beds", "2 baths"),
            listOf(R.id.txtPrice, R.id.txttypeDetailsPro, R.id.txtAddress, R.id.txtNoOfbeds, R.id.txtNoOfbathroom).map { details.findViewById<TextView>(it).text.toString() })

        // Images: two from the server; a tap opens the full-image viewer with them.
        val pager = details.findViewById<ViewPager>(R.id.pager_mainAct)
        // The server supplies two images. The pager is settled before its slider view is looked up
        // and tapped.
        assertEquals(2, pager.adapter!!.count)
        settle()
        pager.findViewById<View>(R.id.slider_image_view).performClick()
        val full = shadowOf(details).nextStartedActivity
        assertEquals(ViewFullImageActivity::class.java.name, full.component!!.className)
        // Only the part after the last '/' is compared, so the check does not depend on the image
        // base URL.
        assertEquals(listOf("p1a.png", "p1b.png"), full.getStringArrayListExtra("imgArray")!!.map { it.substringAfterLast('/') })
        // The viewer is built from the exact intent the tap produced and shows the same two
        // images.
        val viewer = Robolectric.buildActivity(ViewFullImageActivity::class.java, full).setup().get()
        assertEquals(2, viewer.findViewById<ViewPager>(R.id.pager_mainAct).adapter!!.count)

        // Call: the dialog shows the number, its button dials it.
        details.findViewById<View>(R.id.lnrCall).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("93700123456", dialog.findViewById<TextView>(R.id.tvphoneNo).text.toString())
        // The dialog's button starts ACTION_DIAL with a tel: URI carrying the shown number.
        dialog.findViewById<View>(R.id.btncall).performClick()
        val dial = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:93700123456"), dial.action to dial.data)

        // WhatsApp, when installed.
        val whatsApp = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
        // Registering an activity under the com.whatsapp package with a VIEW/https filter lets the
        // WhatsApp intent resolve in the shadow package manager.
        shadowOf(details.packageManager).addActivityIfNotPresent(whatsApp)
        shadowOf(details.packageManager).addIntentFilterForActivity(whatsApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        details.findViewById<View>(R.id.lnrWhatsapp).performClick()
        val chat = shadowOf(details).nextStartedActivity
        // The intent is pinned to the com.whatsapp package, and its URL carries the property's
        // phone number and the text "Hello".
        assertEquals(listOf(Intent.ACTION_VIEW, "com.whatsapp", "https://api.whatsapp.com/send?phone=93700123456&text=Hello"),
            listOf(chat.action, chat.`package`, chat.dataString))

        // Favourite: added, shown filled when opened again by the same user, removed.
        val heart = details.findViewById<ImageView>(R.id.imgHeart)
        // Robolectric's shadow gives the resource id the ImageView's current drawable was created
        // from, which distinguishes the filled heart from the empty one.
        fun heartIcon(activity: PropertyDetailsActivity) = shadowOf(activity.findViewById<ImageView>(R.id.imgHeart).drawable).createdFromResId
        heart.performClick()
        idleUntil { heartIcon(details) == R.drawable.ic_heart_filled }
        // A new activity for the same id also shows the filled heart, so the favourite is not held
        // only in the first activity's views.
        val again = Robolectric.buildActivity(PropertyDetailsActivity::class.java,
            Intent(context, PropertyDetailsActivity::class.java).putExtra("PropertyID", "1")).setup().get()
        idleUntil { again.findViewById<View>(R.id.rootLayout).visibility == View.VISIBLE }
        assertEquals(R.drawable.ic_heart_filled, heartIcon(again))
        // Tapping heartOnTop on the second activity removes the favourite, which shows the empty
        // heart and the removal toast.
        again.findViewById<View>(R.id.heartOnTop).performClick()
        idleUntil { heartIcon(again) == R.drawable.ic_heart }
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast())

        // Map: one marker at the property, camera on it.
        var map: GoogleMap? = null
        (details.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idleUntil { map != null }
        // single() requires exactly one marker. The marker sits at the property's coordinates with
        // its address as title, and the camera is centred there at zoom 14.
        val marker = map!!.markers.single()
        assertEquals(LatLng(34.5365, 69.1775) to ADDRESS["1"], marker.position to marker.title)
        assertEquals(LatLng(34.5365, 69.1775) to 14f, map!!.cameraPosition.target to map!!.cameraPosition.zoom)
        assertEquals(View.GONE, details.findViewById<View>(R.id.tvNoMap).visibility)

        // A guest's heart opens CreateAccount.
        SharedPref.getInstance(details).putString(Constant.KEY_USER_ID_PREF, "")
        // With the stored user id emptied, the same heart from the first activity opens
        // CreateAccountActivity.
        heart.performClick()
        assertEquals(CreateAccountActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }
}
