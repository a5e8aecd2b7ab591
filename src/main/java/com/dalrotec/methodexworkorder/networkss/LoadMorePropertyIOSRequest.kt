/*
 * Builds a property search as a Volley form POST to Constant.LOAD_MORE_PROPERTY_IOS. The init
 * block copies all constructor arguments into one map, which getParams later returns for Volley to
 * encode as the body. Besides the filter ranges and OFFSET, the map carries
 * RECOMMENDED_OR_FEATURED, SEARCH_BY_BOX, IMEI_NO, SUGGESTION_ID and the title and name fields.
 */
package com.dalrotec.methodexworkorder.networkss

import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quanenix.utils.Constant

/**
 * Unlike LoadMorePropertyRequest, property and listing types arrive as single strings and are sent
 * under plain PROPERTY_TYPE and LISTING_TYPE keys, never indexed ones. Callers may omit the last
 * five text arguments, and those keys are then sent with empty values, except SEARCH_ADDRESS, which
 * then carries searchAddress.
 */
class LoadMorePropertyIOSRequest(
                lat: String,
                long: String,
                searchAddress: String,
                propertyType: String,
                listingType: String,
                id: String, type: String, minPrice: String, maxPrice: String,
                minBed: String, maxBed: String, minBath: String, maxBath: String,
                minKitchen: String,
                maxKitchen: String,
                minSQFeet: String,
                maxSQFeet: String, minyear: String, maxyear: String,
                order: String, dateprice: String,
                offset: String, RECOMMENDED_OR_FEATURED: String,
                SEARCH_BY_BOX: String, IMEI_NO: String, mSuggestionId: String="", SEARCH_ADDRESS: String="",
                SEARCH_BY_TITLE: String="", ENGLISH_NAME: String="", PERSIAN_NAME: String="", listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(Method.POST, LOAD_MORE_PROPERTY_IOS, listener, errorListener) {
        /**
         * Written only during init, so every key below is present even when its value is empty.
         */
        private val parameters: MutableMap<String, String>
        @Throws(AuthFailureError::class)
        override fun getParams(): Map<String, String> {
                return parameters
        }

        companion object {
                private val LOAD_MORE_PROPERTY_IOS = Constant.LOAD_MORE_PROPERTY_IOS
        }

        init {
                parameters = HashMap()
                parameters["APP_KEY"] = Constant.APP_KEY
                parameters["LAT"] = lat
                parameters["LNG"] = long
                // The later SEARCH_ADDRESS assignment overwrites this entry. For example,
                // searchAddress "X" with SEARCH_ADDRESS omitted sends X, while SEARCH_ADDRESS "Y"
                // sends Y.
                parameters["SEARCH_ADDRESS"] = searchAddress
                // Sent verbatim, so passing an empty string still sends the key with an empty
                // value.
                parameters["PROPERTY_TYPE"] = propertyType
                parameters["LISTING_TYPE"] = listingType
                parameters["ID"] = id
                parameters["TYPE"] = type
                parameters["MIN_PRICE"] = minPrice
                parameters["MAX_PRICE"] = maxPrice
                parameters["MIN_BED"] = minBed
                parameters["MAX_BED"] = maxBed
                parameters["SEARCH_BY_BOX"] = SEARCH_BY_BOX
                parameters["IMEI_NO"] = IMEI_NO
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
                parameters["RECOMMENDED_OR_FEATURED"] = RECOMMENDED_OR_FEATURED
                parameters["SUGGESTION_ID"] = mSuggestionId
                // An omitted SEARCH_ADDRESS keeps the searchAddress set above.
                parameters["SEARCH_ADDRESS"] = SEARCH_ADDRESS.ifEmpty { searchAddress }
                parameters["SEARCH_BY_TITLE"] = SEARCH_BY_TITLE
                parameters["ENGLISH_NAME"] = ENGLISH_NAME
                parameters["PERSIAN_NAME"] = PERSIAN_NAME
        // Logs, at error level, a copy of the map without APP_KEY. The minus operator builds a new
        // map, so the sent parameters still include the key.
        Log.e("APIDATA param",(parameters - "APP_KEY").toString())
        }
}
