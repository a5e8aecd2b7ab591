/*
 * Stores all fields as Strings; only favstatus is var, so it can be reassigned after construction.
 */
package com.quanenix.models

data class HomeModel(
    val id: String,
   val roomnumber:String,
   val bathnumber:String,
   val amount:String,
   var favstatus:String,
   val address:String,
   val type:String,
   val image_thumb:String
)
