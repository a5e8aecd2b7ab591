/*
 * Swallows every Volley error passed to it, showing and logging nothing.
 */
package com.quanenix.ui.fragments.home

import com.android.volley.Response
import com.android.volley.VolleyError

internal object HomeFragmentAreaErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {

    }
}
