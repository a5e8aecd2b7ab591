/*
 * Logs the error code of a failed Google API client connection under the tag Location error; it
 * does not retry or tell the user.
 */
package com.quanenix.ui.fragments.home

import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient

internal object LocationConnectionFailedListener : GoogleApiClient.OnConnectionFailedListener {
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.d("Location error", "Location error " + connectionResult.errorCode)
    }
}
