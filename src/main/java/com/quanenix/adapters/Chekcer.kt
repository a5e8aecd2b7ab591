/*
 * A text view subclass whose measuring passes straight to AppCompatTextView, so it sizes exactly
 * like a plain one.
 */
package com.quanenix.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

class Chekcer(context: Context) : AppCompatTextView(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
