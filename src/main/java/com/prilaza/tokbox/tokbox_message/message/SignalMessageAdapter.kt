package com.prilaza.tokbox.tokbox_message.message

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quanenix.R
import com.quanenix.ui.opentok.message.SignalMessage

/**
 * Chat history rows: text and date, the user's own messages on the end side in the primary colour,
 * the other side's on the start side in gray.
 */
class SignalMessageAdapter(context: Context) :
    ArrayAdapter<SignalMessage>(context, R.layout.message_single) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.message_single, parent, false)
        val message = getItem(position)!!
        val tvText = view.findViewById<TextView>(R.id.tvSignalMessageText)
        val tvDate = view.findViewById<TextView>(R.id.tvSignalMessageDate)
        tvText.text = message.messageText
        tvDate.text = message.date
        (view as LinearLayout).gravity = if (message.remote) Gravity.START else Gravity.END
        tvText.setBackgroundColor(
            ContextCompat.getColor(context, if (message.remote) R.color.colorGray else R.color.colorPrimary)
        )
        return view
    }
}
