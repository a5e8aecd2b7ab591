/*
 * Filter screen whose state comes from the launching intent's extras, is read in
 * onInitializations, and is changed by the property-type picker and the spinner. Property types
 * come back through AnyTypePropertyActivity's static jsonArray in onActivityResult. Choosing
 * listing types hands every current value to ListingTypeActivity and closes this screen. Apply
 * reads the spinner and the six bound fields and sends everything in FilterRequest. The reply's
 * list is then sorted here by datePrice and orderTyp and shown with a no-result label.
 */
package com.quanenix.ui.FilterMore

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.prilaza.app.AppController
import com.google.gson.Gson
import com.quanenix.R
import com.quanenix.adapters.SuggestionPropertyListlListAdapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.SuggestionPropertyListData
import com.quanenix.ui.serach.AnyTypePropertyActivity
import com.quanenix.utils.Constant
import com.ssschool.Utils.AppHelper
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.FilterRequest
import com.dalrotec.methodexworkorder.util.CommonUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * Filters: deal type, property types (AnyTypePropertyActivity), listing types
 * (ListingTypeActivity), price, bedroom and bathroom bounds. Apply sends FilterRequest and lists
 * the matching properties below the filters, in the order the caller handed in ("datePrice",
 * "OrderTyp").
 */
class MoreFilterActivity : BaseActivity() {

    /**
     * Set in onInitializations; wsFilter reads it, so Apply must come after initialization.
     */
    lateinit var sharedPref: SharedPref
    /**
     * Sort key: "price" sorts by price, and any other value, including the default "created_time",
     * sorts by date.
     */
    private var datePrice = ""
    /**
     * "asc" sorts ascending; any other value, including the default "desc", sorts descending.
     */
    private var orderTyp = ""
    /**
     * The caller's deal type, used only to preselect the spinner.
     */
    private var propertyTyp = ""
    /**
     * English names of the chosen property types; an empty list means any type and is shown as
     * such.
     */
    private var anyTypeProperty = ArrayList<String>()
    /**
     * Only read from the extra and passed on; this screen never changes it.
     */
    private var listingType = ArrayList<String>()

