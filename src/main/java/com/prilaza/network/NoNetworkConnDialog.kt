package com.prilaza.network

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Helper class to display the "no network connection was found" error.
 * [.showErrorDialog] method can be called to trigger the dialog.
 * Cancel button is disabled on the dialog.
 *
 */
object NoNetworkConnDialog {
    private var mDialog: AlertDialog.Builder? = null

    /**
     * Display the network error dialog.
     *
     * @param context The context (activity) this dialog will be attached.
     */
    fun showErrorDialog(context: Activity) {
        try {

            // A new builder is made on every call, so the dialog always belongs to the activity
            // passed in now.
            hideErrorDialog()
            mDialog = null

            mDialog = AlertDialog.Builder(context)

            mDialog!!.setTitle("Alert")

            mDialog!!.setMessage("Unable to connect to server. Please check your network connection and attempt to reconnect.")

            // Back press and outside taps cannot close it; only Ok does.
            mDialog!!.setCancelable(false)


            // Empty handler: Ok only dismisses.
            mDialog!!.setPositiveButton("Ok") { dialog, id -> }

            mDialog!!.show()

        } catch (ae: Exception) {
            // Errors are printed and swallowed; callers never receive them.
            ae.printStackTrace()
        }

    }

    /**
     * Does nothing: only the builder is kept, so there is no shown dialog to dismiss.
     */
    fun hideErrorDialog() {
        try {
            if (mDialog != null) {

            }
        } catch (e: Exception) {
        }

    }
}
