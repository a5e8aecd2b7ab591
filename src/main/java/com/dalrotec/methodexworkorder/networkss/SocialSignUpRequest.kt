/*
 * Posts a social id, type, login medium, name and email to the SOCIAL_SIGNUP endpoint as a Volley
 * form POST, filling the body map once in init.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class SocialSignUpRequest(socialId: String, type: String, loginMedium: String,
                          name: String, email: String,
                          listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, SOCIAL_SIGNUP, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val SOCIAL_SIGNUP = Constant.SOCIAL_SIGNUP
    }

    init {
        parameters = HashMap()

        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("SOCIAL_ID", socialId)
        parameters.put("TYPE", type)
        parameters.put("LOGIN_MEDIUM", loginMedium)
        // The single name argument is sent as FIRST_NAME, and no LAST_NAME field is added.
        parameters.put("FIRST_NAME", name)
        parameters.put("EMAIL", email)
        // Logs a copy without APP_KEY, so the request body is left unchanged.
        Log.d("hhsds req2 signuppp ", (parameters - "APP_KEY").toString())
    }
}
