/*
 * Shows and hides one shared, non-cancelable loading dialog and hides the soft keyboard for an
 * activity. Call showLoadingDialog before hideDilog, because both use the one stored dialog.
 */
package com.dalrotec.methodexworkorder.util

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.inputmethod.InputMethodManager
import com.quanenix.R

object CommonUtil {
    /**
     * Holds only the latest dialog. Calling hideDilog before any showLoadingDialog throws, because
     * this field is still uninitialized.
     */
    private lateinit var progressDialog: ProgressDialog

    fun showLoadingDialog(context: Context): ProgressDialog{
        progressDialog = ProgressDialog(context)
        progressDialog.show()
        progressDialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.setContentView(R.layout.progress_dialog)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        return progressDialog
    }
    fun hideDilog(): ProgressDialog{
        progressDialog.dismiss()
        return progressDialog
    }

    fun hideKeyboardFrom( activity: Activity) {
        // Check if no view has focus:
        var view = activity.currentFocus ?: return
        var inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
