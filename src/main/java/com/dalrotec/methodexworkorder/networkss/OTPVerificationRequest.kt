/*
 * Posts a mobile number and one-time code to the OTP_VERYFY_URL endpoint through Volley. The init
 * block fills a field map once, and Volley later reads it through getParams to build the form
 * body, passing the raw response text to listener.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class OTPVerificationRequest(mobileNumber: String, otp: String,
                             listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, OTP_VERYFY_URL, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val OTP_VERYFY_URL = Constant.OTP_VERYFY_URL
    }

    init {
        parameters = HashMap()
        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("MOBILE", mobileNumber)
        parameters.put("OTP", otp)
    }
}
