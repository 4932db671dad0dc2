/*
 * Applies a successful block of a comment's author to the detail screen. It marks the comment
 * blocked and broadcasts the user-state change when the server reports success. It then removes
 * every comment by that author from the list and reloads the list if nothing is left.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper

internal class BlockCommentUserSuccessHandler(
    val itemBeam: ProfilePhotoCommentEntity,
    private val activity: ShowOffYourPicsDetailActivity
) : Function1<BooleanEntity, Unit> {
    override fun invoke(_data: BooleanEntity) {
        // Set before result is checked, so the comment counts as blocked even when the response
        // reports false.
        itemBeam.blocked = 1
        if (_data.result) {
            EventBusHelper.post(
                UpdateUserStateEvent(
                    senderUserId = itemBeam.userId, block = 1
                )
            )
        }
        // Drop every comment written by the blocked user
        activity.commentsAdapter.data.removeAll(SameUserCommentFilter(itemBeam))
        // A full refresh is used because removeAll can drop rows at scattered positions, not one
        // contiguous range.
        activity.commentsAdapter.notifyDataSetChanged()
        if (activity.commentsAdapter.data.isEmpty())
            // An emptied list triggers the refresh layout's reload rather than leaving the screen
            // blank.
            activity.refreshLayout.autoRefresh()
        ToastUtils.textToast(
            string(com.ralrofen.common.R.string.blocked_successfully),
            type = ToastUtils.TOAST_LEVEL_SUCCESS
        )
    }
}
