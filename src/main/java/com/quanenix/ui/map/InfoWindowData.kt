package com.quanenix.ui.map

/**
 * What a hotel marker's info window shows; ViewHotelFullMapActivity stores it as the marker's tag.
 */
class InfoWindowData {
    var image: String? = null
    var price: String? = null
    var hotel: String? = null
}
