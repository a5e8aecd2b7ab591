package com.quanenix.adapters

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quanenix.R
import com.quanenix.models.HomePropertytypeModel

/**
 * ViewHolder for a property type item, holding its image view
 */
class HomePropertyTyp(view: View, itemList: ArrayList<HomePropertytypeModel>) :
        RecyclerView.ViewHolder(view) {
    /**
     * Looked up once when the holder is created, so binding never repeats findViewById.
     */
    val imageView: ImageView = view.findViewById(R.id.img_propertytyp)
}
