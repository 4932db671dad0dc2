/*
 * Tracks whether the current user is in a special offer. The state is seeded from a per-user
 * shared-preferences flag and refreshed from the server. The flag is read once, when the lazy
 * instance is first built. requestSpecialOff then rewrites the flag under the current user's key
 * and pushes the server entity to specialOffLiveData.
 */
package com.ralrofen.common.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.SpecialOfferEntity
import com.ralrofen.common.data.entity.StoryEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.SharedPreferenceUtil

class SpecialOfferManager {

    private var specialOffEntity: SpecialOfferEntity = SpecialOfferEntity().apply {
        val user = UserManager.instance.getUser()
        // Defaults to false when nothing is stored for this user's key.
        specialOffer =
            SharedPreferenceUtil.get("KEY_IS_IN_SPECIAL_OFFER" + user?.userId, false)
    }
    var specialOffLiveData = MutableLiveData(specialOffEntity)
    /**
     * Without the JvmName this function would clash with the property's own JVM getter of the same
     * name.
     */
    @JvmName("liveData") fun getSpecialOffLiveData() = specialOffLiveData

    fun requestSpecialOff(
        owner: LifecycleOwner? = null,
        successUnit: (List<StoryEntity>) -> Unit = {}
    ) {
        ApiService.api.getSpecialOffer()
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(owner, {
                    val user = UserManager.instance.getUser()
                    SharedPreferenceUtil.put(
                        "KEY_IS_IN_SPECIAL_OFFER" + user?.userId,
                        it.specialOffer
                    )
                    specialOffLiveData.value = it
                }, {
                    //do nothing
                })
            )
    }

    companion object {
        val instance: SpecialOfferManager by lazy { SpecialOfferManager() }
        /**
         * Renamed for the same reason: the instance property already has a JVM getter called
         * getInstance.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
