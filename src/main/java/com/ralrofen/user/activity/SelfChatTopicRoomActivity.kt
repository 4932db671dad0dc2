/*
 * Shows a screen with a back button, a title, and one ChatRoomTopicListFragment. The fragment is
 * created with the ENTER_CHAT_SELF_TOPIC_ROOM argument set to true.
 */
package com.ralrofen.user.activity

import android.os.Bundle
import com.ralrofen.common.topicroom.ChatRoomTopicListFragment
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.toolbar.ToolbarView
import com.ralrofen.user.R

/**
 * 自己的话题房间
 * */
class SelfChatTopicRoomActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_self_topic_room

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }
        toolbar.center(string(R.string.my_topic_chatrooms))

        // The fragment is added only when the container is empty. After the activity is recreated,
        // the fragment manager restores the earlier fragment, so adding it again would stack a
        // duplicate. The commit runs at once, and it is allowed even after state has been saved.
        if (supportFragmentManager.findFragmentById(R.id.self_chat_room_topic) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.self_chat_room_topic, ChatRoomTopicListFragment().apply {
                    arguments = Bundle().apply { putBoolean("ENTER_CHAT_SELF_TOPIC_ROOM", true) }
                })
                .commitNowAllowingStateLoss()
        }
    }
}
