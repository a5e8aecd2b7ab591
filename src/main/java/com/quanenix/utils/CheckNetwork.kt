package com.quanenix.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.prilaza.network.NoNetworkConnDialog

object CheckNetwork {

    /**
     * True when a network connection is available. When there is none and the context is an
     * Activity, the no-network dialog is shown there.
     */
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val available = connectivityManager.activeNetworkInfo?.isConnected == true
        if (!available && context is Activity) NoNetworkConnDialog.showErrorDialog(context)
        return available
    }
}
