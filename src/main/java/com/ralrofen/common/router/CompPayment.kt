/*
 * Collects the route paths for the payment screens, plus the string keys and values passed to the
 * main payment screen. Each nested object holds one PATH under /payment. The Payment object adds
 * keys for banner type and opening source, along with values those keys may carry. The last path
 * segments mix lowercase and capitalized forms, and each string must match exactly wherever it is
 * used.
 */
package com.ralrofen.common.router

object CompPayment {

  object MMPayment {
    const val PATH = "/payment/mmPaymentActivity"
  }

  object HalfPricePayment {
    const val PATH = "/payment/halfPricePaymentActivity"
    /**
     * This is the same string as Payment.PAYMENT_OPEN_FROM, so both payment screens read the
     * opening source under one key.
     */
    const val PAYMENT_OPEN_FROM = "PAYMENT_OPEN_FROM"

  }

  object BisexualDayPayment {
    const val PATH = "/payment/BisexualDayActivity"
  }


  object BuyCoins {
    const val PATH = "/payment/BuyCoinsActivity"
  }

  object BuySpecialOff {
    const val PATH = "/payment/BuySpecialOffActivity"
  }

  object BigSavePayment {
    const val PATH = "/payment/BigSavePaymentActivity"
  }

  object Payment {
    const val PATH = "/payment/paymentActivity"
    /**
     * Every value in this object is the constant's own name written as a string. Renaming a
     * constant without changing its value, or the reverse, breaks that pattern and changes which
     * literal is matched.
     */
    const val PAYMENT_BANNER_TYPE = "PAYMENT_BANNER_TYPE"
    const val PAYMENT_BANNER_INDEX_SPARK = "PAYMENT_BANNER_INDEX_SPARK"
    const val PAYMENT_BANNER_INDEX_MESSAGE = "PAYMENT_BANNER_INDEX_MESSAGE"
    const val PAYMENT_BANNER_INDEX_BOOST = "PAYMENT_BANNER_INDEX_BOOST"
    const val PAYMENT_BANNER_INDEX_MEMBERSHIP = "PAYMENT_BANNER_INDEX_MEMBERSHIP"
    const val PAYMENT_BANNER_INDEX_CERTIFIED = "PAYMENT_BANNER_INDEX_CERTIFIED"
    const val PAYMENT_BANNER_INDEX_ADMIRERS = "PAYMENT_BANNER_INDEX_ADMIRERS"
    const val PAYMENT_BANNER_INDEX_FILTER = "PAYMENT_BANNER_INDEX_FILTER"
    const val PAYMENT_BANNER_INDEX_REMATCH = "PAYMENT_BANNER_INDEX_REMATCH"
    const val PAYMENT_BANNER_INDEX_VIDEO = "PAYMENT_BANNER_INDEX_VIDEO"
    const val PAYMENT_BANNER_INDEX_MORE_FEATURE = "PAYMENT_BANNER_INDEX_MORE_FEATURE"
    const val PAYMENT_BANNER_INDEX_VISITOR_ITEM = "PAYMENT_BANNER_INDEX_VISITOR_ITEM"
    const val PAYMENT_BANNER_INDEX_VISITOR_ALL = "PAYMENT_BANNER_INDEX_VISITOR_ALL"
    const val PAYMENT_BANNER_INDEX_FAV_ALL = "PAYMENT_BANNER_INDEX_FAV_ALL"
    const val PAYMENT_BANNER_INDEX_FAV_ITEM = "PAYMENT_BANNER_INDEX_FAV_ITEM"
    const val PAYMENT_OPEN_FROM = "PAYMENT_OPEN_FROM"
    const val PAYMENT_ACTIVITY_NORMAL = "PAYMENT_ACTIVITY_NORMAL"
    const val PAYMENT_ACTIVITY_HAS_HALF_PRICE = "PAYMENT_ACTIVITY_HAS_HALF_PRICE"
    const val PAYMENT_ACTIVITY = "PAYMENT_ACTIVITY"
    const val PAYMENT_BANNER_USER_AVATAR = "PAYMENT_BANNER_USER_AVATAR"
    const val PAYMENT_BANNER_USER_GENDER = "PAYMENT_BANNER_USER_GENDER"
    const val PAYMENT_BANNER_IS_SUPPORT = "PAYMENT_BANNER_IS_SUPPORT"
  }
}
