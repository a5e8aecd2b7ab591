/*
 * Builds a Volley form POST that marks a property as a favourite for an ID. The constructor fills
 * the parameter map once. Volley reads that map through getParams when it encodes the body, after
 * the request is queued.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant
import java.util.HashMap

class AddFavPropertyRequest(
    id: String, propertyid: String, listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, ADDFAVPROPERTY_URL, listener, errorListener) {

    private var parameters: MutableMap<String, String>? = null

    companion object {
        private val ADDFAVPROPERTY_URL = Constant.ADDFAVPROPERTY_URL
    }

    init {
        parameters = HashMap()
        parameters!!["APP_KEY"] = Constant.APP_KEY
        parameters!!["ID"] = id
        parameters!!["PROPERTY_ID"] = propertyid
        // Logs a filtered copy without APP_KEY, but the map that is sent still holds it.
        Log.d("addfav req ", parameters!!.filterKeys { it != "APP_KEY" }.toString())

    }

    override fun getParams(): Map<String, String>? {
        return parameters
    }
}
