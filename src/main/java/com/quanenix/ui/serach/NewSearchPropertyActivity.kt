/*
 * Lists properties for a property type and/or area taken from the intent, and lets the user
 * re-sort them or open MoreFilterActivity. The current sort is kept in SharedPref under
 * DATEORPRICE and ORDER: reset to date descending on start, updated by each sort button, and read
 * back when More filters is opened. One search request is sent when the listeners are set up. Its
 * success response builds a fresh adapter, which the sort buttons then reorder.
 */
package com.quanenix.ui.serach

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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
import com.quanenix.ui.FilterMore.MoreFilterActivity
import com.quanenix.utils.Constant
import com.ssschool.Utils.AppHelper
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.SearchPropertyPropertyRequest
import com.dalrotec.methodexworkorder.util.CommonUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * Properties of one property type (extra "PropertyType", the tile's english_name), optionally in
 * one area (extra "SEARCH_ADDRESS"). The results can be sorted by date or price, and "More
 * filters" opens MoreFilterActivity with this type preselected.
 */
class NewSearchPropertyActivity : BaseActivity() {

    lateinit var sharedPref: SharedPref
    /**
     * Empty means not given; both are sent with the request as they are.
     */
    private var propertyType = ""
    private var searchAddress = ""
    private var resultAdapter: SuggestionPropertyListlListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_search_property)
    }

    override fun onInitializations() {
        sharedPref = SharedPref.getInstance(this)
        // A missing extra becomes an empty string, the same as not given.
        propertyType = intent.getStringExtra("PropertyType") ?: ""
        searchAddress = intent.getStringExtra("SEARCH_ADDRESS") ?: ""

        // The results arrive newest first, which is the sort these defaults describe.
        sharedPref.putString(Constant.DATEORPRICE, "created_time")
        sharedPref.putString(Constant.ORDER, "desc")

        // The type wins over the address for the title. For example, a type of "Apartment" and an
        // address of "Kabul" gives the title "Apartment"; with no type it gives "Kabul"; with
        // neither it gives the generic string.
        findViewById<TextView>(R.id.tvHeaderTitleseach).text = when {
            propertyType != "" -> propertyType
            searchAddress != "" -> searchAddress
            else -> getString(R.string.properties)
        }
        findViewById<ImageView>(R.id.imgHeaderBacksearch).setOnClickListener {
            finish()
        }
    }

    override fun onHandlerListener() {
        // Before results arrive the adapter is null, so only the preference is saved and nothing
        // is reordered.
        findViewById<TextView>(R.id.tvDateDesending).setOnClickListener {
            resultAdapter?.setDateDescFilter()
            saveSort("created_time", "desc")
        }
        findViewById<TextView>(R.id.tvDateAsending).setOnClickListener {
            resultAdapter?.setDateAscFilter()
            saveSort("created_time", "asc")
        }
        findViewById<TextView>(R.id.tvPriceAsending).setOnClickListener {
            resultAdapter?.setPriceAscFilter()
            saveSort("price", "asc")
        }
        findViewById<TextView>(R.id.tvPriceDesending).setOnClickListener {
            resultAdapter?.setPriceDescFilter()
            saveSort("price", "desc")
        }

        findViewById<TextView>(R.id.tvMoreFilter1).setOnClickListener {
            // Holds at most the one type from this screen, and is empty when no type was given.
            val anyTypeProperty = ArrayList<String>()
            if (propertyType != "") {
                anyTypeProperty.add(propertyType)
            }
            val intent = Intent(this, MoreFilterActivity::class.java)
            // These are the values saveSort last stored, or the defaults written in
            // onInitializations.
            intent.putExtra("datePrice", sharedPref.getString(Constant.DATEORPRICE, "created_time"))
            intent.putExtra("OrderTyp", sharedPref.getString(Constant.ORDER, "desc"))
            // No deal type is chosen on this screen, so the filter starts from any.
            intent.putExtra("PropertyTyp", "")
            intent.putExtra("AnyTypeProperty", anyTypeProperty)
            intent.putExtra("flag", "search")
            startActivity(intent)
        }

        // The search is sent every time this method runs, which is when listeners are set up.
        wsSearchProperty()
    }

    /**
     * Remembered so that "More filters" hands the same order on.
     */
    private fun saveSort(dateOrPrice: String, order: String) {
        sharedPref.putString(Constant.DATEORPRICE, dateOrPrice)
        sharedPref.putString(Constant.ORDER, order)
    }

    private fun wsSearchProperty() {
        // The dialog is hidden first thing in the success listener, before any parsing that might
        // fail.
        CommonUtil.showLoadingDialog(this)
        // The first two fields go out empty. Address, user id (empty if not logged in), endpoint
        // and property type follow in the constructor's order.
        val request = SearchPropertyPropertyRequest("", "", searchAddress,
            sharedPref.getString(Constant.KEY_USER_ID_PREF, ""), Constant.SEARCHPROPERTY, propertyType,
            Response.Listener<String> { response ->
                Log.d("searchProperty", response)
                CommonUtil.hideDilog()
                try {
                    val jObj = JSONObject(response)
                    val status = jObj.getString(Constant.KEY_STATUS)
                    // optString gives an empty string when the message key is absent, so the toast
                    // below may show no text.
                    val message = jObj.optString(Constant.KEY_MESSAGE)
                    // On success, the same response text is parsed a second time with Gson into
                    // the list model.
                    if (status == Constant.KEY_SUCCESS) {
                        val data = Gson().fromJson(response, SuggestionPropertyListData::class.java)
                        // A new adapter replaces any earlier one, so earlier sort calls on the old
                        // adapter are lost. The saved preference is not reset to match.
                        resultAdapter = SuggestionPropertyListlListAdapter(this, data, "date")
                        val recycler = findViewById<RecyclerView>(R.id.mainSearchResult_recycler_searchLoacAct)
                        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        recycler.adapter = resultAdapter
                        // With zero rows, the no-result text is shown and the sort bar is hidden,
                        // so the sort buttons cannot be reached.
                        val empty = resultAdapter!!.itemCount == 0
                        findViewById<TextView>(R.id.tvNoResult).visibility = if (empty) View.VISIBLE else View.GONE
                        findViewById<LinearLayout>(R.id.lnr_Filter).visibility = if (empty) View.GONE else View.VISIBLE
                    } else {
                        // On a non-success status the sort bar keeps whatever visibility it had.
                        findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    // This is reached when the response is not a JSON object or has no status key.
                    e.printStackTrace()
                    Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }, AppHelper.requestErrorListener(this))
        AppController.instance!!.requestQueue.add(request)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the app's chosen locale before the activity's resources are
        // read.
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
