/*
 * Holds a notification-list response parsed by Gson: the @SerializedName annotations map the
 * upper-case JSON keys MESSAGE, STATUS and NOTIFICATION_ARRAY onto these properties.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class NotificationListData(
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("NOTIFICATION_ARRAY")
    val nOTIFICATIONARRAY: List<NOTIFICATIONARRAY>,
    @SerializedName("STATUS")
    val sTATUS: String
) {
    /**
     * Each array entry keeps its date and time as separate unparsed strings.
     */
    data class NOTIFICATIONARRAY(
        @SerializedName("date")
        val date: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("message")
        val message: String,
        @SerializedName("time")
        val time: String,
        @SerializedName("title")
        val title: String
    )
}
