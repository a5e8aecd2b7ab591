/*
 * Pairs an image string with an encodedstring value; both are required.
 */
package com.quanenix.models

data class AddProperty5_Model(
    val image: String,
    val encodedstring: String
)
