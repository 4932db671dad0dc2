// Backend stand-in: actions on a stored chat message, as socket frames. "recall" (the sender's own)
// drops it from the history; "reaction" keeps one reaction per user on it. Both are relayed to the
// users of its conversation or room.
package com.ralrofen.stub

import com.google.gson.Gson

class ChatActions(private val chat: Chat, private val topics: Topics) {
    private val gson = Gson()

    init {
        chat.frames["recall"] = ::act
        chat.frames["reaction"] = ::act
    }

    private fun Chat.Conn.frame(m: Map<String, Any?>) = send(1, gson.toJson(m).toByteArray())

    private fun act(conn: Chat.Conn, f: Map<*, *>) {
        val me = conn.user!!.userId
        val i = chat.messages.indexOfFirst { it["msgId"] == f["msgId"] }
        val m = chat.messages.getOrNull(i)
        val room = (m?.get("roomId") as? String)?.let { topics.rooms[it] }
        fun Chat.Conn.sees() = user != null && (room?.members?.contains(user) ?: (user.userId == m!!["fromUid"] || user.userId == m["toUid"]))
        val recall = f["type"] == "recall"
        if (m == null || !conn.sees() || recall && m["fromUid"] != me) {
            return conn.frame(mapOf("type" to "error", "code" to 30003002, "message" to "This message can't be changed"))
        }
        val out = mapOf("type" to f["type"], "msgId" to m["msgId"], "fromUid" to m["fromUid"], "toUid" to m["toUid"], "roomId" to m["roomId"])
        if (recall) {
            chat.messages.removeAt(i)
            chat.conns.filter { it.sees() }.forEach { it.frame(out) }
        } else {
            val r = (m["reactionInfo"] as? List<*>).orEmpty().filter { (it as Map<*, *>)["uid"] != me } + mapOf("type" to f["reaction"], "uid" to me)
            chat.messages[i] = m + ("reactionInfo" to r)
            chat.conns.filter { it.sees() }.forEach { it.frame(out + ("reactionInfo" to r)) }
        }
    }
}
