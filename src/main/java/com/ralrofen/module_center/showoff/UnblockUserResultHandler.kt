/*
 * After an unblock request returns, marks the comment at the given adapter position as unblocked
 * and posts the user's new blocked state on the event bus.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.libs.utils.EventBusHelper

internal class UnblockUserResultHandler(
    private val activity: ShowOffYourPicsDetailActivity,
    private val position: Int,
    private val itemBeam: ProfilePhotoCommentEntity
) : (BooleanEntity) -> Unit
{
    override fun invoke(it: BooleanEntity)
    {
        // A false result changes neither the list nor any event listener.
        if (!it.result) return
        val adapter = activity.commentsAdapter
        (adapter.data[position]).blocked = 0
        EventBusHelper.post(UpdateUserStateEvent(itemBeam.userId, blocked = 0))
    }
}
