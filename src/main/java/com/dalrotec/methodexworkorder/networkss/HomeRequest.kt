/*
 * Sends a form POST to Constant.SIGNUP_URL carrying the app key plus the caller's name, id,
 * validate key, password, type, phone code and phone number, each under its own fixed key.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class HomeRequest(
    firstname: String,
    id: String,
    validatkey: String,
    password: String,
    type: String,
    phonecode: String,
    mobileNumber: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Method.POST, SIGNUP_URL, listener, errorListener) {
    /**
     * Filled once by init and returned as is by getParams when Volley encodes the POST body.
     * Values pass through unchecked, so an empty argument goes out as an empty field.
     */
    private val parameters: MutableMap<String, String> = HashMap()
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        return parameters
    }
    companion object {
        private val SIGNUP_URL = Constant.SIGNUP_URL
    }
    init {
        parameters["APP_KEY"] = Constant.APP_KEY
        parameters["ID"] = id
        parameters["VALIDATE_KEY"] = validatkey
        parameters["FIRST_NAME"] = firstname
        parameters["PASSWORD"] = password
        parameters["TYPE"] = type
        parameters["PHONE_CODE"] = phonecode
        parameters["PHONE"] = mobileNumber
    }
}
