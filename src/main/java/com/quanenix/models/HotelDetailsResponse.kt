/*
 * Holds one hotel's details as parsed from JSON by Gson, which matches each field to the key in
 * its SerializedName annotation, not the Kotlin name. The top level carries detail records, a
 * separate image list and two status strings. Nothing here checks or converts values.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a missing key leaves its field null despite the non-null
 * Kotlin types.
 */
data class HotelDetailsResponse(
    @SerializedName("HOTEL_DETAIL")
    val hOTELDETAIL: List<HOTELDETAIL>,
    @SerializedName("IMAGES_ARRAY")
    val iMAGESARRAY: List<IMAGESARRAY>,
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("STATUS")
    val sTATUS: String
) {
    /**
     * Price, coordinates and room counts arrive as strings for callers to parse. The five bed-room
     * keys stay separate fields, not a list.
     */
    data class HOTELDETAIL(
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
        data class AmentiesArray(
            @SerializedName("name")
            val name: String
        )

        data class PaymentModesArray(
            @SerializedName("name")
            val name: String
        )
    }

    data class IMAGESARRAY(
        @SerializedName("image")
        val image: String
    )
}
