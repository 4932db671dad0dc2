package com.ralrofen.common.manager

import androidx.lifecycle.MutableLiveData

/** Payment plan state. No store is connected, so no half-price promotion runs. */
class PaymentPlanManager private constructor() {
    private val halfPricePromo = MutableLiveData(false)

    fun isInHalfPricePromo() = halfPricePromo

    companion object {
        private val shared by lazy { PaymentPlanManager() }

        @JvmStatic
        fun getInstance() = shared
    }
}
