// Backend stand-in: the order of my albums, the users I share my private album with, and requests to see it.
package com.ralrofen.stub

class Photos(s: StubServer, private val accounts: Accounts) {
    /** Owner to the users who may see the owner's private album, latest last. */
    private val shares = HashMap<Account, LinkedHashSet<Account>>()
    /** (asker, owner) requests to see a private album, until it is shared. */
    private val requests = HashSet<Pair<Account, Account>>()

    init {
        s.route("POST v1/photos/sort", ::sort)
        s.route("POST v1/share/private/album") { r -> share(r, true) }
        s.route("POST v1/notshare/private/album") { r -> share(r, false) }
        s.route("GET v1/who/accessed/private/album", ::shared)
        s.route("POST v1/request/private/album") { r ->
            val owner = accounts.users[r["userId"]] ?: throw Fail(404, "User not found")
            mapOf("result" to requests.add(accounts.me(r) to owner))
        }
        // A private album shows its photos only to those it is shared with; others see how many there are.
        accounts.profileHooks += { viewer, owner, json ->
            val album = accounts.album(owner, 2)
            val status = if (viewer in shares[owner].orEmpty()) 1 else if (viewer to owner in requests) 2 else 0
            json["privateAlbumCnt"] = album.size
            json["privateAlbumStatus"] = status
            json["privateAlbum"] = album.map { if (status == 1) mapOf("attachId" to it.attachId, "url" to it.url) else mapOf("attachId" to it.attachId) }
            json["accessMyPrivate"] = if (owner in shares[viewer].orEmpty()) 1 else 0
        }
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
        requests -= other to accounts.me(r)
        return mapOf("result" to if (on) set.add(other) else set.remove(other))
    }

    /** Page (from 1) of the users I shared with, latest first. */
    private fun shared(r: Req): Any {
        return shares[accounts.me(r)].orEmpty().reversed().page(r, 30).map {
            mapOf("userId" to it.userId, "username" to it.fields["username"].orEmpty(), "avatar" to it.fields["avatar"].orEmpty())
        }
    }
}
