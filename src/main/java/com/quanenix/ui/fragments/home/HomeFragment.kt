/*
 * The Home tab. getIds finds the two suggestion lists and gives them vertical layout managers.
 * handleListener attaches HomeFragmentTextWatcher and the "see all" and auction links.
 * initializations picks the request language, reads the last known location, and sends four
 * independent requests for the type tiles and the three sections. Each of those replies fills its
 * own list once the fragment is still added. Search runs through wsLookingFor, which sends the
 * suggestion and area requests for the same text snapshot. Each reply is dropped if the box no
 * longer holds that text. Picking a suggestion, or a recent entry, moves it to the top of
 * recentSearches, fills the shared fields and opens the hotel list or the property search.
 */
package com.quanenix.ui.fragments.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.prilaza.app.AppController
import com.google.android.gms.common.ConnectionResult
import com.google.gson.Gson
import com.quanenix.R
import com.quanenix.adapters.HomeAdapter
import com.quanenix.adapters.HomePropertyTypAdapter
import com.quanenix.adapters.SearchAreaAdapter
import com.quanenix.adapters.SearchSuggestionAdapter
import com.quanenix.models.HomeModel
import com.quanenix.models.HomePropertytypeModel
import com.quanenix.models.SearchAreaData
import com.quanenix.models.SearchLookingForData
import com.quanenix.ui.ViewAllProperty.ViewAllPropertyActivity
import com.quanenix.ui.auction.AuctionListActivity
import com.quanenix.ui.search_suggestion.SuggestionHotelListActivity
import com.quanenix.ui.serach.NewSearchPropertyActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.PropertyListRequest
import com.dalrotec.methodexworkorder.networkss.ViewAllPropertyRequest
import com.rentemex.doctor.BaseFragment

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The Home tab: the "looking for" box with its suggestions and recent searches, the property-type
 * tiles, the just added / recommended / featured sections and the link to the auctions.
 */
class HomeFragment : BaseFragment() {

    // Read and written by the helpers of this package (text watcher, clear listener, adapter ref).
    internal var mEdtSearcLookingFor: EditText? = null
    /**
     * Suggestion list under the search box; wsLookingFor swaps in a new adapter on every reply.
     */
    internal var mRvSuggestion: RecyclerView? = null
    /**
     * Area list under the suggestions, filled by wsSearchArea.
     */
    internal var rv_suggestion_area: RecyclerView? = null
    /**
     * This field and the next four are set by openSuggestion from the picked suggestion.
     */
    internal var mSuggestionId: String = ""
    internal var searchTilte: String = ""
    internal var englishName: String = ""
    internal var persianName: String = ""
    internal var typeOfSuggestion: String = ""
    internal var searchSuggestionAdapter: SearchSuggestionAdapter? = null
    /**
     * The text wsLookingFor sends, set by the package helpers before they call it.
     */
    internal var mLookingFor: String = ""
    /**
     * Set to true just before a recent row writes its name into the box.
     */
    internal var clickOnRecent: Boolean = false

    /**
     * Set in initializations; read for the user id that the section requests send.
     */
    private lateinit var sharedPref: SharedPref
    /**
     * Holds the latest suggestion adapter, so a later failed reply can clear the list it shows.
     */
    private lateinit var suggestionRef: HomeFragmentSearchSuggestionRef

    /**
     * "persian" when the stored app language is "fa", else "english", as the requests and the
     * suggestion adapters expect.
     */
    private var language = "english"
    /**
     * Both stay "" when no last known position is found, and are passed to the hotel list as they
     * are.
     */
    private var lat = ""
    private var lng = ""

