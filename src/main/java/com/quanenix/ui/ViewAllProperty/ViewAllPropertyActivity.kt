/*
 * Shows one server-fetched list of properties, chosen by the launching intent's "Type_SeeALL"
 * extra. onCreate maps that label to a status ("just_added", "recommended" or "featured") and a
 * header title, then calls hitUrlViewAllProperty with the stored user id. That method shows a
 * loading dialog, queues a Volley request, parses the JSON reply and, on "SUCCESS", hands the
 * whole parsed response to the RecyclerView adapter while switching filter and search views. The
 * more-filter button writes default sort values to SharedPref, opens MoreFilterActivity with them
 * and closes this screen.
 */
package com.quanenix.ui.ViewAllProperty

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

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.quanenix.R
import com.quanenix.adapters.ViewAllPropertiesListAdapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.ResponseViewAllPropertiesListData
import com.quanenix.ui.FilterMore.MoreFilterActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.ViewAllPropertyRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.prilaza.app.AppController

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class ViewAllPropertyActivity : BaseActivity() {
    lateinit var sharedPref: SharedPref
    lateinit var typeSeeAll: String
    lateinit var typeSeeAllStatus: String
    /**
     * Holds at most one element, the whole parsed response; it is cleared on every reply before
     * adding, so repeated calls never stack up entries.
     */
    private var itemcategory = java.util.ArrayList<ResponseViewAllPropertiesListData>()
    override fun onInitializations() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_all_property)

        this.sharedPref = SharedPref.getInstance(this)
        this.typeSeeAll = intent.getStringExtra("Type_SeeALL")
        // Labels are matched exactly; any other value, including a missing or misspelled one,
        // falls through to the "featured" branch.
        if (this.typeSeeAll.equals("See All Just Added")) {
            typeSeeAllStatus = "just_added"
            hitUrlViewAllProperty("just_added",sharedPref.getString(Constant.KEY_USER_ID_PREF, ""))
            setHeader(getString(R.string.just_added_properties))

        } else if (typeSeeAll.equals("See Recommend For You")) {
            typeSeeAllStatus = "recommended"
            setHeader(getString(R.string.recommended_property))
            hitUrlViewAllProperty(typeSeeAllStatus,sharedPref.getString(Constant.KEY_USER_ID_PREF, ""))


        } else if (typeSeeAll.equals("Properties")) {
            // "Properties" reuses the just_added status and differs only in its header title.
            setHeader(getString(R.string.properties))
            typeSeeAllStatus = "just_added"
            hitUrlViewAllProperty("just_added",sharedPref.getString(Constant.KEY_USER_ID_PREF, ""))


        } else {
            typeSeeAllStatus = "featured"
            setHeader(getString(R.string.featured))
            hitUrlViewAllProperty(typeSeeAllStatus,sharedPref.getString(Constant.KEY_USER_ID_PREF, ""))


        }

        // Each tap resets the sort to created_time, desc and type Rent, so the filter screen
        // always opens from these defaults, not from earlier choices.
        findViewById<TextView>(R.id.tvMoreFilter1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                this@ViewAllPropertyActivity.sharedPref.putString(Constant.DATEORPRICE, "created_time")
                this@ViewAllPropertyActivity.sharedPref.putString(Constant.ORDER, "desc")
                this@ViewAllPropertyActivity.sharedPref.putString(Constant.TYPE_SHARED, "Rent")
                val listWithMultiType = ArrayList<Any>()

                // Replaces the activity's own intent property, not a local value, so the launching
                // intent is no longer reachable afterwards.
                intent=  Intent(this@ViewAllPropertyActivity, MoreFilterActivity::class.java)
                intent.putExtra("datePrice", this@ViewAllPropertyActivity.sharedPref.getString(Constant.DATEORPRICE, ""))
                intent.putExtra("OrderTyp", this@ViewAllPropertyActivity.sharedPref.getString(Constant.ORDER, ""))
                intent.putExtra("PropertyTyp", this@ViewAllPropertyActivity.sharedPref.getString(Constant.TYPE_SHARED, ""))
                // An empty list is sent, so the filter screen receives no preselected property
                // types.
                intent.putExtra("AnyTypeProperty", listWithMultiType)
                intent.putExtra("flag", "viewall")
                startActivity(intent)
                // Finishing removes this screen from the back stack, so going back from the filter
                // screen skips this list.
                finish()

            }

        })
    }



    /**
     * Called once per onCreate; it wires the back arrow to finish and sets the title text.
     */
    private fun setHeader(s: String) {

        findViewById<ImageView>(R.id.imgHeaderBacksearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })
        val titleTxt = findViewById<TextView>(R.id.tvHeaderTitleseach)
        titleTxt.setText(s)
    }

    override fun onHandlerListener() {}

    private fun hitUrlViewAllProperty(typeSeeAll: String,userId:String) {
        // This dialog has to be hidden on every path: success, non-success status, JSONException,
        // the error listener and the retry policy.
        CommonUtil.showLoadingDialog(this)


        val request = ViewAllPropertyRequest(typeSeeAll,userId, Response.Listener<String> { response ->
            Log.d("ddgg",response.toString())

            try {
                val jObj = JSONObject(response)
                // getString throws JSONException when STATUS or MESSAGE is absent; the catch below
                // only dismisses the dialog and shows nothing.
                val status = jObj.getString("STATUS")
                val message = jObj.getString("MESSAGE")


                if (itemcategory!!.size > 0) {
                    itemcategory!!.clear()
                }
                if (status == "SUCCESS") {

                    val gson = Gson()

                    // The full response is parsed into a single object, so the adapter gets a
                    // one-element list wrapping it.
                    val propertiesData = gson.fromJson(response, ResponseViewAllPropertiesListData::class.java)

                    itemcategory!!.add(propertiesData)

                    // A fresh layout manager and adapter are set on each successful reply rather
                    // than updating an existing adapter.
                    findViewById<RecyclerView>(R.id.recycler_ViewAllProperty)!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.recycler_ViewAllProperty)!!.adapter = ViewAllPropertiesListAdapter(itemcategory!!, this, R.layout.view_all_properties_list)
                    findViewById<RecyclerView>(R.id.recycler_ViewAllProperty)!!.adapter!!.notifyDataSetChanged()
                    CommonUtil.hideDilog()

                    // Hides the multi-location results and ascending-sort label, and shows the
                    // filter rows, search bar, descending-sort label and more-filter button.
                    findViewById<RecyclerView>(R.id.mainSearchResult_recycler_searchLoacAct)!!.visibility=View.GONE
                    findViewById<LinearLayout>(R.id.lnr_Filter)!!.visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.lnr_filtermore)!!.visibility=View.VISIBLE

                    findViewById<LinearLayout>(R.id.lnrSearchMuliplLoc)!!.visibility=View.GONE
                    findViewById<LinearLayout>(R.id.lnrSearch)!!.visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tvDateDesending)!!.visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tvMoreFilter1)!!.visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tvDateAsending)!!.visibility=View.GONE



                } else {

                    CommonUtil.hideDilog()
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()

                }
            } catch (e: JSONException) {
                CommonUtil.hideDilog()
            }
        }, Response.ErrorListener { error ->


            CommonUtil.hideDilog()
            // Only these three error types get a toast; other VolleyError types, such as
            // AuthFailureError or ParseError, just close the dialog silently.
            if (error is ServerError) {
                Toast.makeText(this, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()


            } else if (error is TimeoutError) {
                Toast.makeText(this, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()

            } else if (error is NetworkError) {
                Toast.makeText(this, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()

            }

        })

        // Long timeout; a failed attempt dismisses the loading dialog and ends the request
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                // 50000 ms, so each attempt may wait 50 seconds before timing out.
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                // The reported count has no effect on retrying, because retry below always
                // rethrows.
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                try {
                    CommonUtil.hideDilog()
                } catch (e: java.lang.Exception) {

                }
                // Rethrowing tells Volley to stop and pass the error to the error listener above;
                // hideDilog sits in its own try so a failure there cannot replace the original
                // error.
                throw error

            }

        }

        // Volley delivers results on the main thread, which is why both listeners can touch views
        // and show toasts directly.
        AppController.instance!!.requestQueue.add(request)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with LanguageManager's locale so resources such as the header
        // strings resolve in the chosen language.
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }


}
