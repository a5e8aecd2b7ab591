/*
 * Sends a location search to the fixed SEARCHPROPERTY1 endpoint with coordinates, address text and
 * an id. Unlike SearchPropertyPropertyRequest, it sends no TYPE field.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class SearchRadiusPropertyPropertyRequest(lat: String, long: String,
                                          searchaddress: String, id: String,
                                          listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, SEARCHPROPERTY1, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val SEARCHPROPERTY1 = Constant.SEARCHPROPERTY1
    }

    /**
     * Each constructor call builds a fresh map, so requests never share parameter state.
     */
    init {
        parameters = HashMap()

        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("LAT", lat)
        parameters.put("LNG", long)
        parameters.put("SEARCH_ADDRESS", searchaddress)
        parameters.put("ID", id)
        // The logged copy drops APP_KEY, while the body built from parameters still carries it.
        Log.e("param search ", (parameters - "APP_KEY").toString())


    }
}
