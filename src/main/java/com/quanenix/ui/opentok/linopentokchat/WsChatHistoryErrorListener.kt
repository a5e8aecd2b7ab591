/*
 * Volley error callback for the chat history request; on failure it only hides the progress view
 * it holds, shows no message and doesn't retry.
 */
package com.quanenix.ui.opentok.linopentokchat

import android.view.View
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Failures hide the progress message.
 */
class WsChatHistoryErrorListener(private val progressMsg: View) : Response.ErrorListener {
    override fun onErrorResponse(volleyError: VolleyError) {
        progressMsg.visibility = View.GONE
    }
}
