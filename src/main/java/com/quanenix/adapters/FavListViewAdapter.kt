package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quanenix.R
import com.quanenix.models.FavListModel

/**
 * Used as an adapter for inflating fav list items into the desired item view
 */
class FavListViewAdapter(
        val itemList: ArrayList<FavListModel>,
        val context: Context,
        val resources: Int
) : RecyclerView.Adapter<FavListHolder>() {
    /**
     * Every row uses the one layout id held in resources.
     */
    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): FavListHolder {
        // attachToRoot is false because RecyclerView adds the item view to the list itself.
        val view = LayoutInflater.from(this.context).inflate(resources, container, false)
        return FavListHolder(view, itemList, context)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Used to populate the inflated item view with data from the FavListModel arraylist
     */
    override fun onBindViewHolder(holder: FavListHolder, position: Int) {

        holder.txtNoOfBeds_allPropertyView.text = itemList[position].noOfbeds
        holder.txtNoOfBAth_allPropertyView.text = itemList[position].noOfbathroom
        holder.txtPrice_allPropertyView.text = itemList[position].price
        holder.txtAddress_allPropertyView.text = itemList[position].address
        holder.txttype.text = itemList[position].type
        // The same gray shape shows while the image loads and again if loading fails.
        Glide.with(context).load(itemList[position].image).placeholder(R.drawable.shape_bg_background_gray)
                .error(R.drawable.shape_bg_background_gray)
                .into(holder.imageView)

        // Every item in this list is a favourite, so only the remove icon (imgFav1) shows.
        holder.imgFav1_AllPropertyView.visibility = View.VISIBLE
        holder.imgFav_AllPropertyView.visibility = View.GONE
    }
}
