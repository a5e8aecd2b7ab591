/*
 * Sends a location search to a URL the caller supplies, as a Volley form POST carrying
 * coordinates, address text, an id and a TYPE value. Because the URL is a parameter, one class can
 * serve any endpoint that takes these fields.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class SearchPropertyPropertyRequest(lat: String, long: String,
                                    searchaddress: String, id: String,
                                    url:String,
                                    TYPE:String,
                                    listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, url, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val SEARCHPROPERTY = Constant.SEARCHPROPERTY
    }
    init {
        parameters = HashMap()
        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("LAT", lat)
        // The long parameter is sent under the LNG key. LAT and LNG pass through as strings
        // unchanged, so any number formatting is left to the caller.
        parameters.put("LNG", long)
        parameters.put("TYPE", TYPE)
        parameters.put("SEARCH_ADDRESS", searchaddress)
        parameters.put("ID", id)
        Log.e("request t > ", (parameters - "APP_KEY").toString())
    }
}
