/*
 * Holds the search suggestion response parsed from JSON by Gson, which matches each property to
 * the key in its @SerializedName, not to the Kotlin name. One parse fills the STATUS and MESSAGE
 * strings, the locations list and the two property lists with their image lists. Every leaf value
 * is a String, so callers must parse coordinates, prices and room counts themselves.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class SearchSuggestionData(
    @SerializedName("LOCATIONS_ARRAY")
    val lOCATIONSARRAY: List<LOCATIONSARRAY>,
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("PROPERTIES_BY_DATE")
    val pROPERTIESBYDATE: List<PROPERTIESBYDATE>,
    @SerializedName("PROPERTIES_BY_PRICE")
    val pROPERTIESBYPRICE: List<PROPERTIESBYPRICE>,
    @SerializedName("STATUS")
    val sTATUS: String
) {
    /**
     * Latitude, longitude and price stay as strings, so using them as numbers, for example on a
     * map, is left to the caller.
     */
    data class LOCATIONSARRAY(
        @SerializedName("id")
        val id: String,
        @SerializedName("image")
        val image: String,
        @SerializedName("lat")
        val lat: String,
        @SerializedName("lng")
        val lng: String,
        @SerializedName("price")
        val price: String,
        @SerializedName("street_address")
        val streetAddress: String
    )

    /**
     * Gson stores null for a missing key even though these types are non-null, because it does not
     * run the constructor's null checks.
     */
    data class PROPERTIESBYDATE(
        @SerializedName("favourite_status")
        val favouriteStatus: String,
        @SerializedName("IMAGES_ARRAY")
        val iMAGESARRAY: List<IMAGESARRAY>,
        @SerializedName("id")
        val id: String,
        @SerializedName("no_of_bathrooms")
        val noOfBathrooms: String,
        @SerializedName("no_of_bedrooms")
        val noOfBedrooms: String,
        @SerializedName("price")
        val price: String,
        @SerializedName("street_address")
        val streetAddress: String,
        @SerializedName("type")
        val type: String
    ) {
        data class IMAGESARRAY(
            @SerializedName("image")
            val image: String
        )
    }

    /**
     * Has the same fields and keys as PROPERTIESBYDATE, but it is a separate type with its own
     * IMAGESARRAY, so an item from one list cannot be passed where the other type is expected.
     */
    data class PROPERTIESBYPRICE(
        @SerializedName("favourite_status")
        val favouriteStatus: String,
        @SerializedName("IMAGES_ARRAY")
        val iMAGESARRAY: List<IMAGESARRAY>,
        @SerializedName("id")
        val id: String,
        @SerializedName("no_of_bathrooms")
        val noOfBathrooms: String,
        @SerializedName("no_of_bedrooms")
        val noOfBedrooms: String,
        @SerializedName("price")
        val price: String,
        @SerializedName("street_address")
        val streetAddress: String,
        @SerializedName("type")
        val type: String
    ) {
        data class IMAGESARRAY(
            @SerializedName("image")
            val image: String
        )
    }
}
