/*
 * Shows search suggestions, each with a place name and a type label, and reports a tapped
 * suggestion to a listener. Both texts depend on defaultLanguageOfApp being exactly "persian".
 * clearAdapter empties the backing list and tells RecyclerView about the removal.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanenix.R
import com.quanenix.models.SearchLookingForData

class SearchSuggestionAdapter(
    val context: Context,
    val list: MutableList<SearchLookingForData.SUGGESTIONSARRAY>,
    private val defaultLanguageOfApp: String
) : RecyclerView.Adapter<SearchSuggestionAdapter.MyViewHolder>() {

    var clickEvent: ClickEvent? = null

    /**
     * Clears the same MutableList the caller passed in, not a copy. With 5 items it reports
     * removal of positions 0 to 4 and then a full refresh. With no items only the full refresh
     * runs.
     */
    fun clearAdapter() {
        val size: Int = list.size
        if (size > 0) {
            list.clear()
            notifyItemRangeRemoved(0, size)
        }
        notifyDataSetChanged()

    }

    fun setOnItemClickList(clickEvent: ClickEvent) {

        this.clickEvent = clickEvent
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_serach_suggestion_layout, parent, false)
        )
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.tvPlaceName.text = if (defaultLanguageOfApp.equals("persian")) list[position].persianName.toString() else list[position].englishName.toString()

        // In Persian mode the raw type is replaced by a localized label: "Hotel" gives
        // R.string.hotel and any other type gives R.string.property. In any other mode the raw
        // type text is shown unchanged.
        if (defaultLanguageOfApp.equals("persian"))
        {
            if (list[position].type.equals("Hotel") )
            {
                holder.tvType.text = context.resources.getString(R.string.hotel)

            }else
            {

                holder.tvType.text=context.resources.getString(R.string.property)
            }
        }
        else
        {
            holder.tvType.text=list[position].type
        }
        holder.itemView.setOnClickListener {
            // Gives the listener the item's id and type, plus the bound position and the whole
            // item.
            clickEvent?.clickOnItem(list[position].id,  list[position].type, position, list[position])
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvType: TextView = view.findViewById(R.id.tvType)
        val tvPlaceName: TextView = view.findViewById(R.id.tvPlaceName)

    }

    interface ClickEvent {
        fun clickOnItem(id: String, type: String, position: Int, suggestionsArrayItem: SearchLookingForData.SUGGESTIONSARRAY)

    }

}
