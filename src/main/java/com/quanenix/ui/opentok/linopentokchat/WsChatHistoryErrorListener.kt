package com.quanenix.ui.opentok.linopentokchat

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Failures are dropped, and the progress message stays visible.
 */
class WsChatHistoryErrorListener : Response.ErrorListener {
    override fun onErrorResponse(volleyError: VolleyError) {
        // Request errors are ignored.
    }
}
