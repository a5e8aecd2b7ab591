/*
 * Gson maps a response holding only MESSAGE and STATUS strings.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class StatusMsgResponse(
    @SerializedName("MESSAGE")
    val MESSAGE: String,
    @SerializedName("STATUS")
    val sTATUS: String

)
