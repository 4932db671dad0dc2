// Backend stand-in: payment plans, the special coin offer and purchase verification. The store check
// (`store`) refuses every purchase unless a test sets it; only a verified purchase makes gold or coins.
package com.ralrofen.stub

class Payment(s: StubServer, private val accounts: Accounts) {
    /** Asks the store whether (productId, purchaseToken) was paid; no store answers here. */
    var store: (String, String) -> Boolean = { _, _ -> false }
    val coins = HashMap<Account, Int>()
    private val used = HashSet<String>()
    private val subs = listOf("gold_12m", "gold_6m", "gold_3m", "gold_1m")
    private val offer = "special_coin_5"
    private val offerCoins = 5

    init {
        s.route("GET v1/payment/plan") { r ->
            accounts.me(r)
            val codes = mapOf("planId" to "regular", "p12mPriceCode" to subs[0], "p6mPriceCode" to subs[1],
                "p3mPriceCode" to subs[2], "p1mPriceCode" to subs[3])
            mapOf("regularPlan" to mapOf("android" to codes), "promo" to mapOf("promoId" to "", "remainingTime" to 0))
        }
        s.route("GET v1/member/count") { mapOf("foundYears" to 2016, "memberCount" to accounts.users.size.toString()) }
        s.route("GET v1/coins/special_offer") { r ->
            val me = accounts.me(r)
            mapOf("specialOffer" to true, "canBuy" to ("$offer/${me.userId}" !in used), "coins" to offerCoins)
        }
        s.route("POST v1/verify_android_payment") { r ->
            val me = accounts.me(r)
            verify(r["productId"] in subs, r)
            me.gold = true
            me.goldEnd = java.time.ZonedDateTime.now().plusMonths(r["productId"]!!.filter { it.isDigit() }.toLong()).toEpochSecond()
            mapOf("result" to true)
        }
        s.route("POST v1/payment/verify_android_coin") { r ->
            val me = accounts.me(r)
            verify(r["productId"] == offer, r)
            used += "$offer/${me.userId}"
            coins[me] = (coins[me] ?: 0) + offerCoins
            mapOf("result" to true)
        }
    }

    private fun verify(known: Boolean, r: Req) {
        val token = r["purchaseToken"].orEmpty()
        if (token in used) throw Fail(30003001, "This purchase was already verified.")
        if (!known || !store(r["productId"].orEmpty(), token)) throw Fail(30003002, "The purchase could not be verified")
        used += token
    }
}
