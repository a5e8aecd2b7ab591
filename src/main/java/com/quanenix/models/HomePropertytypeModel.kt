/*
 * Holds three read-only Strings; data-class equality and hashing compare all three.
 */
package com.quanenix.models

data class HomePropertytypeModel(
    val image_thumb: String,
    val name: String, val english_name: String
)
