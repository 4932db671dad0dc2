// Backend stand-in: drift bottles - throws, the sea and the beach (bottles thrown back), picks, the
// conversations between thrower and picker, each side's anonymity, and the daily quotas of free users.
package com.ralrofen.stub

import java.time.LocalDate
import java.time.ZoneOffset

class Bottles(private val s: StubServer, private val accounts: Accounts) {
    class Bottle(val id: String, val owner: Account, val descr: String, val anonymous: Boolean, val picture: String?) {
        val time = System.currentTimeMillis() / 1000
        /** Who ever picked it; it is never found by them again. */
        val pickers = HashSet<String>()
        var talk: Talk? = null
        var beach = false
    }

    class Message(val id: String, val from: String, val text: String, val time: Long = System.currentTimeMillis() / 1000)

    /** A picked bottle: the conversation of its thrower and its picker. */
    class Talk(val id: String, val bottle: Bottle, val picker: Account, var pickerAnonymous: Boolean) {
        var ownerAnonymous = bottle.anonymous
        val messages = ArrayList<Message>()
        /** Users who deleted it from their list. */
        val hidden = HashSet<String>()
        /** Messages each side has seen. */
        val seen = HashMap<String, Int>()
    }

    val bottles = ArrayList<Bottle>()
    private val talks = LinkedHashMap<String, Talk>()
    private var ids = 0
    var throwLimit = 3
    var pickLimit = 5
    var goldLimit = 20

    init {
        s.route("POST v1/bottle/send_bottle", ::send)
        s.route("GET v1/bottle/search_bottle", ::search)
        s.route("GET v1/bottle/beach_bottle") { r -> counts(accounts.me(r)) }
        s.route("POST v1/bottle/lose_bottle", ::lose)
        s.route("GET v1/bottle/my_bottle") { r -> val me = accounts.me(r); talks.values.reversed().filter { it.picker == me && shown(me, it) }.map { json(me, it.bottle, it) }.page(r, 30) }
        s.route("GET v1/bottle/i_thrown", ::thrown)
        s.route("GET v1/bottle/get_bottle_comment", ::comments)
        s.route("POST v1/bottle/comment_bottle", ::comment)
        s.route("POST v1/bottle/change_bottle_anonymous", ::anonymous)
        s.route("POST v1/bottle/hide_bottle_comment") { r -> talk(r).hidden += accounts.me(r).userId; done }
    }

    private fun left(me: Account, kind: String, limit: Int): Int {
        val start = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
        return maxOf(0, (if (me.gold) goldLimit else limit) - me.acts.count { it.first == kind && it.second >= start })
    }

    /** Bottles I could find: never mine, never one I picked, never a blocked user's. */
    private fun findable(me: Account, beach: Boolean) = bottles.filter {
        it.talk == null && it.beach == beach && it.owner != me && me.userId !in it.pickers && !s.likes.blocked(me, it.owner)
    }

    private fun counts(me: Account) = mapOf("beachCount" to findable(me, true).size, "throwCount" to left(me, "bottle_throw", throwLimit),
        "pickCount" to left(me, "bottle_pick", pickLimit), "hadThrow" to if (bottles.any { it.owner == me }) 1 else 0)

    private val done = mapOf("result" to true)

    private fun send(r: Req): Any {
        val me = accounts.me(r)
        if (left(me, "bottle_throw", throwLimit) == 0) throw Fail(30007003, "You have thrown all bottles for today")
        val text = r["descr"]?.trim().orEmpty().ifEmpty { throw Fail(30007004, "Write something first") }
        val picture = r["attach_id"]?.let { accounts.photos[it]?.url ?: throw Fail(1005, "Unknown photo") }
        val b = Bottle("${++ids}", me, text, r["anonymous"] == "1", picture)
        bottles += b
        me.acts += "bottle_throw" to System.currentTimeMillis()
        return json(me, b, null)
    }

