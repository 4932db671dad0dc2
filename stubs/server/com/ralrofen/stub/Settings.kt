// Backend stand-in: custom winks (at most 3), auto-reply messages, account deletion, report
// reasons and reports (blocking the user when asked), feedback.
package com.ralrofen.stub

class Settings(s: StubServer, private val a: Accounts) {
    private class Wink(val id: String, var content: String, val status: Int)
    private class AutoMessage(val id: String, var content: String)

    private var lastId = 0
    /** Newest first. */
    private val winks = HashMap<Account, MutableList<Wink>>()
    private val autoMessages = HashMap<Account, MutableList<AutoMessage>>()
    private val autoReplyOn = HashSet<Account>()
    private val chosenAutoMessage = HashMap<Account, String>()
    private val deletions = ArrayList<Triple<Account, String, Boolean>>()
    private val reports = ArrayList<Map<String, String?>>()
    private val feedback = ArrayList<Map<String, String?>>()

    /** Report reasons: id, text, and the report types (type_report digits) they are offered for. */
    private val reasons = listOf(
        Triple("1", "Fake profile", "1"), Triple("2", "Scam or spam", "1"), Triple("3", "Harassment", "1"),
        Triple("4", "Inappropriate content", "136"), Triple("5", "Spam", "36"),
        Triple("8", "Inappropriate photo", "8"), Triple("9", "Other", "1368"),
    )

    init {
        s.route("GET v1/customized/wink/list") { r -> winksOf(a.me(r)).map(::winkJson) }
        s.route("POST v1/customized/wink/add") { r ->
            val me = a.me(r)
            val list = winksOf(me)
            if (list.size >= 3) throw Fail(1201, "You can add up to 3 custom winks")
            val w = Wink(newId(), content(r), if (me.gold) 1 else 0)
            list.add(0, w)
            mapOf("id" to w.id)
        }
        s.route("POST v1/customized/wink/update") { r -> winkOf(r).content = content(r); ok() }
        s.route("POST v1/customized/wink/delete") { r -> winksOf(a.me(r)).remove(winkOf(r)); ok() }

        s.route("GET v1/auto_reply_message/list") { r ->
            val me = a.me(r)
            mapOf(
                "status" to if (me in autoReplyOn) 1 else 0,
                "list" to messagesOf(me).page(r, 30).map {
                    mapOf("id" to it.id, "content" to it.content, "selected" to if (chosenAutoMessage[me] == it.id) 1 else 0)
                },
            )
        }
        s.route("POST v1/auto_reply_message/create") { r ->
            val m = AutoMessage(newId(), content(r))
            messagesOf(a.me(r)).add(m)
            mapOf("id" to m.id)
        }
        s.route("POST v1/auto_reply_message/update") { r -> messageOf(r).content = content(r); ok() }
        s.route("POST v1/auto_reply_message/delete") { r ->
            val me = a.me(r)
            messagesOf(me).remove(messageOf(r))
            chosenAutoMessage.remove(me, r["id"])
            ok()
        }
        s.route("POST v1/auto_reply_message/choose") { r -> chosenAutoMessage[a.me(r)] = messageOf(r).id; ok() }
        s.route("POST v1/auto_reply_message/set") { r ->
            val me = a.me(r)
            if (r["status"] == "1") autoReplyOn += me else autoReplyOn -= me
            ok()
        }

        s.route("POST v1/delete/account") { r ->
            val me = a.me(r)
            if (me.password != r["password"]) throw Fail(1004, "Wrong password")
            deletions += Triple(me, r["reason"].orEmpty(), r["permanently"] == "1")
            a.delete(me)
            ok()
        }

        s.route("GET v1/report_items") { r ->
            val type = r["reportType"] ?: "1"
            reasons.filter { type in it.third }.map { mapOf("id" to it.first, "content" to it.second) }
        }
        s.route("POST v1/report_user") { r ->
            val me = a.me(r)
            if (r["userId"].isNullOrEmpty()) throw Fail(1101, "Nobody to report")
            if (reasons.none { it.first == r["reportType"] }) throw Fail(1102, "Please choose a reason")
            reports += r.form + ("reporter" to me.userId)
            if (r["block"] == "1") s.likes.blocks += me.userId to r["userId"]!!
            ok()
        }

        s.route("POST v1/feedback") { r ->
            val me = r.token?.let { runCatching { a.me(r) }.getOrNull() }
            if (r["content"].isNullOrBlank()) throw Fail(1301, "Please write your feedback")
            if (me == null && r["email"].isNullOrBlank()) throw Fail(1302, "Please enter your email")
            feedback += r.form + ("userId" to me?.userId)
            mapOf("id" to "${feedback.size}")
        }
    }

    private fun ok() = mapOf("result" to true)

    private fun newId() = "${++lastId}"

    private fun content(r: Req) = r["content"]?.trim().takeUnless { it.isNullOrEmpty() } ?: throw Fail(1001, "Content is required")

    private fun winksOf(me: Account) = winks.getOrPut(me) { ArrayList() }

    private fun winkOf(r: Req) = winksOf(a.me(r)).firstOrNull { it.id == r["id"] } ?: throw Fail(404, "No such wink")

    private fun winkJson(w: Wink) = mapOf("id" to w.id, "content" to w.content, "status" to w.status)

    private fun messagesOf(me: Account) = autoMessages.getOrPut(me) { ArrayList() }

    private fun messageOf(r: Req) = messagesOf(a.me(r)).firstOrNull { it.id == r["id"] } ?: throw Fail(404, "No such message")
}
