package com.ssschool.Utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.widget.Toast
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.dalrotec.methodexworkorder.util.CommonUtil
import java.io.IOException
import java.util.Locale

object AppHelper {

    private var progressDialog: ProgressDialog? = null

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens the share chooser with the text followed by the app's store link.
     */
    fun shareApp(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text + storeLink(activity))
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    fun rateApp(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))))
        }
    }

    /**
     * The address of the point on one line, or "" when the Geocoder finds none or fails.
     */
    fun getCompleteAddressString(context: Context, latitude: Double, longitude: Double): String {
        return try {
            val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
            if (addresses.isNullOrEmpty()) "" else addresses[0].getAddressLine(0) ?: ""
        } catch (e: IOException) {
            ""
        }
    }

    fun showProgressDialog(context: Context, message: String) {
        hideProgressDialog()
        progressDialog = ProgressDialog.show(context, null, message, true, false)
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun storeLink(activity: Activity): String {
        return "https://play.google.com/store/apps/details?id=" + activity.packageName
    }

    /**
     * Hides the loading dialog and tells a server, timeout or network failure in a toast, as the
     * screens' own error listeners do.
     */
    fun requestErrorListener(context: Context) = Response.ErrorListener { error ->
        CommonUtil.hideDilog()
        if (error is ServerError) {
            Toast.makeText(context, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
        } else if (error is TimeoutError) {
            Toast.makeText(context, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
        } else if (error is NetworkError) {
            Toast.makeText(context, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
        }
    }
}
