package com.quanenix.ui.opentok.linopentokchat

import android.widget.EditText
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ssschool.Utils.AppHelper

/**
 * Failures enable the message field again, so the message can be sent again, and are told in a
 * toast, as the app's other requests do.
 */
class WsSendMessageErrorListener(private val messageEditText: EditText) : Response.ErrorListener {
    override fun onErrorResponse(volleyError: VolleyError) {
        messageEditText.setEnabled(true)
        AppHelper.requestErrorListener(messageEditText.context).onErrorResponse(volleyError)
    }
}
