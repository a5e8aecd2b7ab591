package com.quanenix.ui.search_suggestion

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.android.volley.Response
import com.android.volley.VolleyError
import com.quanenix.R

/**
 * On a request failure the spinner is hidden and the error view tells that something went wrong.
 */
internal class SuggestionHotelListErrorListener(private val activity: Activity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        activity.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        activity.findViewById<LinearLayoutCompat>(R.id.llError).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.error_message).text = activity.getString(R.string.someting_went_wrong)
    }
}
