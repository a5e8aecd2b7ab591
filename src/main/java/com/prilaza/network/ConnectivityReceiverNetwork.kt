/*
 * Tells one listener, held in the companion object, whether the device is connected on each
 * connectivity broadcast. Every receiver instance shares that listener, and a later
 * setConnectivityReceiverListener call replaces the earlier one.
 */
package com.prilaza.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Tells the registered listener whether the device is connected each time a connectivity
 * broadcast arrives.
 */
class ConnectivityReceiverNetwork : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or before any listener is set, the result is false, and nothing
        // is reported when no listener is set.
        listener?.onNetworkConnectionChanged(connectivityManager.activeNetworkInfo?.isConnected == true)
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        private var listener: ConnectivityReceiverListener? = null

        fun setConnectivityReceiverListener(listener: ConnectivityReceiverListener) {
            this.listener = listener
        }
    }
}
