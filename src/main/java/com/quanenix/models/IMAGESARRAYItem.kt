/*
 * Holds one image entry for Gson; image stays null when the key is absent.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class IMAGESARRAYItem(
    @SerializedName("image")
    val image: String? = null
)
