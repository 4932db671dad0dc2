// Backend stand-in: the spark search, likes, passes, matches, the like-me list, the daily like limit
// of free users and the spark round (swipes a day), over the accounts that signed up.
package com.ralrofen.stub

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.ZoneOffset
import javax.imageio.ImageIO

class Likes(s: StubServer, val accounts: Accounts) {
    /** (from, to) user ids. */
    val likes = LinkedHashSet<Pair<String, String>>()
    val passes = LinkedHashSet<Pair<String, String>>()
    val blocks = HashSet<Pair<String, String>>()
    /** The reasons the block dialog offers. */
    val blockReasons = listOf("Fake profile", "Rude or offensive", "Spam or scam", "Not interested")
    /** Likes a day for users who are not gold. */
    var likeLimit = 25
    /** Spark swipes a round (a day). */
    var sparkLimit = 100
    /** The dating gallery picture the spark cards offer. */
    private val galleryCard = s.saveFile(Part("file", "gallery.png", "image/png",
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()))

    init {
        s.route("GET v1/spark/search", ::search)
        s.route("GET v1/spark/new/search", ::search)
        s.route("POST v1/like_user", ::like)
        s.route("POST v1/unlike_user", ::pass)
        s.route("POST v1/cancel_like_user", ::rewind)
        s.route("GET v1/likedme_users", ::likedMe)
        s.route("GET v1/block/reasons") { blockReasons.map { mapOf("reason" to it) } }
        s.route("POST v1/block_user") { r -> blocks += accounts.me(r).userId to target(r).userId; mapOf("result" to true) }
    }

    fun liked(from: Account, to: Account) = from.userId to to.userId in likes
    fun matched(a: Account, b: Account) = liked(a, b) && liked(b, a)
    fun blocked(a: Account, b: Account) = a.userId to b.userId in blocks || b.userId to a.userId in blocks

    fun config() = mapOf("likeLimit" to likeLimit, "sparkLimit" to sparkLimit, "datingGalleryCard" to galleryCard)

    /** A user in a list as the viewer sees them. */
    fun listJson(a: Account, me: Account) = accounts.json(a, me, null).apply {
        put("photoCnt", (get("photos") as List<*>).size)
        put("liked", if (liked(me, a)) 1 else 0)
        put("likedMe", if (liked(a, me)) 1 else 0)
    }

    /**
     * Users who signed up, never me, blocked or already swiped, of the gender I seek, in my age range
     * (sparkStep 2 widens to any age), with a photo when find[photo]=1, in the place asked for.
     */
    private fun search(r: Req): Any {
        val me = accounts.me(r)
        fun int(a: Account, k: String) = a.fields[k]?.toIntOrNull()
        val seek = int(me, "matchGender") ?: 0
        val min = int(me, "matchAgeMin") ?: 0
        val max = int(me, "matchAgeMax") ?: Int.MAX_VALUE
        val place = listOf("country" to "countryId", "state" to "stateId", "city" to "cityId")
            .mapNotNull { (k, f) -> r["find[$k]"]?.takeIf { it.isNotEmpty() }?.let { f to it } }
        return accounts.users.values.asSequence()
            .filter { it != me && !blocked(me, it) && me.userId to it.userId !in likes && me.userId to it.userId !in passes }
            .filter { seek == 0 || int(it, "gender") == seek }
            .filter { a -> r["sparkStep"] == "2" || int(a, "age")?.let { it in min..max } != false }
            .filter { r["find[photo]"] != "1" || !it.fields["avatar"].isNullOrEmpty() }
            .filter { a -> place.all { (f, v) -> a.fields[f] == v } }
            .take(r["offset"]?.toIntOrNull() ?: 25)
            .map { listJson(it, me) }.toList()
    }

    private fun target(r: Req) = accounts.users[r["userId"]] ?: throw Fail(404, "User not found")

    private fun act(a: Account, kind: String) = a.acts.add(kind to System.currentTimeMillis())

    private fun today(a: Account, kind: String): Int {
        val start = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
        return a.acts.count { it.first == kind && it.second >= start }
    }

    /** Likes; a free user stops at the daily limit. Both liking each other is a match. */
    private fun like(r: Req): Any {
        val me = accounts.me(r)
        val other = target(r)
        if (!me.gold && today(me, "like") >= likeLimit) throw Fail(1101, "You have used today's likes")
        passes -= me.userId to other.userId
        likes += me.userId to other.userId
        act(me, "like")
        if (r["from"] == "spark") act(me, "spark")
        return mapOf("matched" to if (matched(me, other)) 1 else 0)
    }

    /** Passes (or takes a like back). */
    private fun pass(r: Req): Any {
        val me = accounts.me(r)
        val other = target(r)
        likes -= me.userId to other.userId
        passes += me.userId to other.userId
        if (r["from"] == "spark") act(me, "spark")
        return mapOf("matched" to 0)
    }

    /** Rewinds a pass so the user comes back in the search; gold only. */
    private fun rewind(r: Req): Any {
        val me = accounts.me(r)
        if (!me.gold) throw Fail(1102, "Rewind is for gold members")
        passes -= me.userId to target(r).userId
        return mapOf("matched" to 0)
    }

    /** Who liked me, newest first, less those I passed or blocked; paged by page and offset. */
    private fun likedMe(r: Req): Any {
        val me = accounts.me(r)
        return likes.reversed().filter { it.second == me.userId }
            .mapNotNull { accounts.users[it.first] }
            .filter { !blocked(me, it) && me.userId to it.userId !in passes }
            .page(r)
            .map { listJson(it, me) }
    }
}
