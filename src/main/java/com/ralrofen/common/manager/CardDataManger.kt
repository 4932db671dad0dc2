/*
 * Builds the request parameter maps for card searches from the current user's profile and two
 * resource flags, and holds the card and liked-me lists in one lazily created singleton. Each
 * search builder fills its own long-lived map in place. Keys from earlier calls stay unless they
 * are explicitly removed, and a missing user returns the map unchanged. Cards written by
 * storeToDisk are read back only once, when the instance is created. A timestamp in the cache
 * decides whether the liked-me prompt was already shown today.
 */
package com.ralrofen.common.manager

import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.util.DateUtils
import com.ralrofen.libs.cache.CacheManager
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.utils.json.JsonUtil

class CardDataManger private constructor() {

    companion object {
        private const val KEY_CARD_LIST = "KEY_CARD_LIST"
        private const val KEY_CARD_FACTOR = "KEY_CARD_FACTOR"

        /**
         * Built once, when the companion is first used, so it keeps the user id from that moment;
         * with no user the key ends in null.
         */
        private val KEY_LIKES_ME_SHOWED_TIME =
            "KEY_LIKES_ME_SHOWED_TIME${UserManager.instance.user?.userId}"
        val instance: CardDataManger by lazy { CardDataManger() }
        /**
         * Exposed to Java as instanceOf because the getter of the instance property already takes
         * the JVM name getInstance.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }

    /**
     * Only serialized by storeToDisk; the list read back at startup goes into cachedDataList
     * instead.
     */
    private val dataList = mutableListOf<UserEntity>()
    /**
     * Filled once in init; it stays empty when nothing was cached or when parsing gives null.
     */
    val cachedDataList: List<UserEntity>

    private val likesMeList = mutableListOf<ListUserEntity>()
    /**
     * Returns the backing list itself, so a change made by one caller is seen by every holder of
     * the manager.
     */
    val likedMeList: MutableList<ListUserEntity>
        get() = likesMeList

    var lastDisLikeUser: ListUserEntity? = null

    /**
     * Each read reruns getSearchMap and returns that same mutable map cast to a read-only type;
     * the JVM name avoids a clash with getSearchMap().
     */
    @Suppress("UNCHECKED_CAST") @get:JvmName("searchMapOf")
    val searchMap get() = getSearchMap() as Map<String?, Any?>
    @Suppress("UNCHECKED_CAST") @get:JvmName("anywhereSearchMapOf")
    val anywhereSearchMap get() = getAnywhereSearchMap() as Map<String?, Any?>

    /**
     * Shared by getSearchMap and storeToDisk; callers receive this map itself, so later calls
     * change maps they still hold.
     */
    private val searchParams = mutableMapOf<String, Any>()

    init {
        val tempList = CacheManager.instance.get(KEY_CARD_LIST) as String?
        cachedDataList = tempList?.let {
            JsonUtil.fromJson(it, Array<UserEntity>::class.java)?.toList()
        } ?: emptyList()
    }

    fun getSearchMap(): MutableMap<String, Any> {
        UserManager.instance.user?.let {
            searchParams["find[gender]"] = it.gender
            searchParams["find[seeking]"] = it.matchGender
            searchParams["find[minAge]"] = it.matchAge.min
            searchParams["find[maxAge]"] = it.matchAge.max
            searchParams["find[photo]"] = "1"
            searchParams["find[city]"] = it.location.cityId
            searchParams["find[state]"] = it.location.stateId
            searchParams["find[country]"] = it.location.countryId
            searchParams["order"] = "Distance"
            searchParams["offset"] = 25
            searchParams["type"] = "spark"
            searchParams["refresh"] = 1
            searchParams["sparkStep"] = 1

            // The filter is sent only when the flag is on and the value is non-zero; otherwise a
            // key left by an earlier call is dropped. For example, matchDisability 3 and then 0
            // gives the key with 3, then no key.
            boolean(R.bool.need_match_living_with).let { need ->
                if (need && !(it.matchDisability == 0L)) {
                    searchParams["find[matchDisability]"] = it.matchDisability
                } else if (searchParams.containsKey("find[matchDisability]")) {
                    searchParams.remove("find[matchDisability]")
                }
            }

            boolean(R.bool.spark_preferentially_living_with).let { need ->
                if (need && !(it.disability == 0L)) {
                    searchParams["find[disability]"] = it.disability
                } else if (searchParams.containsKey("find[disability]")) {
                    searchParams.remove("find[disability]")
                }
            }

        }
        return searchParams
    }

    private val inCountryParams = mutableMapOf<String, Any?>()
    /**
     * Narrower than getSearchMap: only the country is set as a location, there are no disability
     * keys, and it uses its own map.
     */
    fun getInCountrySearchMap(): MutableMap<String, Any?> {
        UserManager.instance.user?.let {
            inCountryParams["find[gender]"] = it.gender
            inCountryParams["find[seeking]"] = it.matchGender
            inCountryParams["find[minAge]"] = it.matchAge.min
            inCountryParams["find[maxAge]"] = it.matchAge.max
            inCountryParams["find[photo]"] = "1"
            inCountryParams["find[country]"] = it.location.countryId
            inCountryParams["order"] = "Distance"
            inCountryParams["offset"] = 25
            inCountryParams["type"] = "spark"
            inCountryParams["refresh"] = 1
            inCountryParams["sparkStep"] = 1
        }
        return inCountryParams
    }

    private val anywhereParams = mutableMapOf<String, Any>()
    /**
     * No location keys, so the search is not limited to any place. It reuses its own map, and
     * a disability key is removed when it no longer applies.
     */
    fun getAnywhereSearchMap(): MutableMap<String, Any> {
        UserManager.instance.user?.let {
            anywhereParams["find[gender]"] = it.gender
            anywhereParams["find[seeking]"] = it.matchGender
            anywhereParams["find[minAge]"] = it.matchAge.min
            anywhereParams["find[maxAge]"] = it.matchAge.max
            anywhereParams["find[photo]"] = "1"
            anywhereParams["order"] = "Distance"
            anywhereParams["offset"] = 25
            anywhereParams["type"] = "spark"
            anywhereParams["refresh"] = 1
            anywhereParams["sparkStep"] = 1

            boolean(R.bool.need_match_living_with).let { need ->
                if (need && !(it.matchDisability==0L)) {
                    anywhereParams["find[matchDisability]"] = it.matchDisability
                } else if (anywhereParams.containsKey("find[matchDisability]")) {
                    anywhereParams.remove("find[matchDisability]")
                }
            }

            boolean(R.bool.spark_preferentially_living_with).let { need ->
                if (need && !(it.disability==0L)) {
                    anywhereParams["find[disability]"] = it.disability
                } else if (anywhereParams.containsKey("find[disability]")) {
                    anywhereParams.remove("find[disability]")
                }
            }
        }
        return anywhereParams
    }

    /**
     * Calling getSearchMap here also refreshes searchParams from the current user before the map
     * is written.
     */
    fun storeToDisk() {
        CacheManager.instance.put(KEY_CARD_LIST, JsonUtil.toJson(dataList))
        CacheManager.instance.put(KEY_CARD_FACTOR, JsonUtil.toJson(getSearchMap()))
    }

    /**
     * With showed set to true, it stamps the current time first, so the check reads that stamp;
     * the default only reads. A missing record reads as 0L, the epoch.
     */
    fun showedLikesMe(showed: Boolean = false): Boolean {
        if (showed)
            CacheManager.instance.put(KEY_LIKES_ME_SHOWED_TIME, System.currentTimeMillis())
        val recordTime = CacheManager.instance.get(KEY_LIKES_ME_SHOWED_TIME) as Long? ?: 0L
        return DateUtils.isToday(recordTime)
    }
}
