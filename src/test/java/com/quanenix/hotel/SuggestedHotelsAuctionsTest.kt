/*
 * Opens SuggestionHotelListActivity with the extras the Home tab sends for one hotel suggestion,
 * then follows its full map and its details. AuctionListActivity is reached from
 * DashboardActivity's Auctions tile, and its rows are checked field by field. Each later screen is
 * built from the intent the previous screen started, so it reads the extras the app really sends.
 * One test stops the tests' own server to check that both lists fall back to the error panel.
 */
package com.quanenix.hotel

import com.quanenix.*
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.auction.AuctionListActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.hotel.HotelDetailsActivity
import com.quanenix.ui.hotel.viewmap.ViewHotelFullMapActivity
import com.quanenix.ui.search_suggestion.SuggestionHotelListActivity
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The hotels of a Home suggestion, their map and details; the auction list, from the Home tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SuggestedHotelsAuctionsTest {

    /**
     * Started before each test; the unreachable-server test stops it and starts it again in
     * finally.
     */
    @Before
    fun backend() = TestBackend.start()

    @Test
    fun hotelSuggestionListsItsHotelWithMapAndDetails() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The extras the Home tab sends for its "Wazir Hotel" suggestion.
        val intent = Intent(app, SuggestionHotelListActivity::class.java).putExtra("suggestion_id", "2")
            .putExtra("lat", "").putExtra("lng", "").putExtra("SEARCH_BY_TITLE", "1").putExtra("ENGLISH_NAME", "Wazir Hotel")
            .putExtra("SEARCH_ADDRESS", "").putExtra("PERSIAN_NAME", "هتل وزیر").putExtra("type", "Hotel")
        val list = Robolectric.buildActivity(SuggestionHotelListActivity::class.java, intent).setup().get()
        val hotels = list.findViewById<RecyclerView>(R.id.hotel_rv)
        idleUntil { hotels.adapter != null }
        // A single row, Wazir Hotel at AFN 5200.
        assertEquals(listOf("Wazir Hotel" to "AFN 5200"), rows(hotels).map { it.text(R.id.tvName) to it.text(R.id.tvPrice) })

        list.findViewById<View>(R.id.tvViewFullMap).performClick()
        val full = Robolectric.buildActivity(ViewHotelFullMapActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val (map, mapView) = full.map()
        // The one marker's title is the hotel's address.
        assertEquals(listOf("Street 15, Wazir Akbar Khan, Kabul"), map.markers.map { it.title })
        // Tapping the marker's info window opens details with hotel id "2".
        map.openInfoWindow(0, mapView).performClick()
        assertEquals("2", shadowOf(full).nextStartedActivity.getStringExtra("hotel_id"))

        rows(hotels)[0].findViewById<View>(R.id.tvViewDeal).performClick()
        val details = Robolectric.buildActivity(HotelDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        idleUntil { details.findViewById<View>(R.id.rootLayout).visibility == View.VISIBLE }
        // Details writes the price as "Afn", while the list writes "AFN".
        assertEquals("Wazir Hotel" to "Afn 5200", details.text(R.id.tvName) to details.text(R.id.tvPrice))
    }

    @Test
    fun unreachableServerShowsTheErrorPanel() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = TestBackend.server
        assumeNotNull(server)
        // Stopping needs the tests' own server, so assumeNotNull skips the test without it;
        // finally restarts the server for later tests.
        server!!.stop()
        try {
            val hotels = start(SuggestionHotelListActivity::class.java, Intent(app, SuggestionHotelListActivity::class.java).putExtra("suggestion_id", "2"))
            // Both lists use the same ids for the error panel, progress bar and message, so one
            // loop checks both.
            for (screen in listOf(hotels, start(AuctionListActivity::class.java))) {
                idleUntil { screen.findViewById<View>(R.id.llError).visibility == View.VISIBLE }
                assertEquals(View.GONE, screen.findViewById<View>(R.id.progress).visibility)
                assertEquals(screen.getString(R.string.someting_went_wrong), screen.text(R.id.error_message))
            }
        } finally {
            server.start()
        }
    }

    @Test
    fun auctionListShowsDatesTimesAndPrices() {
        val home = start(DashboardActivity::class.java)
        click(home, R.id.tvAuctions)
        val opened = shadowOf(home).nextStartedActivity
        // The auction list is checked to be what the Home tile starts, and is then built from that
        // same intent.
        assertEquals(AuctionListActivity::class.java.name, opened.component!!.className)
        val auctions = start(AuctionListActivity::class.java, opened)
        val rv = auctions.findViewById<RecyclerView>(R.id.hotel_rv)
        idleUntil { rv.adapter != null }
        // Expected dates are computed from today, 7 and 14 days ahead, in LocalDate's yyyy-MM-dd
        // form.
        val today = LocalDate.now()
        // Each row is read as six fields: date, start time, end time, price, address and bed
        // count; the second auction shows "0 Bed".
        assertEquals(listOf(
            listOf(today.plusDays(7).toString(), "10:00 AM", "12:00 PM", "AFN 420000", "Street 12, Karte Se, Kabul", "5 Bed"),
            listOf(today.plusDays(14).toString(), "02:00 PM", "04:00 PM", "AFN 80000", "Dasht-e Barchi, Kabul", "0 Bed")),
            rows(rv).map { row -> listOf(R.id.tvStartAuctionDate, R.id.tvAuctionStartTime, R.id.tvAuctionEndTime,
                R.id.tvPrice, R.id.tvAddress, R.id.tvSingleBed).map { row.text(it) } })
    }
}
