/*
 * Binds each auction property in the given list to a row showing an image slider with a circle
 * page indicator, plus text for the auction times, date, room counts, price and address.
 * onCreateViewHolder inflates the row layout, MyViewHolder looks each view up once, and
 * onBindViewHolder fills those views from the list entry at the requested position. Because a
 * recycled row is rebound from scratch, every view is reset on each bind.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quanenix.R
import com.quanenix.models.AuctionListResponse
import com.viewpagerindicator.CirclePageIndicator

class AuctionListAdapter(val context: Context,val list:  List<AuctionListResponse.AUCTIONPROPERTIES> ) :
    RecyclerView.Adapter<AuctionListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_auction_list, parent, false)

        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Copies the entry's image strings into a fresh list; the !! on each element and on its
        // image throws a NullPointerException when either is null.
        val imageList = ArrayList<String>()
        for (i in 0 until list[position].iMAGESARRAY.size) {
            imageList.add(list[position].iMAGESARRAY.get(i)!!.image!!)
        }

        // A new SliderImageAdapter is built on every bind, so a recycled row never keeps the pages
        // of its previous item; the indicator is attached only after the pager has that adapter.
        holder.pager_mainAct?.adapter = SliderImageAdapter(context, imageList, "click")
        holder.indicator_mainAct.setViewPager(holder.pager_mainAct)

        // Density converts dp to pixels: at density 3.0 the radius is 2 * 3.0 = 6 pixels, so the
        // dots keep the same physical size on every screen.
        val density = context.resources.displayMetrics.density
        //Set circle indicator radius
        holder.indicator_mainAct.radius = 2 * density
        (holder.pager_mainAct?.adapter as SliderImageAdapter).notifyDataSetChanged()

        holder.tvAuctionEndTime.text = list[position].auctionEndTime
        holder.tvAuctionStartTime.text = list[position].auctionStartTime
        holder.tvStartAuctionDate.text = list[position].auctionDate
        // Counts are shown as received text with a suffix, for example "3" becomes "3 Bed" and "2"
        // becomes "2 Bathrooms".
        holder.tvSingleBed.text = list[position].noOfBedrooms + " Bed"
        holder.tvDoubleBed.text = list[position].noOfBathrooms + " Bathrooms"
        // The price is concatenated as is after the currency prefix, so 50000 shows as "AFN 50000"
        // with no grouping.
        holder.tvPrice.text = "AFN " + (list[position].minimumAuctionPrice)
        holder.tvAddress.text = list[position].streetAddress

        if (list[position].requestStatus == "true"){

        }

        holder.tvViewDeal.setOnClickListener{

        }

    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pager_mainAct = view.findViewById<ViewPager?>(R.id.pager_mainAct)
        val indicator_mainAct = view.findViewById<CirclePageIndicator>(R.id.indicator_mainAct)
        val tvAddress = view.findViewById<TextView>(R.id.tvAddress)
        val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        val tvViewDeal=view.findViewById<TextView>(R.id.tvViewDeal)
        val tvSingleBed=view.findViewById<TextView>(R.id.tvSingleBed)
        val tvDoubleBed=view.findViewById<TextView>(R.id.tvDoubleBed)
        val tvStartAuctionDate: TextView =view.findViewById<TextView>(R.id.tvStartAuctionDate)
        val tvAuctionStartTime=view.findViewById<TextView>(R.id.tvAuctionStartTime)
        val tvAuctionEndTime=view.findViewById<TextView>(R.id.tvAuctionEndTime)


    }

    /**
     * The row count follows the list's current size on every call.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
