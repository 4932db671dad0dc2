// Backend stand-in: chat. A loopback websocket relay (minimal RFC 6455: text, ping, close frames)
// between the users of a conversation or topic room, reached through a redirect from the HTTP
// server's "ws" path; it stores each message for the history the screens load.
package com.ralrofen.stub

import com.google.gson.Gson
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class Chat(private val s: StubServer, private val accounts: Accounts, private val topics: Topics) {
    class Conn(val user: Account?, private val out: OutputStream) {
        fun send(op: Int, data: ByteArray) = synchronized(out) {
            out.write(0x80 or op)
            when {
                // Only the 7-bit and 16-bit length forms are written here, while RFC 6455 sends a
                // payload of 65536 bytes or more with length code 127 and an 8-byte length.
                data.size < 126 -> out.write(data.size)
                else -> { out.write(126); out.write(data.size shr 8); out.write(data.size and 0xff) }
            }
            out.write(data)
            out.flush()
        }
    }

    /** Every stored message, oldest first, as the frame that carried it. */
    val messages = ArrayList<Map<String, Any?>>()
    val conns = CopyOnWriteArrayList<Conn>()
    /** The token of every socket opened, oldest first. */
    val sessions = CopyOnWriteArrayList<String?>()
    /** Frames the clients sent, oldest first. */
    val received = CopyOnWriteArrayList<String>()
    /** Handlers of further frame types, by type. */
    val frames = HashMap<String, (Conn, Map<*, *>) -> Unit>()
    private var said = 0
    private val gson = Gson()
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    val url get() = "http://127.0.0.1:${server.localPort}/"

    init {
        thread(isDaemon = true) { while (true) server.accept().let { thread(isDaemon = true) { serve(it) } } }
        s.route("GET v1/new_badges") { r -> accounts.me(r).let { me -> mapOf("likedMe" to s.likes.likes.count { it.second == me.userId }) } }
        s.route("GET v1/chat/messages") { r ->
            val me = accounts.me(r)
            val room = r["roomId"]?.let { topics.rooms[it] ?: throw Fail(1404, "This topic chat room no longer exists") }
            room?.members?.add(me)
            messages.filter {
                if (room != null) it["roomId"] == room.id
                else it["roomId"] == null && setOf(it["fromUid"], it["toUid"]) == setOf(me.userId, r["userId"])
            }
        }
    }

    private fun serve(socket: Socket) = socket.use {
        val input = DataInputStream(it.getInputStream())
        val head = generateSequence { input.readLine()?.takeIf { l -> l.isNotEmpty() } }.toList()
        fun header(n: String) = head.firstOrNull { l -> l.startsWith("$n:", true) }?.substringAfter(':')?.trim()
        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
            .digest((header("Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
        it.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
            "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
        sessions += header("token")
        val conn = Conn(synchronized(s) { accounts.tokens[header("token")] }, it.getOutputStream())
        if (conn.user == null) return conn.error(10001001, "Please sign in again")
        conns += conn
        try {
            conn.frame(mapOf("type" to "connected", "fromUid" to conn.user.userId))
            conn.frame(mapOf("type" to "ping"))
            while (true) {
                val b0 = input.read()
                val b1 = input.read()
                if (b0 < 0 || b1 < 0) break
                var len = (b1 and 0x7f).toLong()
                if (len == 126L) len = input.readUnsignedShort().toLong() else if (len == 127L) len = input.readLong()
                // An unmasked client frame is read as is in this stub, while RFC 6455 requires a
                // server to fail the connection when a client frame arrives unmasked.
                val mask = ByteArray(4).also { m -> if (b1 and 0x80 != 0) input.readFully(m) }
                val data = ByteArray(len.toInt()).also { d -> input.readFully(d) }.mapIndexed { i, b -> (b.toInt() xor mask[i % 4].toInt()).toByte() }.toByteArray()
                // The FIN bit and opcodes 0 (continuation) and 2 (binary) are ignored, so a
                // fragmented message is not put back together as RFC 6455 requires.
                when (b0 and 0x0f) {
                    1 -> synchronized(s) { text(conn, String(data)) }
                    8 -> { conn.send(8, data); break }
                    9 -> conn.send(10, data)
                }
            }
        } finally {
            conns -= conn
        }
    }

    private fun Conn.frame(m: Map<String, Any?>) = send(1, gson.toJson(m).toByteArray())

    private fun Conn.error(code: Int, message: String) = frame(mapOf("type" to "error", "code" to code, "message" to message))

    private fun text(conn: Conn, text: String) {
        received += text
        val f = runCatching { gson.fromJson(text, Map::class.java) }.getOrNull()
        val me = conn.user!!
        when (f?.get("type")) {
            "ping" -> conn.frame(mapOf("type" to "pong"))
            "pong" -> {}
            "say" -> {
                val room = (f["roomId"] as? String)?.let { topics.rooms[it] ?: return conn.error(30003002, "This topic chat room no longer exists") }
                val to = if (room == null) accounts.users[f["toUid"] as? String] ?: return conn.error(30003002, "Unknown receiver") else null
                if (to != null && (to.deleted || s.likes.blocked(me, to))) return conn.error(30001029, "This user is not available")
                room?.members?.add(me)
                @Suppress("UNCHECKED_CAST") val m = f as Map<String, Any?> + mapOf("messageStatus" to 2, "sender" to mapOf("profile" to mapOf("userId" to me.userId, "avatar" to me.fields["avatar"]))) + mapOf("type" to "say", "msgId" to "${++said}", "fromUid" to me.userId, "toUid" to to?.userId,
                    "roomId" to room?.id, "typeId" to (f["typeId"] as? Number)?.toInt(), "content" to f["content"], "message" to (f["message"] ?: f["content"]), "xInfo" to f["xInfo"], "duration" to f["duration"], "createTime" to System.currentTimeMillis() / 1000)
                messages += m
                val users = room?.members ?: setOf(me, to)
                conns.filter { it.user in users }.forEach { it.frame(m) }
            }
            else -> frames[f?.get("type") as? String]?.invoke(conn, f!!) ?: conn.error(30003002, "Unknown frame")
        }
    }
}
