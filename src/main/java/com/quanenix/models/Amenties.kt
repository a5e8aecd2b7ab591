/*
 * Holds an amenity name together with an integer image value.
 */
package com.quanenix.models

data class Amenties(val name: String, val image: Int)
