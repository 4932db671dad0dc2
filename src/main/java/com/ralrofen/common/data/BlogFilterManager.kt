/*
 * Keeps the blog list's filter for the signed-in user in memory and in a per-user cache entry
 * stored as JSON. The sort choices are read once from an asset JSON file into a companion-level
 * list, which the constructor fills before any filter is read. Reading blogFilerEntity fills an
 * unset filter from the cache, or else from the first sort choice. Assigning it writes the new
 * value to the cache.
 */
package com.ralrofen.common.data

import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.BlogFilterEntity
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.cache.CacheManager
import com.ralrofen.libs.utils.json.JsonUtil
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class BlogFilterManager private constructor() {

    /**
     * The user id is part of the key, so each account keeps its own filter; with no user the
     * template renders "null", so all signed-out reads share one key.
     */
    private fun getCacheKey(): String {
        val user = UserManager.instance.user
        return "KEY_CACHE_BLOG_FILTER_ENTITY${user?.userId}"
    }

    /**
     * Assigning the property runs its setter, which caches the empty filter, so the remove has to
     * come after it or that empty entry would stay.
     */
    fun clear() {
        blogFilerEntity = BlogFilterEntity()
        CacheManager.getInstance().remove(getCacheKey())
    }

    /**
     * Property initializers and init blocks run in declaration order, so this runs before
     * blogFilerEntity gets its default value.
     */
    init {
        getBlogOrder(TYPE_FILTER_BLOG_ORDER)
    }

    var blogFilerEntity = BlogFilterEntity()
        get() {
            // An empty sort key means "not loaded yet"; once a keyed filter is held, the cache is
            // not read again.
            if (field.sortTypeEntity.key.isEmpty()) {
                JsonUtil.fromJson(CacheManager.getInstance().get(getCacheKey()) as String?, BlogFilterEntity::class.java).let {
                    if (it == null) {
                        // With no user and no cached value the field stays empty, so the next read
                        // tries the cache again.
                        if (UserManager.instance.user != null) {
                            field = BlogFilterEntity(if (blogOrders.size > 0) blogOrders[0] else FilterSortTypeEntity())
                        }
                    } else {
                        // A cached sort that is no longer offered falls back to the first one
                        var isContain = false
                        // Only values are compared, so a cached sort with the same value but
                        // different key text is kept as cached.
                        blogOrders.forEach { sorts ->
                            if (sorts.value == it.sortTypeEntity.value) {
                                isContain = true
                            }
                        }
                        // Assigning field directly skips the setter, so neither the restored nor
                        // the fallback filter is written back to the cache.
                        field = if (isContain) {
                            it
                        } else {
                            BlogFilterEntity(if (blogOrders.size > 0) blogOrders[0] else FilterSortTypeEntity())
                        }
                    }
                }
            }
            return field
        }
        set(value) {
            field = value
            CacheManager.getInstance().put(getCacheKey(), JsonUtil.toJson(value))
        }

    val blogSortList: List<FilterSortTypeEntity> get() = blogOrders

    companion object {
        private const val TYPE_FILTER_BLOG_ORDER = "type_blog_filter_advance_order.json"
        /**
         * Shared by every instance; it stays empty if the asset parses to null, and then every
         * fallback uses an empty FilterSortTypeEntity.
         */
        private var blogOrders: List<FilterSortTypeEntity> = mutableListOf()

        private fun getBlogOrder(blogOrder: String) {
            if (blogOrders.isEmpty()) {
                val typ = object : TypeToken<List<FilterSortTypeEntity>>() {}.type
                blogOrders = JsonUtil.fromJson(getAssetsString(blogOrder), typ) ?: mutableListOf()
            }
        }

        /**
         * Each line gets a trailing newline, including the last, which does not matter to the JSON
         * parser.
         */
        private fun getAssetsString(fileName: String): String {
            val inputStream: InputStream = BaseApplication.gContext.assets.open(fileName)
            val isr = InputStreamReader(inputStream)
            val br = BufferedReader(isr)
            var line: String?
            val sb = StringBuilder()
            while (br.readLine().also { line = it } != null) {
                sb.append(line).append("\n")
            }
            inputStream.close()
            isr.close()
            br.close()
            return sb.toString()
        }

        /**
         * The first access to instance builds the manager, and building it loads the sort list.
         */
        val instance: BlogFilterManager by lazy { BlogFilterManager() }
    }
}
