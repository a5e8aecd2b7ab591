/*
 * Posts name, email, password, type and phone details to the SIGNUP_URL endpoint as a Volley form
 * POST. The map is built once in init and read by Volley through getParams.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class SignupRequest(firstname: String, lastname: String,
                    email: String, password: String, type: String,
                    phonecode: String, mobileNumber: String,
                    listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, SIGNUP_URL, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val SIGNUP_URL = Constant.SIGNUP_URL

    }


    /**
     * Nothing is checked here, so empty strings reach the server as empty fields.
     */
    init {
        parameters = HashMap()

        parameters.put("APP_KEY", Constant.APP_KEY)

        parameters.put("FIRST_NAME", firstname)
        parameters.put("LAST_NAME", lastname)
        parameters.put("EMAIL", email)
        parameters.put("PASSWORD", password)
        parameters.put("TYPE", type)
        // The country code and the number go as separate PHONE_CODE and PHONE fields, not as one
        // combined string.
        parameters.put("PHONE_CODE", phonecode)
        parameters.put("PHONE", mobileNumber)
    }
}
