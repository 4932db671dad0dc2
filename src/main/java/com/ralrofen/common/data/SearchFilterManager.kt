package com.ralrofen.common.data

import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.FilterEntity
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.cache.CacheManager
import com.ralrofen.libs.utils.json.JsonUtil

/** The browse filter of the signed-in user (kept per user) and the browse sorts (assets). */
class SearchFilterManager private constructor() {
    val searchOrders: List<FilterSortTypeEntity> by lazy {
        val json = BaseApplication.gContext.assets.open("type_search_order.json").reader().use { it.readText() }
        JsonUtil.fromJson<List<FilterSortTypeEntity>>(json, object : TypeToken<List<FilterSortTypeEntity>>() {}.type) ?: emptyList()
    }

    val normalSortEntity get() = searchOrders.firstOrNull() ?: FilterSortTypeEntity()

    private val cacheKey get() = "KEY_CACHE_SEARCH_FILTER_ENTITY${UserManager.getInstance().user?.userId}"

    /** Read from the cache each time (a copy to edit); set to store it. */
    var searchFilterEntity: FilterEntity
        get() = JsonUtil.fromJson(CacheManager.getInstance().get(cacheKey) as String?, FilterEntity::class.java) ?: FilterEntity()
        set(value) = CacheManager.getInstance().put(cacheKey, JsonUtil.toJson(value))

    /** The same filter under the name the list rows read. */
    val filterEntity get() = searchFilterEntity

    companion object {
        private val shared by lazy { SearchFilterManager() }

        @JvmStatic
        fun getInstance() = shared
    }
}

typealias FilterManager = SearchFilterManager
