/*
 * Binds AddPropertyViewModel listings to RecyclerView rows. Each row shows beds, baths, price,
 * address and type, a swipeable image pager with a page indicator, and one of two favourite icons.
 * Tapping a pager image or the view-deal text opens PropertyDetailsActivity with the listing's id
 * under the "PropertyID" extra. Listeners are attached again on every bind, so a recycled row
 * targets its current item.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quanenix.models.AddPropertyViewModel
import com.quanenix.ui.property_details.PropertyDetailsActivity
import java.util.ArrayList

class AllPropertyViewAdapter(
    val itemList: ArrayList<AddPropertyViewModel>,
    val context: Context,
    val resources: Int
) : RecyclerView.Adapter<AllPropertyViewViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AllPropertyViewViewHolder {
        val view: View = LayoutInflater.from(context).inflate(resources, parent, false)
        return AllPropertyViewViewHolder(
            view,
            itemList,
            context
        )
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: AllPropertyViewViewHolder, position: Int) {
        holder.txtNoOfBeds_allPropertyView.text = itemList.get(position).noOfbeds
        holder.txtNoOfBAth_allPropertyView.text = itemList.get(position).noOfbathroom
        holder.txtPrice_allPropertyView.text = itemList.get(position).price
        holder.txtAddress_allPropertyView.text = itemList.get(position).address
        holder.txttype.text = itemList.get(position).type
        val images = ArrayList<String>()
        // Each IMAGES_ARRAY entry and its image are unwrapped with !!, so a null entry or a null
        // image throws during binding.
        for (i in itemList.get(position).IMAGES_ARRAY.indices) {
            images.add(itemList.get(position).IMAGES_ARRAY.get(i)!!.image!!)
        }
        // A fresh slider adapter is created on each bind, so the pager never keeps pages from a
        // listing this recycled row showed before.
        val imageSliderAdapter = SliderImageAdapter(context, images, "")
        holder.pager_mainAct?.adapter = imageSliderAdapter
        imageSliderAdapter.setOnClick(object :
            SliderImageAdapter.Click {
            override fun clickOnItem(p: Int) {
                val intent = Intent(context, PropertyDetailsActivity::class.java);
                // The position captured from this bind decides which listing opens, and the page
                // index p is not used.
                intent.putExtra("PropertyID", itemList.get(position).id);
                context.startActivity(intent)
            }
        })
        holder.indicator_mainAct.setViewPager(holder.pager_mainAct)
        // The radius is set in pixels as 2 dp times the display density, so a density of 3.0 gives
        // 6 px.
        val density: Float = context.getResources().getDisplayMetrics().density
        holder.indicator_mainAct.setRadius(2 * density)
        (holder.pager_mainAct?.adapter as SliderImageAdapter).notifyDataSetChanged()

        holder.tvViewDeal.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(context, PropertyDetailsActivity::class.java);
                intent.putExtra("PropertyID", itemList.get(position).id);
                context.startActivity(intent)
            }
        })



        // Only the exact string "false" shows imgFav_AllPropertyView, and any other value shows
        // imgFav1_AllPropertyView instead.
        if (itemList.get(position).favstatus.equals("false")) {
            holder.imgFav_AllPropertyView.visibility = View.VISIBLE
            holder.imgFav1_AllPropertyView.visibility = View.GONE
        } else {
            holder.imgFav_AllPropertyView.visibility = View.GONE
            holder.imgFav1_AllPropertyView.visibility = View.VISIBLE
        }
    }


}
