package com.quanenix.ui.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.quanenix.R

/**
 * Info window of a hotel marker: the hotel's image, its price and its address, read from the
 * InfoWindowData in the marker's tag. Tapping it is handled by the map's info window listener.
 */
class CustomInfoWindowGoogleMap(val context: Context) : GoogleMap.InfoWindowAdapter {

    /**
     * The whole window comes from custom_info_window. The price gets the same "AFN " prefix as the
     * hotel lists.
     */
    override fun getInfoWindow(marker: Marker): View {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null)
        val infoWindowData = marker.tag as InfoWindowData
        val imgHotel = view.findViewById<ImageView>(R.id.imgInfoWindowHotel)
        val tvPrice = view.findViewById<TextView>(R.id.tvInfoWindowPrice)
        val tvHotel = view.findViewById<TextView>(R.id.tvInfoWindowHotel)
        Glide.with(context).load(infoWindowData.image).placeholder(R.drawable.bg_default_image)
            .into(imgHotel)
        tvPrice.text = "AFN " + infoWindowData.price
        tvHotel.text = infoWindowData.hotel
        return view
    }

    // getInfoWindow always supplies the whole window, so the map never asks for contents.
    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
