/*
 * Holds one mutable, non-null image string, with no serialization annotations.
 */
package com.quanenix.models

data class IMAGES_ARRAY(
    var image : String
    )