    /** Picks a random bottle from the sea (a daily pick) or from the beach (pick_beach=1). */
    private fun search(r: Req): Any {
        val me = accounts.me(r)
        val beach = r["pick_beach"] == "1"
        if (bottles.none { it.owner == me }) throw Fail(30007001, "Throw a bottle first")
        if (!beach && left(me, "bottle_pick", pickLimit) == 0) throw Fail(30007002, "You have picked up all bottles for today")
        val b = findable(me, beach).randomOrNull() ?: throw Fail(30007005, "No bottle found")
        if (!beach) me.acts += "bottle_pick" to System.currentTimeMillis()
        val t = Talk("${++ids}", b, me, r["anonymous"] == "1")
        b.pickers += me.userId
        b.beach = false
        b.talk = t
        talks[t.id] = t
        return json(me, b, t)
    }

    /** The picker throws the bottle back: it washes up on the beach and the conversation ends. */
    private fun lose(r: Req): Any {
        val me = accounts.me(r)
        val t = talks.values.firstOrNull { it.bottle.id == r["bottle_id"] && it.picker == me } ?: throw Fail(404, "No such bottle")
        talks -= t.id
        t.bottle.talk = null
        t.bottle.beach = true
        return done
    }

    /** My bottles, with their conversation when picked. */
    private fun thrown(r: Req): Any {
        val me = accounts.me(r)
        return bottles.filter { it.owner == me }.reversed().map { json(me, it, it.talk?.takeIf { t -> shown(me, t) }) }.page(r, 30)
    }

    /** Whether my list shows the conversation: I did not delete it, nobody in it blocked the other. */
    private fun shown(me: Account, t: Talk) = me.userId !in t.hidden && !s.likes.blocked(t.picker, t.bottle.owner)

    /** A conversation of mine that my list shows. */
    private fun talk(r: Req): Talk {
        val me = accounts.me(r)
        return talks[r["relevance_id"]]?.takeIf { (it.picker == me || it.bottle.owner == me) && shown(me, it) }
            ?: throw Fail(30007006, "This conversation is closed")
    }

    private fun comments(r: Req): Any {
        val t = talk(r)
        t.seen[accounts.me(r).userId] = t.messages.size
        return t.messages.map { mapOf("commentId" to it.id, "ownerId" to it.from, "descr" to it.text, "timestamp" to "${it.time}") }
    }

    private fun comment(r: Req): Any {
        val t = talk(r)
        val me = accounts.me(r)
        val m = Message("${++ids}", me.userId, r["descr"]?.trim().orEmpty().ifEmpty { throw Fail(30007004, "Write something first") })
        t.messages += m
        t.seen[me.userId] = t.messages.size
        return Ext(null, "{\"comment_id\":\"${m.id}\"}")
    }

    private fun anonymous(r: Req): Any {
        val t = talk(r)
        val on = r["anonymous"] == "1"
        if (t.picker == accounts.me(r)) t.pickerAnonymous = on else t.ownerAnonymous = on
        return done
    }

    /** A bottle as [me] sees it. */
    private fun json(me: Account, b: Bottle, t: Talk?): Map<String, Any?> {
        val other = if (b.owner == me) t?.picker else b.owner
        val otherAnonymous = if (b.owner == me) t?.pickerAnonymous == true else t?.ownerAnonymous ?: b.anonymous
        return mapOf(
            "bottleId" to b.id, "relevanceId" to t?.id.orEmpty(), "ownerId" to b.owner.userId,
            "ownerUsername" to b.owner.fields["username"].orEmpty(), "receiverUsername" to t?.picker?.fields?.get("username").orEmpty(),
            "otherId" to other?.userId.orEmpty(),
            "otherName" to if (other == null) "" else if (otherAnonymous) "Anonymous" else other.fields["username"].orEmpty(),
            "ownerAnonymous" to if (t?.ownerAnonymous ?: b.anonymous) "1" else "0",
            "receiverAnonymous" to if (t?.pickerAnonymous == true) "1" else "0",
            "descr" to b.descr, "timestamp" to "${b.time}",
            "bottlePicture" to b.picture?.let { mapOf("url" to it, "width" to "64", "height" to "64") },
            "bottleIcon" to mapOf("url" to other?.fields?.get("avatar").orEmpty()),
            "lastMessage" to t?.messages?.lastOrNull()?.text.orEmpty(),
            "unSeeCnt" to "${(t?.messages?.size ?: 0) - (t?.seen?.get(me.userId) ?: 0)}",
            "otherUnavailable" to if (other?.deleted == true) 1 else 0,
        )
    }
}
