/*
 * Shows a RecyclerView list of properties taken from the first response object's ALLPROPERTIES
 * list, so the other items in itemList are never read. Each row shows bed and bath counts, price,
 * address and type, plus a swipeable image slider with a circle indicator. Tapping a slide opens
 * PropertyDetailsActivity for that row's property id.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanenix.R
import com.quanenix.models.ResponseViewAllPropertiesListData
import com.quanenix.ui.property_details.PropertyDetailsActivity

class ViewAllPropertiesListAdapter(val itemList:ArrayList<ResponseViewAllPropertiesListData>, val context: Context, val resources : Int) : RecyclerView.Adapter<ViewAllPropertiesListholder>() {
    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewAllPropertiesListholder {

        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        val v = LayoutInflater.from(context).inflate(resources, container, false)
        return ViewAllPropertiesListholder(v,itemList,context)

    }

    override fun getItemCount(): Int {
        // itemList needs at least one element with a non-null ALLPROPERTIES, or this throws.
        return itemList[0].ALLPROPERTIES!!.size
    }

    override fun onBindViewHolder(holder: ViewAllPropertiesListholder, position: Int) {

        holder.txtNoOfBeds_allPropertyView.text = itemList[0].ALLPROPERTIES!![position].noOfBedrooms+" "+ context.getString(R.string.beds)
        holder.txtNoOfBAth_allPropertyView.text = itemList[0].ALLPROPERTIES!![position].noOfBathrooms+" "+context.getString(R.string.baths)
        holder.txtPrice_allPropertyView.text =itemList[0].ALLPROPERTIES!![position].price
        holder.txtAddress_allPropertyView.text = itemList[0].ALLPROPERTIES!![position].streetAddress
        holder.txttype.text = itemList[0].ALLPROPERTIES!![position].type

        var images: ArrayList<String> = ArrayList()

        // Copies each image string into a plain list for the slider; a null IMAGESARRAY or image
        // entry throws here.
        for (i in 0 until itemList[0].ALLPROPERTIES!![position].IMAGESARRAY!!.size){
            images.add(itemList[0].ALLPROPERTIES!![position].IMAGESARRAY!![i].image!!)
        }

        var adapter = SliderImageAdapter(context,images,"")

        adapter.setOnClick(object :SliderImageAdapter.Click{
            // The tapped slide's index is ignored; the id comes from the row's bind position.
            override fun clickOnItem(position1: Int) {

                var intent = Intent(context,PropertyDetailsActivity::class.java)
                intent.putExtra("PropertyID",itemList[0].ALLPROPERTIES!![position].id)
                context.startActivity(intent)
            }

        })

        holder.pager_mainAct?.adapter  = adapter
        holder.indicator_mainAct.setViewPager(holder.pager_mainAct)         // This is for the Circular Indicator
        // Converts 2 dp to pixels, so at density 3.0 the indicator radius is 6 px.
        val density = context.getResources().getDisplayMetrics().density
        holder.indicator_mainAct.setRadius(2 * density)

        (holder.pager_mainAct?.adapter as SliderImageAdapter).notifyDataSetChanged()


        // Only the exact string "false" shows imgFav; any other value, null included, shows
        // imgFav1.
        if(itemList[0].ALLPROPERTIES!![position].favouriteStatus == "false"){

            holder.imgFav_AllPropertyView.visibility = View.VISIBLE
            holder.imgFav1_AllPropertyView.visibility = View.GONE
        }else{

            holder.imgFav_AllPropertyView.visibility = View.GONE
            holder.imgFav1_AllPropertyView.visibility = View.VISIBLE


        }

    }
}
