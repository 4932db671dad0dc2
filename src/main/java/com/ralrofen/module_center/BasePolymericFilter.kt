/*
 * Gives subclasses a list of filter and sort options and remembers which option the user chose.
 * The options come from a JSON asset named by typeJson() and are loaded during construction. When
 * hasGender() is true, one entry per gender mapping is placed first. The chosen option is stored
 * in CacheManager as JSON under cacheKey() plus the current user id, so the choice outlives the
 * instance.
 */
package com.ralrofen.module_center

import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.cache.CacheManager
import com.ralrofen.libs.extend.genderToPlural
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.common.data.config.TypeConfig

abstract class BasePolymericFilter {

    private var sortOrders: MutableList<FilterSortTypeEntity> = mutableListOf()

    abstract fun typeJson(): String
    abstract fun cacheKey(): String
    abstract fun hasGender(): Boolean


    /**
     * This runs in the base constructor, before subclass properties exist, so typeJson() and
     * hasGender() must not depend on subclass state. sortOrders is declared above this block, so
     * it is already set.
     */
    init {
        getSortOrder()
    }


    private fun getSortOrder() {
        if (sortOrders.isEmpty()) {
            val json =
                BaseApplication.gContext.assets.open(typeJson()).bufferedReader().use {
                    it.readText()
                }
            sortOrders =
                JsonUtil.fromJson<MutableList<FilterSortTypeEntity>>(json, object :
                    TypeToken<MutableList<FilterSortTypeEntity>>() {}.type) ?: mutableListOf()
            if (hasGender()) {
                val sort = mutableListOf<FilterSortTypeEntity>()
                TypeConfig.instance.getTypeMatchGender().data.forEach {
                    sort.add(
                        FilterSortTypeEntity(
                            it.value.genderToPlural(), it.key.toString()
                        )
                    )
                }
                // Inserting at 0 puts the gender entries, in the map's iteration order, ahead of
                // every entry from the asset.
                sortOrders.addAll(0, sort)
            }
        }
    }


    open fun filterData(): List<FilterSortTypeEntity> {
        return sortOrders
    }


    open fun defaultFilter() = sortEntity


    /**
     * 保存选择的过滤器或是排序
     *
     */
    open fun saveFilter(filter: FilterSortTypeEntity) {
        this.sortEntity = filter
    }


    private fun getCacheSortKey(): String {
        // With no logged-in user, string concatenation appends "null", so all logged-out sessions
        // share one key.
        return cacheKey() + UserManager.instance.getUser()?.userId
    }

    private var sortEntity: FilterSortTypeEntity = FilterSortTypeEntity()
        get() {
            // Every read goes through getCache, so nothing is cached in memory until saveFilter
            // stores a value.
            return getCache(getCacheSortKey(), field)
        }
        set(value) {
            field = value
            CacheManager.instance.put(getCacheSortKey(), JsonUtil.toJson(value))
        }


    // With no selection yet, fall back to the cached choice, then the default entry.
    private fun getCache(cacheKey: String, defaultValue: FilterSortTypeEntity): FilterSortTypeEntity {
        // An empty key means nothing was saved in this instance. The cached JSON is used first,
        // then the first entry marked isDefault, then the first entry.
        if (defaultValue.key.isEmpty()) {
            return JsonUtil.fromJson(CacheManager.instance.get(cacheKey) as String?, FilterSortTypeEntity::class.java)
                    ?: sortOrders.firstOrNull { it.isDefault } ?: sortOrders[0]
        }
        return defaultValue
    }


    fun clear() {
        // Only the stored copy is removed; a value already saved by saveFilter in this instance is
        // still returned by defaultFilter.
        CacheManager.instance.remove(getCacheSortKey())
    }


}
