/*
 * Stands in for the app's backend: a replacement server, in memory. It implements the endpoints the app calls
 * (form-encoded POSTs, JSON replies), loads its reference data from data.json and keeps everything
 * else (users, properties, favourites, images, enquiries, chat sessions...) in memory while it runs.
 *
 * Start it by itself, from the repository root:
 *   mvn -q -pl stubs/server compile exec:java -Dexec.args=8080
 * or with java directly (classes + Kotlin stdlib + gson on the class path):
 *   java -cp <classes or jar>:<kotlin-stdlib>:<gson> com.quanenix.server.BackendServerKt 8080
 * It prints "listening on http://127.0.0.1:<port>/" and stops on Ctrl-C.
 * Tests start it in-process: BackendServer(0).also { it.start() }.baseUrl
 */
package com.quanenix.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The replacement backend on 127.0.0.1:[port] (0 = a free port; [port] then gives the bound one).
 *  After [stop], [start] listens again on the same port with the same data. */
class BackendServer(port: Int) {
    private var server: HttpServer? = null
    private var boundPort = port
    private var executor: ExecutorService? = null
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    val store = Store()
    private val handlers = Handlers(store) { path -> baseUrl + path }

    val port: Int get() = boundPort
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start() {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", boundPort), 0)
        val pool = Executors.newFixedThreadPool(4)
        s.executor = pool
        s.createContext("/") { exchange ->
            try { handle(exchange) } catch (e: Exception) { e.printStackTrace() } finally { exchange.close() }
        }
        s.start()
        server = s
        executor = pool
        boundPort = s.address.port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (exchange.requestMethod == "GET" && (path.startsWith("images/") || path.startsWith("uploads/"))) {
            val bytes = synchronized(store) { store.uploads[path] }
                ?: if (path.startsWith("images/") && !path.contains("..")) javaClass.getResourceAsStream("/$path")?.use { it.readBytes() } else null
            if (bytes == null) return send(exchange, 404, "text/plain", "not found".toByteArray())
            val type = when (path.substringAfterLast('.')) {
                "png" -> "image/png"; "jpg" -> "image/jpeg"; "pdf" -> "application/pdf"; else -> "application/octet-stream"
            }
            return send(exchange, 200, type, bytes)
        }
        val route = handlers.routes[path]
        if (route == null) {
            val body = gson.toJson(mapOf("STATUS" to "FAILURE", "MESSAGE" to "Unknown endpoint: /$path"))
            return send(exchange, 404, "application/json; charset=utf-8", body.toByteArray(Charsets.UTF_8))
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = Form.parse(listOfNotNull(exchange.requestURI.rawQuery, body).joinToString("&"))
        val reply = synchronized(store) { handlers.answer(route, form) }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray(Charsets.UTF_8))
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

/** A form-encoded body. Last value wins for plain keys; NAME[i] / NAME[] keys are read as lists with [list]. */
class Form(private val pairs: List<Pair<String, String>>) {
    private val map = pairs.toMap()

    operator fun get(key: String): String = map[key] ?: ""
    fun has(key: String) = map.containsKey(key)

    /** A list field: PHP-style NAME[0]=a&NAME[1]=b (or NAME[]=a), else a plain value holding a JSON array
     *  (of strings or of {"name": ...}) or a comma-separated list; "" is the empty list. */
    fun list(name: String): List<String> {
        val indexed = pairs.mapNotNull { (k, v) ->
            val m = Regex("""^${Regex.escape(name)}\[(\d*)]$""").find(k) ?: return@mapNotNull null
            (m.groupValues[1].toIntOrNull() ?: Int.MAX_VALUE) to v
        }
        val values = if (indexed.isNotEmpty()) indexed.sortedBy { it.first }.map { it.second } else {
            val plain = get(name).trim()
            if (plain.startsWith("[")) try {
                com.google.gson.JsonParser.parseString(plain).asJsonArray.map { e ->
                    if (e.isJsonObject) e.asJsonObject.let { (it.get("name") ?: it.get("english_name"))?.asString ?: "" }
                    else e.asString
                }
            } catch (e: RuntimeException) { plain.split(',') }
            else plain.split(',')
        }
        return values.map { it.trim() }.filter { it.isNotEmpty() }
    }

    companion object {
        fun parse(text: String) = Form(text.split('&').filter { it.isNotEmpty() }.map { part ->
            val key = part.substringBefore('=')
            val value = if (part.contains('=')) part.substringAfter('=') else ""
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        })
    }
}

fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080)
    server.start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("listening on ${server.baseUrl}")
}
