/*
 * Shows each AddProperty5_Model in a RecyclerView row as a single image. Rows are inflated from
 * the layout id passed in as resources. Each holder also receives the full item list. Binding only
 * loads the item's image field into holder.imageView through Glide.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quanenix.models.AddProperty5_Model
import java.util.ArrayList

class AddProperty5_Adapter(val itemList:ArrayList<AddProperty5_Model>, val context: Context, val resources: Int): RecyclerView.Adapter<AddProperty5_ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AddProperty5_ViewHolder {
        val view : View = LayoutInflater.from(context).inflate(resources , parent , false)

        return AddProperty5_ViewHolder(
            view,
            itemList
        )
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: AddProperty5_ViewHolder, position: Int) {
        // Glide is tied to the adapter's context, and a new load into a recycled holder's
        // imageView replaces the request from its previous bind.
        Glide
            .with(context)
            .load(itemList.get(position).image)
            .into(holder.imageView)

    }
}
