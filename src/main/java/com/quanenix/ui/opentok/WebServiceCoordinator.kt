/*
 * Wraps one Volley GET for OpenTok session data and reports the outcome to a Listener. On a
 * response, the string fields apiKey, sessionId and token are read. A missing field, like a
 * network or HTTP error, ends in onWebServiceCoordinatorError instead.
 */
package com.quanenix.ui.opentok

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.prilaza.app.AppController
import org.json.JSONException

/**
 * Fetches the OpenTok connection data (apiKey, sessionId, token) from a chat server and hands it to
 * the listener; any failure reaches the listener as an Exception with a message.
 */
class WebServiceCoordinator(private val context: Context, private val delegate: Listener) {

    interface Listener {
        fun onSessionConnectionDataReady(apiKey: String, sessionId: String, token: String)
        fun onWebServiceCoordinatorError(error: Exception)
    }

    /**
     * Volley delivers both callbacks on the main thread, so listener methods may touch views
     * directly.
     */
    fun fetchSessionConnectionData(sessionInfoUrlEndpoint: String) {
        val request = JsonObjectRequest(Request.Method.GET, sessionInfoUrlEndpoint, null,
            Response.Listener { response ->
                try {
                    Log.d(TAG, response.toString())
                    delegate.onSessionConnectionDataReady(
                        response.getString("apiKey"),
                        response.getString("sessionId"),
                        response.getString("token")
                    )
                } catch (e: JSONException) {
                    delegate.onWebServiceCoordinatorError(e)
                }
            },
            Response.ErrorListener { error ->
                delegate.onWebServiceCoordinatorError(Exception(error.message ?: error.toString(), error))
            })
        // AppController.instance must already be set, or this throws before anything is sent.
        AppController.instance!!.requestQueue.add(request)
    }

    companion object {
        private val TAG = WebServiceCoordinator::class.java.simpleName
    }
}
