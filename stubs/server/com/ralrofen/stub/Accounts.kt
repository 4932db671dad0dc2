// Backend stand-in: accounts, sign-up/sign-in tokens, profiles, uploaded photos, service config.
package com.ralrofen.stub

import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.UUID

class Account(val userId: String, val email: String, val password: String) {
    /** Profile fields as posted in user[...] form fields. */
    val fields = LinkedHashMap<String, String>()
    /** Profile texts by category (more/info/update), each {content}. */
    val more = LinkedHashMap<String, Map<String, String>>()
    var gold = false
        get() = field && (goldEnd == 0L || goldEnd * 1000 > System.currentTimeMillis())
    var active = true
    var deleted = false
    /** End of the gold membership in epoch seconds, 0 for none. */
    var goldEnd = 0L
    /** Counted daily actions: kind ("wink", "like", "spark") to epoch millis. */
    val acts = ArrayList<Pair<String, Long>>()
}

class Photo(val attachId: String, val url: String, var owner: Account?, val protect: Boolean, val type: Int = 1) {
    var order = attachId.toInt()
}

class Accounts(private val s: StubServer) {
    val users = LinkedHashMap<String, Account>()
    val tokens = HashMap<String, Account>()
    val photos = LinkedHashMap<String, Photo>()
    /** Called with (viewer, viewed) when a profile is opened. */
    var onProfileView: (Account, Account) -> Unit = { _, _ -> }
    /** Add to another's profile (viewer, viewed, json) what the viewer has to do with them. */
    val profileHooks = ArrayList<(Account, Account, MutableMap<String, Any?>) -> Unit>()
    /** Called with the user and the form after a profile update. */
    var onUpdate: (Account, Map<String, String>) -> Unit = { _, _ -> }
    val verify: Verify

    init {
        s.route("GET v1/check_email") { mapOf("result" to (byEmail(it["email"]) == null)) }
        s.route("POST v1/signup", ::signUp)
        s.route("GET v1/get_profile", ::profile)
        s.route("POST v1/update_profile") { r -> me(r).also { update(it, r.form); onUpdate(it, r.form) }.let { json(it, it, r.token) } }
        s.route("POST v1/upload_picture", ::upload)
        s.route("POST v1/upload_file", ::upload)
        s.route("GET v1/service/config", ::config)
        Settings(s, this)
        Photos(s, this)
        Search(s, this)
        Sign(s, this)
        verify = Verify(s, this)
    }
    val payment = Payment(s, this)

    /** The signed-in caller, from the token header. */
    fun me(r: Req) = r.token?.let { tokens[it] } ?: throw Fail(401, "Please sign in")

    fun byEmail(email: String?) = users.values.firstOrNull { !it.deleted && it.email.equals(email?.trim(), true) }

    fun byUsername(name: String?) = name?.let { n -> users.values.firstOrNull { it.fields["username"].equals(n.trim(), true) } }

    /** Deletes the account: its sessions end and its email can no longer sign in. */
    fun delete(a: Account) {
        a.deleted = true
        tokens.values.removeAll { it == a }
    }

    private fun signUp(r: Req): Any {
        val email = r["user[email]"]?.trim().orEmpty()
        val password = r["user[password]"].orEmpty()
        if (email.isEmpty() || password.isEmpty()) throw Fail(1001, "Email and password are required")
        if (byEmail(email) != null) throw Fail(1002, "This email is already registered")
        val a = Account("${users.size + 1}", email, password)
        users[a.userId] = a
        update(a, r.form)
        return json(a, a, newToken(a))
    }

    private fun profile(r: Req): Any {
        val me = me(r)
        val id = r["profId"].orEmpty()
        val a = if (id.isEmpty()) me else users[id] ?: throw Fail(404, "User not found")
        if (r["isViewProfile"] == "1" && a != me) onProfileView(me, a)
        return json(a, me, r.token).also { j -> if (a != me) profileHooks.forEach { it(me, a, j) } }
    }

    fun blocked(a: Account, b: Account) = s.likes.blocked(a, b)

    fun newToken(a: Account) = UUID.randomUUID().toString().also { tokens[it] = a }

    /** Stores user[x] fields; an avatar is sent as the attachId of an upload and kept as its URL. */
    private fun update(a: Account, form: Map<String, String>) {
        for ((k, v) in form) {
            val name = k.removeSurrounding("user[", "]").takeIf { it != k && it != "email" && it != "password" } ?: continue
            if (name == "avatar") {
                val p = photos[v] ?: throw Fail(1005, "Unknown photo")
                p.owner = a
                a.fields[name] = p.url
            } else a.fields[name] = v
        }
    }

    /** The user's photos of [type] in their saved order. */
    fun album(a: Account, type: Int) = photos.values.filter { it.owner == a && !it.protect && it.type == type }.sortedBy { it.order }

    private fun photoJson(p: Photo) = mapOf("attachId" to p.attachId, "url" to p.url, "image" to p.url, "userId" to p.owner?.userId)

    /** The user as the viewer sees it; email and token only for oneself. */
    fun json(a: Account, viewer: Account, token: String?) = LinkedHashMap<String, Any?>(a.fields).apply {
        put("userId", a.userId)
        put("member", if (a.gold) "1" else "0")
        a.more.forEach { (k, v) -> put(if (k == "userCustomizedFavorites") "userFavorites" else k, v) }
        put("photos", album(a, 1).map(::photoJson))
        put("luxuryAlbum", album(a, 5).map(::photoJson))
        put("expiredDate", a.goldEnd)
        put("remainingDay", maxOf(0L, (a.goldEnd * 1000 - System.currentTimeMillis() + 86_399_999) / 86_400_000))
        if (a == viewer) {
            put("email", a.email)
            put("accessToken", token)
            put("privateAlbum", album(a, 2).map(::photoJson))
        }
    }

    /** Multipart upload: each file part, or a url part with isUrl=1, becomes one photo of the caller. */
    fun upload(r: Req): Any {
        val owner = r.token?.let { tokens[it] }
        val urls = r.files.map { s.saveFile(it) } + listOfNotNull(r["url"].takeIf { r["isUrl"] == "1" })
        if (urls.isEmpty()) throw Fail(1006, "No file")
        return urls.map {
            val p = Photo("${photos.size + 1}", it, owner, r["protect"] == "1", r["photoType"]?.toIntOrNull() ?: 1)
            photos[p.attachId] = p
            photoJson(p)
        }
    }

    /** Today's counts of the caller in the given zone, and the millis left until they reset. */
    private fun config(r: Req): Any {
        val me = me(r)
        val zone = runCatching { ZoneId.of(r["timezone"]) }.getOrDefault(ZoneOffset.UTC)
        val now = ZonedDateTime.now(zone)
        val start = now.toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli()
        fun count(kind: String) = me.acts.count { it.first == kind && it.second >= start }
        return mapOf(
            "curWinkCnt" to count("wink"), "curLikeCnt" to count("like"), "curSparkCnt" to count("spark"),
            "remainTime" to now.toLocalDate().plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - now.toInstant().toEpochMilli(),
        ) + s.likes.config()
    }
}
