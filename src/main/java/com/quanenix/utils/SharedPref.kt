package com.quanenix.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own preferences, kept in a private file of their own, so that clearing them on logout
 * leaves the language choice (default preferences, "language_key") in place.
 */
class SharedPref private constructor(private val context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String): String {
        return preferences.getString(key, defValue) ?: defValue
    }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun deleteAllPreference() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREF_NAME = "quanenix_pref"

        private var instance: SharedPref? = null

        /**
         * One instance per application context.
         */
        @Synchronized
        fun getInstance(context: Context?): SharedPref {
            val appContext = context!!.applicationContext
            if (instance?.context !== appContext) {
                instance = SharedPref(appContext)
            }
            return instance!!
        }
    }
}
