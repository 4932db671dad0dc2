/*
 * Handles a successful post-author block by broadcasting the user-state change and dropping that
 * user's cached info from UserManager.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.utils.EventBusHelper

class BlockUserSuccessHandler(
    private val item: ShowOffPicsEntity
) : Function1<BooleanEntity, Unit> {
    override fun invoke(it: BooleanEntity) {
        if (it.result) {
            EventBusHelper.post(
                UpdateUserStateEvent(
                    senderUserId = item.userData.userId, block = 1
                )
            )
        }
        // Runs whether or not result is true, so the cached user info is removed in both cases.
        UserManager.getInstance().removeUserInfo(item.userData.userId)
    }

}
