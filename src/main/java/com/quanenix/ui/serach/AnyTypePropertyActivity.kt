/*
 * Lets the user pick any number of property types from a list fetched from the server, then
 * publishes the picks as a JSON array in a companion field and closes. When the handler hook runs,
 * it chooses a language from the stored preference, clears the current picks and requests the type
 * list through Volley. A successful reply fills a RecyclerView. Its adapter shares the picks list
 * and reports each check or uncheck back through onPropertyTypeClick. The Apply button turns the
 * picks into objects with a single name key, while the header back arrow closes without touching
 * the published array.
 */
package com.quanenix.ui.serach

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.quanenix.R
import com.quanenix.adapters.AnyTypeFilterAdapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.PropertyAnytypeModel
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.PropertyListRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.prilaza.app.AppController

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class AnyTypePropertyActivity : BaseActivity(), AnyTypeFilterAdapter.PropertyTypeInterface {

    lateinit var sharedPref: SharedPref
    /**
     * Models parsed from the server reply; each successful load appends to this list.
     */
    private var propertTypelist = ArrayList<PropertyAnytypeModel>()
    /**
     * Names of the currently checked types; the same list object is handed to the adapter along
     * with the click callback.
     */
    private var propertTypearray = ArrayList<String>()

    companion object{
        // Result of the last Apply, shared across instances; it stays null until Apply first runs
        // and keeps its earlier value when the screen is closed by the back arrow.
        var jsonArray: JSONArray? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_any_type_property)
    }

    override fun onHandlerListener() {
        setHeader()
        sharedPref = SharedPref.getInstance(this)
        // Only a stored value of fa selects persian; any other value, including the empty default
        // when the key is absent, selects english.
        val languageToLoad = if (PreferenceManager.getDefaultSharedPreferences(this).getString("language_key", "") == "fa") {
            "persian"
        } else {
            "english"
        }

            // Starts the selection empty before the list is fetched.
            propertTypearray.clear()
            propertyType(languageToLoad)
    }

    override fun onInitializations() {
        findViewById<AppCompatButton>(R.id.btn_Apply).setOnClickListener {
            // Publish the selected type names as the shared result before closing
            jsonArray = JSONArray()
            for (item in propertTypearray) {
                // Picks A and B produce [{"name":"A"},{"name":"B"}], in the order they were
                // checked.
                val jsonObject = JSONObject()
                    jsonObject.put("name", item )
                jsonArray?.put(jsonObject)
            }
            finish()
        }
    }


    fun propertyType(language: String) {
        // Both the success and the error listener hide this dialog first, so every outcome of the
        // request closes it.
        CommonUtil.showLoadingDialog(this)
        val request = PropertyListRequest(language,
                Response.Listener<String> { s ->
                    CommonUtil.hideDilog()
                    try {
                        val o = JSONTokener(s).nextValue()
                        Log.d("gggdd", s)
                        if (o is JSONObject) {
                            // Missing keys fall back to an empty string, which matches none of the
                            // status branches below, so nothing is shown.
                            val status = if (o.has(Constant.KEY_STATUS)) o.getString(Constant.KEY_STATUS) else ""
                            val message = if (o.has(Constant.KEY_MESSAGE)) o.getString(Constant.KEY_MESSAGE) else ""


                            if (status == "SUCCESS") {
                              val PropertyTypelistData = o.getJSONArray("PROPERTY_TYPE_LIST")
                                for (i in 0 until PropertyTypelistData.length()) {
                                    val obj = PropertyTypelistData.get(i) as JSONObject
                                    // Each entry needs both name and english_name; a missing key
                                    // throws JSONException and ends in the generic error toast
                                    // below.
                                    propertTypelist.add(PropertyAnytypeModel(obj.getString("name"), obj.getString("english_name")))
                                }
                                val recyclerAnyPropertyType = findViewById<RecyclerView>(R.id.recyclerAnyPropertyType)
                                recyclerAnyPropertyType.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
          recyclerAnyPropertyType.adapter = (AnyTypeFilterAdapter(this, propertTypelist, this@AnyTypePropertyActivity, R.layout.item_anytypeproperty, propertTypearray))
        (recyclerAnyPropertyType.adapter as AnyTypeFilterAdapter).notifyDataSetChanged()
                            } else if (status == "FAILURE") {
                                // This branch shows the literal status text rather than the server
                                // message.
                                Toast.makeText(this, status, Toast.LENGTH_SHORT).show()
                            } else if (status == Constant.STATUS_FAILURE) {
                                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // Reached when the body parses to a JSON array or a bare value rather
                            // than an object.
                            Toast.makeText(this@AnyTypePropertyActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(this@AnyTypePropertyActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                },

                Response.ErrorListener { volleyError ->
                    CommonUtil.hideDilog()
                    // Volley errors other than these three types show no message.
                    if (volleyError is ServerError) {
                        Toast.makeText(this@AnyTypePropertyActivity, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()

                    } else if (volleyError is TimeoutError) {
                        Toast.makeText(this@AnyTypePropertyActivity, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()

                    } else if (volleyError is NetworkError) {
                        Toast.makeText(this@AnyTypePropertyActivity, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()

                    }
                })

        // The call returns at once; the listeners above run later, when the reply or error
        // arrives.
        AppController.instance!!.requestQueue.add(request)
    }

    /**
     * Any status other than checked or unchecked is ignored; checked appends the name even if it
     * is already present.
     */
    override fun onPropertyTypeClick(name: String, status: String) {
        if (status.equals("checked")) {
            propertTypearray.add(name)
        } else if (status.equals("unchecked")) {
            removeArraylistPosition(name, propertTypearray)
        }
        Log.d("dsdffdg", propertTypearray.size.toString())

    }

    fun removeArraylistPosition(value: String, arraylist: ArrayList<String>) {
        try {
            val arrSize = arraylist.size
            // Walks backward so each removal leaves the indices still to be visited unchanged. For
            // A, B, A and value A, index 2 and then index 0 are removed, leaving B. Every matching
            // copy goes.
            for (i in arrSize - 1 downTo 0) {
                if (value == arraylist.get(i)) {
                    arraylist.removeAt(i)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun setHeader() {
         findViewById<TextView>(R.id.tvHeaderTitle)!!.text = this.resources.getString(R.string.any_type_property)
         findViewById<ImageView>(R.id.imgHeaderBack)!!.setOnClickListener(View.OnClickListener {
                finish()
               })
        }

    override fun attachBaseContext(newBase: Context) {
        // Swaps in the context returned by LanguageManager.setLocale, so this activity loads its
        // resources through that context.
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
