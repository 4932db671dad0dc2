package com.ralrofen.common.manager

import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil

/** The drift bottle counts from the server: bottles on my beach, throws and picks left today. */
class BottleBadgeManger private constructor() {
    val beachCount = MutableLiveData(0)
    val pickCount = MutableLiveData(0)
    val throwCount = MutableLiveData(0)
    private var thrown = false

    /** Whether I ever threw a bottle (picking needs one). */
    fun hadThrow() = thrown

    /** Reloads every count. */
    fun requestBeachCount() {
        ApiService.api.getBeachBottle().compose(RxUtil.ioMain()).subscribe({ r ->
            val c = r.data ?: return@subscribe
            beachCount.value = c["beachCount"]
            pickCount.value = c["pickCount"]
            throwCount.value = c["throwCount"]
            thrown = c["hadThrow"] == 1
        }, {})
    }

    fun decreaseBeachCount() = decrease(beachCount)

    fun decreasePickCount() = decrease(pickCount)

    fun decreaseThrowCount() {
        thrown = true
        decrease(throwCount)
    }

    private fun decrease(count: MutableLiveData<Int>) {
        count.value = maxOf(0, (count.value ?: 0) - 1)
    }

    companion object {
        val instance by lazy { BottleBadgeManger() }
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
