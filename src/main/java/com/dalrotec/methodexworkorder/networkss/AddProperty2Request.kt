/*
 * Sends the second property step as a Volley form POST keyed by PROPERTY_ID. init stores APP_KEY
 * and eight caller strings in one map, and getParams returns it so Volley can encode the body when
 * the request runs.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant
import java.util.HashMap

/**
 * POSTs the second property step. property_type is sent as PROPERTY_TYPE. Counts, year and
 * price travel as strings, exactly as passed, with no parsing here.
 */
class AddProperty2Request(
    property_id: String, property_type: String,
    no_OF_Bathrooms: String, no_OF_Kitchen: String, listing_type: String,
    SQ_feet: String, yearbuild: String, price: String, description: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, ADDPROPERTY_2, listener, errorListener) {

    /**
     * Assigned in init before any getParams call, so the non-null assertions in init cannot fail.
     */
    private var parameters: MutableMap<String, String>? = null

    companion object {
        private val ADDPROPERTY_2 = Constant.ADDPROPERTY_2
    }

    init {
        parameters = HashMap()
        parameters!!["APP_KEY"] = Constant.APP_KEY
        parameters!!["PROPERTY_ID"] = property_id
        parameters!!["PROPERTY_TYPE"] = property_type

        parameters!!["NO_OF_BATHROOMS"] = no_OF_Bathrooms
        parameters!!["NO_OF_KITCHENS"] = no_OF_Kitchen
        parameters!!["LISTING_TYPE"] = listing_type

        parameters!!["SQ_FEET"] = SQ_feet
        parameters!!["YEAR_BUILT"] = yearbuild
        parameters!!["PRICE"] = price
        // An empty string is posted as an empty field rather than left out; this holds for each
        // value here.
        parameters!!["DESCRIPTION"] = description
    }

    override fun getParams(): Map<String, String>? {
        return parameters
    }
}
