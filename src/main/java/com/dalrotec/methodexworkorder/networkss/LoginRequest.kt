/*
 * Sends a form POST to Constant.LOGIN_URL with the app key, email, password and type. The caller's
 * listener gets the reply text and errorListener gets any failure.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class LoginRequest(
        emailId: String,
        password: String,
        type: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : StringRequest(Method.POST, LOGIN_URL, listener, errorListener) {
        /**
         * Populated in init and handed to Volley through getParams. Arguments are copied
         * unchanged, with no trimming or checks.
         */
        private val parameters: MutableMap<String, String>

        @Throws(AuthFailureError::class)
        override fun getParams(): Map<String, String> {
            return parameters
        }

        companion object {
            private val LOGIN_URL = Constant.LOGIN_URL
        }

        init {
            parameters = HashMap()
            parameters["APP_KEY"] = Constant.APP_KEY
            parameters["EMAIL"] = emailId
            parameters["PASSWORD"] = password
            parameters["TYPE"] = type
        }
    }
