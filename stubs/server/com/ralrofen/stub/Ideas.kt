// Backend stand-in: valuable ideas (product feedback): the topics, each user's ideas by review status, replies.
package com.ralrofen.stub

class Ideas(s: StubServer, private val a: Accounts) {
    class Comment(val id: String, val author: Account, val text: String, val created: Long)

    /** status: 0 pending, 1 approved, 2 rejected; a new idea is pending until the team reviews it. */
    class Idea(val id: String, val author: Account, val type: Pair<String, String>, val text: String, val photos: List<Photo>) {
        var status = 0
        val created = System.currentTimeMillis() / 1000
        val comments = ArrayList<Comment>()
    }

    private val types = listOf("Feature request", "Something is wrong", "Design", "Other").mapIndexed { i, t -> "${i + 1}" to t }
    val ideas = ArrayList<Idea>()
    private var lastId = 0

    init {
        s.route("GET v1/valuable/idea/types") { types.map { mapOf("id" to it.first, "descr" to it.second) } }
        s.route("POST v1/valuable/idea/content") { r ->
            val me = a.me(r)
            val text = r["content"].orEmpty().trim()
            if (text.length !in 50..4000) throw Fail(1401, "An idea needs 50 to 4000 characters")
            val type = types.firstOrNull { it.first == r["typeId"] } ?: throw Fail(1402, "Choose a topic")
            val photos = r["attachId"].orEmpty().split(',').filter { it.isNotBlank() }
                .map { id -> a.photos[id]?.takeIf { it.owner == me } ?: throw Fail(1403, "No such photo") }
            if (photos.size > 3) throw Fail(1404, "Up to 3 photos")
            ideas += Idea("${++lastId}", me, type, text, photos)
            mapOf("result" to true)
        }
        s.route("GET v1/valuable/idea/list") { r ->
            val me = a.me(r)
            ideas.filter { it.author == me && "${it.status}" == r["status"] }.asReversed()
                .page(r, 10).map { i ->
                    user(i.author) + mapOf("ideaId" to i.id, "content" to i.text, "typeDescr" to i.type.second,
                        "created" to "${i.created}", "attachments" to i.photos.map { mapOf("url" to it.url) },
                        "comments" to i.comments.asReversed().map { c ->
                            user(c.author) + mapOf("commentId" to c.id, "content" to c.text, "created" to "${c.created}")
                        })
                }
        }
        s.route("POST v1/valuable/idea/comment") { r ->
            val me = a.me(r)
            val idea = ideas.firstOrNull { it.id == r["ideaId"] } ?: throw Fail(404, "Idea not found")
            val text = r["content"].orEmpty().trim()
            if (text.isEmpty()) throw Fail(1405, "Write a reply")
            val c = Comment("${++lastId}", me, text, System.currentTimeMillis() / 1000)
            idea.comments += c
            mapOf("commentId" to c.id)
        }
        s.route("POST v1/valuable/idea/delcomment") { r ->
            val me = a.me(r)
            val idea = ideas.firstOrNull { i -> i.comments.any { it.id == r["commentId"] } } ?: throw Fail(404, "Comment not found")
            if (!idea.comments.removeIf { it.id == r["commentId"] && it.author == me }) throw Fail(1406, "You can only delete your own comment")
            mapOf("result" to true)
        }
    }

    private fun user(x: Account) = mapOf("userId" to x.userId, "username" to x.fields["username"].orEmpty(), "avatar" to x.fields["avatar"].orEmpty())
}
