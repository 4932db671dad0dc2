/*
 * Keeps AI ice-breaking lists per chat partner in CacheManager, under keys scoped to the logged-in
 * account. getAiIceBreakList fetches through ApiService when refreshing, or serves the cached list
 * and falls back to the network on a miss. Each successful fetch goes to the caller first and is
 * then written to the cache on an IO coroutine. The cached partner ids live in a HashSet stored
 * under a per-account key, mirrored in cacheUserIds and trimmed to 100 entries. Cache reads and
 * writes both lock on the singleton instance.
 */
package com.ralrofen.common.manager

import androidx.lifecycle.LifecycleOwner

import com.ralrofen.common.data.entity.AiIceBrokenEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.libs.cache.CacheManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AiIceBreakManager {

    companion object {
        //默认缓存id数量
        private const val MAX_CACHE_ICE_BREAK_SIZE = 100

        private const val KEY_CACHE_ICE_BREAK_IDS = "key_cache_ice_break_ids_"

        private const val KEY_CACHE_ICE_BREAK_LIST = "key_cache_ice_break_list_"

        /**
         * Kotlin's default lazy is synchronized, so one instance is created even under concurrent
         * first calls.
         */
        @get:JvmName("instance")
        private val instance: AiIceBreakManager by lazy { AiIceBreakManager() }

        fun getInstance(): AiIceBreakManager {
            return instance
        }
    }

    /**
     * Replaced by the stored set whenever one is found; otherwise it keeps its previous contents.
     */
    private var cacheUserIds = hashSetOf<String>()

    /**
     * 获取ai破冰列表
     */
    fun getAiIceBreakList(
        owner: LifecycleOwner? = null,
        userId: String,
        isRefresh: Boolean = true,
        successUnit: (List<AiIceBrokenEntity>) -> Unit = {}
    ) {
        //不是刷新 优先使用缓存数据
        if (isRefresh) {
            // Refresh always goes to the network and overwrites the cache on success.
            requestAiIceBreakList(owner, userId, successUnit)
        } else {
            val cacheAiIceBreak = getCacheAiIceBreakByUserId(userId)
            if (cacheAiIceBreak != null) {
                // Hands the caller a new list rather than the deserialized cached one.
                successUnit(cacheAiIceBreak.toMutableList())
            } else {
                requestAiIceBreakList(owner, userId, successUnit)
            }
        }
    }

    /**
     * 请求ai破冰列表
     */
    private fun requestAiIceBreakList(
        owner: LifecycleOwner? = null,
        userId: String,
        successUnit: (List<AiIceBrokenEntity>) -> Unit = {}
    ) {
        ApiService.api
            .getAiIceBreakingList(userId)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(owner,
                {
                    // The callback runs before caching starts; the empty error lambda means
                    // failures produce no callback.
                    successUnit(it)
                    putCacheAiIceBreak(userId, ArrayList(it))
                },
                {}))
    }

    /**
     * 获取缓存的ai破冰
     */
    @Synchronized
    private fun getCacheAiIceBreakByUserId(userId: String): ArrayList<AiIceBrokenEntity>? {
        // Without a logged-in user there is no account id for the keys, so this reports a miss.
        if (UserManager.getInstance().user == null) return null
        val hashSet = CacheManager.getInstance().get(getCacheIdsKey()) as HashSet<String>?

        if (hashSet != null) cacheUserIds = hashSet
        val cacheId = cacheUserIds.find { it == userId }
        if (cacheId == null) return null

        val cacheIceBreakList =
            CacheManager.getInstance().get(getCacheIceBreakListKey(cacheId)) as ArrayList<AiIceBrokenEntity>?
        //获取失败了，需要移出原idSet
        if (cacheIceBreakList == null) {
            // A stale id is dropped and the set re-saved so later lookups skip it; returning null
            // sends the caller to the network.
            cacheUserIds.remove(cacheId)
            CacheManager.getInstance().put(getCacheIdsKey(), cacheUserIds)
        }
        return cacheIceBreakList
    }


    /**
     * 存储缓存ai破冰
     */
    fun putCacheAiIceBreak(userId: String, iceBreakList: ArrayList<AiIceBrokenEntity>) {
        if (UserManager.getInstance().user == null) return

        // A fresh scope per call, not bound to owner; locking on the manager excludes the
        // @Synchronized read.
        CoroutineScope(Dispatchers.IO).launch {
            synchronized(this@AiIceBreakManager) {

            val hashSet = CacheManager.getInstance().get(getCacheIdsKey()) as HashSet<String>?
            if (hashSet != null) cacheUserIds = hashSet
            // Adding an id already present changes nothing, and the list below overwrites the old
            // entry.
            cacheUserIds.add(userId)

            //缓存缓存 id数据

            CacheManager.getInstance().put(
                getCacheIceBreakListKey(userId),
                iceBreakList
            )
            CacheManager.getInstance().put(getCacheIdsKey(), cacheUserIds)


            //如果超出了缓存数量，清除超出部分的缓存
            if (cacheUserIds.size > MAX_CACHE_ICE_BREAK_SIZE) {
                // Takes the first surplus ids in HashSet iteration order, e.g. 101 ids remove 1.
                val removeIds = cacheUserIds.toList()
                    .subList(0, cacheUserIds.size - MAX_CACHE_ICE_BREAK_SIZE)
                val iterator = cacheUserIds.iterator()

                //先删除id
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (removeIds.contains(next)) {
                        //id存在于 移除列表，删除缓存
                        CacheManager.getInstance().remove(getCacheIceBreakListKey(next))

                        //再将id从set中移除
                        iterator.remove()

                    }
                }
                // Saves the trimmed set so the stored ids match the remaining list entries.
                CacheManager.getInstance().put(getCacheIdsKey(), cacheUserIds)
            }
            }
        }

    }

    /**
     * 获取缓存的key
     */
    private fun getCacheIdsKey(): String {
        return "${KEY_CACHE_ICE_BREAK_IDS}${UserManager.getInstance().user?.userId}"
    }

    private fun getCacheIceBreakListKey(userId: String): String {
        // Combines the account id with the partner id, so each account caches its own lists.
        return "${KEY_CACHE_ICE_BREAK_LIST}${UserManager.getInstance().user?.userId}_${userId}"
    }
}
