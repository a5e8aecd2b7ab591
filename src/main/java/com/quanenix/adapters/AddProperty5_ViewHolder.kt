/*
 * Keeps the row's single image view, looked up by id once when the row is created, so binding code
 * can set images without repeated lookups.
 */
package com.quanenix.adapters

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quanenix.R
import com.quanenix.models.AddProperty5_Model
import java.util.ArrayList

class AddProperty5_ViewHolder (view: View, itemList: ArrayList<AddProperty5_Model>) : RecyclerView.ViewHolder(view) {

     val imageView: ImageView =view.findViewById(R.id.imgMultiple)

}
