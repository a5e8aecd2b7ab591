/*
 * Holds one property's details; every field is non-null and only favstatus is mutable.
 */
package com.quanenix.models

data class AddPropertyViewModel(

    val id: String,
    val noOfbeds: String,
    val noOfbathroom: String,
    val price: String,
    var favstatus: String,
    val address: String,
    val type: String,
    val IMAGES_ARRAY: List<IMAGES_ARRAY>
)
