/*
 * Fetches the team channel switch configuration and keeps the latest entity in memory. It stores
 * that entity's ret as a string under a per-user preferences key, then posts an
 * UpdateTeamChannelEvent carrying ret. Errors are ignored, so the previous entity stays in place.
 */
package com.ralrofen.common.manager

import androidx.lifecycle.LifecycleOwner
import com.ralrofen.common.data.entity.TeamChannelSwitchEntity
import com.ralrofen.common.event.UpdateTeamChannelEvent
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.utils.EventBusHelper

/**
 * Description:team_channel开关配置类
 */
class TeamChannelManager {

    var teamChannelSwitchEntity = TeamChannelSwitchEntity()

    fun requestTeamChannelInfo(owner: LifecycleOwner? = null) {
        ApiService.api.getTeamChannelConfig()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(owner, {
                teamChannelSwitchEntity = it
                val user = UserManager.instance.getUser()
                // ret is saved via toString, so readers must parse it back. With no user the key
                // ends in "null".
                SharedPreferenceUtil.put("KEY_OPEN_TEAM_CHANNEL_CACHE${user?.userId}",teamChannelSwitchEntity.ret.toString())
                // Posted after the cache write, so subscribers reading the stored value see the
                // new one.
                EventBusHelper.post(UpdateTeamChannelEvent(it.ret))
            }, {
                //do nothing
            }))
    }

    companion object {
        /**
         * Renaming the getter avoids a JVM clash with getInstance() below.
         */
        @get:JvmName("instance")
        val instance: TeamChannelManager by lazy { TeamChannelManager() }
        fun getInstance() = instance
    }
}
