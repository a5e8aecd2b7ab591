/*
 * Ignores every Volley error it receives: no message, log or retry.
 */
package com.quanenix.ui.fragments.home

import com.android.volley.Response
import com.android.volley.VolleyError

internal object HomeApiErrorListener : Response.ErrorListener {
    override fun onErrorResponse(it: VolleyError?) {

    }
}
