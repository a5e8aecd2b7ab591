/*
 * Drives NewSearchPropertyActivity opened as a Home tile would open it, along with the filter
 * screens it leads to. It covers sorting, opening details, more filters, the type pickers, the
 * no-server case, and how row state holds up. Screens are chained by taking each started intent
 * from the previous activity's shadow and building the next activity from it, so extras pass
 * exactly as the app sends them. The picker result is delivered back by hand through
 * receiveResult. The heart and tick tests read rows afresh after each sort or scroll.
 */
package com.quanenix.property

import com.quanenix.*
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.FilterMore.ListingTypeActivity
import com.quanenix.ui.FilterMore.MoreFilterActivity
import com.quanenix.ui.property_details.PropertyDetailsActivity
import com.quanenix.ui.serach.AnyTypePropertyActivity
import com.quanenix.ui.serach.NewSearchPropertyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assume.assumeNotNull
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Property search (a Home tile's search) and its filters. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SearchTest {

    @Before
    fun backend() = TestBackend.start()

    /**
     * Passes the chosen type as the PropertyType extra, the same extra a Home tile sends.
     */
    private fun tileSearch(type: String) = Robolectric.buildActivity(NewSearchPropertyActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), NewSearchPropertyActivity::class.java).putExtra("PropertyType", type)).setup().get()

    /**
     * Builds any activity from a given intent and runs it through setup, so captured intents can
     * be replayed.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()

    @Test
    fun tileSearchSortsOpensDetailsAndMoreFilters() {
        val search = tileSearch("Apartment")
        val list = search.findViewById<RecyclerView>(R.id.mainSearchResult_recycler_searchLoacAct)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Apartment", search.findViewById<android.widget.TextView>(R.id.tvHeaderTitleseach).text.toString())
        fun shown() = rows(list).map { it.text(R.id.txtAddress_allPropertyView) }
        fun prices() = rows(list).map { it.text(R.id.txtPrice_allPropertyView).toDouble() }
        val newestFirst = shown()
        // Checks that shown() read every item the adapter holds, so the order checks below cover
        // the whole list.
        assertEquals(list.adapter!!.itemCount, newestFirst.size)
        assertEquals(listOf("6", "1"), seeded(newestFirst)) // the seeded apartments only, newest first

        // Sort taps reorder the list without any wait. Date ascending must be the exact reverse of
        // newest-first, and date descending must restore it.
        search.findViewById<View>(R.id.tvDateAsending).performClick()
        assertEquals(newestFirst.reversed(), shown())
        search.findViewById<View>(R.id.tvDateDesending).performClick()
        assertEquals(newestFirst, shown())
        // Price order is checked both on the values and on the seeded order: 1 before 6 when
        // descending, 6 before 1 when ascending.
        search.findViewById<View>(R.id.tvPriceDesending).performClick()
        assertEquals(prices().sortedDescending(), prices())
        assertEquals(listOf("1", "6"), seeded(shown()))
        search.findViewById<View>(R.id.tvPriceAsending).performClick()
        assertEquals(prices().sorted(), prices())
        assertEquals(listOf("6", "1"), seeded(shown()))

        // The row for property 1 is found by its address, because its position depends on the
        // current sort.
        val row = rows(list).first { it.text(R.id.txtAddress_allPropertyView) == ADDRESS["1"] }
        row.findViewById<View>(R.id.tvViewDeal).performClick()
        val details = shadowOf(search).nextStartedActivity
        assertEquals(PropertyDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("1", details.getStringExtra("PropertyID"))

        // More filters passes on the last sort, which is price ascending, along with an empty
        // PropertyTyp and the tile's type inside the AnyTypeProperty list.
        search.findViewById<View>(R.id.tvMoreFilter1).performClick()
        val filters = shadowOf(search).nextStartedActivity
        assertEquals(MoreFilterActivity::class.java.name, filters.component!!.className)
        assertEquals(listOf("price", "asc", "", listOf("Apartment")), listOf(filters.getStringExtra("datePrice"),
            filters.getStringExtra("OrderTyp"), filters.getStringExtra("PropertyTyp"), filters.getSerializableExtra("AnyTypeProperty")))
    }

    @Test
    fun typeListsCloseTheirLoadingDialogWhenTheServerIsUnreachable() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val server = TestBackend.server
        // If there is no server object to stop, the test is skipped rather than failed.
        assumeNotNull(server)
        server!!.stop()
        try {
            val network = "Bad network, please check your internet connection "
            assertEquals(network, replyToast { open(AnyTypePropertyActivity::class.java, Intent(context, AnyTypePropertyActivity::class.java)) })
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            // ListingTypeActivity is given an order, a sort column, a property type and an empty
            // type list.
            val listing = Intent(context, ListingTypeActivity::class.java).putExtra("OrderType", "desc")
                .putExtra("PriceDates", "created_time").putExtra("propertytype", "Sale").putExtra("anyProperttyp", ArrayList<String>())
            assertEquals(network, replyToast { open(ListingTypeActivity::class.java, listing) })
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            // The finally block restarts the server even when an assertion fails.
            server.start()
        }
    }

    @Test
    fun filterRoundTripsKeepChoicesAndApplyShowsMatchesOnly() {
        val search = tileSearch("Apartment")
        search.findViewById<View>(R.id.tvMoreFilter1).performClick()
        val filter = open(MoreFilterActivity::class.java, shadowOf(search).nextStartedActivity)
        // The filter screen shows the tile's type, Apartment, handed on from the search.
        assertEquals("Apartment", filter.text(R.id.tvAnyTypeValue))
        filter.findViewById<Spinner>(R.id.spDealType).setSelection(1) // Sale

        // Property types: ticked on AnyTypePropertyActivity, handed back on Apply.
        filter.findViewById<View>(R.id.llAnyType).performClick()
        // The type picker is started for a result, and its intent is replayed to build the picker.
        val pick = shadowOf(filter).nextStartedActivityForResult
        val anyType = open(AnyTypePropertyActivity::class.java, pick.intent)
        val types = anyType.findViewById<RecyclerView>(R.id.recyclerAnyPropertyType)
        idleUntil { types.adapter?.itemCount == 6 }
        rows(types).map { it.findViewById<CheckBox>(R.id.txtName) }.filter { it.text in setOf("Apartment", "House") }.forEach { it.performClick() }
        anyType.findViewById<View>(R.id.btn_Apply).performClick()
        assertTrue(anyType.isFinishing)
        // The result is delivered with RESULT_CANCELED and no data, yet the screen shows both
        // types, so the shown choice is not read from result data.
        shadowOf(filter).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Apartment, House", filter.text(R.id.tvAnyTypeValue))

        // Listing types: ListingTypeActivity opens a new filter screen with its choice and the others.
        filter.findViewById<View>(R.id.llListingType).performClick()
        // Apply on ListingTypeActivity starts a new MoreFilterActivity rather than returning a
        // result. That new screen must keep the types, the listing type and the deal-type
        // position.
        val listing = open(ListingTypeActivity::class.java, shadowOf(filter).nextStartedActivity)
        val listingTypes = listing.findViewById<RecyclerView>(R.id.recyclerAnyListing)
        idleUntil { listingTypes.adapter?.itemCount == 4 }
        rows(listingTypes).map { it.findViewById<CheckBox>(R.id.txtName) }.first { it.text == "Residential" }.performClick()
        listing.findViewById<View>(R.id.btn_ApplyListing).performClick()
        val filter2 = open(MoreFilterActivity::class.java, shadowOf(listing).nextStartedActivity)
        assertEquals(listOf("Apartment, House", "Residential"), listOf(filter2.text(R.id.tvAnyTypeValue), filter2.text(R.id.tvListingTypeValue)))
        assertEquals(1, filter2.findViewById<Spinner>(R.id.spDealType).selectedItemPosition)

        filter2.findViewById<EditText>(R.id.edtMinPrice).setText("100000")
        filter2.findViewById<EditText>(R.id.edtMaxPrice).setText("300000")
        filter2.findViewById<View>(R.id.btnApplyFilter).performClick()
        val results = filter2.findViewById<RecyclerView>(R.id.rvFilterResult)
        // No adapter is set before Apply, so waiting for a non-null one is enough.
        idleUntil { results.adapter != null }
        val shown = rows(results)
        // Sale, apartments or houses, Residential and a price of 100000 to 300000 leave only
        // seeded property 1, and every shown row is Sale and within the price range.
        assertEquals(listOf("1"), seeded(shown.map { it.text(R.id.txtAddress_allPropertyView) }))
        assertTrue(shown.all { it.text(R.id.txttype) == "Sale" && it.text(R.id.txtPrice_allPropertyView).toDouble() in 100000.0..300000.0 })
    }

    @Test
    fun heartSetOnAResultStaysAfterSorting() {
        TestBackend.signIn()
        val search = tileSearch("Apartment")
        val list = search.findViewById<RecyclerView>(R.id.mainSearchResult_recycler_searchLoacAct)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        fun row() = rows(list).first { it.text(R.id.txtAddress_allPropertyView) == ADDRESS["1"] }
        fun hearts() = listOf(R.id.imgFav_AllPropertyView, R.id.imgFav1_AllPropertyView).map { row().findViewById<View>(it).visibility }
        for ((tap, shown) in listOf(R.id.imgFav_AllPropertyView to listOf(View.GONE, View.VISIBLE), R.id.imgFav1_AllPropertyView to listOf(View.VISIBLE, View.GONE))) {
            row().findViewById<View>(tap).performClick()
            idleUntil { hearts() == shown }
            search.findViewById<View>(R.id.tvDateAsending).performClick()
            assertEquals(shown, hearts())
        }
    }

    /**
     * On the short h240dp screen only part of the six rows is laid out at once, so scrolling
     * rebinds checkbox views to other items.
     */
    @Test
    @Config(qualifiers = "h240dp")
    fun typeRowsKeepTheirOwnTickWhenScrolled() {
        val anyType = open(AnyTypePropertyActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), AnyTypePropertyActivity::class.java))
        val types = anyType.findViewById<RecyclerView>(R.id.recyclerAnyPropertyType)
        idleUntil { types.adapter?.itemCount == 6 }
        fun ticked() = rows(types).map { it.findViewById<CheckBox>(R.id.txtName) }.filter { it.isChecked }.map { it.text.toString() }
        rows(types)[0].findViewById<CheckBox>(R.id.txtName).performClick()
        val seen = mutableSetOf<String>()
        // Twelve steps of 60 px down, then twelve up, give a net scroll of zero. Every ticked name
        // seen on the way is collected, so a rebound row showing a stale tick would add a name to
        // seen.
        for (dy in List(12) { 60 } + List(12) { -60 }) { types.scrollBy(0, dy); seen += ticked() }
        assertEquals(setOf("Apartment") to listOf("Apartment"), seen to ticked())
        anyType.findViewById<View>(R.id.btn_Apply).performClick()
        // Apply stores the choice in the static AnyTypePropertyActivity.jsonArray as a JSON array
        // of name objects.
        assertEquals("[{\"name\":\"Apartment\"}]", AnyTypePropertyActivity.jsonArray.toString())
    }
}
