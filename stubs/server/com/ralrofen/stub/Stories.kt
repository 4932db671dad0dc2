// Backend stand-in: treatment stories and inspirational stories (living with an STD): posting, the
// list by order and disability, votes, comments.
package com.ralrofen.stub

class Stories(private val s: StubServer, private val a: Accounts) {
    class Comment(val id: String, val author: Account, val text: String)

    class Story(val id: String, val author: Account, val fields: Map<String, String>, val attachments: List<String>) {
        val voters = LinkedHashSet<Account>()
        val comments = ArrayList<Comment>()
        val anonymous get() = fields["anonymous"] == "1"
    }

    private var lastId = 0
    val treatment = ArrayList<Story>()
    val inspirational = ArrayList<Story>()

    init {
        routes(treatment, "std/treatment/story")
        routes(inspirational, "std/story")
    }

    private fun routes(stories: MutableList<Story>, path: String) {
        s.route("GET v1/$path/list") { r -> list(r, stories) }
        s.route("POST v1/set/$path") { r ->
            val fields = r.form.filterKeys { it.startsWith("story[") }.mapKeys { it.key.removeSurrounding("story[", "]") }
                .mapValues { it.value.trim() }
            check(fields, stories === treatment)
            // Attached uploads belong to the story, not to the author's album.
            val photos = r.form.filterKeys { it.startsWith("attaches[") }.toSortedMap().values
                .map { (a.photos[it] ?: throw Fail(1005, "Unknown photo")).also { p -> p.owner = null }.url }
            val story = Story("${++lastId}", a.me(r), fields, photos)
            stories += story
            mapOf("storyId" to story.id)
        }
        s.route("POST v1/vote/$path") { r ->
            story(stories, r).voters += a.me(r)
            mapOf("result" to true)
        }
        s.route("GET v1/$path/comment/list") { r ->
            val me = a.me(r)
            mapOf("list" to story(stories, r).comments.reversed().filter { !s.likes.blocked(me, it.author) }
                .page(r).map(::commentJson))
        }
        s.route("POST v1/$path/comment/set") { r ->
            val me = a.me(r)
            val story = story(stories, r)
            if (r["type"] == "2") {
                val c = story.comments.firstOrNull { it.id == r["commentId"] } ?: throw Fail(404, "Comment not found")
                if (c.author != me) throw Fail(1402, "You can only delete your own comment")
                story.comments -= c
                mapOf("result" to true)
            } else {
                val text = r["comment"].orEmpty().trim()
                if (text.isEmpty()) throw Fail(1403, "Write a comment")
                val c = Comment("${++lastId}", me, text)
                story.comments += c
                mapOf("commentId" to c.id)
            }
        }
    }

    /** Required parts and their minimum lengths, as the post forms ask for them. */
    private fun check(f: Map<String, String>, isTreatment: Boolean) {
        val mins = if (isTreatment) mapOf("title" to 1, "disability" to 1, "details" to 200, "dosages" to 200, "efficacy" to 1, "sideEffects" to 1)
        else mapOf("subject" to 1, "disability" to 1, "text" to 200)
        mins.forEach { (k, min) -> if (f[k].orEmpty().length < min) throw Fail(1401, "$k needs at least $min characters") }
    }

    private fun story(stories: List<Story>, r: Req) = stories.firstOrNull { it.id == r["storyId"] } ?: throw Fail(404, "Story not found")

    /** Stories of the disability asked for, less those of users blocked either way, in the order asked for. */
    private fun list(r: Req, stories: List<Story>): Any {
        val me = a.me(r)
        val disability = r["disability"].orEmpty()
        val newest = stories.reversed().filter { !s.likes.blocked(me, it.author) }
            .filter { disability.isEmpty() || it.fields["disability"] == disability }
        return when (r["order"]) {
            "vote" -> newest.sortedByDescending { it.voters.size }
            "comment" -> newest.sortedByDescending { it.comments.size }
            else -> newest
        }.page(r).map { json(it, me) }
    }

    private fun json(x: Story, me: Account) = LinkedHashMap<String, Any?>(x.fields).apply {
        val f = x.author.fields
        put("storyId", x.id)
        put("anonymous", if (x.anonymous) "1" else "0")
        put("username", if (x.anonymous) "" else f["username"].orEmpty())
        put("profile", mapOf("userId" to x.author.userId, "avatar" to if (x.anonymous) "" else f["avatar"].orEmpty(),
            "age" to (f["age"]?.toIntOrNull() ?: 0), "gender" to (f["gender"]?.toIntOrNull() ?: 0)))
        put("isVoted", if (me in x.voters) 1 else 0)
        put("voters", x.voters.map { mapOf("userId" to it.userId, "username" to it.fields["username"].orEmpty(), "avatar" to it.fields["avatar"].orEmpty()) })
        put("comments", x.comments.takeLast(3).reversed().map(::commentJson))
        put("commentCnt", x.comments.size)
        put("attachments", x.attachments.map { mapOf("url" to it) })
    }

    private fun commentJson(c: Comment) = mapOf("commentId" to c.id, "userId" to c.author.userId,
        "username" to c.author.fields["username"].orEmpty(), "avatar" to c.author.fields["avatar"].orEmpty(), "content" to c.text)
}
