package com.quanenix.ui.opentok.linopentokchat

import android.content.Context
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ssschool.Utils.AppHelper

/**
 * Failures hide the loading dialog and are told in a toast, as the app's other requests do.
 */
class WsSessionAndTokenErrorListener(private val context: Context) : Response.ErrorListener {
    override fun onErrorResponse(volleyError: VolleyError) {
        AppHelper.requestErrorListener(context).onErrorResponse(volleyError)
    }
}
