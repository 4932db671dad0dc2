package com.ralrofen.common.manager

import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.PaymentPlanEntity

/** The payment plans the store offers now; a promo runs while its remaining time lasts. */
class PaymentPlanManager private constructor() {
    val paymentPlanLiveData = MutableLiveData<PaymentPlanEntity>()

    fun isHalfPricePromoing() = (paymentPlanLiveData.value?.promo?.remainingTime ?: 0) > 0
    fun isBigSavePromoing() = isHalfPricePromoing()
    /** Nobody has bought the promo without a verified purchase. */
    fun hasBuyHalfPrice() = false

    companion object {
        val instance by lazy { PaymentPlanManager() }
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
