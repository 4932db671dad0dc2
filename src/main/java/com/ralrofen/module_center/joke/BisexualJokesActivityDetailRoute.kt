/*
 * Fills an ARouter Postcard with the entry's timelineId under key_moment_id and the showKeyBoard
 * flag under key_show_keyboard.
 */
package com.ralrofen.module_center.joke

import com.alibaba.android.arouter.facade.Postcard
import com.ralrofen.common.data.entity.TimeLineEntity

class BisexualJokesActivityDetailRoute(private val timeLineEntity:TimeLineEntity,private val showKeyBoard:Boolean):(Postcard)->Unit{
    override fun invoke(p1: Postcard) {
        p1.withString("key_moment_id", timeLineEntity.timelineId)
        p1.withBoolean("key_show_keyboard", showKeyBoard)
    }
}
