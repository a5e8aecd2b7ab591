/*
 * Requests the property list for a language value as a Volley form POST, filling the body map once
 * in init.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class PropertyListRequest(lang: String,
                          listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, PROPERTYLIST_URL, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val PROPERTYLIST_URL = Constant.PROPERTYLIST_URL
    }

    init {


        parameters = HashMap()

        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("LANGUAGE", lang)


        // Subtracting APP_KEY builds a new map for logging only, so the key is still sent but kept
        // out of logcat.
        Log.e("param", (parameters - "APP_KEY").toString())
    }
}
