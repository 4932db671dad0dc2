// Backend stand-in: app-center lists kept in memory (dating gallery, help center with likes and
// comments, first-date ideas with sorts and likes, career stories).
package com.ralrofen.stub

/** A user's first-date idea and who liked it. */
class Idea(val id: Int, val by: Account, val content: String, val place: String, val at: Long = System.nanoTime()) {
    val likes = HashSet<Account>()
}

/** A comment on a post: its author, text and time. */
class Comment(val id: Int, val by: Account, val content: String, val at: Long = System.nanoTime())

class CenterLists(private val s: StubServer, private val a: Accounts) {
    /** Likes of each user's help-center text, by the user who wrote it. */
    val helpLikes = HashMap<Account, MutableSet<Account>>()
    val helpComments = HashMap<Account, MutableList<Comment>>()
    val ideas = LinkedHashMap<Account, Idea>()
    /** Career stories by id: the owner and the experience[...] fields. */
    val vitae = LinkedHashMap<String, Pair<Account, MutableMap<String, String>>>()
    private var ids = 0

    init {
        // The gallery: every public profile photo of a user still here.
        s.route("GET v1/gallery/list") { r ->
            a.me(r)
            a.photos.values.filter { !it.protect && it.type == 1 && it.owner?.deleted == false }.map { it.url }
        }
        s.route("POST v1/perfect/date/update") { r ->
            val me = a.me(r)
            ideas[me] = Idea(++ids, me, text(r["firstDate[content]"]), r["firstDate[place]"].orEmpty())
            null
        }
        s.route("GET v1/get/perfect/dates") { r ->
            val me = a.me(r)
            val sort = r["sort"].orEmpty()
            if (sort in setOf("gold", "verified") && !me.gold) throw Fail(1003, "Upgrade to use this sort")
            val gender = r["condition[gender]"].takeIf { sort.isEmpty() }
            val list = ideas.values.filter { !it.by.deleted && !s.likes.blocked(me, it.by) && (gender == null || it.by.fields["gender"] == gender) }
                .filter { sort != "gold" || it.by.gold }.filter { sort != "verified" || it.by.fields["verified"] == "1" }
                .sortedByDescending { if (sort == "liked") it.likes.size.toLong() else it.at }
            mapOf("results" to list.page(r).map { i ->
                mapOf("perfectDateId" to i.id, "userId" to i.by.userId.toInt(), "username" to i.by.fields["username"].orEmpty(),
                    "avatar" to i.by.fields["avatar"].orEmpty(), "membership" to if (i.by.gold) 1 else 0, "content" to i.content,
                    "place" to i.place, "likeCnt" to i.likes.size, "likedIdea" to if (me in i.likes) 1 else 0)
            })
        }
        s.route("POST v1/perfect/date/like") { r ->
            val idea = ideas.values.firstOrNull { "${it.id}" == r["firstDate[id]"] } ?: throw Fail(1004, "No such idea")
            if (r["firstDate[status]"] == "1") idea.likes += a.me(r) else idea.likes -= a.me(r)
            null
        }
        s.route("GET v1/vitae_info") { r ->
            val me = a.me(r)
            val owner = r["profId"]?.takeIf { it.isNotEmpty() }?.let { a.users[it] ?: throw Fail(1004, "No such user") } ?: me
            vitae.filterValues { it.first == owner }.map { (id, v) -> listOf("companyName", "jobDescription", "jobName", "jobStartDate", "jobEndDate").associateWith { "" } + v.second + mapOf("id" to id, "status" to "1") }
        }
        s.route("POST v1/vitae_work/create") { r ->
            val id = "${++ids}"
            vitae[id] = a.me(r) to experience(r).ifEmpty { throw Fail(1001, "Please write your story") }
            mapOf("result" to true)
        }
        s.route("POST v1/vitae_work/update") { r -> myVitae(r).second.putAll(experience(r)); mapOf("result" to true) }
        s.route("POST v1/vitae_work/delete") { r -> myVitae(r); vitae.remove(r["experience[id]"]); mapOf("result" to true) }
        s.route("GET v1/help_center") { r ->
            val me = a.me(r)
            val gender = mapOf("man" to "1", "woman" to "2", "couples" to "4")[r["sort"]]
            s.editProfile.helps.entries.reversed().filter { (u, _) -> !u.deleted && (gender == null || u.fields["gender"] == gender) }
                .page(r).map { (u, help) ->
                    val likes = helpLikes[u].orEmpty()
                    user(u, me) + mapOf("help" to help, "likeCnt" to likes.size, "voted" to if (me in likes) 1 else 0,
                        "commentCnt" to helpComments[u].orEmpty().size)
                }
        }
        s.route("POST v1/help/center/like") { r ->
            val likes = helpLikes.getOrPut(author(r)) { HashSet() }
            if (r["type"] == "1") likes += a.me(r) else likes -= a.me(r)
            null
        }
        s.route("GET v1/help/center/comments") { r ->
            helpComments[author(r)].orEmpty().reversed().page(r).map(::comment)
        }
        s.route("POST v1/help/center/comment") { r ->
            helpComments.getOrPut(author(r)) { ArrayList() } += Comment(++ids, a.me(r), text(r["comment"]))
            null
        }
    }

    private fun author(r: Req) = a.users[r["profId"]]?.takeIf { it in s.editProfile.helps } ?: throw Fail(1004, "No such post")

    private fun experience(r: Req) = r.query.filterKeys { it.startsWith("experience[") && it != "experience[id]" }
        .mapKeys { it.key.removeSurrounding("experience[", "]") }.toMutableMap()

    /** The caller's own career story named in the request; another's cannot be changed. */
    private fun myVitae(r: Req) = vitae[r["experience[id]"]]?.takeIf { it.first == a.me(r) } ?: throw Fail(1003, "Not your story")

    private fun text(t: String?) = t.orEmpty().trim().ifEmpty { throw Fail(1001, "Please write something") }

    /** The user's public fields as the viewer sees them, with the block flags both ways. */
    fun user(u: Account, me: Account) = a.json(u, me, null) + mapOf(
        "blocked" to if (me.userId to u.userId in s.likes.blocks) 1 else 0,
        "blockedMe" to if (u.userId to me.userId in s.likes.blocks) 1 else 0,
    )

    fun comment(c: Comment) = mapOf("id" to "${c.id}", "userId" to c.by.userId, "username" to c.by.fields["username"].orEmpty(),
        "avatar" to c.by.fields["avatar"].orEmpty(), "content" to c.content)
}
