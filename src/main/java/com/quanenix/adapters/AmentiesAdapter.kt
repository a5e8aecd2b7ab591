/*
 * Lists a hotel's amenities, one row per entry, each showing the amenity's name beside an icon
 * chosen from that name.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quanenix.R
import com.quanenix.models.HotelDetailsResponse

class AmentiesAdapter(val context: Context, val list: List<HotelDetailsResponse.HOTELDETAIL.AmentiesArray>):
    RecyclerView.Adapter<AmentiesAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_amenties_list,
            parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tvAmenties.setText(list.get(position).name)
        var icon=-1

        // Names are matched exactly and case-sensitively. For example, "gym" gets the gym icon but
        // "Gym" falls through to ic_check, and both Wifi names share one icon.
        when(list.get(position).name)
        {
            "Wifi in Loby"-> icon=R.drawable.ic_wifi_black
            "Wifi in Rooms"-> icon=R.drawable.ic_wifi_black
            "Swimming Pool"-> icon=R.drawable.ic_swimming
            "Restaurant"-> icon=R.drawable.fork
            "Parking"-> icon=R.drawable.park
            "gym"-> icon=R.drawable.gym
            else-> icon=R.drawable.ic_check
        }
        // Glide loads the drawable resource id into the row's ImageView.
        Glide.with(context).load(icon).into(holder.icons)



    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MyViewHolder(view: View):RecyclerView.ViewHolder(view)
    {
        val tvAmenties=view.findViewById<TextView>(R.id.tvAmenties)
        val icons=view.findViewById<ImageView>(R.id.icons)
    }
}
