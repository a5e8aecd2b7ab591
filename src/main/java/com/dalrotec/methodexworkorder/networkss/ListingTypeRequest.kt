/*
 * Sends a form POST to Constant.ListingProperty_URL whose only field is the app key. The reply
 * text goes to the given listener and failures go to errorListener.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class ListingTypeRequest(listener: Response.Listener<String>, errorListener: Response.ErrorListener) :
        StringRequest(Method.POST, ListingProperty_URL, listener, errorListener) {
        /**
         * Holds just APP_KEY, which init sets and getParams returns.
         */
        private val parameters: MutableMap<String, String>
        @Throws(AuthFailureError::class)
        override fun getParams(): Map<String, String> {
                return parameters
        }

        companion object {
                private val ListingProperty_URL = Constant.ListingProperty_URL
        }

        init {
                parameters = HashMap()
                parameters["APP_KEY"] = Constant.APP_KEY
        }
}
