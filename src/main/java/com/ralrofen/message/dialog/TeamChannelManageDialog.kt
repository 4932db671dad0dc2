/*
 * A full-width dialog, pinned to the bottom of the screen, whose switch sets the team channel
 * subscription on the server. The switch starts from TeamChannelManager's cached ret value, and
 * toggling it sends 1 or 0. On success it writes the new value to the manager and to shared
 * preferences under a per-user key, posts an UpdateTeamChannelEvent and dismisses. On failure it
 * shows the error and moves the switch back to the cached value without sending another request.
 */
package com.ralrofen.message.dialog

import android.content.Context
import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.Switch
import android.widget.TextView

import com.ralrofen.common.R
import com.ralrofen.common.manager.TeamChannelManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.event.UpdateTeamChannelEvent
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper

import io.reactivex.FlowableTransformer
import java.util.Locale

class TeamChannelManageDialog(context: Context, private val baseFragment: BaseFragment?) :
    Dialog(context, R.style.MoreDialog) {

    private val tvContent: TextView by bind(com.ralrofen.message.R.id.tvContent)
    private val tvTitle: TextView by bind(com.ralrofen.message.R.id.tvTitle)
    private val checkbox: Switch by bind(com.ralrofen.message.R.id.checkbox)
    /**
     * True only while the failure path resets the switch, so the listener ignores that
     * programmatic change instead of sending it back to the server.
     */
    private var restoringSwitch = false

    init {
        setContentView(com.ralrofen.message.R.layout.dialog_team_channel_manage)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window?.setGravity(Gravity.BOTTOM)
        initView()
    }

    private fun initView() {
        tvContent.text = String.format(string(com.ralrofen.message.R.string.manage_team_channel_tip), string(R.string.app_full_name))
        // Only ret == 1 counts as on; any other value starts the switch off.
        checkbox.isChecked = TeamChannelManager.getInstance().teamChannelSwitchEntity.ret == 1
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (restoringSwitch) return@setOnCheckedChangeListener
            ApiService.api.setTeamChannelSubscribeStatus(if (isChecked) 1 else 0).compose(RxUtil.ioMain())
                .compose(baseFragment?.withLoading() ?: FlowableTransformer { it })
                .subscribe(HttpResultSubscriber(baseFragment, {
                    TeamChannelManager.getInstance().teamChannelSwitchEntity.ret = if (isChecked) 1 else 0
                    val user = UserManager.getInstance().user
                    // The key is the constant prefix followed by the user id; with no user, Kotlin
                    // string concatenation appends "null".
                    SharedPreferenceUtil.put(
                        "KEY_OPEN_TEAM_CHANNEL_CACHE" + user?.userId,
                        TeamChannelManager.getInstance().teamChannelSwitchEntity.ret
                    )
                    EventBusHelper.post(UpdateTeamChannelEvent(TeamChannelManager.getInstance().teamChannelSwitchEntity.ret))
                    dismiss()
                }, {
                    ToastUtils.textToast(it.message)
                    restoringSwitch = true
                    // The failed request left the cached value unchanged: with a cached ret of 0,
                    // a failed switch-on returns the switch to off.
                    checkbox.isChecked = TeamChannelManager.getInstance().teamChannelSwitchEntity.ret == 1
                    restoringSwitch = false
                }))
        }
        // Formats with the app name, then upper-cases with Locale.ROOT so the result does not
        // depend on the device locale.
        tvTitle.text = String.format(string(R.string.team_channel_title), string(R.string.app_full_name)).uppercase(
            Locale.ROOT
        )
    }
}
