/*
 * Shows the chat screen: it inflates the chat layout and fills the shared header with the chat
 * title, whose back arrow closes the screen.
 */
package com.quanenix.ui.chat

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quanenix.R
import com.quanenix.base.BaseActivity

class ChatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        setHeader(getString(R.string.chat_with_us))


    }

    override fun onInitializations() {
    }

    override fun onHandlerListener() {
    }

    /**
     * Both tvHeaderTitle and imgHeaderBack must exist in the inflated layout for this to work.
     */
    fun setHeader(title: String) {
        findViewById<TextView>(R.id.tvHeaderTitle).text = title
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener { finish() }
    }

}
