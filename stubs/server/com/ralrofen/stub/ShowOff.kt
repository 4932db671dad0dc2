// Backend stand-in: luxury pictures shown off with up/down votes and comments (hidden by the
// picture's owner, deleted by their author), and unblocking.
package com.ralrofen.stub

class PhotoComment(val id: String, val photo: Photo, val author: Account, val content: String) {
    var hidden = 0
    var deleted = false
}

class ShowOff(s: StubServer, private val accounts: Accounts, private val likes: Likes) {
    /** attachId to voter userId to 1 (up) or -1 (down). */
    val votes = HashMap<String, HashMap<String, Int>>()
    val comments = ArrayList<PhotoComment>()

    init {
        s.route("GET v1/photo/type/list", ::list)
        s.route("POST v1/like/user/photo", ::vote)
        s.route("GET v1/photo/comment/list") { r -> visible(photo(r), accounts.me(r)).page(r, 30).map { json(it, accounts.me(r)) } }
        s.route("POST v1/photo/comment") { r ->
            val me = accounts.me(r)
            val text = r["content"].orEmpty().trim().ifEmpty { throw Fail(1201, "Write a comment") }
            json(PhotoComment("${comments.size + 1}", photo(r), me, text).also { comments += it }, me)
        }
        s.route("GET v1/photo/comment/del") { r ->
            val c = comment(r)
            if (c.author != accounts.me(r)) throw Fail(403, "Only the author can delete a comment")
            c.deleted = true
            mapOf("result" to true)
        }
        s.route("POST v1/photo/comment/hide") { r ->
            val c = comment(r)
            if (c.photo.owner != accounts.me(r)) throw Fail(403, "Only the picture's owner can hide a comment")
            c.hidden = if (r["status"] == "1") 1 else 0
            mapOf("result" to true)
        }
        s.route("POST v1/unblock_user") { r -> mapOf("result" to likes.blocks.remove(accounts.me(r).userId to r["userId"].orEmpty())) }
    }

    private fun photo(r: Req) = accounts.photos[r["attachId"]]?.takeIf { it.owner != null } ?: throw Fail(404, "This picture was removed")

    private fun comment(r: Req) = comments.firstOrNull { it.id == r["commentId"] && !it.deleted } ?: throw Fail(404, "This comment was removed")

    /** Newest first; hidden ones only for the owner and their author, none by users who blocked me. */
    private fun visible(p: Photo, me: Account) = comments.filter { c ->
        c.photo == p && !c.deleted && (c.hidden == 0 || me == p.owner || me == c.author) && c.author.userId to me.userId !in likes.blocks
    }.reversed()

    private fun json(c: PhotoComment, me: Account) = mapOf(
        "commentId" to c.id, "commentContent" to c.content, "userId" to c.author.userId,
        "username" to c.author.fields["username"].orEmpty(), "avatar" to c.author.fields["avatar"].orEmpty(),
        "hiddenByPid" to c.hidden, "blocked" to if (me.userId to c.author.userId in likes.blocks) 1 else 0,
    )

    private fun score(p: Photo) = votes[p.attachId].orEmpty().values.sum()

    /** Pictures of the album [type] of everyone I have no block with; "popular" by votes, else newest. */
    private fun list(r: Req): Any {
        val me = accounts.me(r)
        val type = r["type"]?.toIntOrNull() ?: 5
        val all = accounts.photos.values.filter { p -> p.type == type && !p.protect && p.owner?.let { !it.deleted && !likes.blocked(me, it) } == true }
            .reversed().let { l -> if (r["sort"] == "popular") l.sortedByDescending(::score) else l }
        return all.page(r).map { p ->
            val v = votes[p.attachId].orEmpty()
            val shown = visible(p, me)
            mapOf(
                "attachId" to p.attachId, "url" to p.url, "userData" to likes.listJson(p.owner!!, me),
                "liked" to if (v[me.userId] == 1) 1 else 0, "likeCnt" to v.values.count { it == 1 },
                "downLiked" to if (v[me.userId] == -1) 1 else 0, "downVoteCnt" to v.values.count { it == -1 },
                "comments" to shown.take(2).map { json(it, me) }, "commentCnt" to shown.size,
            )
        }
    }

    /** likeType upVote, downVote or cancel; one vote a user and picture. */
    private fun vote(r: Req): Any {
        val me = accounts.me(r)
        val p = photo(r)
        if (p.owner == me) throw Fail(1202, "You can't vote on your own picture")
        val v = votes.getOrPut(p.attachId) { HashMap() }
        when (r["likeType"]) {
            "upVote" -> v[me.userId] = 1
            "downVote" -> v[me.userId] = -1
            "cancel" -> v.remove(me.userId)
            else -> throw Fail(400, "Unknown vote")
        }
        return mapOf("result" to true)
    }
}
