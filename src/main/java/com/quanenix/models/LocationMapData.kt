package com.quanenix.models

import java.io.Serializable

/**
 * One hotel's point for the full map screen, handed over in the "location_data" extra.
 */
class LocationMapData : Serializable {
    var image: String? = null
    var price: String? = null
    var longtitude: String? = null
    var latitude: String? = null
    var address: String? = null
    var propertyId: String? = null
}
