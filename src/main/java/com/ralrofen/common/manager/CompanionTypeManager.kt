/*
 * Keeps one in-memory list of companion types. The list is seeded from a JSON copy in shared
 * preferences and then replaced by the server response. initCompanionType must be called to fill
 * it; until then the list is empty.
 */
package com.ralrofen.common.manager

import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.CompanionTypeEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.utils.json.JsonUtil

/**
 * CompanionTypeManager 只维护一个全局的 陪同类型(公用的)数据。
 */
class CompanionTypeManager private constructor() {
    companion object {
        val instance: CompanionTypeManager by lazy { CompanionTypeManager() }
    }

    var companionTypeList = mutableListOf<CompanionTypeEntity>()

    /**
     * An empty stored string or an empty parsed list leaves the current contents untouched.
     */
    private fun initFromCache() {
        val resultStr = SharedPreferenceUtil["COMPANION_TYPE_ENTITY", ""]
        if (resultStr.isNotEmpty()) {
            val type = object : TypeToken<List<CompanionTypeEntity>>() {}.type
            val result = JsonUtil.fromJson<List<CompanionTypeEntity>>(resultStr, type) ?: mutableListOf()
            if (result.isNotEmpty()) {
                companionTypeList.clear()
                companionTypeList.addAll(result)
            }
        }
    }

    fun initCompanionType() {
        initFromCache()
        ApiService.api.getCompanionType()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(null, {
                // An empty response keeps both the current list and the stored JSON instead of
                // wiping them.
                if (it.isNotEmpty()) {
                    SharedPreferenceUtil.put(
                        "COMPANION_TYPE_ENTITY",
                        JsonUtil.toJson(it)
                    )
                    companionTypeList.clear()
                    companionTypeList.addAll(it)
                }
            }, {
                // A failure only shows a toast; the list keeps whatever initFromCache loaded.
                ToastUtils.textToast(it.message)
            }, {

            }))
    }
}
