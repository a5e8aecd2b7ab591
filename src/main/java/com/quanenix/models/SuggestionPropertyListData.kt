/*
 * Holds a Gson-parsed suggestion response: a status and message, a list of map locations, and two
 * property lists keyed in the JSON as by-date and by-price. Gson maps each JSON key named in
 * @SerializedName onto the property beside it, so the Kotlin names need not match the JSON. Nested
 * data classes describe the locations, the property items and each item's images.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

/**
 * The two property lists are var, so callers can swap in a new list after parsing. Gson sets
 * fields by reflection, so a key missing from the JSON can leave a non-null property holding null.
 */
data class SuggestionPropertyListData(
    @SerializedName("LOCATIONS_ARRAY")
    val lOCATIONSARRAY: List<LOCATIONSARRAY>,
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("PROPERTIES_BY_DATE")
    var PROPERTIESBYDATE: List<PROPERTIESBYDATEItem>,
    @SerializedName("PROPERTIES_BY_PRICE")
    var PROPERTIESBYPRICE: List<PROPERTIESBYPRICEItem>,
    @SerializedName("STATUS")
    val sTATUS: String
) {
    /**
     * Coordinates and price arrive as strings and must be parsed before any numeric use.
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
     * favouriteStatus is the item's only var, so it can be changed in place after loading; the
     * room counts and price stay strings.
     */
    data class PROPERTIESBYDATEItem(
        @SerializedName("favourite_status")
        var favouriteStatus: String,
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
        /**
         * Each entry wraps a single image string from the item's IMAGES_ARRAY.
         */
        data class IMAGESARRAY(
            @SerializedName("image")
            val image: String
        )
    }

    /**
     * Same shape as PROPERTIESBYDATEItem but a separate type with its own IMAGESARRAY, so the two
     * lists are not interchangeable.
     */
    data class PROPERTIESBYPRICEItem(
        @SerializedName("favourite_status")
        var favouriteStatus: String,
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
        /**
         * Matches the JSON shape of PROPERTIESBYDATEItem.IMAGESARRAY but is a distinct Kotlin
         * type.
         */
        data class IMAGESARRAY(
            @SerializedName("image")
            val image: String
        )
    }
}
