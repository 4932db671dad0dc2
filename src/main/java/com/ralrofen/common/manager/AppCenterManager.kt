package com.ralrofen.common.manager

import com.ralrofen.common.R
import com.ralrofen.common.data.entity.AppCenterEntity
import com.ralrofen.common.router.go

/** The app center's tiles, what a tap on each opens, and my apps in my order. */
class AppCenterManager private constructor() {
    /** My apps as the server keeps them, in order. */
    val myAppList = mutableListOf<AppCenterEntity>()

    companion object {
        val instance by lazy { AppCenterManager() }
        @JvmName("instanceOf") fun getInstance() = instance

        /** The catalogue's sort types: 1 newest, 2 most popular. */
        val sortMap = mapOf(1 to "Newest", 2 to "Most Popular")

        /** Tile id -> the route of its screen; the same ids as the server's catalogue. */
        private val routes = mapOf(
            31 to "/tabAppCenter/draftBottle",
            32 to "/tabAppCenter/std",
            33 to "/tabAppCenter/std_story",
            34 to "/tabAppCenter/std_inspirational_story",
            35 to "/tabAppCenter/showOffYourPics",
            36 to "/tabAppCenter/bisexualJokes",
            37 to "/tabAppCenter/firstDateIdea",
            38 to "/tabAppCenter/help_center",
            39 to "/tabAppCenter/keepBodyShape",
            40 to "/tabAppCenter/businessCareer",
            41 to "/tabAppCenter/valuableIdea",
            42 to "/tabAppCenter/unscaleWedding",
            43 to "/moment/centerMoment",
            44 to "/moment/centerMoment",
            45 to "/tabAppCenter/datingGallery",
            46 to "/setting/app_center",
        )

        /** Every tile this app can show; titles are filled from the catalogue. */
        val localCenterList = routes.keys.map { AppCenterEntity(it, R.drawable.icon_app_center) }

        /** What a tap on each tile does: opens its screen. */
        val appCenterActions: Map<Int, () -> Unit> = routes.mapValues { (_, path) -> { go(path); Unit } }
    }
}
