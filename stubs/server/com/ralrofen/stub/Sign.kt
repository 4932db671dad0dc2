// Backend stand-in: username check, password sign-in with its second factor (codes go to the
// server's outbox), Google sign-in with the Google account stand-in's tokens, disabling and
// re-enabling an account; a suspended account's sign-in answers the key and gesture to unlock it by selfie.
package com.ralrofen.stub

import java.util.UUID

class Sign(private val s: StubServer, private val a: Accounts) {
    private class Code(val owner: Account, val code: String, val at: Long)

    /** Code key -> code; only the newest key of an account is valid. */
    private val codes = HashMap<String, Code>()
    private val newest = HashMap<Account, String>()
    /** Devices (push tokens) each account confirmed with a code. */
    private val trusted = HashMap<Account, MutableSet<String>>()
    /** Google id token -> (Google uid, email), issued by the Google account stand-in. */
    private val googleTokens = HashMap<String, Pair<String, String>>()
    private val googleUsers = HashMap<String, Account>()

    init {
        s.route("GET v1/check_username") { mapOf("result" to (a.byUsername(it["username"]) == null)) }
        s.route("POST v1/signin", ::signIn)
        s.route("POST v1/two/factor/code") { r ->
            val acc = if (r["type"] == "2") byPhone(r["phoneCountry"], r["phone"]) else a.byEmail(r["email"])
            mapOf("twoFactorKey" to send(acc ?: throw Fail(1003, "No account with this address"), r["type"] == "2"))
        }
        s.route("GET v1/email_verification_code") { r ->
            mapOf("key" to send(a.byEmail(r["email"]) ?: throw Fail(1003, "No account with this email"), false))
        }
        s.route("POST v1/disable/account") { r ->
            val me = a.me(r)
            if (me.password != r["password"]) throw Fail(1004, "Wrong password")
            me.active = false
            mapOf("result" to true)
        }
        s.route("POST v1/enable/account") { r ->
            val acc = a.byEmail(r["email"]) ?: throw Fail(1003, "No account with this email")
            if (acc.password != r["password"]) throw Fail(1004, "Wrong password")
            acc.active = true
            a.json(acc, acc, a.newToken(acc))
        }
        // The Google account service's part: an id token for the account of an email.
        s.route("POST stub/google/account") { r ->
            val email = r["email"]?.trim().orEmpty().ifEmpty { throw Fail(1001, "Email is required") }
            val uid = "g" + email.lowercase().hashCode().toUInt()
            val idToken = UUID.randomUUID().toString().also { googleTokens[it] = uid to email }
            mapOf("uid" to uid, "idToken" to idToken, "email" to email)
        }
        s.route("POST v1/google/signin", ::google)
        s.route("GET v1/profile_options") { options + ("topicBackground" to s.topics.covers) }
    }

    private fun opts(vararg v: String) = v.mapIndexed { i, s -> mapOf("key" to (1L shl i), "value" to s) }

    /** The answers offered for each profile question; multi-choice answers are sums of keys. */
    private val options = mapOf(
        "gender" to opts("Man", "Woman", "Couple"),
        "matchGender" to opts("Men", "Women", "Couples"),
        "body" to opts("Slim", "Athletic", "Average", "Curvy", "Full figured"),
        "drink" to opts("Never", "Socially", "Regularly"),
        "smoke" to opts("Never", "Socially", "Regularly"),
        "education" to opts("High school", "College", "Bachelor", "Master", "Doctorate"),
        "ethnicity" to opts("Asian", "Black", "Hispanic", "Middle Eastern", "White", "Mixed", "Other"),
        "eyes" to opts("Brown", "Blue", "Green", "Hazel", "Grey"),
        "hair" to opts("Black", "Brown", "Blonde", "Red", "Grey", "Bald"),
        "occupation" to opts("Teacher", "Nurse", "Engineer", "Designer", "Chef", "Sales", "Other"),
        "income" to opts("Under 50,000", "50,000 - 100,000", "100,000 - 200,000", "Over 200,000"),
        "marital" to opts("Single", "Divorced", "Separated", "Widowed", "Married"),
        "religion" to opts("Agnostic", "Atheist", "Buddhist", "Christian", "Hindu", "Jewish", "Muslim", "Other"),
        "matchRelationship" to opts("Friendship", "Dating", "Long-term", "Marriage"),
        "distance" to opts("10 miles", "25 miles", "50 miles", "100 miles", "Anywhere"),
        "searchOrder" to opts("Newest", "Last active", "Nearest"),
        "businessStory" to opts("Startup", "Small business", "Corporate", "Freelance"),
        "favoriteThings" to favoriteThingOptions,
    )

    private fun byPhone(country: String?, phone: String?) = a.users.values.firstOrNull {
        !phone.isNullOrEmpty() && it.fields["phone"] == phone && it.fields["phoneCountry"].orEmpty() == country.orEmpty()
    }

    /** Makes a 6-digit code for the account, puts it in the outbox and answers its key. */
    private fun send(acc: Account, byPhone: Boolean): String {
        val code = "%06d".format((0..999_999).random())
        val key = UUID.randomUUID().toString()
        codes[key] = Code(acc, code, System.currentTimeMillis())
        newest[acc] = key
        s.outbox += (if (byPhone) "+${acc.fields["phoneCountry"].orEmpty()}${acc.fields["phone"]}" else acc.email) to code
        return key
    }

    /** Password sign-in (email or phone); an unconfirmed device must add a code from two/factor/code. */
    private fun signIn(r: Req): Any {
        val login = r["email"]?.trim().orEmpty()
        val acc = a.byEmail(login) ?: a.users.values.firstOrNull { login.isNotEmpty() && it.fields["phone"] == login }
            ?: throw Fail(1003, "No account with this email")
        if (acc.password != r["password"]) throw Fail(1004, "Wrong password")
        val devices = trusted.getOrPut(acc) { HashSet() }
        val code = r["twoFactorCode"].orEmpty()
        if (r.device !in devices) {
            if (code.isEmpty()) return mapOf(
                "needTwoFactor" to 1, "email" to acc.email,
                "phoneNumber" to acc.fields["phone"], "phoneCountryCode" to acc.fields["phoneCountry"],
            )
            val key = r["twoFactorKey"].orEmpty()
            val sent = codes[key]
            if (sent == null || sent.owner != acc || newest[acc] != key || System.currentTimeMillis() - sent.at > 10 * 60_000) {
                throw Fail(1011, "This code has expired, please ask for a new one")
            }
            if (sent.code != code) throw Fail(1010, "Wrong verification code")
            codes.remove(key)
            devices += r.device
        }
        if (!acc.active) throw Fail(30001002, "This account is inactive.")
        a.verify.keyOf(acc)?.let { key ->
            throw Fail(30001004, "This account is suspended.", mapOf("errCode" to 30001006, "gesturePic" to a.verify.ask(acc), "key" to key))
        }
        return a.json(acc, acc, a.newToken(acc))
    }

    /** Accepts only id tokens the Google stand-in issued; a new Google account signs up here. */
    private fun google(r: Req): Any {
        val (uid, email) = googleTokens[r["idToken"]]?.takeIf { it.first == r["googleUid"] }
            ?: throw Fail(1020, "Google sign-in failed")
        val acc = googleUsers.getOrPut(uid) {
            a.byEmail(email) ?: Account("${a.users.size + 1}", email, UUID.randomUUID().toString()).also { a.users[it.userId] = it }
        }
        if (!acc.active) {
            if (r["enable"] != "1") throw Fail(30001002, "This account is inactive.")
            acc.active = true
        }
        return a.json(acc, acc, a.newToken(acc))
    }
}
