package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.quanenix.R
import com.quanenix.models.PropertyAnytypeModel

import java.util.ArrayList

/**
 * resources is the row layout to inflate. It must contain a CheckBox with id txtName.
 */
class AnyTypeFilterAdapter(val propertyTypListner: PropertyTypeInterface, val itemList: ArrayList<PropertyAnytypeModel>, val context: Context
                           , val resources:Int, val jsonArray: ArrayList<String>?) : RecyclerView.Adapter<AnyTypeFilterAdapter.AnyTypeFilterAdapterViewholder>() {
    var isFirstTime: Boolean = true
    /** english_name of every checked row, so a recycled row is bound with its own type's state. */
    private val checkedNames = HashSet<String>()

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): AnyTypeFilterAdapterViewholder {
        val v = LayoutInflater.from(context).inflate(resources, container, false)
        return AnyTypeFilterAdapterViewholder(v, itemList, propertyTypListner, checkedNames)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: AnyTypeFilterAdapterViewholder, position: Int) {

        holder.name.text=itemList.get(position).name
        holder.name.isChecked = checkedNames.contains(itemList.get(position).english_name)
    }


    class AnyTypeFilterAdapterViewholder(view: View, itemList: ArrayList<PropertyAnytypeModel>, propertyTypListner: PropertyTypeInterface, checkedNames: HashSet<String>) : RecyclerView.ViewHolder(view) {
        val name: CheckBox
        var status: String = "0"

        init {
            this.name = view.findViewById(R.id.txtName)

                // Reports english_name, not the shown name, together with "checked" or
                // "unchecked". Android calls this listener for changes made in code as well as for
                // taps; binding a row to its type's own state is no change, so it is not reported.
                name.setOnCheckedChangeListener { buttonView, isChecked ->


                    if (isChecked && checkedNames.add(itemList[adapterPosition].english_name)) {
                        propertyTypListner.onPropertyTypeClick(itemList[adapterPosition].english_name, "checked")
                    } else if (!isChecked && checkedNames.remove(itemList[adapterPosition].english_name)) {
                        propertyTypListner.onPropertyTypeClick(itemList[adapterPosition].english_name, "unchecked")

                    }

                }


        }
    }

    /**
     * Receives the english name of a toggled type and its new state as "checked" or "unchecked".
     */
    interface PropertyTypeInterface {
        fun onPropertyTypeClick(name: String, status: String)
    }

}
