/*
 * Posts a type and a customer id to the VIEWALLPROPERTY_URL endpoint as a Volley form POST,
 * sending the customer id under the ID key.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class ViewAllPropertyRequest(type: String, customerId: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, VIEWALLPROPERTY_URL, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val VIEWALLPROPERTY_URL = Constant.VIEWALLPROPERTY_URL
    }

    /**
     * The map holds exactly three entries, APP_KEY, TYPE and ID, built once per request.
     */
    init {
        parameters = HashMap()

        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("TYPE", type)
        parameters.put("ID", customerId)

    }
}
