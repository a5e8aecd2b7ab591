/*
 * Builds a property search as a Volley form POST to Constant.LOADMOREPROPERTY, with the same
 * fields and list handling as FilterRequest but a different endpoint. The init block fills one map
 * that getParams returns when Volley encodes the body. The property and listing type lists become
 * indexed fields, and OFFSET carries the caller's offset string unchanged.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

class LoadMorePropertyRequest(
    lat: String,
    long: String,
    searchAddress: String,
    arraypropertytype: ArrayList<String>,
    arraylistingtyp: ArrayList<String>,
    id: String,
    type: String,
    minPrice: String,
    maxPrice: String,
    minBed: String,
    maxBed: String,
    minBath: String,
    maxBath: String,
    minKitchen: String,
    maxKitchen: String,
    minSQFeet: String,
    maxSQFeet: String,
    minyear: String,
    maxyear: String,
    order: String,
    dateprice: String,
    offset: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, LOADMOREPROPERTY, listener, errorListener) {
    /**
     * Set up once in init and never changed after construction, so repeated getParams calls return
     * the same entries.
     */
    private val parameters: MutableMap<String, String>
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        return parameters
    }

    companion object {
        private val LOADMOREPROPERTY = Constant.LOADMOREPROPERTY
    }

    init {
        parameters = HashMap()
        parameters["APP_KEY"] = Constant.APP_KEY
        parameters["LAT"] = lat
        parameters["LNG"] = long
        parameters["SEARCH_ADDRESS"] = searchAddress
        // With no property type chosen, the request still sends PROPERTY_TYPE, blank, instead of
        // dropping the key.
        if (arraypropertytype.size == 0) {
            parameters["PROPERTY_TYPE"] = ""
            Log.d("ifproperty", "ifproperty")
        } else {
            // each selected type is sent as an indexed form field
            for (i in arraypropertytype.indices) {
                parameters["PROPERTY_TYPE[$i]"] = arraypropertytype[i]
            }
            Log.d("ifproperty", "eslefproperty")
        }
        // Listing types follow the same rule: an empty list gives LISTING_TYPE with no value, and
        // a list of two gives LISTING_TYPE[0] and LISTING_TYPE[1].
        if (arraylistingtyp.size == 0) {
            parameters["LISTING_TYPE"] = ""
            Log.d("iflisting", "iflisting")
        } else {
            for (i in arraylistingtyp.indices) {
                parameters["LISTING_TYPE[$i]"] = arraylistingtyp[i]
            }
            Log.d("elselisting", "elselisting")
        }


        parameters["ID"] = id
        parameters["TYPE"] = type
        parameters["MIN_PRICE"] = minPrice
        parameters["MAX_PRICE"] = maxPrice
        parameters["MIN_BED"] = minBed
        parameters["MAX_BED"] = maxBed
        parameters["MIN_BATH"] = minBath
        parameters["MAX_BATH"] = maxBath
        parameters["MIN_KITCHEN"] = minKitchen
        parameters["MAX_KITCHEN"] = maxKitchen
        parameters["MIN_SQFEET"] = minSQFeet
        parameters["MAX_SQFEET"] = maxSQFeet
        parameters["MIN_YEAR"] = minyear
        parameters["MAX_YEAR"] = maxyear
        parameters["ORDER"] = order
        parameters["DATE_OR_PRICE"] = dateprice
        parameters["OFFSET"] = offset
    // Logs the fields at error level without APP_KEY. The subtraction yields a separate map,
    // leaving the request's own map untouched.
    Log.e("param load ",(parameters - "APP_KEY").toString())
    }
}
