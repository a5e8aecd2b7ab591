/*
 * Lists area suggestions by name in the app's language. When one is tapped, a registered listener
 * gets its position and data item. defaultLanguageOfApp chooses which name is shown, and taps go
 * through the optional clickEvent field.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanenix.R
import com.quanenix.models.SearchAreaData

class SearchAreaAdapter(
    val context: Context,
    val list: List<SearchAreaData.SUGGESTIONSARRAY>,
    private val defaultLanguageOfApp: String

) : RecyclerView.Adapter<SearchAreaAdapter.MyViewHolder>() {

    /**
     * This is nullable, so rows can be tapped before a listener is set; those taps do nothing.
     */
    var clickEvent: ClickEvent? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_area, parent, false)
        )
    }

    fun setOnItemClickList(clickEvent: ClickEvent) {

        this.clickEvent = clickEvent
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Only the exact value "persian" picks persian_name. Any other value, such as "Persian",
        // shows english_name.
        holder.tvPlaceName.text =
            if (defaultLanguageOfApp.equals("persian")) list[position].persian_name.toString()
            else list[position].english_name.toString()
        holder.itemView.setOnClickListener {
            // Sends the position captured at bind time together with that row's item.
            clickEvent?.clickOnItem(position, list[position])
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlaceName: TextView = view.findViewById(R.id.tvPlaceName)

    }

    interface ClickEvent {
        fun clickOnItem(
            position: Int,
            suggestionsArrayItem: SearchAreaData.SUGGESTIONSARRAY

        )

    }

}
