/*
 * Spinner adapter that replaces the text ArrayAdapter puts in each row with the item's name. The
 * closed view and the drop-down view both go through showName.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.quanenix.models.SpinModel

/**
 * Spinner adapter that shows each item's name, in the closed spinner and in its drop-down.
 */
class SpinAdapter(context: Context, resource: Int, items: ArrayList<SpinModel>) :
    ArrayAdapter<SpinModel>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // ArrayAdapter may reuse convertView, so the name is written again on every call.
        return showName(super.getView(position, convertView, parent), position)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return showName(super.getDropDownView(position, convertView, parent), position)
    }

    /**
     * The row view is cast to TextView, so the resource given to the constructor must have a
     * TextView as its root.
     */
    private fun showName(view: View, position: Int): View {
        (view as TextView).text = getItem(position)!!.name
        return view
    }
}
