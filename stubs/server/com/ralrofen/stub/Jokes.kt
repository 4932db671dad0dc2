// Backend stand-in: bisexual jokes, kept as moments of type 15; saving the profile's friendlyJoke
// posts the user's joke or replaces it (an empty one removes it).
package com.ralrofen.stub

class Jokes(s: StubServer, accounts: Accounts) {
    init {
        accounts.onUpdate = { a, form ->
            form["user[friendlyJoke]"]?.let { text ->
                val list = s.moments.moments
                list.filter { it.author == a && it.type == "15" }.forEach { it.deleted = true }
                if (text.isNotBlank()) list += Moment("${list.size + 1}", a, "15", text.trim(), emptyList(), emptySet())
            }
        }
    }
}
