/*
 * Keeps the certified-user search filter, made of a gender and a sort choice, for the signed-in
 * account in memory and in a per-user JSON cache entry. Construction loads the sort choices once
 * from an asset file into a companion-level list. Reading certifiedFilterEntity fills an unset
 * filter from the cache, or else from the user's match gender and the first sort choice. Assigning
 * it saves the value to the cache.
 */
package com.ralrofen.common.data

import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.CertifiedFilterEntity
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.cache.CacheManager
import com.ralrofen.libs.utils.json.JsonUtil
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class CertifiedFilterManager private constructor() {

    /**
     * With no signed-in user the key ends in "null", which is shared by every signed-out read.
     */
    private fun getCacheKey(): String {
        val user = UserManager.instance.user
        return "KEY_CACHE_CERTIFIED_FILTER_ENTITY${user?.userId}"
    }

    /**
     * The setter caches the empty filter first, so the remove must follow it for the entry to be
     * gone.
     */
    fun clear() {
        certifiedFilterEntity = CertifiedFilterEntity()
        CacheManager.getInstance().remove(getCacheKey())
    }

    init {
        getCertifiedOrder(TYPE_FILTER_CERTIFIED_ORDER)
    }

    var certifiedFilterEntity = CertifiedFilterEntity()
        get() {
            // A filter counts as unset only when both gender is 0 and the sort key is empty; a
            // filter with either one set skips the cache.
            if (field.gender == 0L && field.sortTypeEntity.key.isEmpty()) {
                JsonUtil.fromJson(CacheManager.getInstance().get(getCacheKey()) as String?, CertifiedFilterEntity::class.java).let {
                    if (it == null) {
                        // Without a user the default stays, and the cache is checked again on the
                        // next read.
                        UserManager.instance.user?.let { user ->
                            field = CertifiedFilterEntity(
                                user.matchGender,
                                if (certifiedOrders.size > 0) certifiedOrders[0] else FilterSortTypeEntity()
                            )
                        }
                    } else {
                        // Unlike the blog filter, a cached sort is kept even if the current
                        // choices no longer include it, and it is not written back because field
                        // is assigned directly.
                        field = it
                    }
                }
            }
            return field
        }
        set(value) {
            field = value
            CacheManager.getInstance().put(getCacheKey(), JsonUtil.toJson(value))
        }

    fun getCertifiedSortList(): List<FilterSortTypeEntity> = certifiedOrders

    companion object {
        private const val TYPE_FILTER_CERTIFIED_ORDER = "type_search_other_filter_advance_order.json"
        /**
         * Shared by every instance and loaded only while empty; it stays empty if the asset parses
         * to null.
         */
        private var certifiedOrders: List<FilterSortTypeEntity> = mutableListOf()

        private fun getCertifiedOrder(typeFilterCertifiedOrder: String) {
            if (certifiedOrders.isEmpty()) {
                val typ = object : TypeToken<List<FilterSortTypeEntity>>() {}.type
                certifiedOrders = JsonUtil.fromJson(getAssetsString(typeFilterCertifiedOrder), typ) ?: mutableListOf()
            }
        }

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
         * Lazily built on first access, and building it loads the sort list.
         */
        val instance: CertifiedFilterManager by lazy { CertifiedFilterManager() }
    }
}
