package com.quanenix.lang

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import java.util.Locale

/**
 * Keeps the chosen language ("fa" or "en") under "language_key" in the default preferences and
 * applies it to contexts. No saved choice means English.
 */
object LanguageManager {

    private const val LANGUAGE_KEY = "language_key"

    fun setLocale(context: Context?): Context {
        val language = PreferenceManager.getDefaultSharedPreferences(context!!).getString(LANGUAGE_KEY, "en")
        return updateResources(context, if (language == "fa") "fa" else "en")
    }

    fun setNewLocale(context: Context, language: String): Context {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_KEY, language).apply()
        return updateResources(context, language)
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
