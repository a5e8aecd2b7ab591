/*
 * Requests the favourites list for one ID as a Volley form POST. init stores APP_KEY and the ID,
 * and getParams returns that map for Volley to encode.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant
import java.util.HashMap

class FavouriteListRequest(
    id: String, listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, FAVOURITESLIST, listener, errorListener) {

    private var parameters: MutableMap<String, String>? = null

    companion object {
        private val FAVOURITESLIST = Constant.FAVOURITESLIST
    }

    init {
        parameters = HashMap()
        parameters!!["APP_KEY"] = Constant.APP_KEY
        parameters!!["ID"] = id
    }

    /**
     * Volley calls this while building the body, and the reply reaches the listener as an unparsed
     * string.
     */
    override fun getParams(): Map<String, String>? {
        return parameters
    }
}