    /**
     * Deal types as the server knows them, in the order of the spinner's entries; "" is any.
     */
    private val dealTypes = arrayOf("", "Sale", "Rent", "Lease")
    /**
     * Request code that onActivityResult checks to recognise the property-type picker's return.
     */
    private val REQUEST_ANY_TYPE = 41

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_filter)
    }

    override fun onInitializations() {
        sharedPref = SharedPref.getInstance(this)
        // A missing extra falls back to the defaults, so a caller that sends neither gets newest
        // first.
        datePrice = intent.getStringExtra("datePrice") ?: "created_time"
        orderTyp = intent.getStringExtra("OrderTyp") ?: "desc"
        propertyTyp = intent.getStringExtra("PropertyTyp") ?: ""
        // Callers send an ArrayList<String>, or an empty ArrayList<Any> for "any type".
        anyTypeProperty = stringList(intent.getSerializableExtra("AnyTypeProperty"))
        // A missing or non-list extra gives an empty list, meaning any listing type.
        listingType = stringList(intent.getSerializableExtra("ListingType"))

        findViewById<TextView>(R.id.tvHeaderTitle).text = getString(R.string.scr_more_filters)
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }

        val spDealType = findViewById<Spinner>(R.id.spDealType)
        val dealAdapter = ArrayAdapter.createFromResource(this, R.array.scr_deal_types, android.R.layout.simple_spinner_item)
        dealAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spDealType.adapter = dealAdapter
        // An unknown deal type gives indexOf -1, which max turns into 0, the "any" entry. Example:
        // "Rent" selects position 2, while "Villa" selects 0.
        spDealType.setSelection(Math.max(0, dealTypes.indexOf(propertyTyp)))

        // Fills the two summary labels from the lists just read.
        showSelections()
    }

    override fun onHandlerListener() {
        findViewById<LinearLayout>(R.id.llAnyType).setOnClickListener {
            // Cleared first, so that leaving the type screen by Back keeps the current choice.
            AnyTypePropertyActivity.jsonArray = null
            // The result code is not read; onActivityResult decides by the static array alone.
            startActivityForResult(Intent(this, AnyTypePropertyActivity::class.java), REQUEST_ANY_TYPE)
        }

        findViewById<LinearLayout>(R.id.llListingType).setOnClickListener {
            // ListingTypeActivity opens a new filter screen with its choice and these values.
            val intent = Intent(this, ListingTypeActivity::class.java)
            intent.putExtra("OrderType", orderTyp)
            intent.putExtra("PriceDates", datePrice)
            // Position 0 sends "", which stands for any deal type.
            intent.putExtra("propertytype", selectedDealType())
            intent.putExtra("anyProperttyp", anyTypeProperty)
            startActivity(intent)
            // Closed so that the new filter screen opened by ListingTypeActivity takes this
            // screen's place rather than stacking on it.
            finish()
        }

        findViewById<AppCompatButton>(R.id.btnApplyFilter).setOnClickListener {
            wsFilter()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null array, as left by Back, keeps the current list.
        if (requestCode == REQUEST_ANY_TYPE) {
            // AnyTypePropertyActivity publishes its choice as [{"name": english_name}] on Apply.
            val jsonArray = AnyTypePropertyActivity.jsonArray
            if (jsonArray != null) {
                // Cleared first, so the new list replaces the old one. An empty array resets the
                // choice to any type.
                anyTypeProperty.clear()
                for (i in 0 until jsonArray.length()) {
                    val name = jsonArray.getJSONObject(i).getString("name")
                    // A name that appears twice in the array is added only once.
                    if (!anyTypeProperty.contains(name)) {
                        anyTypeProperty.add(name)
                    }
                }
                showSelections()
            }
        }
    }

    /**
     * Copies each element through toString. Null, or anything that is not an ArrayList, gives an
     * empty list.
     */
    private fun stringList(extra: java.io.Serializable?): ArrayList<String> {
        val list = ArrayList<String>()
        if (extra is ArrayList<*>) {
            for (item in extra) {
                list.add(item.toString())
            }
        }
        return list
    }

    /**
     * Example: ["Villa", "Flat"] shows "Villa, Flat", and an empty list shows the "any" string.
     */
    private fun showSelections() {
        findViewById<TextView>(R.id.tvAnyTypeValue).text =
            if (anyTypeProperty.isEmpty()) getString(R.string.scr_any) else anyTypeProperty.joinToString(", ")
        findViewById<TextView>(R.id.tvListingTypeValue).text =
            if (listingType.isEmpty()) getString(R.string.scr_any) else listingType.joinToString(", ")
    }

    private fun selectedDealType(): String {
        // The spinner position indexes dealTypes directly, so R.array.scr_deal_types must list its
        // four entries in this same order.
        return dealTypes[findViewById<Spinner>(R.id.spDealType).selectedItemPosition]
    }

    /**
     * An empty bound is sent as "Any", which the server treats as open.
     */
    private fun bound(id: Int): String {
        // Whitespace-only input counts as empty and is sent as "Any".
        val text = findViewById<EditText>(id).text.toString().trim()
        return if (text == "") "Any" else text
    }

    private fun wsFilter() {
        // The success listener hides this dialog on every branch, including a parse failure.
        CommonUtil.showLoadingDialog(this)
        // The spinner and the bound fields are read at the moment Apply is pressed. The user id is
        // "" when none is stored.
        val request = FilterRequest("", "", "", anyTypeProperty, listingType,
            sharedPref.getString(Constant.KEY_USER_ID_PREF, ""), selectedDealType(),
            bound(R.id.edtMinPrice), bound(R.id.edtMaxPrice),
            bound(R.id.edtMinBed), bound(R.id.edtMaxBed),
            bound(R.id.edtMinBath), bound(R.id.edtMaxBath),
            "Any", "Any", "Any", "Any", "Any", "Any",
            orderTyp, datePrice, "0",
            Response.Listener<String> { response ->
                Log.d("filter", response)
                // Hidden before parsing, so neither a JSON failure nor a non-success status leaves
                // the dialog open.
                CommonUtil.hideDilog()
                try {
                    val jObj = JSONObject(response)
                    // A missing status throws JSONException and ends in the generic toast. A
                    // missing message is read as "".
                    val status = jObj.getString(Constant.KEY_STATUS)
                    val message = jObj.optString(Constant.KEY_MESSAGE)
                    if (status == Constant.KEY_SUCCESS) {
                        // On success the whole response is parsed a second time into typed data
                        // for the adapter.
                        val data = Gson().fromJson(response, SuggestionPropertyListData::class.java)
                        val adapter = SuggestionPropertyListlListAdapter(this, data, "date")
                        // The server's lists come newest first and cheapest first; the chosen
                        // order is applied here.
                        if (datePrice == "price") {
                            // Example: datePrice "price" with orderTyp "desc" calls
                            // setPriceDescFilter, and the default "created_time" with "desc" calls
                            // setDateDescFilter.
                            if (orderTyp == "asc") adapter.setPriceAscFilter() else adapter.setPriceDescFilter()
                        } else {
                            if (orderTyp == "asc") adapter.setDateAscFilter() else adapter.setDateDescFilter()
                        }
                        // Each Apply builds a fresh adapter and layout manager, replacing the
                        // previous results.
                        val recycler = findViewById<RecyclerView>(R.id.rvFilterResult)
                        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        recycler.adapter = adapter
                        // The no-result label shows only when the sorted adapter has no rows.
                        findViewById<TextView>(R.id.tvFilterNoResult).visibility =
                            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                    } else {
                        // The server's message, which may be empty.
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }, AppHelper.requestErrorListener(this))
        // Sent on the app-wide queue held by AppController.
        AppController.instance!!.requestQueue.add(request)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context in the saved language before any resource is resolved.
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
