/*
 * Keeps the first-date-idea filter for the signed-in user in a per-user cache entry, which holds
 * the FilterEntity object itself rather than JSON. Its sort list puts one entry per configured
 * match gender first, followed by the sort choices from an asset file, and is built once when the
 * singleton is constructed. Each read of firstDateFilterEntity reloads from the cache. If that
 * value has neither seeking nor gender set, the read fills it from the user's profile with
 * normalSortEntity.
 */
package com.ralrofen.common.data

import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.FilterEntity
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.cache.CacheManager
import com.ralrofen.libs.extend.genderToPlural
import com.ralrofen.libs.utils.json.JsonUtil
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class FirstDateIdeaFilterManage private constructor() {
    companion object {

        private const val TYPE_FILTER_FIRST_DATE_IDEA_ORDER =
            "type_first_date_idea_filter_order.json"
        private var firstOrders: MutableList<FilterSortTypeEntity> = mutableListOf()

        val instance: FirstDateIdeaFilterManage by lazy { FirstDateIdeaFilterManage() }
        /**
         * The property instance already takes the JVM name getInstance, so Java callers see this
         * function as instanceOf.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }

    private fun getCacheKey(): String {
        val user = UserManager.instance.user
        return "KEY_CACHE_FIRST_DATE_IDEA_FILTER_ENTITY${user?.userId}"
    }

    /**
     * The held field is not reset here, but because every read reloads from the cache, the next
     * read falls back to a fresh or profile-based filter.
     */
    fun clear() {
        CacheManager.getInstance().remove(getCacheKey())
    }

    init {
        getSearchOrder(TYPE_FILTER_FIRST_DATE_IDEA_ORDER)
    }

    var firstDateFilterEntity = FilterEntity()
        get() {
            // A missing entry gives a new default filter, and any cached value is cast back to
            // FilterEntity.
            CacheManager.getInstance().get(getCacheKey()).let {
                field = if (it == null) FilterEntity() else (it as FilterEntity)
            }
            // No seeking or gender chosen yet: start from the user's own profile
            UserManager.instance.user?.let {
                // The profile-based filter is assigned to field directly, so it is not cached
                // until a caller assigns the property.
                if (field.seeking == 0 && field.gender == 0) {
                    field = FilterEntity(
                        gender = it.gender,
                        seeking = it.matchGender,
                        minAge = it.matchAge.min,
                        maxAge = it.matchAge.max,
                        countryId = it.location.countryId,
                        country = it.location.country,
                        stateId = it.location.stateId,
                        state = it.location.state,
                        cityId = it.location.cityId,
                        city = it.location.city,
                        filterSortEntity = normalSortEntity
                    )
                }
            }
            return field
        }
        set(value) {
            field = value
            CacheManager.getInstance().put(getCacheKey(), value)
        }

    /**
     * Runs only while the shared list is empty, so the gold check below reflects the user signed
     * in when the singleton was first built.
     */
    private fun getSearchOrder(fileName: String) {
        if (firstOrders.isEmpty()) {
            val typ = object : TypeToken<List<FilterSortTypeEntity>>() {}.type
            val matchGenderList = TypeConfig.instance.typeMatchGender.data
            val matchGenders = mutableListOf<FilterSortTypeEntity>()
            matchGenderList.forEach {
                matchGenders.add(
                    FilterSortTypeEntity(
                        key = it.value.genderToPlural(),
                        value = it.key.toString()
                    )
                )
            }
            val orderTemp: MutableList<FilterSortTypeEntity> = JsonUtil.fromJson(getAssetsString(fileName), typ)
            // Non-gold users get a separator before the last two sort options
            if (orderTemp.isNotEmpty() && UserManager.instance.user?.isGold == false) {
                // With five sort choices the divider goes in at index 3, ahead of the last two.
                orderTemp.add(orderTemp.size - 2,
                    FilterSortTypeEntity(key = "dividingLine", value = "")
                )
            }
            // Gender entries come first, so normalSortEntity is the first match gender whenever
            // the config has any.
            firstOrders.addAll(matchGenders)
            firstOrders.addAll(orderTemp)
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
     * Falls back to an empty entry when the list holds nothing.
     */
    val normalSortEntity: FilterSortTypeEntity get() =
        if (firstOrders.size > 0) firstOrders[0] else FilterSortTypeEntity()

    val searchOrders: List<FilterSortTypeEntity> get() = firstOrders
}
