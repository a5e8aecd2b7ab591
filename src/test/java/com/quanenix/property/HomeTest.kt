/*
 * Drives DashboardActivity's Home tab against TestBackend on a tall h2000dp screen. The first test
 * waits for the tiles, featured, just-added and recommended lists to load. It then checks each tap
 * by reading the next started intent from the activity's shadow, without launching the target
 * screen. It also types into the search box, waits for the suggestion and area lists, taps a hotel
 * suggestion, and then clears the box. The second test signs in and checks that a heart set on the
 * first just-added row keeps its state after scrolling away and back.
 */
package com.quanenix.property

import com.quanenix.*
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.ViewAllProperty.ViewAllPropertyActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.hotel.SearchHotelActivity
import com.quanenix.ui.search_suggestion.SuggestionHotelListActivity
import com.quanenix.ui.serach.NewSearchPropertyActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Dashboard's Home tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeTest {

    @Before
    fun backend() = TestBackend.start()

    @Test
    fun tilesSectionsAndLookingForBox() {
        val home = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val tiles = home.findViewById<RecyclerView>(R.id.rvPropertyType)
        val featured = home.findViewById<RecyclerView>(R.id.rvFeatured)
        // Rows are read only after there are exactly 6 tiles and 3 featured items, and at least 6
        // rows each in just added and recommended. An adapter that is still null counts as 0.
        idleUntil { tiles.adapter?.itemCount == 6 && featured.adapter?.itemCount == 3 &&
            listOf(R.id.rvJustAdded, R.id.rvRecommended).all { (home.findViewById<RecyclerView>(it).adapter?.itemCount ?: 0) >= 6 } }
        // The first featured row is seeded property 6.
        assertEquals(ADDRESS["6"], rows(featured)[0].text(R.id.address_home))

        // Tiles: Apartment (first) opens the property search with its type, Hotel (last) the hotel search.
        rows(tiles)[0].findViewById<View>(R.id.img_propertytyp).performClick()
        // Robolectric's nextStartedActivity returns and removes the oldest recorded intent, so
        // each call here consumes the intent from the tap just before it.
        val search = shadowOf(home).nextStartedActivity
        assertEquals(NewSearchPropertyActivity::class.java.name, search.component!!.className)
        assertEquals("Apartment", search.getStringExtra("PropertyType"))
        // The sixth tile (position 5) may have no bound holder yet, so the list is scrolled there
        // and settled first. Without that, findViewHolderForAdapterPosition would return null and
        // the `!!` would throw.
        tiles.scrollToPosition(5)
        settle()
        tiles.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.img_propertytyp).performClick()
        val hotels = shadowOf(home).nextStartedActivity
        assertEquals(SearchHotelActivity::class.java.name, hotels.component!!.className)
        // The hotel tile passes TypeProperty "Lease", whereas the Apartment tile passed
        // PropertyType.
        assertEquals("Lease", hotels.getStringExtra("TypeProperty"))

        // "See all" of each section.
        for ((link, value) in listOf(R.id.tvSeeAllJustAdded to "See All Just Added",
                R.id.tvSeeAllRecommended to "See Recommend For You", R.id.tvSeeAllFeatured to "See All Featured")) {
            // Each See all link opens ViewAllPropertyActivity with its own Type_SeeALL label. The
            // loop consumes one started intent per link.
            home.findViewById<View>(link).performClick()
            val all = shadowOf(home).nextStartedActivity
            assertEquals(ViewAllPropertyActivity::class.java.name, all.component!!.className)
            assertEquals(value, all.getStringExtra("Type_SeeALL"))
        }

        // Typing asks the server; a hotel suggestion opens the suggested hotels.
        val box = home.findViewById<EditText>(R.id.edtSearchLookingFor)
        val suggestions = home.findViewById<RecyclerView>(R.id.rvSuggestion)
        val areas = home.findViewById<RecyclerView>(R.id.rv_suggestion_area)
        box.setText("Wazir")
        // Setting the text is what asks the server for suggestions. Both lists must be visible
        // before their rows are read.
        idleUntil { suggestions.visibility == View.VISIBLE && areas.visibility == View.VISIBLE }
        // Suggestions come as hotel, then property, then area, while the area list holds a single
        // entry.
        assertEquals(listOf("Wazir Hotel" to "Hotel", "Office floor in Wazir Akbar Khan" to "Property", "Wazir Akbar Khan" to "Area"),
            rows(suggestions).map { it.text(R.id.tvPlaceName) to it.text(R.id.tvType) })
        assertEquals(1, areas.adapter!!.itemCount)
        rows(suggestions)[0].performClick()
        val hotel = shadowOf(home).nextStartedActivity
        assertEquals(SuggestionHotelListActivity::class.java.name, hotel.component!!.className)
        // Every extra key is compared, so any extra or missing key fails the test. The hotel
        // suggestion carries empty address and coordinates, and tapping it hides the suggestion
        // list.
        assertEquals(mapOf("suggestion_id" to "2", "SEARCH_BY_TITLE" to "1", "ENGLISH_NAME" to "Wazir Hotel",
                "PERSIAN_NAME" to "هتل وزیر", "type" to "Hotel", "SEARCH_ADDRESS" to "", "lat" to "", "lng" to ""),
            hotel.extras!!.keySet().associateWith { hotel.getStringExtra(it) })
        assertEquals(View.GONE, suggestions.visibility)

        // The clear icon empties the box and hides the lists; the emptied box shows the recent search.
        home.findViewById<View>(R.id.clear_lookingfor).performClick()
        // Besides emptying the box, the clear icon hides both lists and itself and shows the
        // recent-search section.
        assertEquals("", box.text.toString())
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE), listOf(suggestions, areas,
            home.findViewById<View>(R.id.clear_lookingfor), home.findViewById<View>(R.id.llRecent)).map { it.visibility })
        val recent = home.findViewById<LinearLayout>(R.id.llRecentList)
        // The recent list is a plain LinearLayout, so its entries are read from its child views.
        // It holds only the tapped suggestion.
        assertEquals(listOf("Wazir Hotel"), (0 until recent.childCount).map { recent.getChildAt(it).text(R.id.tvRecentName) })
    }

    @Test
    fun heartStaysAsSetWhenItsRowIsScrolledAwayAndBack() {
        TestBackend.signIn()
        val home = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val added = home.findViewById<RecyclerView>(R.id.rvJustAdded)
        idleUntil { (added.adapter?.itemCount ?: 0) >= 6 }
        // The holder at position 0 is looked up afresh on every call, because scrolling can rebind
        // views and a cached view could belong to another item.
        fun first() = added.findViewHolderForAdapterPosition(0)!!.itemView
        fun hearts() = listOf(R.id.favimage_home, R.id.favimage_home1).map { first().findViewById<View>(it).visibility }
        // The first pass taps the empty heart and expects it to be replaced by the filled one. The
        // second pass taps the filled heart and expects the reverse, which leaves the favourite as
        // it was.
        for ((tap, shown) in listOf(R.id.favimage_home to listOf(View.GONE, View.VISIBLE), R.id.favimage_home1 to listOf(View.VISIBLE, View.GONE))) {
            first().findViewById<View>(tap).performClick()
            idleUntil { hearts() == shown }
            // Twenty steps of 300 px right, then twenty of 300 px left, give a net scroll of zero,
            // so position 0 returns to where it started after possibly being rebound. Settling
            // after each step lets the layout catch up.
            for (dx in List(20) { 300 } + List(20) { -300 }) { added.scrollBy(dx, 0); settle() }
            assertEquals(shown, hearts())
        }
    }
}
