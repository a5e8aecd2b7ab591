/*
 * Holds the two text views of an upload-documents row, looked up once when the holder is created,
 * and fetches the SharedPref instance for the given context during construction.
 */
package com.quanenix.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanenix.R
import com.quanenix.models.UploadDocumentsModel
import com.quanenix.utils.SharedPref
import java.util.ArrayList

class UploadDocumentsHolder(view: View, itemList: ArrayList<UploadDocumentsModel>, context: Context) : RecyclerView.ViewHolder(view) {
    val txt_documentsName: TextView = view.findViewById(R.id.txt_documentsName)
    val txt_documentsTittle: TextView = view.findViewById(R.id.txt_documentsTittle)

    private var sharedPref: SharedPref


    init {
        sharedPref = SharedPref.getInstance(context)


    }
}
