/*
 * Gson fills these nested classes from an auction-list JSON reply, matching each key named in
 * @SerializedName: the reply holds a list of properties, and each property holds a list of image
 * objects.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class AuctionListResponse(
    @SerializedName("AUCTION_PROPERTIES")
    val aUCTIONPROPERTIES: List<AUCTIONPROPERTIES>,
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("STATUS")
    val STATUS: String
) {
    /**
     * Every field is a String, so callers must parse the price, the room counts and the date and
     * times themselves.
     */
    data class AUCTIONPROPERTIES(
        @SerializedName("auction_date")
        val auctionDate: String,
        @SerializedName("auction_end_time")
        val auctionEndTime: String,
        @SerializedName("auction_start_time")
        val auctionStartTime: String,
        @SerializedName("IMAGES_ARRAY")
        val iMAGESARRAY: List<IMAGESARRAY>,
        @SerializedName("id")
        val id: String,
        @SerializedName("minimum_auction_price")
        val minimumAuctionPrice: String,
        @SerializedName("no_of_bathrooms")
        val noOfBathrooms: String,
        @SerializedName("no_of_bedrooms")
        val noOfBedrooms: String,
        @SerializedName("requestStatus")
        val requestStatus: String,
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
