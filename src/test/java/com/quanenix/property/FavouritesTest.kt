/*
 * Checks favourite properties and notifications against TestBackend. Favourites added through the
 * server appear on the Dashboard's Favourites tab and in FavoriteListActivity, where each row
 * shows either its empty or its filled heart. The signed-in user is taken from KEY_USER_ID_PREF,
 * so switching that id switches the favourites shown, and guests are sent to CreateAccountActivity
 * instead. The notification tab is checked with a normal reply, with the server stopped and with
 * replies that are not JSON. dashboardTab and hearts are the helpers most tests go through.
 */
package com.quanenix.property

import com.quanenix.*
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.ViewAllProperty.ViewAllPropertyActivity
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.favoriteList.FavoriteListActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Favourites, notifications, and the guest / per-user favourite rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class FavouritesTest {

    /**
     * Started before each test; the notification test stops it and starts it again in finally.
     */
    @Before
    fun backend() = TestBackend.start()

    /**
     * Builds a fresh DashboardActivity and selects the tab; settle() runs before returning so the
     * tab's views are in place for the caller.
     */
    private fun dashboardTab(tab: Int) = Robolectric.buildActivity(DashboardActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = tab
        settle()
    }

    /**
     * Visibility of the empty heart, then of the filled heart: [GONE, VISIBLE] means the property
     * is a favourite, [VISIBLE, GONE] that it is not.
     */
    private fun hearts(row: View) = listOf(R.id.imgFav_AllPropertyView, R.id.imgFav1_AllPropertyView).map { row.findViewById<View>(it).visibility }

    @Test
    fun favouritesTabListsOneHeartEachAndUnfavouriteRemoves() {
        val user = TestBackend.signIn().second
        // Favourites 2 and then 4 are added straight through the server's addfavproperty call,
        // with no screen involved.
        for (id in listOf("2", "4")) post("addfavproperty", "ID" to user, "PROPERTY_ID" to id)
        val tab = dashboardTab(R.id.nav_fav)
        val list = tab.findViewById<RecyclerView>(R.id.recycler_favlist)
        idleUntil { list.adapter?.itemCount == 2 }
        val rows = rows(list)
        // Property 4, added last, is row 0.
        assertEquals(listOf(ADDRESS["4"], ADDRESS["2"]), rows.map { it.text(R.id.txtAddress_allPropertyView) })
        rows.forEach { assertEquals(listOf(View.GONE, View.VISIBLE), hearts(it)) }

        // Tapping the filled heart unfavourites row 0, property 4, and its hearts flip in place.
        rows[0].findViewById<View>(R.id.imgFav1_AllPropertyView).performClick()
        idleUntil { hearts(rows[0]) == listOf(View.VISIBLE, View.GONE) }
        // A new FavoriteListActivity asks the server again, so only property 2 is left.
        val favourites = Robolectric.buildActivity(FavoriteListActivity::class.java).setup().get()
        val left = favourites.findViewById<RecyclerView>(R.id.recycler_favlist)
        idleUntil { left.adapter != null }
        assertEquals(listOf(ADDRESS["2"]), rows(left).map { it.text(R.id.txtAddress_allPropertyView) })
        assertEquals(listOf(View.GONE, View.VISIBLE), hearts(rows(left)[0]))
    }

    @Test
    fun notificationsFromServerAndErrorPanelWhenUnreachable() {
        val tab = dashboardTab(R.id.nav_notification)
        val list = tab.findViewById<RecyclerView>(R.id.rv_list)
        // Waits for at least three notifications; only the Auction and Welcome rows are compared,
        // in their listed order, and other rows are ignored.
        idleUntil { list.visibility == View.VISIBLE && (list.adapter?.itemCount ?: 0) >= 3 }
        assertEquals(listOf("Auction", "Welcome"), rows(list).map { it.text(R.id.tv_name) }.filter { it == "Auction" || it == "Welcome" })
        assertEquals(View.GONE, tab.findViewById<View>(R.id.llError).visibility)

        val server = TestBackend.server
        // assertNotNull, unlike assumeNotNull, fails this test rather than skipping it when no own
        // backend runs.
        assertNotNull("the tests' own backend is needed to make it unreachable", server)
        server!!.stop()
        try {
            // Switching away and back makes the tab load again, now with the server stopped.
            tab.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_home
            tab.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_notification
            settle()
            idleUntil { tab.findViewById<View>(R.id.llError).visibility == View.VISIBLE }
            assertEquals(View.GONE, tab.findViewById<View>(R.id.rv_list).visibility)
            assertEquals("Bad network, please check your internet connection", tab.findViewById<TextView>(R.id.tvError).text.toString())
        } finally {
            server.start()
        }
    }

    @Test
    fun notificationsReplyThatIsNotJsonShowsTheErrorPanel() {
        // Each body, an HTML page and then an empty string, is served with status 200 while the
        // block runs.
        for (body in listOf("<html>Service unavailable</html>", "")) TestBackend.replying({ 200 to body }) { asked ->
            val tab = dashboardTab(R.id.nav_notification)
            // The wait holds until notification_list has been requested and the progress bar is
            // gone, so the panel checks follow the bad reply.
            idleUntil { "notification_list" in asked && tab.findViewById<View>(R.id.progress).visibility == View.GONE }
            assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.llError).visibility)
            assertEquals(View.GONE, tab.findViewById<View>(R.id.rv_list).visibility)
        }
    }

    @Test
    fun guestsAreSentToCreateAccountAndFavouritesArePerUser() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The See All Featured list, built anew on each call so it loads for whoever is signed in
        // at that moment.
        fun featured() = Robolectric.buildActivity(ViewAllPropertyActivity::class.java,
            Intent(context, ViewAllPropertyActivity::class.java).putExtra("Type_SeeALL", "See All Featured")).setup().get()
        fun firstRow(all: ViewAllPropertyActivity): View {
            val list = all.findViewById<RecyclerView>(R.id.recycler_ViewAllProperty)
            idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            return rows(list)[0]
        }

        // Guest: the heart and the Favourites tab's button open CreateAccount; no list is asked for.
        val guestView = featured()
        // A guest taps the empty heart on the first row.
        firstRow(guestView).findViewById<View>(R.id.imgFav_AllPropertyView).performClick()
        assertEquals(CreateAccountActivity::class.java.name, shadowOf(guestView).nextStartedActivity.component!!.className)
        val guestTab = dashboardTab(R.id.nav_fav)
        // The guest tab shows the not-logged-in panel in place of the list.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.nodata_notloginuser, R.id.recycler_favlist).map { guestTab.findViewById<View>(it).visibility })
        guestTab.findViewById<View>(R.id.btn_notloginuser).performClick()
        assertEquals(CreateAccountActivity::class.java.name, shadowOf(guestTab).nextStartedActivity.component!!.className)

        // Signed in: one user's favourite is not another's.
        val first = TestBackend.signIn().second
        val row = firstRow(featured())
        row.findViewById<View>(R.id.imgFav_AllPropertyView).performClick()
        idleUntil { hearts(row) == listOf(View.GONE, View.VISIBLE) }
        // A second signIn replaces the stored user, and for that user the same first row is not a
        // favourite.
        TestBackend.signIn()
        assertEquals(listOf(View.VISIBLE, View.GONE), hearts(firstRow(featured())))
        // Writing the first id back into KEY_USER_ID_PREF is enough for the list to show that
        // user's favourite again.
        SharedPref.getInstance(context).putString(Constant.KEY_USER_ID_PREF, first)
        assertEquals(listOf(View.GONE, View.VISIBLE), hearts(firstRow(featured())))
    }

    @Test
    @Config(qualifiers = "h600dp")
    fun viewAllHeartStaysAsSetWhenItsRowIsScrolledAwayAndBack() {
        TestBackend.signIn()
        val all = Robolectric.buildActivity(ViewAllPropertyActivity::class.java, Intent(ApplicationProvider.getApplicationContext(),
            ViewAllPropertyActivity::class.java).putExtra("Type_SeeALL", "See All Just Added")).setup().get()
        val list = all.findViewById<RecyclerView>(R.id.recycler_ViewAllProperty)
        // At least six rows, so scrolling can push row 0 off screen.
        idleUntil { (list.adapter?.itemCount ?: 0) >= 6 }
        // Looked up again on every call because scrolling can bind position 0 to a different view
        // holder.
        fun first() = list.findViewHolderForAdapterPosition(0)!!.itemView
        // First the empty heart is tapped to favourite the row, then the filled heart to
        // unfavourite it.
        for ((tap, shown) in listOf(R.id.imgFav_AllPropertyView to listOf(View.GONE, View.VISIBLE), R.id.imgFav1_AllPropertyView to listOf(View.VISIBLE, View.GONE))) {
            first().findViewById<View>(tap).performClick()
            idleUntil { hearts(first()) == shown }
            // Twenty scrolls of 300 px down and twenty back, with settle() after each, so row 0 is
            // recycled and bound again before its hearts are checked.
            for (dy in List(20) { 300 } + List(20) { -300 }) { list.scrollBy(0, dy); settle() }
            assertEquals(shown, hearts(first()))
        }
    }
}
