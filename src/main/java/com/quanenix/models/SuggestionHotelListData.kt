/*
 * Describes the JSON response for a list of hotels so that Gson can map it onto Kotlin objects.
 * Each @SerializedName gives the exact JSON key, so a Kotlin property name may differ from its
 * key, as hOTELLIST does from "HOTEL_LIST". The outer class holds the list with MESSAGE and STATUS
 * strings, and each hotel nests its own arrays of amenities, images and payment modes.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class SuggestionHotelListData(
    @SerializedName("HOTEL_LIST")
    val hOTELLIST: List<HOTELLIST>,
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("STATUS")
    val STATUS: String
) {
    /**
     * One hotel entry; values that look numeric, such as price, lat, lng, no_of_rooms and the bed
     * room fields, are typed as String, so any arithmetic on them needs parsing first.
     */
    data class HOTELLIST(
        @SerializedName("address")
        val address: String,
        @SerializedName("amentiesArray")
        val amentiesArray: List<AmentiesArray>,
        @SerializedName("bed_rooms_1")
        val bedRooms1: String,
        @SerializedName("bed_rooms_2")
        val bedRooms2: String,
        @SerializedName("bed_rooms_3")
        val bedRooms3: String,
        @SerializedName("bed_rooms_4")
        val bedRooms4: String,
        @SerializedName("bed_rooms_5")
        val bedRooms5: String,
        @SerializedName("check_in_time")
        val checkInTime: String,
        @SerializedName("check_out_time")
        val checkOutTime: String,
        @SerializedName("IMAGES_ARRAY")
        val iMAGESARRAY: List<IMAGESARRAY>,
        @SerializedName("id")
        val id: String,
        @SerializedName("lat")
        val lat: String,
        @SerializedName("lng")
        val lng: String,
        @SerializedName("more_details")
        val moreDetails: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("no_of_rooms")
        val noOfRooms: String,
        @SerializedName("paymentModesArray")
        val paymentModesArray: List<PaymentModesArray>,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("price")
        val price: String
    ) {
        /**
         * Amenities, images and payment modes each use a one-field wrapper class because their
         * JSON array items are objects with a single key, not bare strings.
         */
        data class AmentiesArray(
            @SerializedName("name")
            val name: String
        )

        data class IMAGESARRAY(
            @SerializedName("image")
            val image: String
        )

        data class PaymentModesArray(
            @SerializedName("name")
            val name: String
        )
    }
}
