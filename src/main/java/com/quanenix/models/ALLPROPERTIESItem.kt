/*
 * Gson-mapped property listing; every field is nullable with a null default, so absent JSON keys
 * stay null.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

/**
 * Only favouriteStatus is a var, so it can change after parsing without copying the item.
 */
data class ALLPROPERTIESItem(
    @SerializedName("street_address") val streetAddress: String? = null,
    @SerializedName("favourite_status") var favouriteStatus: String? = null,
    @SerializedName("no_of_bedrooms") val noOfBedrooms: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("no_of_bathrooms") val noOfBathrooms: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("IMAGES_ARRAY") val IMAGESARRAY: List<IMAGESARRAYItem>? = null
)
