/*
 * Posts the third property step, the location details, as a Volley form request. init builds the
 * key map once, and getParams returns it for Volley to form-encode when the request is dispatched.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant
import java.util.HashMap

class AddProperty3Request(
    property_id: String, country: String, streetAddress: String,
    flate: String, city: String, lat: String, long: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, ADDPROPERTY_3, listener, errorListener) {

    private var parameters: MutableMap<String, String>? = null

    companion object {
        private val ADDPROPERTY_3 = Constant.ADDPROPERTY_3
    }

    init {
        parameters = HashMap()
        parameters!!["APP_KEY"] = Constant.APP_KEY
        parameters!!["PROPERTY_ID"] = property_id
        parameters!!["COUNTRY"] = country

        parameters!!["STREET_ADDRESS"] = streetAddress
        // The flate argument is sent under the FLAT key.
        parameters!!["FLAT"] = flate
        parameters!!["CITY"] = city
        parameters!!["LAT"] = lat
        // Coordinates arrive as strings, and the long argument goes out as LNG, with no range
        // check or formatting here.
        parameters!!["LNG"] = long

        // The logged copy drops APP_KEY, but the sent map keeps it.
        Log.d("hhsds param ", parameters!!.filterKeys { it != "APP_KEY" }.toString());
    }

    override fun getParams(): Map<String, String>? {
        return parameters
    }
}
