/*
 * Holds the current user's custom sticker photos. It loads a per-user JSON cache first and then
 * refreshes from the server. A successful response replaces both the list and the cache, and
 * callers learn the outcome through optional callbacks.
 */
package com.ralrofen.common.manager

import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.utils.json.JsonUtil

class CustomStickerManager {
    companion object {
        val instance: CustomStickerManager by lazy { CustomStickerManager() }
    }

    /**
     * saveCustomSticker swaps in a new list, so a reference taken earlier keeps the old contents;
     * readFromCache and clearCustomSticker change the list in place.
     */
    var customStickerList: MutableList<PhotoEntity> = mutableListOf()
        get() {
            return field
        }

    fun requestCustomSickerList(success: (() -> Unit)? = null, failed: (() -> Unit)? = null) {
        readFromCache()
        ApiService.api.getEmoticonsList().compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    null,
                    {
                        saveCustomSticker(it)
                        success?.invoke()
                    },
                    {
                        failed?.invoke()
                    },
                    {
                    })
            )
    }

    private fun readFromCache() {
        // The key includes the user id, so each account has its own cache; with no user, the key
        // starts with null.
        val sticker = SharedPreferenceUtil["${UserManager.instance.user?.userId}_custom_stickers_cache", ""]
        if (sticker.isNotEmpty()) {
            try {
                val type = object : TypeToken<ArrayList<PhotoEntity>>() {}.type
                val temp: ArrayList<PhotoEntity> = JsonUtil.fromJson<ArrayList<PhotoEntity>>(sticker, type)
                if (temp.isNotEmpty()) {
                    customStickerList.clear()
                    customStickerList.addAll(temp)
                }
            } catch (e: Exception) {
                // A cache that fails to parse is logged and ignored, and the list stays as it was.
                e.printStackTrace()
            }
        }
    }

    fun saveCustomSticker(list: List<PhotoEntity>) {
        // Copies the input, so later changes to the caller's list do not reach the stored one.
        this.customStickerList = mutableListOf<PhotoEntity>().apply {
            addAll(list)
        }
        val type = object : TypeToken<MutableList<PhotoEntity>>() {}.type
        SharedPreferenceUtil.put(
            "${UserManager.instance.user?.userId}_custom_stickers_cache",
            JsonUtil.toJson(customStickerList, type)
        )
    }

    fun clearCustomSticker() {
        // Clears memory only: the cached JSON stays, so the next request restores it before the
        // server answers.
        customStickerList.clear()
    }
}
