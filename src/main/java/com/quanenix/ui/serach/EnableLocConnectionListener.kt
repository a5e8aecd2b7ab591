/*
 * Logs the error code of each failed Google API client connection and does nothing else; one
 * shared object serves all callers.
 */
package com.quanenix.ui.serach

import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient

object EnableLocConnectionListener : GoogleApiClient.OnConnectionFailedListener  {
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.d("Location error", "Location error " + connectionResult.errorCode)
    }
}
