/*
 * Posts an id and a property id to the UNFAVPROPERTY_URL endpoint as a Volley form POST, with the
 * body map built once in init.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class UnFavPropertyRequest(id: String, propertyid: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, UNFAVPROPERTY_URL, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val UNFAVPROPERTY_URL = Constant.UNFAVPROPERTY_URL
    }

    init {
        parameters = HashMap()

        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("ID", id)
        parameters.put("PROPERTY_ID", propertyid)


        // The minus operator returns a new map, so the logged text omits APP_KEY while parameters
        // keeps it.
        Log.d("unfav req ", (parameters - "APP_KEY").toString())

    }
}
