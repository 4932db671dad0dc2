// Backend stand-in: the questions users put on their profile, with others' comments and replies.
package com.ralrofen.stub

class Questions(s: StubServer, private val accounts: Accounts) {
    class Comment(val id: String, val author: Account, val text: String, val refId: String)
    class Question(val id: String, val owner: Account, val text: String) {
        val comments = ArrayList<Comment>()
    }

    private val questions = ArrayList<Question>()
    private var next = 0

    init {
        s.route("GET v1/my/question/list") { r ->
            val me = accounts.me(r)
            questions.filter { it.owner.userId == r["profId"] }.reversed().map { q ->
                mapOf("questionId" to q.id, "question" to q.text, "comments" to q.comments.filter { it.refId.isEmpty() }.map { c ->
                    json(c, me) + ("comments" to q.comments.filter { it.refId == c.id }.map { json(it, me) })
                })
            }
        }
        s.route("POST v1/my/question/post") { r ->
            val text = r["question"]?.trim().orEmpty().ifEmpty { throw Fail(1201, "Write a question") }
            Question("${++next}", accounts.me(r), text).also { questions += it }.let { mapOf("questionId" to it.id) }
        }
        s.route("POST v1/my/question/answer") { r ->
            val q = question(r["questionId"])
            val text = r["text"]?.trim().orEmpty().ifEmpty { throw Fail(1202, "Write a comment") }
            val refId = r["refId"].orEmpty().takeIf { id -> q.comments.any { it.id == id } }.orEmpty()
            Comment("${++next}", accounts.me(r), text, refId).also { q.comments += it }.let { mapOf("answerId" to it.id) }
        }
        s.route("GET v1/my/question/delete") { r ->
            val q = question(r["questionId"])
            if (q.owner != accounts.me(r)) throw Fail(403, "Not your question")
            mapOf("result" to questions.remove(q))
        }
        s.route("POST v1/my/question/answer/delete") { r ->
            val me = accounts.me(r)
            val q = questions.firstOrNull { q -> q.comments.any { it.id == r["answerId"] } } ?: throw Fail(404, "No such comment")
            val c = q.comments.first { it.id == r["answerId"] }
            if (c.author != me && q.owner != me) throw Fail(403, "Not your comment")
            mapOf("result" to q.comments.removeAll { it == c || it.refId == c.id })
        }
    }

    private fun question(id: String?) = questions.firstOrNull { it.id == id } ?: throw Fail(404, "No such question")

    private fun json(c: Comment, me: Account) = mapOf("id" to c.id, "refId" to c.refId, "authorId" to c.author.userId, "text" to c.text,
        "username" to c.author.fields["username"].orEmpty(), "avatar" to c.author.fields["avatar"].orEmpty(),
        "blocked" to if (accounts.blocked(me, c.author)) 1 else 0)
}
