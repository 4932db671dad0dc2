package com.ralrofen.common.router.provider

import com.ralrofen.common.data.BrowseLocationType
import com.ralrofen.common.data.FilterManager

/** What the discover pages tell other modules. */
class DiscoverProvider private constructor() {
    val service: DiscoverService? = DiscoverService()

    class DiscoverService {
        /** Browse searches around where the phone is now. */
        fun isSearchByCurrentLocation() = FilterManager.getInstance().filterEntity.locationType == BrowseLocationType.CURRENT_LOCATION
    }

    companion object {
        val instance by lazy { DiscoverProvider() }
    }
}
