/*
 * Holds a Gson-mapped search suggestion response: a MESSAGE and a STATUS string plus a
 * SUGGESTIONS_ARRAY list of entries.
 */
package com.quanenix.models

import com.google.gson.annotations.SerializedName

data class SearchLookingForData(
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("STATUS")
    val sTATUS: String,
    @SerializedName("SUGGESTIONS_ARRAY")
    val sUGGESTIONSARRAY: List<SUGGESTIONSARRAY>
) {
    /**
     * Each suggestion holds an id, English and Persian names, a type, a property_type and a
     * search_by_title, all read as strings from snake_case JSON keys.
     */
    data class SUGGESTIONSARRAY(
        @SerializedName("english_name")
        val englishName: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("persian_name")
        val persianName: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("search_by_title")
        val search_by_title: String,
        @SerializedName("property_type")
        val property_type: String
    )
}
