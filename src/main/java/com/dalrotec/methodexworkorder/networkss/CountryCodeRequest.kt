/*
 * Queries the country code endpoint with a Volley POST whose only form field is APP_KEY. The
 * listener receives the raw response string.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant
import java.util.HashMap

class CountryCodeRequest(
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, COUNTYCODE_URL, listener, errorListener) {

    private var parameters: MutableMap<String, String>? = null

    companion object {
        private val COUNTYCODE_URL = Constant.COUNTYCODE_URL
    }

    init {
        parameters = HashMap()
        // No caller input is sent, so every instance posts the same body.
        parameters!!["APP_KEY"] = Constant.APP_KEY

    }

    override fun getParams(): Map<String, String>? {
        return parameters
    }
}
