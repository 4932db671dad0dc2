/*
 * Builds the sort options for the jokes screen and remembers the chosen one for each signed-in
 * user. The options are filled once in the constructor: configured genders come first, then fixed
 * entries for time, likes and the user's own jokes. Until saveFilter sets a choice, defaultFilter
 * falls back to the cached JSON for this user, then to the option marked default, then to the
 * first option.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.cache.CacheManager
import com.ralrofen.libs.extend.genderToPlural
import com.ralrofen.libs.utils.json.JsonUtil

class BisexualJokesFilter {
    private val sortOrders = mutableListOf<FilterSortTypeEntity>()
    private var sortEntity = FilterSortTypeEntity()
    init {
        getSortOrder()
    }

    private fun getSortOrder() {
        if (sortOrders.isEmpty()) {
            val typeGender = TypeConfig.getInstance().typeGender.data
            // Gender options are keyed by the gender key as a string and flagged type = true. The
            // three fixed options below keep the default type.
            sortOrders.addAll(typeGender.map {
                FilterSortTypeEntity(
                    it.value.genderToPlural(), it.key.toString(),
                    type = true
                )
            })
            sortOrders.add(FilterSortTypeEntity("Most Recent", "filter[time]"))
            sortOrders.add(FilterSortTypeEntity("Most Popular", "filter[likes]"))
            sortOrders.add(FilterSortTypeEntity("My Joke", "profId"))
        }
    }

    fun filterData() = sortOrders

    fun defaultFilter() = sortEntity()

    fun saveFilter(filter: FilterSortTypeEntity) {
        sortEntity(filter)
    }

    /**
     * With no signed-in user, the key ends in the text null, so all signed-out sessions share one
     * cached entry.
     */
    private fun cacheSortKey() = "KEY_CACHE_JOKES_ENTITY" + (UserManager.getInstance().user?.userId)

    /**
     * The cached value is never written back to the field, so each call reads the cache again
     * until saveFilter runs.
     */
    private fun sortEntity() =
        if (sortEntity.key.isEmpty()) {
            getCache(cacheSortKey(), sortEntity)
        } else sortEntity

    private fun sortEntity(value: FilterSortTypeEntity) {
        sortEntity = value
        CacheManager.getInstance().put(cacheSortKey(), JsonUtil.toJson(value))
    }

    // Falls back to the default sort order, or the first one, when nothing usable is cached
    private fun getCache(cacheKey: String, entity: FilterSortTypeEntity): FilterSortTypeEntity {
        return if (entity.key.isEmpty()) {
            val common =
                JsonUtil.fromJson(CacheManager.getInstance().get(cacheKey), FilterSortTypeEntity::class.java)
                    ?: sortOrders.find { it.isDefault } ?: sortOrders[0]
            common
        } else sortOrders.find { it.isDefault } ?: sortOrders[0]
    }

    /**
     * This removes only the cached copy; the in-memory choice stays until saveFilter replaces it.
     */
    fun clear() {
        CacheManager.getInstance().remove(cacheSortKey())
    }
}
