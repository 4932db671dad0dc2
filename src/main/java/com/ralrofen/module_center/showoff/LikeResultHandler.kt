/*
 * Updates a post's like state in place after a like request returns, then redraws the activity's
 * like button and posts the changed item on the event bus.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.event.ShowOffYourStatusChangeEvent
import com.ralrofen.libs.utils.EventBusHelper

internal class LikeResultHandler(
    private val type: String,
    private val item: ShowOffPicsEntity,
    private val activity: ShowOffYourPicsDetailActivity
) : (BooleanEntity) -> Unit
{
    override fun invoke(it: BooleanEntity)
    {
        // Any other type counts as an unlike; an upvote also undoes an existing downvote, so
        // likeCnt 4 and downVoteCnt 2 become 5 and 1.
        if (type == "upVote")
        {
            item.liked = 1
            item.likeCnt += 1
            if (item.downLiked == 1)
            {
                item.downLiked = 0
                item.downVoteCnt -= 1
            }
        }
        else
        {
            item.liked = 0
            item.likeCnt -= 1
        }
        activity.initLikeBtn()
        EventBusHelper.post(ShowOffYourStatusChangeEvent(item))
    }
}
