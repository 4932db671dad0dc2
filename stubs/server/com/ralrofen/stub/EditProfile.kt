// Backend stand-in: profile texts kept by category ("more info"), my help-center text, and the
// favourite-thing groups offered in the profile options.
package com.ralrofen.stub

/** Favourite-thing groups: a heading option and its options; keys are unique over all groups. */
val favoriteThingOptions = listOf(
    "Food" to listOf("Pizza", "Sushi", "Tacos", "Pasta", "Ramen", "Curry"),
    "Outdoors" to listOf("Hiking", "Beach", "Camping", "Cycling", "Skiing", "Fishing"),
    "Arts" to listOf("Movies", "Music", "Books", "Museums", "Theatre", "Painting"),
).let { groups ->
    var key = 0L
    groups.mapIndexed { i, (parent, children) ->
        mapOf("parent" to mapOf("key" to 1000L + i, "value" to parent), "child" to children.map { mapOf("key" to ++key, "value" to it) })
    }
}

class EditProfile(s: StubServer, a: Accounts) {
    val helps = LinkedHashMap<Account, String>()

    init {
        s.route("POST v1/more/info/update") { r ->
            val me = a.me(r)
            val category = r["categoryName"].orEmpty().ifEmpty { throw Fail(1001, "Category is required") }
            me.more[category] = r.form.filterKeys { it.startsWith("moreInfoData[") }.mapKeys { it.key.removeSurrounding("moreInfoData[", "]") } +
                ("content" to r["moreInfoData[content]"].orEmpty()) + ("time" to "${System.nanoTime()}")
            mapOf("attachments" to moreAttachments(a, me.more[category]!!))
        }
        s.route("POST v1/update/user/help") { r ->
            val help = r["help"].orEmpty()
            if (help.trim().length < 50) throw Fail(1001, "Please write at least 50 characters")
            helps[a.me(r)] = help
            null
        }
        s.route("POST v1/get/user/help") { r ->
            a.me(r)
            mapOf("help" to a.users[r["userId"]]?.let { helps[it] }.orEmpty())
        }
    }
}
