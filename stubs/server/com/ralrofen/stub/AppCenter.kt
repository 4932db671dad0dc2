// Backend stand-in: the app center's catalogue of mini-apps (newest or most popular first) and each user's own apps in order.
package com.ralrofen.stub

class AppCenter(s: StubServer, accounts: Accounts) {
    /** The catalogue as shipped: (id, title, detail), oldest first. */
    val catalogue = listOf(
        Triple(31, "Drift Bottle", "Throw a bottle and see who picks it up"),
        Triple(32, "STD Q&A", "Ask anonymously, get answers"),
        Triple(33, "STD Treatment Stories", "How others got through treatment"),
        Triple(34, "Inspirational Stories", "Stories that lift you up"),
        Triple(35, "Show Off Your Pics", "Share your best photos"),
        Triple(36, "Bisexual Jokes", "Have a laugh"),
        Triple(37, "First Date Ideas", "Plans for a great first date"),
        Triple(38, "Help Center", "Offer help or ask for it"),
        Triple(39, "Keep Body Shape", "Fitness stories and tips"),
        Triple(40, "Career Stories", "Work and business stories"),
        Triple(41, "Valuable Ideas", "Ideas worth sharing"),
        Triple(42, "Unscale Wedding", "Wedding stories"),
        Triple(43, "Moments", "What people are up to"),
        Triple(44, "Moments and Videos", "What people are up to, in pictures and clips"),
        Triple(45, "Dating Gallery", "Pictures from real dates"),
        Triple(46, "Discreet Icons", "Change the app's icon"),
    )
    /** user id -> ids of my apps, in my order. */
    val myApps = HashMap<String, List<Int>>()

    init {
        s.route("GET v1/app/center/items") { r ->
            val popularity = catalogue.associate { (id) -> id to myApps.values.count { id in it } }
            // Newest: latest added first; most popular: in most users' apps first.
            val items = if (r["sort"] == "2") catalogue.sortedByDescending { popularity[it.first] } else catalogue.reversed()
            items.map { (id, title, detail) -> mapOf("id" to id, "itemTitle" to title, "itemDetail" to detail) }
        }
        s.route("GET v1/get/app/center") { r -> myApps[accounts.me(r).userId].orEmpty() }
        s.route("POST v1/update/app/center") { r ->
            val ids = r["items"].orEmpty().split(',').filter { it.isNotBlank() }.map { it.trim().toInt() }
            if (ids.any { id -> catalogue.none { it.first == id } }) throw Fail(400, "No such app")
            myApps[accounts.me(r).userId] = ids.distinct()
            ids.distinct()
        }
    }
}