    /**
     * Suggestions picked on this screen, newest first, without repeats.
     */
    private val recentSearches = ArrayList<SearchLookingForData.SUGGESTIONSARRAY>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here; the fragment machinery adds the returned view.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun getIds(view: View) {
        mEdtSearcLookingFor = view.findViewById(R.id.edtSearchLookingFor)
        mRvSuggestion = view.findViewById(R.id.rvSuggestion)
        rv_suggestion_area = view.findViewById(R.id.rv_suggestion_area)
        // The layout managers are set once here; only the adapters change later.
        mRvSuggestion!!.layoutManager = LinearLayoutManager(requireContext())
        rv_suggestion_area!!.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun handleListener() {
        // The watcher gets this fragment so it can reach the internal fields and call
        // wsLookingFor.
        mEdtSearcLookingFor!!.addTextChangedListener(HomeFragmentTextWatcher(this))

        requireView().findViewById<TextView>(R.id.tvSeeAllJustAdded).setOnClickListener {
            // Each string is the value ViewAllPropertyActivity reads from "Type_SeeALL" to choose
            // its list.
            openSeeAll("See All Just Added")
        }
        requireView().findViewById<TextView>(R.id.tvSeeAllRecommended).setOnClickListener {
            openSeeAll("See Recommend For You")
        }
        requireView().findViewById<TextView>(R.id.tvSeeAllFeatured).setOnClickListener {
            // ViewAllPropertyActivity shows the featured list for any value other than its three
            // named ones.
            openSeeAll("See All Featured")
        }
        requireView().findViewById<TextView>(R.id.tvAuctions).setOnClickListener {
            // Opens the auction list with no extras.
            startActivity(Intent(requireContext(), AuctionListActivity::class.java))
        }
    }

    override fun initializations() {
        sharedPref = SharedPref.getInstance(activity)
        suggestionRef = HomeFragmentSearchSuggestionRef(this)
        // Reads the same "language_key" that LanguageManager writes. Example: "fa" gives
        // "persian", while a missing key reads as "" and gives "english".
        language = if (PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("language_key", "") == "fa") "persian" else "english"

        // Runs before the requests, but the coordinates are used only later, when a hotel
        // suggestion opens.
        findLocation()

        // The four requests go out together and their replies may arrive in any order, each
        // filling only its own list.
        wsPropertyTypes()
        val userId = sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
        // The type strings are sent to the server as the section names.
        wsHomeSection("just_added", userId, R.id.rvJustAdded)
        wsHomeSection("recommended", userId, R.id.rvRecommended)
        wsHomeSection("featured", userId, R.id.rvFeatured)
    }

    private fun openSeeAll(typeSeeAll: String) {
        val intent = Intent(requireContext(), ViewAllPropertyActivity::class.java)
        intent.putExtra("Type_SeeALL", typeSeeAll)
        startActivity(intent)
    }

    /**
     * Takes the last known position from the platform location service when location is
     * permitted. When there is none, the failure goes to the location failure listener and the
     * coordinates stay empty, which the hotel suggestion screen accepts.
     */
    private fun findLocation() {
        val context = requireContext()
        var location: Location? = null
        // Either the fine or the coarse permission is enough; with neither, no provider is asked
        // and the failure path runs.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only enabled providers are asked, in the order the list returns them, and the first
            // non-null last known location is used. That location may be old.
            for (provider in locationManager.getProviders(true)) {
                location = locationManager.getLastKnownLocation(provider)
                if (location != null) {
                    break
                }
            }
        }
        if (location != null) {
            lat = location.latitude.toString()
            lng = location.longitude.toString()
        } else {
            // Reported with the API_UNAVAILABLE code; lat and lng stay empty.
            LocationConnectionFailedListener.onConnectionFailed(ConnectionResult(ConnectionResult.API_UNAVAILABLE))
        }
    }

