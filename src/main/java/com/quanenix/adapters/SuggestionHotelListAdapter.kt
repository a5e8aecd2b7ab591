/*
 * Lists suggested hotels in a RecyclerView, each row showing an image slider, name, price, address
 * and a link to the hotel's details. Binding a row builds a fresh SliderImageAdapter in "click"
 * mode from the row's image entries, so tapping an image opens the full-screen viewer. The same
 * step ties a CirclePageIndicator to that pager. Tapping View Deal starts HotelDetailsActivity
 * with the hotel's id.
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
import com.quanenix.models.SuggestionHotelListData
import com.quanenix.ui.hotel.HotelDetailsActivity
import com.viewpagerindicator.CirclePageIndicator
import java.util.ArrayList

class SuggestionHotelListAdapter(val context: Context, val list: List<SuggestionHotelListData.HOTELLIST>) : RecyclerView.Adapter<SuggestionHotelListAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hotel_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val myBanner = ArrayList<String>()
        // Each image entry and its image field are asserted non-null, so a row with a null entry
        // or null image throws while binding.
        for (i in 0 until list[position].iMAGESARRAY.size) {
            myBanner.add(list[position].iMAGESARRAY[i]!!.image!!)
        }
        holder.pager_mainAct?.adapter = SliderImageAdapter(
            context,
            myBanner, "click"
        )
        holder.indicator_mainAct.setViewPager(holder.pager_mainAct)
        val density = context.resources.displayMetrics.density
        // Scales a radius of 2 by screen density so the dots keep their physical size, e.g. 2 ×
        // 3.0 = 6 on a density 3.0 screen.
        holder.indicator_mainAct.radius = 2 * density
        (holder.pager_mainAct?.adapter as SliderImageAdapter).notifyDataSetChanged()
        holder.tvName.text = list[position].name
        // The price gets a fixed AFN prefix with no number formatting.
        holder.tvPrice.text = "AFN ${list[position].price}"
        holder.tvAddress.text = list[position].address
        // The listener is replaced on every rebind, so it always uses the position of the latest
        // binding.
        holder.tvViewDeal.setOnClickListener {
            context.startActivity(
                Intent(context, HotelDetailsActivity::class.java).putExtra("hotel_id", list[position].id)
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pager_mainAct: ViewPager? = view.findViewById(R.id.pager_mainAct)
        val indicator_mainAct = view.findViewById<CirclePageIndicator>(R.id.indicator_mainAct)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvAddress = view.findViewById<TextView>(R.id.tvAddress)
        val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        val tvViewDeal = view.findViewById<TextView>(R.id.tvViewDeal)
    }
}
