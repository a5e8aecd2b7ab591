package com.quanenix.ui.opentok

import android.util.Patterns

/**
 * OpenTok settings of the chat screen. The session id and token come from the app's own backend
 * (Constant.APP_TOKBOX), so no chat server is set and CHAT_SERVER_URL stays null. The API key is
 * the system property "quanenix.opentok.key", by default the project key the backend is set up with.
 */
object OpenTokConfig {

    val API_KEY: String = System.getProperty("quanenix.opentok.key", "47120356")

    val CHAT_SERVER_URL: String? = null

    val SESSION_INFO_ENDPOINT: String = (CHAT_SERVER_URL ?: "") + "/session"

    val hardCodedConfigErrorMessage =
        "The OpenTok API key is not set (system property quanenix.opentok.key)."

    val webServerConfigErrorMessage = "CHAT_SERVER_URL in OpenTokConfig is not a valid URL."

    fun areHardCodedConfigsValid(): Boolean {
        return API_KEY.trim().isNotEmpty()
    }

    fun isWebServerConfigUrlValid(): Boolean {
        val url = CHAT_SERVER_URL
        return url != null && Patterns.WEB_URL.matcher(url).matches()
    }
}
