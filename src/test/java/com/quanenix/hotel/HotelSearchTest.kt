/*
 * Walks the hotel flow against TestBackend. SearchHotelActivity picks a place and a guest count,
 * and HotelListActivity lists the server's hotels near that place. HotelDetailsActivity shows one
 * hotel with its call, WhatsApp, chat and enquiry actions, and ViewHotelFullMapActivity marks
 * every listed hotel. Each next screen is built from the intent the previous screen started, so it
 * reads the extras the app really sends. The other tests start single screens directly to reach
 * the empty-result, server-down, per-marker and enquiry-validation cases. The h2000dp qualifier
 * gives a tall screen so the lists can lay out all their rows at once.
 */
package com.quanenix.hotel

import com.quanenix.*
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.models.LocationMapData
import com.quanenix.ui.auction.BidRquestActivity
import com.quanenix.ui.hotel.BottomSheetDialog
import com.quanenix.ui.hotel.HotelDetailsActivity
import com.quanenix.ui.hotel.HotelListActivity
import com.quanenix.ui.hotel.SearchHotelActivity
import com.quanenix.ui.hotel.viewmap.ViewHotelFullMapActivity
import com.quanenix.ui.opentok.linopentokchat.MessageChatActivity
import com.quanenix.ui.search_suggestion.SuggestionHotelListActivity
import it.sephiroth.android.library.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** Hotel search → list → details (call, WhatsApp, chat, enquiry) and the full map. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HotelSearchTest {

    /**
     * Started before each test; the unreachable-server test stops it and starts it again in its
     * finally block.
     */
    @Before
    fun backend() = TestBackend.start()

    @Test
    fun searchNearPlaceThenDetailsEnquiryAndFullMap() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // As the Home tab's hotel tile starts it.
        val search = Robolectric.buildActivity(SearchHotelActivity::class.java,
            Intent(app, SearchHotelActivity::class.java).putExtra("TypeProperty", "Lease")).setup().get()
        // Place suggestions appear while the user types; exactly one place matches the typed
        // prefix.
        val places = search.findViewById<RecyclerView>(R.id.rvLocation)
        search.findViewById<EditText>(R.id.edtLocation).setText("Shahr-e")
        idleUntil { places.adapter!!.itemCount == 1 }
        // Picking the row fills the field with the place's full address and hides the suggestion
        // list.
        rows(places)[0].performClick()
        idleUntil { places.visibility == View.GONE }
        assertEquals("Shahr-e Naw Park, Shahr-e Naw, Kabul, Afghanistan", search.text(R.id.edtLocation))

        search.findViewById<View>(R.id.tvRoomsGuests).performClick()
        // The rooms-and-guests sheet is a fragment committed asynchronously, so the looper is
        // idled before the sheet is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (search.supportFragmentManager.findFragmentByTag("rooms_guests") as BottomSheetDialog).dialog!!
        // Child 2 of the number picker is tapped once to raise the adult count by one.
        sheet.findViewById<NumberPicker>(R.id.numberPickerAdult).getChildAt(2).performClick()
        sheet.findViewById<View>(R.id.course_button).performClick()
        // The expected text is formatted with the app's own rooms_guests string and 1, 2, 1, so a
        // change of wording in that string does not break the check.
        assertEquals(search.getString(R.string.rooms_guests, 1, 2, 1), search.text(R.id.tvRoomsGuests))

        // The server's hotels within reach of the park, cheapest first; sort asks again.
        search.findViewById<View>(R.id.btnSearch).performClick()
        val list = Robolectric.buildActivity(HotelListActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        val hotels = list.findViewById<RecyclerView>(R.id.hotel_rv)
        // The first reply sets an adapter. Tapping sort asks the server again and sets a new
        // adapter, so waiting for a different instance (!==) waits for the sorted reply.
        idleUntil { hotels.adapter != null }
        val first = hotels.adapter
        list.findViewById<View>(R.id.tvSort).performClick()
        idleUntil { hotels.adapter !== first }
        assertEquals(listOf("Khair Khana Inn", "Karte Se Guest House", "Kabul Garden Hotel", "Wazir Hotel"),
            rows(hotels).map { it.text(R.id.tvName) })
        // Row 2, Kabul Garden Hotel, is the row followed from here on; its hotel id "1" is checked
        // later on the chat intent, the enquiry and the map.
        assertEquals("AFN 3500", rows(hotels)[2].text(R.id.tvPrice))

        rows(hotels)[2].findViewById<View>(R.id.tvViewDeal).performClick()
        val details = Robolectric.buildActivity(HotelDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // rootLayout turns visible once the details reply has been shown, which is the signal that
        // its fields are filled.
        idleUntil { details.findViewById<View>(R.id.rootLayout).visibility == View.VISIBLE }
        // The details screen writes the price as "Afn 3500", while the list row shows "AFN 3500".
        assertEquals(listOf("Kabul Garden Hotel", "Street 3, Shahr-e Naw, Kabul", "Afn 3500"),
            listOf(R.id.tvName, R.id.tvAddress, R.id.tvPrice).map { details.text(it) })
        // Two pages of images in the pager.
        assertEquals(2, details.findViewById<ViewPager>(R.id.pager_mainAct).adapter!!.count)
        assertEquals(listOf("Wifi in Loby", "Wifi in Rooms", "Restaurant", "Parking"),
            rows(details.findViewById(R.id.recyvler_amenties)).map { it.text(R.id.tvAmenties) })

        // Call dialog → dialer; WhatsApp; chat; enquiry.
        details.findViewById<View>(R.id.lnrCall).performClick()
        // The call action opens a dialog first; its call button starts the dialer with a tel: URI
        // built from the shown number.
        val call = ShadowDialog.getLatestDialog()
        assertEquals("93700111222", call.findViewById<TextView>(R.id.tvphoneNo).text.toString())
        call.findViewById<View>(R.id.btncall).performClick()
        assertEquals(Uri.parse("tel:93700111222"), shadowOf(details).nextStartedActivity.data)
        val whatsApp = ComponentName("com.whatsapp", "com.whatsapp.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(whatsApp)
        // A WhatsApp activity with a VIEW filter for https is registered so the screen finds an
        // app for its link; the started intent carries the send link with the hotel's number.
        shadowOf(app.packageManager).addIntentFilterForActivity(whatsApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        details.findViewById<View>(R.id.lnrWhatsapp).performClick()
        assertEquals("https://api.whatsapp.com/send?phone=93700111222&text=Hello",
            shadowOf(details).nextStartedActivity.dataString)
        details.findViewById<View>(R.id.msg_propertyDetails).performClick()
        val chat = shadowOf(details).nextStartedActivity
        // Chat opens MessageChatActivity with the hotel's id in hotel_id.
        assertEquals(MessageChatActivity::class.java.name to "1", chat.component!!.className to chat.getStringExtra("hotel_id"))
        details.findViewById<View>(R.id.llSendEnq).performClick()
        val enquiry = Robolectric.buildActivity(BidRquestActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        enquiry.findViewById<EditText>(R.id.edtName).setText("Sara")
        enquiry.findViewById<EditText>(R.id.edtMobile).setText("700123456")
        enquiry.findViewById<View>(R.id.tvSendEnq).performClick()
        // Waiting on the AlertDialog type skips the call dialog, which would otherwise still be
        // the latest dialog.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("Your enquiry has been sent", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The server's last enquiry must carry the hotel id and the two typed fields.
        val stored = TestBackend.server!!.store.enquiries.last()
        assertEquals(listOf("1", "Sara", "700123456"), listOf(stored.hotelId, stored.name, stored.phone))

        // Full map: one marker per hotel; an info window shows its hotel and opens its details.
        list.findViewById<View>(R.id.tvViewFullMap).performClick()
        // Built from the list's intent, so the map shows the same hotels the list holds.
        val full = Robolectric.buildActivity(ViewHotelFullMapActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val (map, mapView) = full.map()
        // Four markers, one for each listed hotel.
        assertEquals(4, map.markers.size)
        // The third marker's window shows Kabul Garden Hotel's price and address, and tapping it
        // opens hotel "1".
        val window = map.openInfoWindow(2, mapView)
        assertEquals("AFN 3500" to "Street 3, Shahr-e Naw, Kabul", window.text(R.id.tvInfoWindowPrice) to window.text(R.id.tvInfoWindowHotel))
        window.performClick()
        assertEquals("1", shadowOf(full).nextStartedActivity.getStringExtra("hotel_id"))
    }

    @Test
    fun noHotelsShowTheNoHotelPanel() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Herat Citadel: no hotel within reach; a suggestion name that names no hotel.
        SearchHotelActivity.locationLat = "34.3474"
        SearchHotelActivity.locationLng = "62.1958"
        val near = Robolectric.buildActivity(HotelListActivity::class.java).setup().get()
        // An empty suggestion_id together with a name that no hotel has.
        val named = Robolectric.buildActivity(SuggestionHotelListActivity::class.java, Intent(app, SuggestionHotelListActivity::class.java)
            .putExtra("suggestion_id", "").putExtra("ENGLISH_NAME", "Nowhere Palace").putExtra("type", "Hotel")).setup().get()
        // Both screens use the same ids for the error panel, its message and the list, so one loop
        // checks both.
        for (screen in listOf(near, named)) {
            idleUntil { screen.findViewById<View>(R.id.llError).visibility == View.VISIBLE }
            assertEquals("No hotel found, try other location", screen.text(R.id.error_message))
            // No adapter is ever set when nothing is found.
            assertEquals(null, screen.findViewById<RecyclerView>(R.id.hotel_rv).adapter)
        }
    }

    @Test
    fun unreachableServerShowsTheErrorPanel() {
        val server = TestBackend.server
        assumeNotNull(server)
        // Stopping needs the tests' own server; finally starts it again so the later tests in the
        // class find it running.
        server!!.stop()
        try {
            val list = Robolectric.buildActivity(HotelListActivity::class.java).setup().get()
            idleUntil { list.findViewById<View>(R.id.llError).visibility == View.VISIBLE }
            // Once the error panel is visible, the progress bar is hidden and the generic error
            // string is shown.
            assertEquals(View.GONE, list.findViewById<View>(R.id.progress).visibility)
            assertEquals(list.getString(R.string.someting_went_wrong), list.text(R.id.error_message))
        } finally {
            server.start()
        }
    }

    @Test
    fun eachMarkerShowsAndOpensItsOwnHotel() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Ids out of order and distinct prices make a marker that opened the wrong hotel show up;
        // coordinates step with the index, e.g. i = 1 gives 34.51, 69.11.
        val points = listOf("4" to "1500", "2" to "5200", "3" to "1800").mapIndexed { i, (id, price) ->
            LocationMapData().apply { propertyId = id; this.price = price; address = "Address $id"
                latitude = "34.5$i"; longtitude = "69.1$i" } }
        // The points reach the map directly through the location_data extra, with no list screen
        // in between.
        val full = Robolectric.buildActivity(ViewHotelFullMapActivity::class.java, Intent(app, ViewHotelFullMapActivity::class.java)
            .putExtra("location_data", ArrayList(points))).setup().get()
        val (map, mapView) = full.map()
        // Markers are added in the order of the points.
        assertEquals(listOf("m0", "m1", "m2"), map.markers.map { it.id })
        // Opened out of order (2, 0, 1), so each window must belong to the tapped marker, not to
        // the one opened last.
        for (i in listOf(2, 0, 1)) {
            val window = map.openInfoWindow(i, mapView)
            // The window shows the point's price prefixed with AFN, e.g. "AFN 1800" for i = 2.
            assertEquals("AFN ${points[i].price}", window.text(R.id.tvInfoWindowPrice))
            window.performClick()
            assertEquals(points[i].propertyId, shadowOf(full).nextStartedActivity.getStringExtra("hotel_id"))
        }
    }

    @Test
    fun enquiryNeedsNameThenMobileBeforeItIsSent() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Started directly with a hotel_id, with no details screen in between.
        val enquiry = Robolectric.buildActivity(BidRquestActivity::class.java,
            Intent(app, BidRquestActivity::class.java).putExtra("hotel_id", "2")).setup().get()
        // The count before the attempts; no attempt may add to it.
        val sent = TestBackend.server!!.store.enquiries.size
        // Name is checked before mobile, so an empty name gives "Enter name" even when a mobile is
        // typed.
        for ((name, mobile, toast) in listOf(Triple("", "", "Enter name"), Triple("", "700", "Enter name"), Triple("Ali", "", "Enter mobile"))) {
            enquiry.findViewById<EditText>(R.id.edtName).setText(name)
            enquiry.findViewById<EditText>(R.id.edtMobile).setText(mobile)
            enquiry.findViewById<View>(R.id.tvSendEnq).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // Leaves time for any request to answer; neither a success dialog nor a new stored enquiry
        // may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(sent, TestBackend.server!!.store.enquiries.size)
    }
}
