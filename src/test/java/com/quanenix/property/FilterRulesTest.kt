/*
 * Checks the request and filter rules behind property search against the TestBackend started
 * before each test. FilterRequest is built directly: its form body is decoded into a map, and the
 * request is then sent through a new Volley queue, so one call checks both what is encoded and
 * what the server returns for it. MoreFilterActivity is driven through its bound fields and Apply
 * button, and each apply waits for a new adapter on the results list. The last test inspects the
 * encoded body of LoadMorePropertyIOSRequest without sending it.
 */
package com.quanenix.property

import com.quanenix.*
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.dalrotec.methodexworkorder.networkss.FilterRequest
import com.dalrotec.methodexworkorder.networkss.LoadMorePropertyIOSRequest
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.FilterMore.MoreFilterActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URLDecoder

/** The rules the search and filter screens rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class FilterRulesTest {

    @Before
    fun backend() = TestBackend.start()

    /**
     * Returns the decoded form fields paired with the parsed reply. The body is read before the
     * request is queued, so the map shows exactly what was encoded. The error listener does
     * nothing, so on a failed request reply stays null, the idleUntil condition never holds, and
     * the `!!` on the return is never reached.
     */
    private fun send(types: List<String>): Pair<Map<String, String>, JSONObject> {
        var reply: String? = null
        // Only the property-type list varies between calls. The other list is empty, every range
        // is "Any", and the sort is "desc" on "created_time".
        val request = FilterRequest("", "", "", ArrayList(types), ArrayList(), "", "", "Any", "Any", "Any", "Any", "Any", "Any",
            "Any", "Any", "Any", "Any", "Any", "Any", "desc", "created_time", "0", Response.Listener { reply = it }, Response.ErrorListener { })
        // Empty segments are dropped, so a trailing or doubled '&' adds no key. A segment without
        // '=' becomes its own key and value, because substringBefore and substringAfter return the
        // whole string when the delimiter is missing.
        val body = String(request.body).split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        Volley.newRequestQueue(ApplicationProvider.getApplicationContext()).add(request)
        idleUntil { reply != null }
        return body to JSONObject(reply!!)
    }

    /**
     * Keeps only rows whose id is one of the six ids in ADDRESS, so rows with other ids cannot
     * change the result. Collecting into a set collapses repeated types.
     */
    private fun JSONObject.seededTypes(): Set<String> = getJSONArray("PROPERTIES_BY_DATE").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.filter { it.getString("id") in ADDRESS }.map { it.getString("property_type") }.toSet()
    }

    @Test
    fun filterRequestSendsEmptyAndIndexedListsTheServerReads() {
        // With no types, PROPERTY_TYPE and LISTING_TYPE are sent as empty strings and no bracketed
        // key appears. The server reads this as no type filter and returns all five seeded types.
        val (empty, all) = send(emptyList())
        assertEquals("" to "", empty["PROPERTY_TYPE"] to empty["LISTING_TYPE"])
        assertTrue(empty.keys.none { it.contains('[') })
        assertEquals(setOf("Apartment", "House", "Office", "Shop", "Land"), all.seededTypes())

        // Two types become PROPERTY_TYPE[0] and PROPERTY_TYPE[1] in the order given, with no bare
        // PROPERTY_TYPE key. Among the seeded rows the server then returns only those two types.
        val (indexed, some) = send(listOf("Apartment", "House"))
        assertEquals(listOf("Apartment", "House"), listOf(indexed["PROPERTY_TYPE[0]"], indexed["PROPERTY_TYPE[1]"]))
        assertTrue("PROPERTY_TYPE" !in indexed)
        assertEquals(setOf("Apartment", "House"), some.seededTypes())
    }

    @Test
    fun filterKeepsHandedOrderAppliesBoundsAndShowsNoMatch() {
        // As NewSearchPropertyActivity hands it on after "price, low to high".
        val filter = Robolectric.buildActivity(MoreFilterActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), MoreFilterActivity::class.java).putExtra("datePrice", "price")
                .putExtra("OrderTyp", "asc").putExtra("PropertyTyp", "").putExtra("AnyTypeProperty", ArrayList<String>())).setup().get()
        val results = filter.findViewById<RecyclerView>(R.id.rvFilterResult)
        val noResult = filter.findViewById<View>(R.id.tvFilterNoResult)
        // Clears all four bound fields first, so bounds from an earlier call never carry over,
        // then sets the given ones and taps Apply. The old adapter is compared by identity (!==),
        // so the wait ends only once Apply has installed a new adapter.
        fun apply(vararg bounds: Pair<Int, String>): List<View> {
            val before = results.adapter
            for (id in listOf(R.id.edtMinPrice, R.id.edtMaxPrice, R.id.edtMinBed, R.id.edtMaxBed)) filter.findViewById<EditText>(id).setText("")
            bounds.forEach { (id, value) -> filter.findViewById<EditText>(id).setText(value) }
            filter.findViewById<View>(R.id.btnApplyFilter).performClick()
            idleUntil { results.adapter !== before }
            return rows(results)
        }

        // With no bounds the prices come back ascending, which puts the seeded rows in the order
        // 6, 4, 3, 5, 1, 2.
        val all = apply()
        val prices = all.map { it.text(R.id.txtPrice_allPropertyView).toDouble() }
        assertEquals(prices.sorted(), prices)
        assertEquals(listOf("6", "4", "3", "5", "1", "2"), seeded(all.map { it.text(R.id.txtAddress_allPropertyView) }))

        // A minimum of 4 beds leaves only seeded property 2, every shown row has at least 4 beds,
        // and the no-result label stays gone.
        val roomy = apply(R.id.edtMinBed to "4")
        assertEquals(listOf("2"), seeded(roomy.map { it.text(R.id.txtAddress_allPropertyView) }))
        assertTrue(roomy.all { it.text(R.id.txtNoOfBeds_allPropertyView).toInt() >= 4 })
        assertEquals(View.GONE, noResult.visibility)

        // A price range of 350 to 400 keeps seeded properties 6 and 4, still in ascending price
        // order.
        val cheap = apply(R.id.edtMinPrice to "350", R.id.edtMaxPrice to "400")
        assertEquals(listOf("6", "4"), seeded(cheap.map { it.text(R.id.txtAddress_allPropertyView) }))

        // A minimum above every price gives an empty list and makes tvFilterNoResult visible.
        assertEquals(0, apply(R.id.edtMinPrice to "900000000").size)
        assertEquals(View.VISIBLE, noResult.visibility)
    }

    @Test
    fun loadMoreIosRequestSendsTheSearchAddressWhenTheLastArgumentsAreLeftOut() {
        // The listeners are passed by name after the positional arguments. The search address is
        // the third argument, and the body is split on '&' without decoding, so it must appear as
        // the literal pair SEARCH_ADDRESS=Kabul.
        val request = LoadMorePropertyIOSRequest("", "", "Kabul", "", "", "", "", "Any", "Any", "Any", "Any", "Any", "Any", "Any", "Any",
            "Any", "Any", "Any", "Any", "desc", "created_time", "0", "", "", "", listener = Response.Listener { }, errorListener = Response.ErrorListener { })
        assertTrue("SEARCH_ADDRESS=Kabul" in String(request.body).split('&'))
    }
}
