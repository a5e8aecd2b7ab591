/*
 * Sends the first step of adding a property as a Volley form POST. The init block copies each
 * constructor argument into a map under a fixed server key. getParams hands that map to Volley,
 * which form-encodes it as the body when a queue dispatches the request.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant
import java.util.HashMap

class AddProperty1Request(
    id: String, address: String,
    type: String, no_OF_Bedrooms: String, phone_code: String, phone_number: String,
    TITLE: String, PERSIAN_TITLE: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, ADDPROPERTY_1, listener, errorListener) {

    private var parameters: MutableMap<String, String>? = null

    companion object {
        /**
         * The companion is set up when the class loads, so the URL exists before the superclass
         * constructor uses it.
         */
        private val ADDPROPERTY_1 = Constant.ADDPROPERTY_1
    }

    init {
        // A HashMap does not keep insertion order, so the encoded fields may appear in any order.
        parameters = HashMap()
        parameters!!["APP_KEY"] = Constant.APP_KEY
        parameters!!["ID"] = id
        parameters!!["AUTOCOMPLETE_ADDRESS"] = address
        parameters!!["TYPE"] = type
        parameters!!["NO_OF_BEDROOMS"] = no_OF_Bedrooms
        parameters!!["PHONE_CODE"] = phone_code
        parameters!!["PHONE"] = phone_number
        parameters!!["TITLE"] = TITLE
        parameters!!["PERSIAN_TITLE"] = PERSIAN_TITLE

        Log.d("param add pro1 ", parameters!!.filterKeys { it != "APP_KEY" }.toString());
    }

    override fun getParams(): Map<String, String>? {
        return parameters
    }
}
