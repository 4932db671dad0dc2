package com.ralrofen.common.manager

import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.BadgeEntity

/** The counts of new items the tabs show. */
class BadgeManager private constructor() {
    val badgeLiveData = MutableLiveData(BadgeEntity())

    /** Sets the count named [key] (a BadgeEntity field, e.g. newDriftCount). */
    fun changeValueBadges(value: Int, key: String) {
        val badges = badgeLiveData.value ?: BadgeEntity()
        BadgeEntity::class.java.getDeclaredField(key).apply { isAccessible = true }.setInt(badges, value)
        badgeLiveData.value = badges
    }

    /** Tells the server the [type] items of [userIds] (comma-joined) were seen. */
    fun deleteNewBadges(owner: androidx.lifecycle.LifecycleOwner, type: String, userIds: String) {
        com.ralrofen.common.net.ApiService.api.deleteNewBadges(userIds, type).compose(com.ralrofen.common.net.helper.RxUtil.ioMain())
            .subscribe(com.ralrofen.common.net.subscriber.HttpResultSubscriber(owner, {}))
    }

    companion object {
        val instance by lazy { BadgeManager() }
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
