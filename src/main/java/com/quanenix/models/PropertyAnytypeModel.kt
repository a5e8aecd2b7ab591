/*
 * Pairs a name with its English name, both required strings.
 */
package com.quanenix.models

data class PropertyAnytypeModel(val name: String, val english_name:String){

}
