// Backend stand-in: topic chat rooms (owner, title, description, cover, members), their covers,
// search by keyword; only gold members create rooms, only owners edit or dismiss them.
package com.ralrofen.stub

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class Room(val id: String, val owner: Account, var title: String, var description: String, var cover: Map<String, String>) {
    val members = linkedSetOf(owner)
}

class Topics(s: StubServer, private val accounts: Accounts) {
    /** Rooms by id, oldest first; a dismissed room is removed. */
    val rooms = LinkedHashMap<String, Room>()
    private var seq = 0

    /** The covers a room may take, served as pictures of one colour each. */
    val covers = listOf(0x5C6BC0, 0x26A69A, 0xEF5350).mapIndexed { i, rgb ->
        val img = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 32) for (y in 0 until 32) setRGB(x, y, rgb) }
        val png = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        mapOf("coverId" to "${i + 1}", "coverUrl" to s.saveFile(Part("file", "cover.png", "image/png", png)))
    }

    init {
        s.route("GET v1/chatroom/topic/list", ::list)
        s.route("POST v1/chatroom/topic/create", ::create)
        s.route("POST v1/chatroom/topic/update") { r ->
            val room = mine(r, r["chatroomId"])
            edit(room, r)
            mapOf("result" to 1)
        }
        s.route("POST v1/chatroom/topic/dismiss") { r -> rooms.remove(mine(r, r["topicRoomId"]).id); mapOf("result" to true) }
    }

    /** All rooms, newest first; self=1: mine; keywords: in the title or description; roomId: that one. */
    private fun list(r: Req): Any {
        val me = accounts.me(r)
        val words = r["keywords"].orEmpty().trim()
        return rooms.values.reversed().filter {
            (r["self"] != "1" || it.owner == me) && (r["roomId"] == null || it.id == r["roomId"]) &&
                (words.isEmpty() || it.title.contains(words, true) || it.description.contains(words, true))
        }.page(r).map {
            mapOf("roomId" to it.id, "ownerId" to it.owner.userId, "title" to it.title, "description" to it.description,
                "coverId" to it.cover["coverId"], "coverUrl" to it.cover["coverUrl"], "totalJoined" to it.members.size, "orderValue" to it.id.toInt())
        }
    }

    private fun create(r: Req): Any {
        val me = accounts.me(r)
        if (!me.gold) throw Fail(1401, "Only gold members can create topic chat rooms")
        val room = Room("${++seq}", me, "", "", covers[0])
        edit(room, r)
        rooms[room.id] = room
        return mapOf("roomId" to room.id, "userId" to me.userId, "title" to room.title, "description" to room.description) + room.cover
    }

    private fun edit(room: Room, r: Req) {
        val title = r["title"].orEmpty().trim()
        val description = r["description"].orEmpty().trim()
        if (title.isEmpty() || description.length < 50) throw Fail(1402, "A title and a description of 50 characters or more are required")
        room.title = title
        room.description = description
        r["coverId"]?.takeIf { it.isNotEmpty() }?.let { id -> room.cover = covers.firstOrNull { it["coverId"] == id } ?: throw Fail(1403, "Unknown cover") }
    }

    private fun mine(r: Req, id: String?): Room {
        val room = rooms[id] ?: throw Fail(1404, "This topic chat room no longer exists")
        if (room.owner != accounts.me(r)) throw Fail(1405, "Only the owner can change this room")
        return room
    }
}
