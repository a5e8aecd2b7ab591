/*
 * Describes the JSON shape of a hotel list reply so that Gson can build it. Each @SerializedName
 * ties a JSON key to a Kotlin property whose name differs from it. The reply holds the hotel list
 * together with a message string and a status string. Each hotel nests its amenity names and image
 * entries as small inner types. Every scalar value, including coordinates, price and room counts,
 * is carried as a String that callers must parse themselves.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class HotelListResponse(
    @SerializedName("HOTEL_LIST")
    val hOTELLIST: List<HOTELLIST>,
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("STATUS")
    val STATUS: String
) {
    /**
     * One hotel record: bedRooms1 to bedRooms5 come from five separate keys, bed_rooms_1 to
     * bed_rooms_5, rather than from one list.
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
        @SerializedName("phone")
        val phone: String,
        @SerializedName("price")
        val price: String
    ) {
        data class AmentiesArray(
            @SerializedName("name")
            val name: String
        )

        data class IMAGESARRAY(
            @SerializedName("image")
            val image: String
        )
    }
}
