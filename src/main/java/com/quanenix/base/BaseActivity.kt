/*
 * Abstract base screen that runs subclass setup as soon as a layout is set, and shows a network
 * error dialog when connectivity is lost while it is in front. Subclasses implement
 * onInitializations and then onHandlerListener, which are called in that order right after the
 * layout is set, so views can be looked up in both.
 */
package com.quanenix.base

import android.app.ProgressDialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.prilaza.app.AppController
import com.prilaza.network.ConnectivityReceiverNetwork
import com.prilaza.network.NoNetworkConnDialog

abstract class BaseActivity : AppCompatActivity(), ConnectivityReceiverNetwork.ConnectivityReceiverListener {
    internal var progressDialog: ProgressDialog? = null

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onInitializations()
        onHandlerListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The screen in front receives the connectivity changes, and a lost connection shows the
     * network error dialog.
     */
    override fun onResume() {
        super.onResume()
        AppController.instance!!.setConnectivityListener(this)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Regaining a connection does nothing here.
        if (!isConnected) NoNetworkConnDialog.showErrorDialog(this)
    }

    protected abstract fun onInitializations()

    protected abstract fun onHandlerListener()
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
