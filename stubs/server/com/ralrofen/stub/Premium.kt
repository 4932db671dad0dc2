// Backend stand-in: the bisexual tendency quiz (fixed questions, stored answers, score from them) and the coins spent ledger.
package com.ralrofen.stub

class Premium(s: StubServer, private val accounts: Accounts) {
    /** Question id to its text and answers (text, points). */
    private val questions = linkedMapOf(
        "q1" to ("Have you ever had a crush on someone of your own sex?" to listOf("Never" to 0, "Once or twice" to 10, "Often" to 20)),
        "q2" to ("Could you picture yourself dating someone of either sex?" to listOf("No" to 0, "Maybe" to 10, "Yes" to 20)),
        "q3" to ("Whose looks catch your eye?" to listOf("Only the other sex" to 0, "Mostly the other sex" to 10, "Both alike" to 20)),
    )
    /** user id to (question id to points of the answer given). */
    private val answers = HashMap<String, HashMap<String, Int>>()
    private class Spent(val profId: String, val coins: Int, val created: Long)
    private val spent = HashMap<Account, ArrayList<Spent>>()

    init {
        s.route("GET v1/test/questions") { r ->
            accounts.me(r)
            questions.map { (id, q) ->
                mapOf("questionId" to id, "question" to q.first,
                    "answers" to q.second.mapIndexed { i, a -> mapOf("answerId" to "$id-$i", "answer" to a.first) })
            }
        }
        s.route("POST v1/test/submit") { r ->
            val me = accounts.me(r)
            val q = questions[r["questionId"]] ?: throw Fail(1201, "Unknown question")
            val i = r["answerId"].orEmpty().removePrefix("${r["questionId"]}-").toIntOrNull()
            val points = q.second.getOrNull(i ?: -1)?.second ?: throw Fail(1202, "Unknown answer")
            answers.getOrPut(me.userId) { HashMap() }[r["questionId"]!!] = points
            mapOf("result" to true)
        }
        s.route("GET v1/test/result") { r ->
            val id = r["profId"].orEmpty().ifEmpty { accounts.me(r).userId }
            val given = answers[id] ?: throw Fail(1203, "The quiz was not taken")
            mapOf("score" to given.values.sum().toDouble())
        }
        s.route("POST v1/coins/deduct/coins") { r ->
            val me = accounts.me(r)
            val to = accounts.users[r["profId"]] ?: throw Fail(404, "User not found")
            val coins = r["coins"]?.toIntOrNull() ?: 1
            val left = accounts.payment.coins[me] ?: 0
            if (coins < 1 || left < coins) throw Fail(1301, "Not enough coins")
            accounts.payment.coins[me] = left - coins
            spent.getOrPut(me) { ArrayList() }.add(Spent(to.userId, coins, System.currentTimeMillis() / 1000))
            mapOf("result" to true)
        }
        s.route("GET v1/coins/get/history") { r ->
            val me = accounts.me(r)
            spent[me].orEmpty().reversed().page(r).map {
                val to = accounts.users[it.profId]!!
                val shown = !to.deleted && !s.likes.blocked(me, to)
                mapOf("profId" to it.profId, "coins" to it.coins, "created" to it.created, "isShowProfile" to if (shown) 1 else 0)
            }
        }
    }
}