    /**
     * Property-type tiles from the server. A tile opens the hotel or the property search itself.
     */
    private fun wsPropertyTypes() {
        // The tile names come in the request language.
        val request = PropertyListRequest(language, Response.Listener<String> { response ->
            if (!isAdded) return@Listener
            try {
                val obj = JSONTokener(response).nextValue()
                if (obj is JSONObject) {
                    // A missing status reads as "", which counts as failure and shows the message,
                    // or "" when the message is missing too.
                    val status = if (obj.has(Constant.KEY_STATUS)) obj.getString(Constant.KEY_STATUS) else ""
                    val message = if (obj.has(Constant.KEY_MESSAGE)) obj.getString(Constant.KEY_MESSAGE) else ""
                    if (status == Constant.KEY_SUCCESS) {
                        val typeList = ArrayList<HomePropertytypeModel>()
                        val array = obj.getJSONArray("PROPERTY_TYPE_LIST")
                        for (i in 0 until array.length()) {
                            val item = array.getJSONObject(i)
                            // image_thumb may be missing and reads as "". A missing name or
                            // english_name throws, so the whole list is replaced by the error
                            // dialog.
                            typeList.add(HomePropertytypeModel(item.optString("image_thumb"), item.getString("name"), item.getString("english_name")))
                        }
                        val rvPropertyType = requireView().findViewById<RecyclerView>(R.id.rvPropertyType)
                        // Horizontal strip; a new adapter replaces any earlier one.
                        rvPropertyType.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                        rvPropertyType.adapter = HomePropertyTypAdapter(typeList, requireContext(), R.layout.item_home_property_type)
                    } else {
                        showErrorDialog(message)
                    }
                } else {
                    showErrorDialog(getString(R.string.someting_went_wrong))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                showErrorDialog(getString(R.string.someting_went_wrong))
            }
        }, HomeApiErrorListener)
        AppController.instance!!.requestQueue.add(request)
    }

    /**
     * One home section (just_added, recommended or featured) into the given list.
     */
    private fun wsHomeSection(type: String, userId: String, recyclerId: Int) {
        // Same parsing and error handling as wsPropertyTypes, for one section.
        val request = ViewAllPropertyRequest(type, userId, Response.Listener<String> { response ->
            if (!isAdded) return@Listener
            try {
                val obj = JSONTokener(response).nextValue()
                if (obj is JSONObject) {
                    val status = if (obj.has(Constant.KEY_STATUS)) obj.getString(Constant.KEY_STATUS) else ""
                    val message = if (obj.has(Constant.KEY_MESSAGE)) obj.getString(Constant.KEY_MESSAGE) else ""
                    if (status == Constant.KEY_SUCCESS) {
                        val items = ArrayList<HomeModel>()
                        val array = obj.getJSONArray("ALL_PROPERTIES")
                        for (i in 0 until array.length()) {
                            val item = array.getJSONObject(i)
                            val images = item.optJSONArray("IMAGES_ARRAY")
                            // Only the first image's URL is kept; a missing or empty IMAGES_ARRAY
                            // gives "".
                            val image = if (images != null && images.length() > 0) images.getJSONObject(0).optString("image") else ""
                            items.add(
                                HomeModel(
                                    item.getString("id"),
                                    item.optString("no_of_bedrooms"),
                                    item.optString("no_of_bathrooms"),
                                    item.optString("price"),
                                    item.optString("favourite_status", "false"),
                                    item.optString("street_address"),
                                    item.optString("type"),
                                    image
                                )
                            )
                        }
                        val recyclerView = requireView().findViewById<RecyclerView>(recyclerId)
                        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                        // The recycler is chosen by the recyclerId argument, so the three sections
                        // share this code.
                        recyclerView.adapter = HomeAdapter(items, requireContext(), R.layout.item_home_property)
                    } else {
                        showErrorDialog(message)
                    }
                } else {
                    showErrorDialog(getString(R.string.someting_went_wrong))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                showErrorDialog(getString(R.string.someting_went_wrong))
            }
        }, HomeApiErrorListener)
        AppController.instance!!.requestQueue.add(request)
    }

    /**
     * Uses requireContext, so it may only run while the fragment is attached, as the isAdded
     * checks above ensure.
     */
    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, HomeFragmentErrorDialogListener)
            .show()
    }

