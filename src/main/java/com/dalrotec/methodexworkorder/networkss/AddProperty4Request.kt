/*
 * Posts the fourth property step as a Volley form request, carrying image data and coordinates for
 * one property. init fills the map, and getParams hands it to Volley for the body.
 */
package com.dalrotec.methodexworkorder.networkss

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant
import java.util.HashMap

class AddProperty4Request(
    property_id: String, multipleimage: String,
    lat: String, long: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, ADDPROPERTY_4, listener, errorListener) {

    private var parameters: MutableMap<String, String>? = null

    companion object {
        private val ADDPROPERTY_4 = Constant.ADDPROPERTY_4
    }

    init {
        parameters = HashMap()
        parameters!!["APP_KEY"] = Constant.APP_KEY
        parameters!!["PROPERTY_ID"] = property_id

        // IMAGE_ARRAY is a single form field, so the caller must already have joined several
        // images into this one string.
        parameters!!["IMAGE_ARRAY"] = multipleimage
        parameters!!["LAT"] = lat
        parameters!!["LNG"] = long
    }

    override fun getParams(): Map<String, String>? {
        return parameters
    }
}
