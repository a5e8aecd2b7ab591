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
     * The second argument is RecyclerView's view type, not a position; every row uses the one
     * layout id held in resources.
     */
    override fun onCreateViewHolder(container: ViewGroup, position: Int): FavListHolder {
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
    override fun onBindViewHolder(parent: FavListHolder, position: Int) {

        parent.txtNoOfBeds_allPropertyView.text = itemList[position].noOfbeds
        parent.txtNoOfBAth_allPropertyView.text = itemList[position].noOfbathroom
        parent.txtPrice_allPropertyView.text = itemList[position].price
        parent.txtAddress_allPropertyView.text = itemList[position].address
        parent.txttype.text = itemList[position].type
        // The same gray shape shows while the image loads and again if loading fails.
        Glide.with(context).load(itemList[position].image).placeholder(R.drawable.shape_bg_background_gray)
                .error(R.drawable.shape_bg_background_gray)
                .into(parent.imageView)

        // Every item in this list is a favourite, so only the remove icon (imgFav1) shows.
        parent.imgFav1_AllPropertyView.visibility = View.VISIBLE
        parent.imgFav_AllPropertyView.visibility = View.GONE
    }
}
