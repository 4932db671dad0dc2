/*
 * Updates a post's vote state locally after a dislike request succeeds. It then redraws the
 * activity's like button and broadcasts the changed post to listeners.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.event.ShowOffYourStatusChangeEvent
import com.ralrofen.libs.utils.EventBusHelper

internal class DisLikeSuccessHandler(
    private val type: String,
    private val item: ShowOffPicsEntity,
    private val activity: ShowOffYourPicsDetailActivity
) : Function1<BooleanEntity, Unit> {
    /**
     * The response content is never read; reaching this handler alone changes the local state.
     */
    override fun invoke(it: BooleanEntity) {
        // Any type other than "downVote" is treated as withdrawing a down vote. For example, a
        // down-vote count of 3 becomes 2 and downLiked returns to 0.
        if (type == "downVote") {
            item.downLiked = 1
            item.downVoteCnt += 1
            // A down vote cancels an existing like
            if (item.liked == 1) {
                item.liked = 0
                item.likeCnt -= 1
            }
        } else {
            item.downLiked = 0
            item.downVoteCnt -= 1
        }
        activity.initLikeBtn()
        EventBusHelper.post(ShowOffYourStatusChangeEvent(item))
    }
}
