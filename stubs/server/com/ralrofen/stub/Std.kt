// Backend stand-in: STD Q&A: the categories, anonymous questions, answers, likes of both.
package com.ralrofen.stub

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class Std(s: StubServer, private val a: Accounts) {
    class Question(val id: String, val author: Account, val type: Triple<String, String, String>, val title: String, val desc: String) {
        val date: LocalDate = LocalDate.now()
        var mailNotify = false
        var aiReply = false
        val likes = LinkedHashSet<String>()
    }

    class Answer(val id: String, val question: Question, val author: Account, val text: String, val anonymous: Boolean) {
        val date: LocalDate = LocalDate.now()
        val likes = LinkedHashSet<String>()
    }

    /** id, word shown, name the list is filtered by; "0" is every type. */
    private val types = listOf("All" to "", "Herpes" to "herpes", "HPV" to "hpv", "HIV" to "hiv", "Chlamydia" to "chlamydia",
        "Gonorrhea" to "gonorrhea", "Syphilis" to "syphilis", "Other STD" to "other std")
        .mapIndexed { i, (word, name) -> Triple("$i", word, name) }
    val questions = ArrayList<Question>()
    val answers = ArrayList<Answer>()
    private var lastId = 0
    private val day = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)

    init {
        s.route("GET v1/std/qa/std_types") { types.map { (id, word, name) -> mapOf("id" to id, "word" to word, "name" to name) } }
        s.route("GET v1/std/qa/list", ::list)
        s.route("GET v1/std/qa/details") { r ->
            val me = a.me(r)
            val q = question(r["qid"])
            val list = answers.filter { it.question == q }
            mapOf("question" to json(q, me), "answers" to list.map { answerJson(it, me) }, "count" to "${list.size}")
        }
        s.route("POST v1/std/qa/add_question") { r ->
            val title = r["title"].orEmpty().trim()
            if (title.length < 15) throw Fail(1301, "A question needs at least 15 characters")
            val type = types.drop(1).firstOrNull { it.first == r["typeId"] } ?: throw Fail(1302, "Choose a category")
            val q = Question("${++lastId}", a.me(r), type, title, r["desc"].orEmpty().trim())
            q.mailNotify = r["mailNotify"] == "1"
            q.aiReply = r["aiReplyStatus"] == "1"
            questions += q
            mapOf("result" to q.id.toInt())
        }
        s.route("POST v1/std/qa/like_question") { r -> toggle(question(r["questionId"]).likes, a.me(r)) }
        s.route("POST v1/std/qa/add_answer") { r ->
            val text = r["answer"].orEmpty().trim()
            if (text.isEmpty()) throw Fail(1303, "Write an answer")
            answers += Answer("${++lastId}", question(r["questionId"]), a.me(r), text, r["anonymously"] == "1")
            mapOf("result" to true)
        }
        s.route("POST v1/std/qa/like_answer") { r -> toggle(answer(r).likes, a.me(r)) }
        s.route("POST v1/std/qa/delete_answer") { r ->
            val ans = answer(r)
            if (ans.author != a.me(r)) throw Fail(1304, "You can only delete your own answer")
            answers -= ans
            mapOf("result" to true)
        }
    }

    private fun question(id: String?) = questions.firstOrNull { it.id == id } ?: throw Fail(404, "Question not found")

    private fun answer(r: Req) = answers.firstOrNull { it.id == r["answerId"] } ?: throw Fail(404, "Answer not found")

    /** Likes, or takes the like back; voteType 1 is now liked. */
    private fun toggle(likes: MutableSet<String>, me: Account): Any {
        val liked = likes.add(me.userId) || !likes.remove(me.userId)
        return mapOf("result" to likes.size, "voteType" to if (liked) "1" else "0")
    }

    /** Newest first, of the type (by name or word), with the keywords in title or text, mine or answered by me. */
    private fun list(r: Req): Any {
        val me = a.me(r)
        val type = r["stdType"].orEmpty()
        val key = r["keywords"].orEmpty().trim()
        return mapOf("list" to questions.reversed().asSequence()
            .filter { type.isEmpty() || it.type.third.equals(type, true) || it.type.second.equals(type, true) }
            .filter { key.isEmpty() || it.title.contains(key, true) || it.desc.contains(key, true) }
            .filter { r["myQuestions"] != "1" || it.author == me }
            .filter { q -> r["myAnswers"] != "1" || answers.any { it.question == q && it.author == me } }
            .toList().page(r, 30).map { json(it, me) })
    }

    private fun json(q: Question, me: Account): Map<String, Any> {
        val liked = if (me.userId in q.likes) "1" else "0"
        return mapOf(
            "questionId" to q.id, "questionTitle" to q.title, "questionDesc" to q.desc,
            "stdType" to q.type.second, "stdName" to q.type.third, "postedDate" to day.format(q.date),
            "voteCnt" to "${q.likes.size}", "questionVotedCnt" to "${q.likes.size}", "liked" to liked, "votedStatus" to liked,
            "answerCnt" to "${answers.count { it.question == q }}",
        )
    }

    private fun answerJson(x: Answer, me: Account) = mapOf(
        "answerId" to x.id, "answer" to x.text, "authorId" to x.author.userId,
        "userName" to if (x.anonymous) "" else x.author.fields["username"].orEmpty(),
        "avatar" to if (x.anonymous) "" else x.author.fields["avatar"].orEmpty(),
        "postedDate" to day.format(x.date), "anonymously" to if (x.anonymous) "1" else "0", "isCounselor" to "0",
        "voteCnt" to "${x.likes.size}", "liked" to if (me.userId in x.likes) "1" else "0",
    )
}
