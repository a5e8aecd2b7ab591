package com.quanenix.ui.search_suggestion

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Request failures are ignored, so the spinner stays visible and no error view appears.
 */
internal object SuggestionHotelListErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
    }
}
