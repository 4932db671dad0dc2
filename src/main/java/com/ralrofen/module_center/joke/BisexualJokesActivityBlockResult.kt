/*
 * Handles one block response: on a true result it posts an UpdateUserStateEvent with relation 1
 * for the item's author.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.utils.EventBusHelper

class BisexualJokesActivityBlockResult(private val item: TimeLineEntity):(BooleanEntity)->Unit{
    override fun invoke(p1: BooleanEntity) {
        if (p1.result) {
            EventBusHelper.post(
                UpdateUserStateEvent(
                    item.userId,
                    relation = 1
                )
            )
        }
        // This call is outside the if, so the cached user info is removed even when result is
        // false.
        UserManager.getInstance().removeUserInfo(item.userId)
    }

}
