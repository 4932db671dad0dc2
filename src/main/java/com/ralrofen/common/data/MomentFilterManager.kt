package com.ralrofen.common.data

import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.cache.CacheManager
import com.ralrofen.libs.utils.json.JsonUtil

/** A moments feed's filter: its sort, whose value goes out as filter[time]. */
class MomentFilterEntity(var sortTypeEntity: FilterSortTypeEntity = FilterSortTypeEntity())

/** The sorts the moments feeds offer (assets). */
internal val momentSorts: List<FilterSortTypeEntity> by lazy {
    val json = BaseApplication.gContext.assets.open("type_moment_order.json").reader().use { it.readText() }
    JsonUtil.fromJson<List<FilterSortTypeEntity>>(json, object : TypeToken<List<FilterSortTypeEntity>>() {}.type) ?: emptyList()
}

/** The filter kept per user under [key] (a copy to edit), the first sort until one is stored. */
internal fun readMomentFilter(key: String) =
    JsonUtil.fromJson(CacheManager.getInstance().get(key + UserManager.getInstance().user?.userId) as String?, MomentFilterEntity::class.java)
        ?: MomentFilterEntity(momentSorts.firstOrNull() ?: FilterSortTypeEntity())

internal fun saveMomentFilter(key: String, value: MomentFilterEntity) =
    CacheManager.getInstance().put(key + UserManager.getInstance().user?.userId, JsonUtil.toJson(value))

/** The sort of the all-moments feed. */
class MomentFilterManager private constructor() {
    val momentSortList get() = momentSorts

    var momentFilerEntity: MomentFilterEntity
        get() = readMomentFilter("KEY_CACHE_MOMENT_FILTER")
        set(value) = saveMomentFilter("KEY_CACHE_MOMENT_FILTER", value)

    companion object {
        @get:JvmName("sharedInstance")
        val instance by lazy { MomentFilterManager() }

        fun getInstance() = instance
    }
}

/** The sort of the video moments feed. */
class VideoFilterManager private constructor() {
    val videoSortList get() = momentSorts

    var videoFilter: MomentFilterEntity
        get() = readMomentFilter("KEY_CACHE_VIDEO_FILTER")
        set(value) = saveMomentFilter("KEY_CACHE_VIDEO_FILTER", value)

    companion object {
        @get:JvmName("sharedInstance")
        val instance by lazy { VideoFilterManager() }

        fun getInstance() = instance
    }
}
