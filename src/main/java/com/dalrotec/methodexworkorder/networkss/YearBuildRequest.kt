/*
 * Posts to the year_list_URL endpoint as a Volley form POST whose body carries only APP_KEY, since
 * the constructor takes no other input. The reply text goes to listener as a plain string.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class YearBuildRequest(listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, year_list_URL, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val year_list_URL = Constant.year_list_URL
    }

    init {
        parameters = HashMap()
        parameters.put("APP_KEY", Constant.APP_KEY)
    }
}
