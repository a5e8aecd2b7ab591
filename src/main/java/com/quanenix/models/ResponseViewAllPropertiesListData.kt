/*
 * Wraps an all-properties response; every field is nullable and defaults to null, so callers must
 * handle absent keys.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class ResponseViewAllPropertiesListData(
    @SerializedName("MESSAGE")
    val mESSAGE: String?=null,
    @SerializedName("STATUS")
    val sTATUS: String?=null,
    @SerializedName("ALL_PROPERTIES")
    val ALLPROPERTIES: List<ALLPROPERTIESItem>?=null
)
