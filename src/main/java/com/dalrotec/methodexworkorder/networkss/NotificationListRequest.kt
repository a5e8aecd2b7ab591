/*
 * Sends a form POST to Constant.NOTIFICATION_LIST carrying only the app key, so every instance
 * sends the same body.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class NotificationListRequest(
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, NOTIFICATION_LIST, listener, errorListener) {
    /**
     * Initialised at its declaration, so init can insert APP_KEY directly before getParams is ever
     * called.
     */
    private val parameters: MutableMap<String, String> = HashMap()

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val NOTIFICATION_LIST = Constant.NOTIFICATION_LIST
    }

    init {
        parameters["APP_KEY"] = Constant.APP_KEY
    }
}
