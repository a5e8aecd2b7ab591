/*
 * Posts a social id, type and login medium to the SOCIAL_LOGIN_CHECK endpoint as a Volley form
 * POST, with the raw reply sent to listener.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class SocialLoginCheckRequest(socialId: String, type: String, loginMedium: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, SOCIAL_LOGIN_CHECK, listener, errorListener) {
    private val parameters: MutableMap<String, String>


    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val SOCIAL_LOGIN_CHECK = Constant.SOCIAL_LOGIN_CHECK
    }

    init {
        parameters = HashMap()

        parameters.put("APP_KEY", Constant.APP_KEY)
        parameters.put("SOCIAL_ID", socialId)
        parameters.put("TYPE", type)
        parameters.put("LOGIN_MEDIUM", loginMedium)


        // Logged at debug level, with APP_KEY removed from the printed copy only.
        Log.d("hhsds req ", (parameters - "APP_KEY").toString())
    }
}
