// Backend stand-in: everyone's profile stories of a category (the texts EditProfile keeps), with
// votes and comments.
package com.ralrofen.stub

/** The story's attachIds as {id, url} of the stored photos. */
fun moreAttachments(a: Accounts, story: Map<String, String>) = story["attachIds"].orEmpty().split(',')
    .mapNotNull { a.photos[it] }.map { mapOf("id" to it.attachId, "url" to it.url) }

class MoreInfo(s: StubServer, private val accounts: Accounts, private val likes: Likes) {
    private val categories = listOf("bodyShapeStory", "businessStory")
    /** (category, author userId) to the voters' userIds. */
    val votes = HashMap<Pair<String, String>, MutableSet<String>>()
    val comments = HashMap<Pair<String, String>, MutableList<Pair<Account, String>>>()

    init {
        s.route("GET v1/more/info/list") { r ->
            val me = accounts.me(r)
            val cat = r["categoryName"].orEmpty()
            val sort = r["sort"].orEmpty()
            val all = accounts.users.values.filter { u ->
                val text = u.more[cat]?.get("content").orEmpty()
                !u.deleted && text.isNotEmpty() && text.contains(r["keyword"].orEmpty(), true) && !likes.blocked(me, u) &&
                    sort.toLongOrNull().let { it == null || u.fields["gender"] == "$it" }
            }.sortedByDescending { u -> if (sort == "popular") votes[cat to u.userId].orEmpty().size.toLong() else u.more[cat]!!["time"]!!.toLong() }
            all.page(r).map { json(cat, it, me) }
        }
        s.route("POST v1/more/info/vote") { r ->
            val me = accounts.me(r)
            val cat = categories.getOrNull((r["categoryId"]?.toIntOrNull() ?: 0) - 1) ?: throw Fail(404, "Unknown category")
            val author = accounts.users[r["profId"]]?.takeIf { it.more[cat] != null } ?: throw Fail(404, "This story was removed")
            if (author == me) throw Fail(1202, "You can't vote on your own story")
            val v = votes.getOrPut(cat to author.userId) { HashSet() }
            mapOf("result" to if (r["vote"] == "1") v.add(me.userId) else v.remove(me.userId))
        }
        s.route("GET v1/get/user/more/info/comments") { r ->
            accounts.me(r)
            val size = r["offset"]?.toIntOrNull() ?: 20
            comments[r["categoryName"].orEmpty() to r["profId"].orEmpty()].orEmpty().reversed()
                .drop(r["start"]?.toIntOrNull() ?: 0).take(size).map(::commentJson)
        }
        s.route("GET v1/get/user/more/info/add-comments") { r ->
            val me = accounts.me(r)
            val cat = r["categoryName"].orEmpty()
            val author = accounts.users[r["userId"]]?.takeIf { it.more[cat] != null } ?: throw Fail(404, "This story was removed")
            val text = r["comment"].orEmpty().trim().ifEmpty { throw Fail(1201, "Write a comment") }
            comments.getOrPut(cat to author.userId) { ArrayList() } += me to text
            null
        }
    }

    private fun commentJson(c: Pair<Account, String>) = mapOf(
        "content" to c.second, "userId" to c.first.userId,
        "username" to c.first.fields["username"].orEmpty(), "avatar" to c.first.fields["avatar"].orEmpty(),
    )

    private fun json(cat: String, u: Account, me: Account) = likes.listJson(u, me).apply {
        val story = u.more[cat]!!
        val shown = comments[cat to u.userId].orEmpty().reversed()
        put("categoryId", categories.indexOf(cat) + 1)
        put("content", story["content"])
        put("attachments", moreAttachments(accounts, story))
        put("isVoted", if (me.userId in votes[cat to u.userId].orEmpty()) 1 else 0)
        put("voteCnt", votes[cat to u.userId].orEmpty().size)
        put("comments", shown.take(2).map(::commentJson))
        put("totalCommentNum", shown.size)
    }
}