    /**
     * Asks the server for suggestions matching mLookingFor, then for matching areas.
     */
    internal fun wsLookingFor() {
        // Snapshot used both as the request parameter and for the staleness check. Example: a
        // reply for "tehr" arriving after the box reads "tehra" is dropped.
        val searchText = mLookingFor
        // Recent searches are hidden while suggestions are being fetched.
        requireView().findViewById<LinearLayout>(R.id.llRecent).visibility = View.GONE
        // A POST whose form fields come from getParams below.
        val request = object : StringRequest(Request.Method.POST, Constant.searchLookingFor,
            Response.Listener<String> { response ->
                Log.d("lookingFor", response)
                // A reply for older text, or one that arrives after the view is gone, is dropped.
                if (!isAdded || view == null || searchText != mEdtSearcLookingFor!!.text.toString().trim()) return@Listener
                try {
                    val obj = JSONTokener(response).nextValue()
                    // A non-object reply or a non-success status clears the previous adapter
                    // through suggestionRef and hides the list.
                    if (obj is JSONObject && obj.optString(Constant.KEY_STATUS) == Constant.KEY_SUCCESS) {
                        val data = Gson().fromJson(response, SearchLookingForData::class.java)
                        // The adapter gets its own mutable copy of the parsed array.
                        val adapter = SearchSuggestionAdapter(requireContext(), data.sUGGESTIONSARRAY.toMutableList(), language)
                        adapter.setOnItemClickList(object : SearchSuggestionAdapter.ClickEvent {
                            override fun clickOnItem(id: String, type: String, position: Int, suggestionsArrayItem: SearchLookingForData.SUGGESTIONSARRAY) {
                                addToRecent(suggestionsArrayItem)
                                // Moved to the top of the recent list before the results open.
                                openSuggestion(suggestionsArrayItem)
                            }
                        })
                        suggestionRef.set(adapter)
                        mRvSuggestion!!.adapter = adapter
                        // An empty suggestion list is hidden rather than shown blank.
                        mRvSuggestion!!.visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
                    } else {
                        suggestionRef.get()?.clearAdapter()
                        mRvSuggestion!!.visibility = View.GONE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A JSON error hides the list but keeps the old adapter in place.
                    mRvSuggestion!!.visibility = View.GONE
                }
            }, HomeApiErrorListener) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["APP_KEY"] = Constant.APP_KEY
                params["SEARCH"] = searchText
                params["LANGUAGE"] = language
                return params
            }
        }
        AppController.instance!!.requestQueue.add(request)
        // The area request goes out right after, with the same text, and its reply is checked
        // independently.
        wsSearchArea(searchText)
    }

    /**
     * Areas whose name matches the typed text. Picking one searches properties in that area.
     */
    private fun wsSearchArea(searchText: String) {
        val request = object : StringRequest(Request.Method.POST, Constant.searchArea,
            Response.Listener<String> { response ->
                if (!isAdded || view == null || searchText != mEdtSearcLookingFor!!.text.toString().trim()) return@Listener
                try {
                    val obj = JSONTokener(response).nextValue()
                    if (obj is JSONObject && obj.optString(Constant.KEY_STATUS) == Constant.KEY_SUCCESS) {
                        val data = Gson().fromJson(response, SearchAreaData::class.java)
                        // The language here only affects how the adapter shows names; the request
                        // itself sends no LANGUAGE field.
                        val adapter = SearchAreaAdapter(requireContext(), data.sUGGESTIONSARRAY, language)
                        adapter.setOnItemClickList(object : SearchAreaAdapter.ClickEvent {
                            override fun clickOnItem(position: Int, suggestionsArrayItem: SearchAreaData.SUGGESTIONSARRAY) {
                                val intent = Intent(requireContext(), NewSearchPropertyActivity::class.java)
                                intent.putExtra("PropertyType", "")
                                // The English name is sent whatever the display language, with an
                                // empty property type.
                                intent.putExtra("SEARCH_ADDRESS", suggestionsArrayItem.english_name)
                                startActivity(intent)
                            }
                        })
                        rv_suggestion_area!!.adapter = adapter
                        rv_suggestion_area!!.visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
                    } else {
                        rv_suggestion_area!!.visibility = View.GONE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    rv_suggestion_area!!.visibility = View.GONE
                }
            }, HomeFragmentAreaErrorListener) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["APP_KEY"] = Constant.APP_KEY
                params["SEARCH"] = searchText
                return params
            }
        }
        AppController.instance!!.requestQueue.add(request)
    }

    /**
     * Stores the picked suggestion in the fields the clear icon resets, then opens its results:
     * hotels in the hotel suggestion list, anything else in the property search.
     */
    private fun openSuggestion(item: SearchLookingForData.SUGGESTIONSARRAY) {
        // Copied before opening, so the values outlive the adapter that supplied them.
        mSuggestionId = item.id
        searchTilte = item.search_by_title
        englishName = item.englishName
        persianName = item.persianName
        typeOfSuggestion = item.type
        // Both lists and the recent panel are hidden, so the box shows no results when the user
        // comes back.
        mRvSuggestion!!.visibility = View.GONE
        rv_suggestion_area!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llRecent).visibility = View.GONE

        // The match is exact and case-sensitive; any other type opens the property search.
        if (typeOfSuggestion == "Hotel") {
            val intent = Intent(requireContext(), SuggestionHotelListActivity::class.java)
            intent.putExtra("suggestion_id", mSuggestionId)
            // Coordinates may be "" when findLocation found no position.
            intent.putExtra("lat", lat)
            intent.putExtra("lng", lng)
            intent.putExtra("SEARCH_BY_TITLE", searchTilte)
            intent.putExtra("ENGLISH_NAME", englishName)
            // Hotels are opened by id and names, with an empty address.
            intent.putExtra("SEARCH_ADDRESS", "")
            intent.putExtra("PERSIAN_NAME", persianName)
            intent.putExtra("type", typeOfSuggestion)
            startActivity(intent)
        } else {
            val intent = Intent(requireContext(), NewSearchPropertyActivity::class.java)
            // Every non-hotel suggestion narrows the search by its property type.
            intent.putExtra("PropertyType", item.property_type)
            // An area's name is a place to search in; a property's name is its title, not an
            // address, so a property suggestion searches its property type only.
            if (typeOfSuggestion == "Area") {
                intent.putExtra("SEARCH_ADDRESS", englishName)
            }
            startActivity(intent)
        }
    }

    private fun addToRecent(item: SearchLookingForData.SUGGESTIONSARRAY) {
        // Removing before inserting at 0 moves an existing entry to the top. Example: [A, B, C]
        // with C picked becomes [C, A, B]. The list has no size limit and lives only as long as
        // this fragment. Whether a freshly parsed suggestion counts as the same entry depends on
        // SUGGESTIONSARRAY's equals.
        recentSearches.remove(item)
        recentSearches.add(0, item)
    }

    /**
     * Shows the recent searches under the emptied box. Tapping one puts its name back in the box,
     * without asking for suggestions, and opens its results again.
     */
    internal fun setToViewRecent() {
        // The suggestion list is hidden so the recent panel takes its place.
        mRvSuggestion!!.visibility = View.GONE
        val llRecent = requireView().findViewById<LinearLayout>(R.id.llRecent)
        val llRecentList = requireView().findViewById<LinearLayout>(R.id.llRecentList)
        // Rows are rebuilt from scratch on every call, in the list's newest-first order.
        llRecentList.removeAllViews()
        for (item in recentSearches) {
            // Inflated against the parent for its layout params, then added by hand below.
            val row = layoutInflater.inflate(R.layout.item_recent_search, llRecentList, false)
            // Each row shows the name in the current app language.
            val name = if (language == "persian") item.persianName else item.englishName
            row.findViewById<TextView>(R.id.tvRecentName).text = name
            row.setOnClickListener {
                // Set before setText because setText calls the text watcher immediately.
                clickOnRecent = true
                mEdtSearcLookingFor!!.setText(name)
                // Puts the cursor after the restored name.
                mEdtSearcLookingFor!!.setSelection(name.length)
                // Reorders the list; the rows on screen are not rebuilt until the next call.
                addToRecent(item)
                openSuggestion(item)
            }
            llRecentList.addView(row)
        }
        // The "no recent" label shows only while the list is empty.
        requireView().findViewById<TextView>(R.id.tvNoRecent).visibility =
            if (recentSearches.isEmpty()) View.VISIBLE else View.GONE
        llRecent.visibility = View.VISIBLE
    }
}
