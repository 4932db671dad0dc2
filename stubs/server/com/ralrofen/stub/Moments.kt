// Backend stand-in: moments (posted, listed by type, hashtag, author and sort, liked, deleted),
// companion posts and the requests to join them.
package com.ralrofen.stub

class Moment(val id: String, val author: Account, val type: String, val content: String, val attachments: List<Map<String, Any?>>, val tags: Set<String>) {
    val likers = LinkedHashSet<Account>()
    var deleted = false
}

class CompanionPost(val id: String, val owner: Account, val fields: Map<String, String>) {
    /** userId to the message sent. */
    val requests = LinkedHashMap<String, String>()
}

class Moments(private val s: StubServer, private val accounts: Accounts) {
    val moments = ArrayList<Moment>()
    val companions = ArrayList<CompanionPost>()

    init {
        s.route("POST v1/post_timeline", ::post)
        s.route("GET v1/timelines", ::list)
        s.route("POST v1/like_timeline") { r -> moment(r).likers += accounts.me(r); mapOf("result" to true) }
        s.route("POST v1/cancel_like_timeline") { r -> moment(r).likers -= accounts.me(r); mapOf("result" to true) }
        s.route("POST v1/del_timeline") { r ->
            val m = moment(r)
            if (m.author != accounts.me(r)) throw Fail(403, "Only the author can delete a moment")
            m.deleted = true
            mapOf("result" to true)
        }
        s.route("POST v1/companion/set_companion") { r ->
            CompanionPost("${companions.size + 1}", accounts.me(r), HashMap(r.form)).also { companions += it }
            mapOf("result" to true)
        }
        s.route("GET v1/companion/get_companion") { r -> companionPage(r, companions) }
        s.route("GET v1/companion/detail") { r ->
            companionPage(r, companions.filter { it.owner.userId == r["profId"] && r["companionId"].isNullOrEmpty() || it.id == r["companionId"] })
        }
        s.route("POST v1/companion/ask_to_join", ::ask)
    }

    private fun moment(r: Req) = moments.firstOrNull { it.id == r["timelineId"] && !it.deleted } ?: throw Fail(404, "This moment was removed")

    /** Attachments are uploads by id; a video upload makes a video moment (type 18) unless a type is sent. */
    private fun post(r: Req): Any {
        val me = accounts.me(r)
        val files = r["attachIds"].orEmpty().trim('[', ']').split(',').mapNotNull { accounts.photos[it.trim(' ', '"')] }
        val attachments = files.map { p ->
            if (s.typeOf(p.url).startsWith("video/")) mapOf("id" to p.attachId, "url" to p.url, "video" to mapOf("id" to p.attachId, "url" to p.url))
            else mapOf("id" to p.attachId, "url" to p.url)
        }
        val type = r["type"] ?: when {
            attachments.any { it["video"] != null } -> "18"
            attachments.isNotEmpty() -> "2"
            else -> "1"
        }
        val tags = "${r["tag"].orEmpty()},${r["attachHashtags"].orEmpty()}".split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        val m = Moment("${moments.size + 1}", me, type, r["content"].orEmpty(), attachments, tags)
        moments += m
        return json(m, me)
    }

    /** By hashtagId, else by the types asked for and profId; filter[time] 2 sorts by likes, else newest first. */
    private fun list(r: Req): Any {
        val me = accounts.me(r)
        val types = r["type"].orEmpty().trim('[', ']').split(',').map { it.trim() }.toSet()
        val tag = r["hashtagId"]
        val profId = r["profId"]?.takeIf { it.isNotEmpty() && it != "0" }
        val found = moments.filter { m ->
            !m.deleted && !s.likes.blocked(me, m.author) && (if (tag != null) tag in m.tags else m.type in types) &&
                (profId == null || m.author.userId == profId) && (r["gender"].isNullOrEmpty() || m.author.fields["gender"] == r["gender"])
        }.reversed().let { l -> if (r["filter[time]"] == "2" || r["filter[likes]"] == "1") l.sortedByDescending { it.likers.size } else l }
        return found.page(r, 30).map { json(it, me) }
    }

    private fun json(m: Moment, me: Account) = mapOf(
        "timelineId" to m.id, "timelineType" to m.type, "timelineDes" to m.content, "attachments" to m.attachments,
        "userId" to m.author.userId, "username" to m.author.fields["username"], "avatar" to m.author.fields["avatar"],
        "liked" to if (me in m.likers) 1 else 0, "likedCnt" to m.likers.size,
        "likers" to m.likers.reversed().map { mapOf("timelineId" to m.id, "userId" to it.userId, "username" to it.fields["username"], "avatar" to it.fields["avatar"]) },
    )

    private fun companionPage(r: Req, list: List<CompanionPost>): Any {
        val me = accounts.me(r)
        return list.filter { !s.likes.blocked(me, it.owner) }.reversed().page(r, 30).map { c ->
            c.fields + mapOf("companionId" to c.id, "userId" to c.owner.userId, "username" to c.owner.fields["username"],
                "avatar" to c.owner.fields["avatar"], "isAsked" to if (me.userId in c.requests) 1 else 0)
        }
    }

    /** A request with a message of 20 characters or more, once, to someone else's post. */
    private fun ask(r: Req): Any {
        val me = accounts.me(r)
        val c = companions.firstOrNull { it.id == r["id"] } ?: throw Fail(404, "This event has been removed")
        val message = r["message"].orEmpty().trim()
        when {
            c.owner == me -> throw Fail(1301, "This is your own event")
            me.userId in c.requests -> throw Fail(1302, "You have already asked to join")
            message.length < 20 -> throw Fail(1303, "Please write at least 20 characters")
        }
        c.requests[me.userId] = message
        return mapOf("result" to true)
    }
}
