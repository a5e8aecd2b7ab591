/*
 * Second step of adding a property: the screen collects a property type, an optional listing type,
 * a build year, two counters, a square-footage value, a price and a description. It posts them and
 * then opens step three with the id the server returns. onCreate copies the property id and type
 * from the launching intent and sets the submit button. onHandlerListener wires three spinners and
 * starts three Volley fetches that fill them, and onInitializations wires the plus and minus
 * counters. Spinner picks land in string fields, and the submit click reads those fields plus the
 * views' current text; every server reply goes through the same status check.
 */
package com.quanenix.ui.addproperty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.utils.Constant
import com.dalrotec.methodexworkorder.networkss.AddProperty2Request
import com.dalrotec.methodexworkorder.networkss.ListingTypeRequest
import com.dalrotec.methodexworkorder.networkss.PropertyListRequest
import com.dalrotec.methodexworkorder.networkss.YearBuildRequest
import com.dalrotec.methodexworkorder.util.CommonUtil

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * onHandlerListener and onInitializations are overrides that this class never calls itself, so
 * whatever in BaseActivity invokes them decides when the spinners get wired, when the three lists
 * are fetched and when the counter buttons start working.
 */
class AddPropertyStep2_Activity : BaseActivity() {
    /**
     * Copied from the launching intent in onCreate and sent unchanged as property_id by every
     * submit.
     */
    var propertyId = ""
    /**
     * Only the exact, case-sensitive value "Sale" shows the listing-type row and sends
     * ListingProprty with the submit. Any other value hides the row and sends an empty listing
     * type.
     */
    var type = ""
    /**
     * PropertyList, ListingProprty and YearBuild hold the text of the item their spinner last
     * reported. Each stays empty until a successful fetch gives its spinner an adapter and the
     * spinner reports a selection, and the submit sends whatever they hold at click time.
     */
    var PropertyList = ""
    var ListingProprty = ""
    var YearBuild = ""

