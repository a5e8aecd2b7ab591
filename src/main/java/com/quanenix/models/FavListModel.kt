/*
 * Holds one favourite listing's fields as plain strings, with no JSON key annotations.
 */
package com.quanenix.models

data class FavListModel(


        val id:String,
        val noOfbeds:String,
        val noOfbathroom:String,
        val price:String,
        val address:String,
        val type:String,
        val image:String
)
