/*
 * Immutable data classes for a response payload: status and message strings, a list of map
 * locations, and a list of properties that each carry two separately typed image lists.
 */
package com.quanenix.models

data class LoadMoreIosData(
        val lOCATIONSARRAY: List<LOCATIONSARRAY>,
        val mESSAGE: String,
        val pROPERTIES: List<PROPERTIES>,
        val sTATUS: String
) {
    /**
     * Latitude, longitude and price are strings, so numeric use needs parsing.
     */
    data class LOCATIONSARRAY(
            val id: String,
            val image: String,
            val lat: String,
            val lng: String,
            val price: String,
            val streetAddress: String
    )

    data class PROPERTIES(
            val favouriteStatus: String,
            val iMAGESARRAY: List<IMAGESARRAY>,
            val id: String,
            val image: String,
            val imagesArray: List<ImagesArray>,
            val noOfBathrooms: String,
            val noOfBedrooms: String,
            val price: String,
            val streetAddress: String,
            val type: String
    ) {
        /**
         * This class and ImagesArray have the same shape but are distinct types, so a list of one
         * cannot be assigned to the other.
         */
        data class IMAGESARRAY(
                val image: String
        )

        data class ImagesArray(
                val image: String
        )
    }
}
