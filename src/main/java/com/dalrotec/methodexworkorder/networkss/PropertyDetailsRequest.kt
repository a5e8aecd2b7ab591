/*
 * Asks the PROPERTYDETAILS endpoint for one property by its id, as a Volley form POST whose body
 * Volley builds from the map returned by getParams.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class PropertyDetailsRequest(propertyid: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, PROPERTYDETAILS, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    /**
     * Returns the same map on each call, so its entries are fixed once construction finishes.
     */
    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val PROPERTYDETAILS = Constant.PROPERTYDETAILS
    }

    init {

        parameters = HashMap()
        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("PROPERTY_ID", propertyid)
    }
}
