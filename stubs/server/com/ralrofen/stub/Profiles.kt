// Backend stand-in: another's profile as I see it (likes, blocks, my photo request), winks, photo
// requests, rematches, and the users shown to guests before sign-up.
package com.ralrofen.stub

class Profiles(s: StubServer, private val accounts: Accounts, private val likes: Likes) {
    /** (from, to) winks and requests to post photos. */
    val winks = LinkedHashSet<Pair<String, String>>()
    private val photoRequests = HashSet<Pair<String, String>>()

    init {
        accounts.profileHooks += { me, other, json ->
            json["liked"] = if (likes.liked(me, other)) 1 else 0
            json["likedMe"] = if (likes.liked(other, me)) 1 else 0
            json["blocked"] = if (me.userId to other.userId in likes.blocks) 1 else 0
            json["hasRequestedPhoto"] = if (me.userId to other.userId in photoRequests) 1 else 0
        }
        s.route("POST v1/set_winked_user") { r ->
            val me = accounts.me(r)
            me.acts += "wink" to System.currentTimeMillis()
            mapOf("result" to winks.add(me.userId to user(r, "profId").userId))
        }
        s.route("POST v1/photo/request/add") { r -> mapOf("result" to photoRequests.add(accounts.me(r).userId to user(r, "profId").userId)) }
        s.route("GET v1/discover/promo_users", ::promoUsers)
        s.route("POST v1/rematch/user") { r ->
            val me = accounts.me(r)
            mapOf("result" to likes.likes.add(me.userId to user(r, "profId").userId))
        }
    }

    /** Guests see users of the gender they seek (0 = any) in their country (empty = any), newest first. */
    private fun promoUsers(r: Req): Any {
        val seeking = r["seeking"]?.toLongOrNull() ?: 0L
        val country = r["country"].orEmpty()
        val stranger = Account("", "", "")
        return accounts.users.values.reversed().filter { a ->
            !a.deleted && (seeking == 0L || (a.fields["gender"]?.toLongOrNull() ?: 0L) and seeking != 0L) &&
                (country.isEmpty() || a.fields["countAbbr"].equals(country, true))
        }.take(20).map { a -> accounts.json(a, stranger, null).also { it["photoCnt"] = (it["photos"] as List<*>).size } }
    }

    private fun user(r: Req, key: String) = accounts.users[r[key]] ?: throw Fail(404, "User not found")
}
