package com.prilaza.app

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.quanenix.lang.LanguageManager
import com.prilaza.network.ConnectivityReceiverNetwork
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Get the General application instance
 *
 */
class AppController : Application() {

    /** The app's one request queue: a queue made per request starts dispatcher threads that never stop. */
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }

    /* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
    override fun onCreate() {
        // instance is assigned before the SDK calls, so the instance!! below cannot throw here.
        super.onCreate()
        instance = this

        FacebookSdk.sdkInitialize(applicationContext);
        AppEventsLogger.activateApp(this);
        // Logs digests for the "com.quanenix" package, not for this class's own package name.
        printHashKey(instance!!)
    }

    override fun attachBaseContext(base: Context) {
        // Runs before onCreate, so the context from LanguageManager.setLocale is the base for
        // every later resource lookup.
        super.attachBaseContext(LanguageManager.setLocale(base));

    }

    fun setConnectivityListener(listener: ConnectivityReceiverNetwork.ConnectivityReceiverListener) {
        ConnectivityReceiverNetwork.setConnectivityReceiverListener(listener)
    }

    /**
     * Logs each signing certificate's digest under tag "KeyHash:". "SHA" resolves to SHA-1, so
     * each 20-byte digest becomes 28 Base64 characters plus the newline that DEFAULT appends. If
     * the package is missing, nothing is logged.
     */
    fun printHashKey(c: Context) {
        try {
            val pInfo =
                c.packageManager.getPackageInfo("com.quanenix", PackageManager.GET_SIGNATURES)
            for (signature in pInfo.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {

        } catch (e: NoSuchAlgorithmException) {

        }

    }

    companion object {

        val TAG = AppController::class.java.simpleName

        // in this singleton class we declare a static member variable
        var instance: AppController? = null
            /**
             * Reads lock on the companion; the private setter leaves onCreate as the only writer.
             */
            @Synchronized get
            private set

    }

}
