/*
 * Shows notifications as rows with a title, a message and a combined time-and-date line. A caller
 * can also register a ClickEvent listener. The adapter only reads the list it is given and binds
 * each row from the entry at its position.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanenix.R
import com.quanenix.models.NotificationListData

class NotificationListAdapter(
    private val context: Context,
    private val list: List<NotificationListData.NOTIFICATIONARRAY>
) : RecyclerView.Adapter<NotificationListAdapter.MyViewHolder>() {

    /**
     * This is lateinit, so reading it before setOnClickitem has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickEvent: ClickEvent
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification_list, parent, false)
        )
    }

    fun setOnClickitem(click: ClickEvent) {
        clickEvent = click
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tv_name.text = list[position].title
        holder.tv_msg.text = list[position].message
        // Time and date are joined by a comma with no space, so "10:30" and "Mon" give
        // "10:30,Mon".
        holder.tv_date.text = list[position].time + "," + list[position].date
    }

    override fun getItemCount(): Int {
        return list.size
    }



    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_msg: TextView = itemView.findViewById(R.id.tv_msg)
        val tv_date: TextView = itemView.findViewById(R.id.tv_date)
    }


    interface ClickEvent {

        /**
         * phone defaults to an empty string, so callers may leave it out. lat and lng below
         * default the same way.
         */
        fun clickOnItem(action: String, fabricator_id: String, phone: String = "")
        fun clickOnLocation(action: String, fabricator_id: String, lat: String = "", lng: String = "")

    }


}