    /**
     * Backing lists for the property-type, listing-type and year spinners. Each success handler
     * appends to its list and never clears it, so a second successful fetch would add its items
     * after the first set.
     */
    private var arraylist = ArrayList<String>()
    private var arraylist1 = ArrayList<String>()
    private var arraylist3 = ArrayList<String>()
    /**
     * Counters behind edt_quantity and txtquantity_kitchen. They start at 0 whatever text the
     * layout shows, and the submit reads the TextViews rather than these ints, so until a plus or
     * minus press the server gets the layout's initial text.
     */
    var quantityupdate = 0
    var quantitykitchen = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_property_step2_)
        val btn_next_typ = findViewById<AppCompatButton>(R.id.btn_NextPropertyTyp)
        btn_next_typ.setOnClickListener {
            intent = Intent(this@AddPropertyStep2_Activity, AddPropertyStep3_Activity::class.java)
            startActivity(intent)
        }
        // Both extras are required: !! throws NullPointerException if the launching intent lacks
        // PROPERTY_ID or TYPE, so whatever starts this screen must put both.
        propertyId = intent.getStringExtra(Constant.PROPERTY_ID)!!
        type = intent.getStringExtra(Constant.TYPE)!!
        Log.d("ksk",type)

        // equals is a plain case-sensitive comparison, so "sale" or "SALE" take the else branch
        // and hide the listing row.
        if (type.equals("Sale")) {
            // now visible
            val lnr_Listing_type = findViewById<LinearLayout>(R.id.lnr_ListingType)
            lnr_Listing_type.visibility = View.VISIBLE
        } else {
            // gone
            val lnr_Listing_type = findViewById<LinearLayout>(R.id.lnr_ListingType)
            lnr_Listing_type.visibility = View.GONE
            val btn_next_typ = findViewById<AppCompatButton>(R.id.btn_NextPropertyTyp)
            btn_next_typ.setOnClickListener {
                addProperty2(propertyId, type, findViewById<TextView>(R.id.edt_quantity).text.toString(), findViewById<TextView>(R.id.txtquantity_kitchen).text.toString(), "", findViewById<EditText>(R.id.txtsqM).text.toString(),YearBuild, findViewById<EditText>(R.id.txtPrice).text.toString(), findViewById<EditText>(R.id.txtDiscription).text.toString())
            }
        }


        val btn_next_typ2 = findViewById<AppCompatButton>(R.id.btn_NextPropertyTyp)
        // A View holds only one click listener, so this replaces the ones set earlier on this
        // button in onCreate. A click therefore always submits through addProperty2; step three
        // opens only after a SUCCESS reply.
        btn_next_typ2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The type check runs again at click time. In the Sale case the listing type in
                // ListingProprty goes along, otherwise an empty string takes its place; all texts
                // are read from the views at the moment of the click.
                if (type.equals("Sale")) {
                    addProperty2(propertyId, PropertyList, findViewById<TextView>(R.id.edt_quantity).text.toString(), findViewById<TextView>(R.id.txtquantity_kitchen).text.toString(), ListingProprty, findViewById<EditText>(R.id.txtsqM).text.toString(),YearBuild, findViewById<EditText>(R.id.txtPrice).text.toString(), findViewById<EditText>(R.id.txtDiscription).text.toString())
                } else {
                    addProperty2(propertyId, PropertyList, findViewById<TextView>(R.id.edt_quantity).text.toString(), findViewById<TextView>(R.id.txtquantity_kitchen).text.toString(), "", findViewById<EditText>(R.id.txtsqM).text.toString(),YearBuild, findViewById<EditText>(R.id.txtPrice).text.toString(), findViewById<EditText>(R.id.txtDiscription).text.toString())
                }
            }
        })
    }

    override fun onHandlerListener() {
        setHeader(getString(R.string.add_property))
        // Listeners are attached before the fetches start, so the first selection a spinner
        // reports once its adapter arrives is already recorded.
        val spinner = findViewById<AppCompatSpinner>(R.id.spinner_PropertyList)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val item = parent.getItemAtPosition(position).toString()
                PropertyList = item
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        var language_name:String? = ""
        // A stored language_key of exactly "fa" requests the list with "persian". Any other value,
        // including a missing key (read as ""), requests it with an empty language.
        language_name = PreferenceManager.getDefaultSharedPreferences(this).getString("language_key", "")
        if (language_name == "fa") {
            propertyTypeList("persian")
        } else {
            propertyTypeList("")
        }

        val spinner_listing = findViewById<AppCompatSpinner>(R.id.ListingTyp_addproperty)
        spinner_listing.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val item = parent.getItemAtPosition(position).toString()
                ListingProprty = item
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        // The listing-type list is fetched whatever the type, so its spinner is filled even while
        // its row is hidden.
        listingPoperty()
        val spinner_YearBuild = findViewById<AppCompatSpinner>(R.id.spinneryearBuild)
        spinner_YearBuild.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val item = parent.getItemAtPosition(position).toString()
                YearBuild = item
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        // The three requests are independent and may finish in any order; each reply fills only
        // its own spinner.
        yearBuild()
    }

    override fun onInitializations() {

        findViewById<RelativeLayout>(R.id.rel_decreaseQunatity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Minus does nothing at 1 or below, so once raised the value never drops under 1,
                // and from the starting 0 it also does nothing. Example: 3 → 2 → 1, and further
                // presses leave 1.
                if (quantityupdate > 1) {
                    quantityupdate = quantityupdate - 1
                    // valueOf writes the decimal text, for example 2 becomes "2", and that text is
                    // what the submit later sends as no_of_bathroom.
                    findViewById<TextView>(R.id.edt_quantity).setText(java.lang.String.valueOf(quantityupdate))
                }

            }
        })

        findViewById<RelativeLayout>(R.id.txtIncreaseQuantity_viewCart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    // Plus has no upper bound; from the starting 0 the first press shows 1.
                    quantityupdate = quantityupdate + 1
                    findViewById<TextView>(R.id.edt_quantity).setText(java.lang.String.valueOf(quantityupdate))

                } catch (e: Exception) {

                }

            }
        })
       findViewById<RelativeLayout>(R.id.rel_decreasekitchen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same floor of 1 as the first counter; this value is sent as no_of_kitchen.
                if (quantitykitchen > 1) {
                    quantitykitchen = quantitykitchen - 1
                    findViewById<TextView>(R.id.txtquantity_kitchen).setText(java.lang.String.valueOf(quantitykitchen))
                }

            }
        })

        findViewById<RelativeLayout>(R.id.txtIncreasekitchen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    quantitykitchen = quantitykitchen + 1
                    findViewById<TextView>(R.id.txtquantity_kitchen).setText(java.lang.String.valueOf(quantitykitchen))

                } catch (e: Exception) {

                }

            }
        })

    }

    fun setHeader(title: String) {
        // The back image calls finish, which closes only this activity and returns to the screen
        // beneath it; the title comes from onHandlerListener.
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tvHeaderTitle).setText(title)
    }

    /**
     * Loads property type names for language_name into
     * spinner_PropertyList.
     */
    fun propertyTypeList(language_name: String) {
        val propertyListRequest = PropertyListRequest(language_name,
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {
                        try {
                            // nextValue yields a JSONObject only when the body starts with an
                            // object. An array or bare value goes to the else branch and shows the
                            // generic error, while malformed text throws a JSONException that is
                            // caught below.
                            val jsonResponse = JSONTokener(response).nextValue()
                            Log.d("gggdd", response)
                            if (jsonResponse is JSONObject) {
                                var status = ""
                                var message = ""
                                // Missing status or message keys leave these as empty strings
                                // instead of throwing.
                                if (jsonResponse.has(Constant.KEY_STATUS))
                                    status = jsonResponse.getString(Constant.KEY_STATUS)
                                if (jsonResponse.has(Constant.KEY_MESSAGE))
                                    message = jsonResponse.getString(Constant.KEY_MESSAGE)

                                // A status of exactly FAILURE shows the word itself, not the
                                // message. Constant.STATUS_FAILURE is compared only after that,
                                // and a match shows the server message; a status matching none of
                                // the three shows nothing.
                                if (status.equals("SUCCESS")) {
                                    // getJSONArray throws JSONException when PROPERTY_TYPE_LIST is
                                    // absent, and the catch turns it into the generic error toast.
                                    // If getString fails part way through, the names already read
                                    // stay in arraylist.
                                    val jsonArray = jsonResponse.getJSONArray("PROPERTY_TYPE_LIST")
                                    for (i in 0 until jsonArray.length()) {
                                        val mapObject=jsonArray.get(i) as JSONObject
                                        val name=mapObject.getString("name")
                                        arraylist.add(name)
                                    }

                                    // The adapter wraps arraylist itself, so the spinner lists the
                                    // names in reply order and its first item becomes the default
                                    // selection.
                                    val dataAdapter = ArrayAdapter<String>(this@AddPropertyStep2_Activity,
                                            android.R.layout.simple_spinner_dropdown_item, arraylist)
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    val propertyListSpinner = findViewById<AppCompatSpinner>(R.id.spinner_PropertyList)
                                    propertyListSpinner.adapter = dataAdapter
                                } else if (status.equals("FAILURE")) {
                                    Toast.makeText(this@AddPropertyStep2_Activity, status, Toast.LENGTH_SHORT).show()
                                } else if (status == Constant.STATUS_FAILURE) {
                                    Toast.makeText(this@AddPropertyStep2_Activity, message, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(this@AddPropertyStep2_Activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Toast.makeText(this@AddPropertyStep2_Activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                        }

                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        // Only these three Volley error kinds get a message. NoConnectionError is
                        // a NetworkError subclass, so it shows the bad-network text; other kinds
                        // such as AuthFailureError or ParseError end with no feedback.
                        if (error is ServerError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
                        } else if (error is TimeoutError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
                        } else if (error is NetworkError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
                        }

                    }
                }
        )
        // Each call sends the request at once on the app's one queue. The reply lands on
        // the main thread, so findViewById and Toast are used directly.
        AppController.instance!!.requestQueue.add(propertyListRequest)
    }


    /**
     * Same request-and-parse flow as propertyTypeList, without a language argument, reading each
     * name in LISTING_TYPE_LIST into arraylist1 for the listing-type spinner.
     */
    fun listingPoperty() {
        val listingTypeRequest = ListingTypeRequest(
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {
                        try {
                            val jsonResponse = JSONTokener(response).nextValue()
                            Log.d("gggdd", response)
                            if (jsonResponse is JSONObject) {
                                var status = ""
                                var message = ""
                                if (jsonResponse.has(Constant.KEY_STATUS))
                                    status = jsonResponse.getString(Constant.KEY_STATUS)
                                if (jsonResponse.has(Constant.KEY_MESSAGE))
                                    message = jsonResponse.getString(Constant.KEY_MESSAGE)

                                if (status.equals("SUCCESS")) {
                                    val jsonArray = jsonResponse.getJSONArray("LISTING_TYPE_LIST")
                                    for (i in 0 until jsonArray.length()) {
                                        val mapObject=jsonArray.get(i) as JSONObject
                                        val name=mapObject.getString("name")
                                        arraylist1.add(name)
                                    }

                                    val dataAdapter = ArrayAdapter<String>(this@AddPropertyStep2_Activity, android.R.layout.simple_spinner_dropdown_item, arraylist1)
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    val ListingType = findViewById<AppCompatSpinner>(R.id.ListingTyp_addproperty)
                                    ListingType.adapter = dataAdapter
                                } else if (status.equals("FAILURE")) {
                                    Toast.makeText(this@AddPropertyStep2_Activity, status, Toast.LENGTH_SHORT).show()
                                } else if (status == Constant.STATUS_FAILURE) {
                                    Toast.makeText(this@AddPropertyStep2_Activity, message, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(this@AddPropertyStep2_Activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Toast.makeText(this@AddPropertyStep2_Activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                        }

                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        if (error is ServerError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
                        } else if (error is TimeoutError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
                        } else if (error is NetworkError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
        )
        // Queued on the shared request queue like the other fetches, so its reply also arrives on
        // the main thread.
        AppController.instance!!.requestQueue.add(listingTypeRequest)
    }

    /**
     * Same flow again, reading the year key of each YEAR_LIST entry into arraylist3. getString
     * turns a numeric year into text, so it appears in the spinner and goes back in the submit as
     * a string.
     */
    fun yearBuild() {
        val yearBuildRequest = YearBuildRequest(
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {
                        try {
                            val jsonResponse = JSONTokener(response).nextValue()
                            Log.d("gggdd", response)
                            if (jsonResponse is JSONObject) {
                                var status = ""
                                var message = ""
                                if (jsonResponse.has(Constant.KEY_STATUS))
                                    status = jsonResponse.getString(Constant.KEY_STATUS)
                                if (jsonResponse.has(Constant.KEY_MESSAGE))
                                    message = jsonResponse.getString(Constant.KEY_MESSAGE)

                                if (status.equals("SUCCESS")) {
                                    // A missing YEAR_LIST throws JSONException and shows the
                                    // generic error, leaving the year spinner without an adapter
                                    // and YearBuild empty.
                                    val jsonArray = jsonResponse.getJSONArray("YEAR_LIST")
                                    for (i in 0 until jsonArray.length()) {
                                        val mapObject=jsonArray.get(i) as JSONObject
                                        val yearName=mapObject.getString("year")
                                        arraylist3.add(yearName)
                                    }

                                    val dataAdapter = ArrayAdapter<String>(this@AddPropertyStep2_Activity, android.R.layout.simple_spinner_dropdown_item, arraylist3)
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    val spinner_YearBuild = findViewById<AppCompatSpinner>(R.id.spinneryearBuild)
                                    spinner_YearBuild.adapter = dataAdapter
                                } else if (status.equals("FAILURE")) {
                                    Toast.makeText(this@AddPropertyStep2_Activity, status, Toast.LENGTH_SHORT).show()
                                } else if (status == Constant.STATUS_FAILURE) {
                                    Toast.makeText(this@AddPropertyStep2_Activity, message, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(this@AddPropertyStep2_Activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Toast.makeText(this@AddPropertyStep2_Activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                        }

                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        if (error is ServerError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
                        } else if (error is TimeoutError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
                        } else if (error is NetworkError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
        )
        AppController.instance!!.requestQueue.add(yearBuildRequest)
    }


    /**
     * Posts one step-two submission: the nine strings go to AddProperty2Request in the given
     * order, a loading dialog covers the screen until either listener runs, and a SUCCESS reply
     * opens step three.
     */
    fun addProperty2(property_id: String, property_type: String, no_of_bathroom: String, no_of_kitchen: String, listingType: String, sq_feet: String,yearBuild: String, price: String, discription: String) {
        // Both listeners hide the dialog as their first step, before any parsing, so a JSON error
        // or an unlisted Volley error still removes it.
        CommonUtil.showLoadingDialog(this)
        val addProperty2Request = AddProperty2Request(property_id, property_type, no_of_bathroom, no_of_kitchen,listingType, sq_feet,yearBuild, price, discription,
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {
                        CommonUtil.hideDilog()
                        try {
                            val jsonResponse = JSONTokener(response).nextValue()
                            Log.d("hhsds",response)
                            if (jsonResponse is JSONObject) {
                                var status = ""
                                var message = ""
                                if (jsonResponse.has(Constant.KEY_STATUS))
                                    status = jsonResponse.getString(Constant.KEY_STATUS)
                                if (jsonResponse.has(Constant.KEY_MESSAGE))
                                    message = jsonResponse.getString(Constant.KEY_MESSAGE)
                                if (status.equals("SUCCESS")) {
                                    // PROPERTY_ID is read only on SUCCESS, so a FAILURE without it
                                    // still shows the server message.
                                    val id=jsonResponse.getString("PROPERTY_ID")
                                    // Assigning intent calls setIntent and replaces the intent
                                    // this activity was started with, though propertyId and type
                                    // already hold its extras. This activity is not finished, so
                                    // going back from step three returns here with the form still
                                    // filled.
                                    intent = Intent(this@AddPropertyStep2_Activity, AddPropertyStep3_Activity::class.java)
                                    // Step three gets the id from this reply, not the propertyId
                                    // field this screen was started with.
                                    intent.putExtra(Constant.PROPERTY_ID, id)
                                    startActivity(intent)
                                    Toast.makeText(this@AddPropertyStep2_Activity, message, Toast.LENGTH_SHORT).show()
                                } else if (status.equals("FAILURE")) {
                                    Toast.makeText(this@AddPropertyStep2_Activity, message, Toast.LENGTH_SHORT).show()
                                } else if (status == Constant.STATUS_FAILURE) {
                                    Toast.makeText(this@AddPropertyStep2_Activity, message, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                // A reply that is not a JSON object gives only the generic error,
                                // and the form stays as it was for another try.
                                Toast.makeText(this@AddPropertyStep2_Activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Toast.makeText(this@AddPropertyStep2_Activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                        }

                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        CommonUtil.hideDilog()
                        // Same three-way error mapping as the list fetches, applied after the
                        // dialog is hidden.
                        if (error is ServerError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
                        } else if (error is TimeoutError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
                        } else if (error is NetworkError) {
                            Toast.makeText(this@AddPropertyStep2_Activity, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
                        }

                    }
                }
        )
        AppController.instance!!.requestQueue.add(addProperty2Request)
    }

    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate and wraps the base context with LanguageManager.setLocale. Strings
        // looked up through this activity, such as the header title, then come from that context's
        // resources.
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }

}
