/*
 * Carries area-search suggestions that Gson reads from the MESSAGE, STATUS and SUGGESTIONS_ARRAY
 * keys.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class SearchAreaData(
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("STATUS")
    val sTATUS: String,
    @SerializedName("SUGGESTIONS_ARRAY")
    val sUGGESTIONSARRAY: List<SUGGESTIONSARRAY>
) {
    /**
     * Each suggestion gives one name in both its English and Persian form.
     */
    data class SUGGESTIONSARRAY(
        @SerializedName("english_name")
        val english_name: String,
        @SerializedName("persian_name")
        val persian_name: String
    )
}
