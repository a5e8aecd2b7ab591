/*
 * Shows one thumbnail per property type in a RecyclerView and opens a search screen when a
 * thumbnail is tapped. Each row is inflated from the layout id passed in as resources. Glide loads
 * the image, and the item's name decides whether the hotel search or the general property search
 * opens.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quanenix.R
import com.quanenix.models.HomePropertytypeModel
import com.quanenix.ui.hotel.SearchHotelActivity
import com.quanenix.ui.serach.NewSearchPropertyActivity

class HomePropertyTypAdapter(
    val itemList: ArrayList<HomePropertytypeModel>,
    val context: Context,
    val resources: Int
) : RecyclerView.Adapter<HomePropertyTyp>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePropertyTyp {
        // Here resources is a layout id, not a Resources object. attachToRoot is false so
        // RecyclerView can add the view itself.
        val view = LayoutInflater.from(context).inflate(resources, parent,false)
        return HomePropertyTyp(view,itemList)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: HomePropertyTyp, position: Int) {

        // The gray shape shows while the image loads and stays if the load fails.
        Glide.with(context).load(itemList.get(position).image_thumb)
            .placeholder(R.drawable.shape_bg_background_gray).error(R.drawable.shape_bg_background_gray).into(holder.imageView)


     holder.imageView.setOnClickListener {

         // Only an exact match with one of the two hotel labels opens the hotel search. Any other
         // name, including one in different case, opens the property search keyed by english_name.
         if (itemList[position].name.equals("هتل") || itemList[position].name.equals("Hotel")){
             val intent = Intent(context, SearchHotelActivity::class.java)
             intent.putExtra("TypeProperty", "Lease")
             context.startActivity(intent)

         }else{
             val intent = Intent(context, NewSearchPropertyActivity::class.java)
             intent.putExtra("PropertyType", itemList[position].english_name)
             context.startActivity(intent)
         }

     }

    }


}
