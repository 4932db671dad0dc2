// Backend stand-in: the local HTTP server the app talks to in tests and the start command.
// Loopback only, in-memory state; every answer is the envelope {code, message, data}, code 0 = success.
package com.ralrofen.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class Part(val name: String, val fileName: String?, val type: String?, val bytes: ByteArray)

/** Answered by a handler whose envelope also carries ext. */
class Ext(val data: Any?, val ext: String)

/** Thrown by a handler to answer an error envelope. */
class Fail(val code: Int, message: String, val data: Any? = null) : Exception(message)

/** The page the request asks for: page from 1, offset items a page ([size] when it names none). */
fun <T> List<T>.page(r: Req, size: Int = 20): List<T> {
    val n = r["offset"]?.toIntOrNull() ?: size
    return drop(((r["page"]?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * n).take(n)
}

class Req(ex: HttpExchange) {
    val token: String? = ex.requestHeaders.getFirst("token")?.takeIf { it.isNotEmpty() }
    val device: String = ex.requestHeaders.getFirst("devicetoken").orEmpty()
    val query = decode(ex.requestURI.rawQuery)
    val form = HashMap<String, String>()
    val files = ArrayList<Part>()
    private var pairs = emptyList<Pair<String, String>>()

    init {
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = ex.requestBody.readBytes()
        if (type.startsWith("multipart/", true)) {
            multipart(body, type.substringAfter("boundary=").trim('"')).forEach {
                if (it.fileName == null) form[it.name] = String(it.bytes) else files += it
            }
        } else if (type.startsWith("application/x-www-form-urlencoded", true)) {
            pairs = pairs(String(body))
            form += pairs
        }
    }

    operator fun get(name: String) = form[name] ?: query[name]

    /** Every value of a repeated form field, e.g. ids[]. */
    fun all(name: String) = pairs.filter { it.first == name }.map { it.second }

    private fun decode(s: String?) = pairs(s).toMap()

    private fun pairs(s: String?) = s.orEmpty().split('&').filter { it.isNotEmpty() }.map {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun multipart(body: ByteArray, boundary: String): List<Part> {
        val l1 = Charsets.ISO_8859_1
        return String(body, l1).split("--$boundary").drop(1).dropLast(1).map { chunk ->
            val head = chunk.substringBefore("\r\n\r\n").lines()
            val disp = head.first { it.startsWith("content-disposition", true) }
            fun attr(n: String) = Regex("\\b$n=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
            val type = head.firstOrNull { it.startsWith("content-type", true) }?.substringAfter(':')?.trim()
            Part(attr("name").orEmpty(), attr("filename"), type, chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(l1))
        }
    }
}

class StubServer {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = HashMap<String, (Req) -> Any?>()
    private val files = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    private val gson = Gson()

    val likes: Likes
    /** Every code sent by mail or text message, as (address, code), oldest first. */
    val outbox: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(ArrayList())
    val accounts: Accounts
    val topics: Topics
    val moments: Moments
    val appCenter: AppCenter
    val centerLists: CenterLists
    val editProfile: EditProfile
    val chat: Chat
    val chatThemes: ChatThemes

    val baseUrl get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { ex -> ex.use { serve(it) } }
        accounts = Accounts(this)
        Premium(this, accounts)
        likes = Likes(this, accounts)
        topics = Topics(this, accounts)
        editProfile = EditProfile(this, accounts)
        moments = Moments(this, accounts)
        appCenter = AppCenter(this, accounts)
        centerLists = CenterLists(this, accounts)
        Profiles(this, accounts, likes)
        Questions(this, accounts)
        ShowOff(this, accounts, likes)
        MoreInfo(this, accounts, likes)
        Jokes(this, accounts)
        chat = Chat(this, accounts, topics)
        chatThemes = ChatThemes(this, accounts)
        ChatActions(chat, topics)
        Gifs(this, accounts)
    }
    val bottles = Bottles(this, accounts)
    val std = Std(this, accounts)
    val stories = Stories(this, accounts)
    val ideas = Ideas(this, accounts)
    val chatExtras = ChatExtras(this, accounts, topics)
    val weddings = Weddings(this, accounts)

    /** Adds an endpoint, e.g. route("GET v1/x") { req -> data }; a leading slash in the path is ignored. */
    fun route(key: String, handler: (Req) -> Any?) {
        routes[key.substringBefore(' ') + " " + key.substringAfter(' ').trimStart('/')] = handler
    }

    /** Keeps an uploaded file and answers the loopback URL it is served back at. */
    fun saveFile(part: Part): String {
        val id = "${files.size + 1}"
        files[id] = (part.type ?: "application/octet-stream") to part.bytes
        return "${baseUrl}files/$id"
    }

    /** The content type a served file was uploaded with. */
    fun typeOf(url: String) = files[url.substringAfterLast('/')]?.first.orEmpty()

    fun start() = http.start()

    fun stop() = http.stop(0)

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.toString().substringBefore('?').trimStart('/')
        val file = files[path.removePrefix("files/")]
        if (ex.requestMethod == "GET" && path.startsWith("files/") && file != null) {
            return send(ex, 200, file.first, file.second)
        }
        if (path == "ws") return ex.responseHeaders.set("Location", chat.url).also { send(ex, 307, "text/plain", ByteArray(0)) }
        val handler = routes["${ex.requestMethod} $path"]
            ?: return reply(ex, 404, 404, "No such endpoint: ${ex.requestMethod} $path", null)
        try {
            val data = synchronized(this) { handler(Req(ex)) }
            reply(ex, 200, 0, "success", data)
        } catch (f: Fail) {
            reply(ex, 200, f.code, f.message.orEmpty(), f.data)
        }
    }

    private fun reply(ex: HttpExchange, status: Int, code: Int, message: String, data: Any?) =
        send(ex, status, "application/json; charset=utf-8", gson.toJson(mapOf("code" to code, "message" to message,
            "data" to if (data is Ext) data.data else data) + if (data is Ext) mapOf("ext" to data.ext) else emptyMap()).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
