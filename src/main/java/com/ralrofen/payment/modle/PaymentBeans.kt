/*
 * Plain mutable holders for a plan row and a benefit banner, filled by the payment screens and
 * read by the adapters.
 */
package com.ralrofen.payment.modle

/** One store product as a plan item shows it. */
class SkuShowTextBean {
    var sku = ""
    var isSub = false
    var sub: Boolean
        get() = isSub
        /**
         * Both isSub and sub would produce a JVM setter named setSub, so this one is renamed;
         * isSelect and select below are handled the same way.
         */
        @JvmName("subscription") set(v) { isSub = v }
    var isWeekType = false
    var month = 0
    var coinCount = 0
    var payTime = ""
    var payMoPrice = ""
    var payMoPriceMMFormat = ""
    var paySave = ""
    var paySumPrice = ""
    var originalPrice = ""
    var price = 0f
    var unit = ""
    var topTip = ""
    var isSelect = false
    var select: Boolean
        get() = isSelect
        @JvmName("choose") set(v) { isSelect = v }
    var activity = false
    var sumIntroductoryPrice = 0f
    var introductoryPrice = ""
    var introductorySumPrice = ""
}

/** A benefit banner of the subscription screen. */
class PaymentBannerBean {
    var title = ""
    var content = ""
    var icon = 0
    var bannerType = ""
    var upgradeType = 0
}
