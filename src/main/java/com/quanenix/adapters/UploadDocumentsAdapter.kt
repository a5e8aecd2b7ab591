/*
 * Shows each upload-documents entry as a row with its title and name. Every row is inflated from
 * the layout resource id given at construction. Each holder is handed the list and context.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quanenix.models.UploadDocumentsModel
import java.util.ArrayList

class UploadDocumentsAdapter(val itemList: ArrayList<UploadDocumentsModel>, val context: Context,
                             val resources: Int) : RecyclerView.Adapter<UploadDocumentsHolder>() {

    /**
     * Every row uses the same layout.
     */
    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): UploadDocumentsHolder {
        val v = LayoutInflater.from(context).inflate(resources, container, false)
        return UploadDocumentsHolder(v, itemList, context)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Rebinding only overwrites the two texts from the entry at position.
     */
    override fun onBindViewHolder(holder: UploadDocumentsHolder, position: Int) {
        holder.txt_documentsTittle.text = itemList[position].documentstittle
        holder.txt_documentsName.text = itemList[position].documentsname

    }
}
