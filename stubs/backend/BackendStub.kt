// Stand-in for the app's REST backend (the real one can't be had here), used by the tests and the start.
// A small in-process HTTP server on 127.0.0.1 that computes every ApiService answer from the class path
// resource /backend/data.json and serves the placeholder images /backend/<name>.png under /media/.
package stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class BackendStub private constructor(private val data: JsonObject) {

    /** One stored PUT create/fcm body (the FCMCreate fields). */
    data class Registration(
        val name: String,
        val device_id: String,
        val active: Boolean,
        val registration_id: String,
        val type: String
    )

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val ads: List<JsonObject> = data.getAsJsonArray("ads").map { it.asJsonObject }
    private val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = pool
        createContext("/") { handle(it) }
    }
    private val host = "http://127.0.0.1:${server.address.port}"
    private val stored = LinkedHashMap<String, Registration>()

    val url = "$host/api/"

    /** Registrations in arrival order; a repeated registration_id replaces its record and moves it last. */
    val registrations: List<Registration> get() = synchronized(stored) { stored.values.toList() }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    private val routes: List<Pair<String, (HttpExchange, List<String>) -> Unit>> = listOf(
        "GET ads" to { ex, _ -> send(ex, 200, pageJson(ads.size, JsonNull.INSTANCE, JsonNull.INSTANCE, ads)) },
        "GET ads/with_pagination" to { ex, _ -> paged(ex, ads) },
        "GET ads/by/category/*/with_pagination" to { ex, a -> paged(ex, inCategory(a[0])) },
        "GET ads/search/*/with_pagination" to { ex, a -> paged(ex, search(ads, a[0])) },
        "GET ads/search/*/*/with_pagination" to { ex, a -> paged(ex, search(inCategory(a[0]), a[1])) },
        "GET ads/sort/by/price/*/with_pagination" to { ex, a -> paged(ex, sort(ads, a[0])) },
        "GET ads/sort/by/price/*/*/with_pagination" to { ex, a -> paged(ex, sort(inCategory(a[0]), a[1])) },
        "GET v1/ads/*" to { ex, a -> ads.find { it["id"].asString == a[0] }?.let { send(ex, 200, it) } ?: notFound(ex) },
        "GET categories" to { ex, _ -> send(ex, 200, data["categories"]) },
        "GET information" to { ex, _ -> send(ex, 200, data["information"]) },
        "GET advertise/with_us" to { ex, _ -> send(ex, 200, data["advertise"]) },
        "GET whats_app_number" to { ex, _ -> send(ex, 200, data["whats_app"]) },
        "PUT create/fcm" to { ex, _ -> register(ex) }
    )

    private fun handle(ex: HttpExchange) {
        try {
            val raw = ex.requestURI.rawPath
            val segments = raw.split("/").filter { it.isNotEmpty() }.map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            if (segments.size == 2 && segments[0] == "media" && ex.requestMethod == "GET") return image(ex, segments[1])
            if (segments.firstOrNull() != "api") return notFound(ex)
            val path = segments.drop(1)
            for ((route, answer) in routes) {
                val pattern = route.substringAfter(' ').split("/")
                if (route.substringBefore(' ') != ex.requestMethod || pattern.size != path.size) continue
                if (pattern.indices.all { pattern[it] == "*" || pattern[it] == path[it] }) {
                    return answer(ex, pattern.indices.filter { pattern[it] == "*" }.map { path[it] })
                }
            }
            notFound(ex)
        } catch (e: Exception) {
            runCatching { send(ex, 500, detail(e.toString())) }
        } finally {
            ex.close()
        }
    }

    private fun inCategory(id: String) = ads.filter { it.getAsJsonObject("category")["id"].asString == id }

    private fun search(list: List<JsonObject>, q: String) =
        list.filter { it["title"].asString.contains(q, ignoreCase = true) || it["text"].asString.contains(q, ignoreCase = true) }

    private fun sort(list: List<JsonObject>, order: String) = when (order) {
        "asc" -> list.sortedBy { it["price"].asDouble }
        "desc" -> list.sortedByDescending { it["price"].asDouble }
        else -> null
    }

    private fun paged(ex: HttpExchange, list: List<JsonObject>?) {
        val param = ex.requestURI.rawQuery?.split("&")?.firstOrNull { it.startsWith("page=") }?.substringAfter("=")
        val page = if (param == null) 1 else param.toIntOrNull() ?: 0
        val last = maxOf(1, (list.orEmpty().size + PAGE_SIZE - 1) / PAGE_SIZE)
        if (list == null || page < 1 || page > last) return send(ex, 404, detail("Invalid page."))
        fun link(n: Int): JsonElement = if (n in 1..last) JsonPrimitive("$host${ex.requestURI.rawPath}?page=$n") else JsonNull.INSTANCE
        send(ex, 200, pageJson(list.size, link(page + 1), link(page - 1), list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)))
    }

    private fun pageJson(count: Int, next: JsonElement, previous: JsonElement, results: List<JsonObject>) = JsonObject().apply {
        addProperty("count", count)
        add("next", next)
        add("previous", previous)
        add("results", JsonArray().apply { results.forEach { add(it) } })
    }

    private fun register(ex: HttpExchange) {
        val body = runCatching { gson.fromJson(ex.requestBody.readBytes().toString(Charsets.UTF_8), JsonObject::class.java) }.getOrNull()
        val fields = listOf("name", "device_id", "active", "registration_id", "type")
        if (body == null || fields.any { body[it]?.isJsonPrimitive != true }) return send(ex, 400, detail("Expected an FCMCreate body."))
        val r = Registration(body["name"].asString, body["device_id"].asString, body["active"].asBoolean,
            body["registration_id"].asString, body["type"].asString)
        synchronized(stored) {
            stored.remove(r.registration_id)
            stored[r.registration_id] = r
        }
        send(ex, 201, gson.toJsonTree(r))
    }

    private fun image(ex: HttpExchange, name: String) {
        val bytes = if (name.matches(Regex("[A-Za-z0-9_-]+\\.png"))) javaClass.getResourceAsStream("/backend/$name")?.use { it.readBytes() } else null
        if (bytes == null) return notFound(ex)
        reply(ex, 200, "image/png", bytes)
    }

    private fun detail(text: String) = JsonObject().apply { addProperty("detail", text) }

    private fun notFound(ex: HttpExchange) = send(ex, 404, detail("Not found."))

    /** Answers JSON; every server-relative "image" path becomes an absolute URL on this server. */
    private fun send(ex: HttpExchange, code: Int, body: JsonElement) =
        reply(ex, code, "application/json; charset=utf-8", gson.toJson(absolute(body.deepCopy())).toByteArray(Charsets.UTF_8))

    private fun absolute(e: JsonElement): JsonElement {
        if (e.isJsonArray) e.asJsonArray.forEach { absolute(it) }
        if (e.isJsonObject) e.asJsonObject.entrySet().forEach { entry ->
            val v = entry.value
            if (entry.key == "image" && v.isJsonPrimitive && v.asString.startsWith("/")) entry.setValue(JsonPrimitive(host + v.asString))
            else absolute(v)
        }
        return e
    }

    private fun reply(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Ads per page on every with_pagination route. */
        const val PAGE_SIZE = 4

        /** Loads /backend/data.json from the class path, binds 127.0.0.1 on a free port and starts serving. */
        fun start(): BackendStub {
            val text = BackendStub::class.java.getResourceAsStream("/backend/data.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: error("class path resource /backend/data.json is missing")
            return BackendStub(GsonBuilder().create().fromJson(text, JsonObject::class.java)).also { it.server.start() }
        }
    }
}
