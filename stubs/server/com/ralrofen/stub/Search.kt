// Backend stand-in: browse search over the signed-up users, profile visits, income verification.
package com.ralrofen.stub

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Search(s: StubServer, private val accounts: Accounts) {
    /** Profile views as (viewer, viewed), oldest first. */
    private val visits = ArrayList<Pair<Account, Account>>()
    /** Income verifications sent, by user id: the posted fields; all stay pending. */
    private val incomeRequests = HashMap<String, Map<String, String>>()

    init {
        s.route("POST v1/discover/search", ::search)
        s.route("POST v1/discover/search_old", ::search)
        s.route("GET v1/visitedme_users", ::visitedMe)
        s.route("POST v1/profile/verify/income", ::verifyIncome)
        accounts.onProfileView = { viewer, viewed -> visits += viewer to viewed }
    }

    private fun Account.long(k: String) = fields[k]?.toDoubleOrNull()?.toLong() ?: 0L

    private fun Account.double(k: String) = fields[k]?.toDoubleOrNull()

    /** A user row as the list screens read it (location nested, photo count). */
    private fun row(a: Account, me: Account) = accounts.json(a, me, null).apply {
        put("location", mapOf("countryId" to a.fields["countryId"].orEmpty(), "stateId" to a.fields["stateId"].orEmpty(), "cityId" to a.fields["cityId"].orEmpty(),
            "country" to a.fields["country"].orEmpty(), "state" to a.fields["state"].orEmpty(), "city" to a.fields["city"].orEmpty()))
        put("photoCnt", (get("photos") as List<*>).size)
    }

    private fun page(r: Req, list: List<Account>, me: Account, size: Int = 20): List<Any> {
        return list.page(r, size).map { row(it, me) }
    }

    /** Miles between two points. */
    private fun miles(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val rad = Math.PI / 180
        val h = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lon2 - lon1) * rad / 2).pow(2)
        return 7917.5 * asin(sqrt(h))
    }

    /** find[x] filters (0 / empty = any; option answers are sums of keys), order, page. */
    private fun search(r: Req): Any {
        val me = accounts.me(r)
        fun n(k: String) = r["find[$k]"]?.toDoubleOrNull()?.toLong() ?: 0L
        fun s(k: String) = r["find[$k]"].orEmpty()
        val options = mapOf("gender" to "gender", "seeking" to "matchGender", "marital" to "marital", "relation" to "matchRelationship",
            "ethnicity" to "ethnicity", "smoke" to "smoke", "drink" to "drink", "children" to "children", "religion" to "religion")
        val lat = r["find[latitude]"]?.toDoubleOrNull()
        val lon = r["find[longitude]"]?.toDoubleOrNull()
        var found = accounts.users.values.filter { a ->
            a != me && !accounts.blocked(me, a) &&
                options.all { (q, k) -> n(q) == 0L || a.long(k) and n(q) != 0L } &&
                (n("minAge") == 0L || a.long("age") >= n("minAge")) && (n("maxAge") == 0L || a.long("age") <= n("maxAge")) &&
                (n("minHeight") == 0L || a.long("height") >= n("minHeight")) && (n("maxHeight") == 0L || a.long("height") <= n("maxHeight")) &&
                (n("income") == 0L || a.long("income") >= n("income")) &&
                (n("verified") == 0L || a.long("verified") == 1L) &&
                (n("photo") == 0L || a.fields["avatar"] != null) &&
                listOf("country" to "countryId", "state" to "stateId", "city" to "cityId").all { (q, k) -> s(q).isEmpty() || a.fields[k] == s(q) } &&
                (n("distance") == 0L || lat == null || lon == null ||
                    (a.double("latitude")?.let { miles(lat, lon, it, a.double("longitude") ?: 0.0) } ?: Double.MAX_VALUE) <= n("distance"))
        }
        found = when (r["order"]) {
            "newest" -> found.reversed()
            "age" -> found.sortedBy { it.long("age") }
            "income" -> if (me.gold) found.sortedByDescending { it.long("income") } else throw Fail(403, "This sort is for gold members")
            else -> found
        }
        return page(r, found, me)
    }

    /** The users who opened my profile: most visits first (sort=visitedCnt) or latest first. */
    private fun visitedMe(r: Req): Any {
        val me = accounts.me(r)
        val viewers = visits.filter { it.second == me && !accounts.blocked(me, it.first) }.map { it.first }
        val list = if (r["sort"] == "visitedCnt") viewers.groupingBy { it }.eachCount().entries.sortedByDescending { it.value }.map { it.key }
        else viewers.reversed().distinct()
        return page(r, list, me, 30)
    }

    /** Keeps the documents and marks the caller's income verification pending (verifiedIncome 2). */
    private fun verifyIncome(r: Req): Any {
        val me = accounts.me(r)
        val fields = listOf("incomeAttachIdString", "idCardAttachIdString", "firstName", "lastName").associateWith { r[it]?.trim().orEmpty() }
        fields.filterValues { it.isEmpty() }.keys.firstOrNull()?.let { throw Fail(1010, "Missing $it") }
        incomeRequests[me.userId] = fields
        me.fields["verifiedIncome"] = "2"
        if (r["verifyType"] == "2") me.fields["verifiedIncomeType"] = "2"
        return mapOf("result" to true)
    }
}
