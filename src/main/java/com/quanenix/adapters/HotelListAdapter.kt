/*
 * Lists hotels in a RecyclerView. Each row has a swipeable image slider, a page indicator, the
 * name, price and address, and a button that opens the hotel's details. onBindViewHolder collects
 * the row's image URLs, gives them to a new SliderImageAdapter and links the CirclePageIndicator
 * to that pager. It then fills the text fields from the same list entry.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.quanenix.R
import com.quanenix.models.HotelListResponse
import com.quanenix.ui.hotel.HotelDetailsActivity
import com.viewpagerindicator.CirclePageIndicator

class HotelListAdapter(
    val context: Context,
    val list: List<HotelListResponse.HOTELLIST>
) : RecyclerView.Adapter<HotelListAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hotel_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A new list is built on every bind, so a recycled row never keeps the previous hotel's
        // images.
        var images = ArrayList<String>()
        for (i in 0 until list[position].iMAGESARRAY.size) {
            val imageobject = list[position].iMAGESARRAY[i]
            // Every entry must have a non-null image. Otherwise the !! throws during bind.
            images.add(imageobject.image!!)
        }
        if (holder.pager_mainAct != null) {
            holder.pager_mainAct.adapter = SliderImageAdapter(context, images, "click")
        }
        holder.indicator_mainAct.setViewPager(holder.pager_mainAct)
        val density = context.resources.displayMetrics.density
        // Converts 2 dp to pixels. On a screen with density 3.0 the indicator dots get a radius of
        // 6 px.
        holder.indicator_mainAct.radius = 2 * density
        (holder.pager_mainAct.adapter as SliderImageAdapter).notifyDataSetChanged()
        holder.tvName.text = list[position].name
        // The price gets the AFN prefix, so a price of 2500 shows as "AFN 2500".
        holder.tvPrice.text = "AFN " + list[position].price
        holder.tvAddress.text = list[position].address

        holder.tvViewDeal.setOnClickListener {
            val intent = Intent( context, HotelDetailsActivity::class.java)
            // Passes the tapped hotel's id under the key hotel_id so the details screen knows
            // which hotel was chosen.
            intent.putExtra("hotel_id",list[position].id)
            context.startActivity(intent)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up all six child views once per inflated row, so later binds reuse them instead of
     * searching the layout again.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pager_mainAct: ViewPager = view.findViewById(R.id.pager_mainAct)
        val indicator_mainAct: CirclePageIndicator = view.findViewById(R.id.indicator_mainAct)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        val tvViewDeal: TextView = view.findViewById(R.id.tvViewDeal)
    }
}
