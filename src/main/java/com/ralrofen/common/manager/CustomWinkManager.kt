/*
 * Fetches the custom wink list from the server and keeps a per-user JSON copy in shared
 * preferences, so it can be read back later without a network call. requestCustomWinkList writes
 * and getCustomWinkList reads the same key, a fixed prefix plus the current user's id, so both
 * must run under the same user to share data.
 */
package com.ralrofen.common.manager

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.CustomWinkEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.utils.json.JsonUtil

/**
 * Description:自定义winks消息管理类
 */
class CustomWinkManager {

    /**请求自定义winks列表，成功后按用户缓存到本地*/
    fun requestCustomWinkList(
        owner: LifecycleOwner? = null,
        requestSuccess: ((List<CustomWinkEntity>)->Unit)? = null
    ){
        ApiService.api.getCustomWinkList()
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(owner,{data->
                    val user = UserManager.instance.getUser()
                    // With no user, user?.userId is null and the key ends in the text "null".
                    SharedPreferenceUtil.put("KEY_CUSTOM_WINK_LIST_CACHE"+user?.userId,JsonUtil.toJson(data))
                    // Runs after the cache write, so getCustomWinkList called from this callback
                    // already returns the new list.
                    requestSuccess?.invoke(data)
                },{
                    //do nothing
                })
            )
    }

    /**获取本地缓存的自定义winks列表*/
    fun getCustomWinkList(): List<CustomWinkEntity>{
        val user = UserManager.instance.getUser()
        val jsonStr = SharedPreferenceUtil.get("KEY_CUSTOM_WINK_LIST_CACHE"+user?.userId,"")
        // An empty stored string, or JSON that parses to null, gives a new empty list, so callers
        // never receive null.
        return if (!TextUtils.isEmpty(jsonStr)) JsonUtil.fromJson(jsonStr, object : TypeToken<List<CustomWinkEntity>>() {}.type)?:ArrayList() else ArrayList()
    }

    companion object {
        /**
         * Renaming the property getter avoids a JVM clash with getInstance() below.
         */
        @get:JvmName("sharedInstance")
        val instance: CustomWinkManager by lazy {
            CustomWinkManager()
        }

        fun getInstance() = instance
    }
}
