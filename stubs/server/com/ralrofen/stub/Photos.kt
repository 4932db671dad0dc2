// Backend stand-in: the order of my albums and the users I share my private album with.
package com.ralrofen.stub

class Photos(s: StubServer, private val accounts: Accounts) {
    /** Owner to the users who may see the owner's private album, latest last. */
    private val shares = HashMap<Account, LinkedHashSet<Account>>()

    init {
        s.route("POST v1/photos/sort", ::sort)
        s.route("POST v1/share/private/album") { r -> share(r, true) }
        s.route("POST v1/notshare/private/album") { r -> share(r, false) }
        s.route("GET v1/who/accessed/private/album", ::shared)
    }

    /** attachIds[] is the new order of all my photos of that type. */
    private fun sort(r: Req): Any {
        val album = accounts.album(accounts.me(r), r["type"]?.toIntOrNull() ?: 1)
        val ids = r.all("attachIds[]")
        if (ids.sorted() != album.map { it.attachId }.sorted()) throw Fail(1101, "These are not the photos of this album")
        ids.forEachIndexed { i, id -> accounts.photos.getValue(id).order = i }
        return emptyMap<String, Any>()
    }

    private fun share(r: Req, on: Boolean): Any {
        val other = accounts.users[r["userId"]] ?: throw Fail(404, "User not found")
        val set = shares.getOrPut(accounts.me(r)) { LinkedHashSet() }
        return mapOf("result" to if (on) set.add(other) else set.remove(other))
    }

    /** Page (from 1) of the users I shared with, latest first. */
    private fun shared(r: Req): Any {
        val size = r["offset"]?.toIntOrNull() ?: 30
        val page = (r["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return shares[accounts.me(r)].orEmpty().reversed().drop((page - 1) * size).take(size).map {
            mapOf("userId" to it.userId, "username" to it.fields["username"].orEmpty(), "avatar" to it.fields["avatar"].orEmpty())
        }
    }
}
