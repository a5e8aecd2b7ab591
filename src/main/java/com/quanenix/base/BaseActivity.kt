package com.quanenix.base

import android.app.ProgressDialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    internal var progressDialog: ProgressDialog? = null

    /**
     * Only this layoutResID overload runs onInitializations then onHandlerListener, so subclasses
     * see inflated views before attaching listeners.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onInitializations()
        onHandlerListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected abstract fun onInitializations()

    protected abstract fun onHandlerListener()
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
