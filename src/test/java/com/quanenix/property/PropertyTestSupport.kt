package com.quanenix.property

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanenix.utils.Constant
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Seeded properties' addresses by id (the backend's data.json). */
internal val ADDRESS = mapOf(
    "1" to "Street 5, Shahr-e Naw, Kabul", "2" to "Street 12, Karte Se, Kabul", "3" to "Street 15, Wazir Akbar Khan, Kabul",
    "4" to "Main Road, Khair Khana, Kabul", "5" to "Dasht-e Barchi, Kabul", "6" to "Street 4, Taimani, Kabul")

/** Test setup over the backend's HTTP API: posts [form] to [path] and returns the reply. */
internal fun post(path: String, vararg form: Pair<String, String>): JSONObject {
    val connection = URL(Constant.BASE_URL + path).openConnection() as HttpURLConnection
    connection.doOutput = true
    connection.outputStream.use { out ->
        out.write((form.toList() + ("APP_KEY" to Constant.APP_KEY))
            .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
    }
    return JSONObject(connection.inputStream.bufferedReader().readText())
}

/** Lets the main looper lay the views out. */
internal fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The rows [list] shows, once laid out. */
internal fun rows(list: RecyclerView): List<View> {
    settle()
    return (0 until list.childCount).map { list.getChildAt(it) }
}

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The seeded property ids among [addresses], in their order. */
internal fun seeded(addresses: List<String>) = addresses.mapNotNull { a -> ADDRESS.entries.find { it.value == a }?.key }

internal fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
