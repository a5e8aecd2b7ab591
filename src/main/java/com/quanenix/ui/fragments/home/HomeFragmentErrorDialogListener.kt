/*
 * Dialog click listener that does nothing, whichever button is pressed.
 */
package com.quanenix.ui.fragments.home

import android.content.DialogInterface

internal object HomeFragmentErrorDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
