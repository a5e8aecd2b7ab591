/*
 * Shows a checklist of listing types fetched from the server and sends the checked names on to
 * MoreFilterActivity. onHandlerListener sets the header, queues the Volley request and reads the
 * filter values passed in by the calling screen. The response listener fills listingTypelist and
 * builds the adapter. The adapter's click callback adds names to propertyListingType or removes
 * them. The apply button forwards that list and the received values, then closes this screen.
 */
package com.quanenix.ui.FilterMore

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import com.dalrotec.methodexworkorder.networkss.ListingTypeRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.prilaza.app.AppController

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class ListingTypeActivity : BaseActivity(), AnyTypeFilterAdapter.PropertyTypeInterface {
    /**
     * Rows shown in the list. Each successful response appends to it and nothing clears it, so a
     * second request would add the rows again.
     */
    private var listingTypelist = ArrayList<PropertyAnytypeModel>()
    /**
     * Names that are currently checked. A name checked twice is stored twice, and unchecking
     * removes every copy.
     */
    private var propertyListingType = ArrayList<String>()
    var OrderTyp = ""
    var PriceDate = ""
    var Propertytyp = ""
    private var AnyPropertyType = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_type)
    }

    override fun onHandlerListener() {
        setHeader()
        listingType()

        // These values are kept only so the apply button can pass them on unchanged.
        OrderTyp = intent.getStringExtra("OrderType")
        PriceDate = intent.getStringExtra("PriceDates")
        Propertytyp = intent.getStringExtra("propertytype")
        AnyPropertyType = intent.getSerializableExtra("anyProperttyp") as ArrayList<String>

    }

    override fun onInitializations() {
        findViewById<AppCompatButton>(R.id.btn_ApplyListing).setOnClickListener {
            // The outgoing keys differ from the incoming ones. For example, "PriceDates" arrives
            // and leaves as "datePrice", and "OrderType" leaves as "OrderTyp".
            val intent = Intent(this, MoreFilterActivity::class.java)
            intent.putExtra("ListingType", propertyListingType)
            Log.d("hgdhgsghs", propertyListingType.toString())
            intent.putExtra("datePrice", PriceDate)
            intent.putExtra("OrderTyp", OrderTyp)
            intent.putExtra("PropertyTyp", Propertytyp)
            intent.putExtra("AnyTypeProperty", AnyPropertyType)
            startActivity(intent)
            finish()
        }
    }

    fun listingType() {
        // The dialog is shown before the request is queued. Each listener hides it as its first
        // step, so it closes on both success and error.
        CommonUtil.showLoadingDialog(this)
        val listingTypeRequest = ListingTypeRequest(Response.Listener { response ->
            CommonUtil.hideDilog()
            try {
                // nextValue returns whatever top-level value the text holds. Only a JSONObject is
                // handled; an array or bare string gets the generic error toast.
                val jsonObject = JSONTokener(response).nextValue()
                Log.d("gggdd", response!!)
                if (jsonObject is JSONObject) {
                    // A missing status or message key becomes an empty string. An empty status
                    // matches no branch below, so the user sees nothing.
                    val strStatus =
                        if (jsonObject.has(Constant.KEY_STATUS)) jsonObject.getString(
                            Constant.KEY_STATUS
                        ) else ""
                    val strMessage =
                        if (jsonObject.has(Constant.KEY_MESSAGE)) jsonObject.getString(
                            Constant.KEY_MESSAGE
                        ) else ""
                    if (strStatus == "SUCCESS") {
                        // Every entry needs both "name" and "english_name". If either is missing,
                        // getString throws, and the catch below shows the generic error. A list of
                        // two complete entries yields two rows.
                        val listingTypeJson = jsonObject.getJSONArray("LISTING_TYPE_LIST")
                        for (i in 0 until listingTypeJson.length()) {
                            val jobject = listingTypeJson[i] as JSONObject
                            listingTypelist.add(
                                PropertyAnytypeModel(
                                    jobject.getString("name"), jobject.getString("english_name")
                                )
                            )
                        }

                        val recyclerAnyListing = findViewById<RecyclerView>(R.id.recyclerAnyListing)
                        // The adapter is built only after every row has been added to
                        // listingTypelist.
                        recyclerAnyListing.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        // The activity is passed in as the PropertyTypeInterface, so checkbox taps
                        // come back through onPropertyTypeClick.
                        recyclerAnyListing.adapter = AnyTypeFilterAdapter(this@ListingTypeActivity, listingTypelist, this@ListingTypeActivity, R.layout.item_anytypeproperty, null)
                        recyclerAnyListing.adapter!!.notifyDataSetChanged()
                    } else if (strStatus == "FAILURE") {
                        // The literal "FAILURE" is tested before Constant.STATUS_FAILURE. This
                        // branch shows the status word itself rather than the server message.
                        Toast.makeText(this@ListingTypeActivity, strStatus, Toast.LENGTH_SHORT)
                            .show()
                    } else if (strStatus == Constant.STATUS_FAILURE) {
                        Toast.makeText(this@ListingTypeActivity, strMessage, Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    Toast.makeText(this@ListingTypeActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Toast.makeText(this@ListingTypeActivity, R.string.someting_went_wrong, Toast.LENGTH_SHORT)
                    .show()
            }
        }, Response.ErrorListener { error ->
            CommonUtil.hideDilog()
            // Error types other than these three fall through, and no toast is shown.
            if (error is ServerError) {
                Toast.makeText(this@ListingTypeActivity, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
            } else if (error is TimeoutError) {
                Toast.makeText(this@ListingTypeActivity, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
            } else if (error is NetworkError) {
                Toast.makeText(this@ListingTypeActivity, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
            }
        })
        // The request goes on the app-wide queue, so the listeners run later rather than inside
        // this call.
        AppController.instance!!.requestQueue.add(listingTypeRequest)
    }

    override fun onPropertyTypeClick(name: String, status: String) {
        // Any status other than "checked" or "unchecked" changes nothing and is only logged.
        if (status == "checked") {
            propertyListingType.add(name)

        } else if (status == "unchecked") {

            removeArraylistPosition(name, propertyListingType)

        }
        Log.d("dsdffdg", propertyListingType.size.toString())

    }

    fun removeArraylistPosition(value: String, arraylist: java.util.ArrayList<String>) {
        try {
            // The loop walks from the end so that removeAt does not shift entries not yet visited.
            // This lets it remove every match. For example, [A, B, A] without A becomes [B].
            var i = arraylist.size - 1
            while (i >= 0) {
                if (value == arraylist[i])  {
                    arraylist.removeAt(i)
                }
                i--
            }
        } catch (e: java.lang.Exception) {

        }
    }

    //For header
    fun setHeader() {
        findViewById<TextView>(R.id.tvHeaderTitle)!!.text = getString(R.string.listing_type)
        // Going back closes the screen without forwarding any selections.
        findViewById<ImageView>(R.id.imgHeaderBack)!!.setOnClickListener {
            finish()
        }
    }

    /**
     * The base context is passed through LanguageManager.setLocale before the activity is attached
     * to it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LanguageManager.setLocale(base))
    }

}
