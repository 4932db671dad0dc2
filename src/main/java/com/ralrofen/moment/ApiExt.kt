/*
 * Toggles the signed-in user's like on a timeline entry, updating the local entity first and then
 * asking the server. likeMoment builds a liker record from the current user, applies addLiker or
 * cancelLike at once, then sends the matching request. If the request fails, a toast is shown and
 * the opposite helper undoes the local change. Both helpers post events so listeners can redraw
 * the entry.
 */
package com.ralrofen.moment

import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.data.entity.TimeLineLikerEntity
import com.ralrofen.common.event.LikeTimeLineBlogEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.moment.event.MomentStateEvent
import io.reactivex.Flowable

fun likeMoment(timeLineEntity: TimeLineEntity, isLike: Boolean) {
    val timeLineLiker = TimeLineLikerEntity()
    timeLineLiker.timelineId = timeLineEntity.timelineId
    // If no user is signed in, these fields become the text "null", because toString is called on
    // a null value.
    timeLineLiker.userId = UserManager.getInstance().user?.userId.toString()
    timeLineLiker.username = UserManager.getInstance().user?.username.toString()
    timeLineLiker.avatarThumb = UserManager.getInstance().user?.avatar.toString()
    timeLineLiker.avatar = UserManager.getInstance().user?.avatar.toString()
    val observable: Flowable<HttpResult<BooleanEntity>> = if (isLike) {
        addLiker(timeLineLiker, timeLineEntity)
        ApiService.getApi().likeTimeline(timeLineEntity.timelineId)
    } else {
        cancelLike(timeLineLiker, timeLineEntity)
        ApiService.getApi().cancelLikeTimeline(timeLineEntity.timelineId)
    }
    // Only a successful like is logged for analytics; a successful unlike does nothing further.
    observable.compose(RxUtil.ioMain())
        .subscribe(HttpResultSubscriber<BooleanEntity>(
            next = {
                if (isLike)
                    AnalysisHelper.logEvent("Moments_Like_Click")
            },
            error = {
                ToastUtils.textToast(it.message)
                // Roll back the optimistic local update
                if (isLike) cancelLike(timeLineLiker, timeLineEntity)
                else addLiker(timeLineLiker, timeLineEntity)
            },
            complete = {}))
}

private fun addLiker(timelineLiker: TimeLineLikerEntity, timelineEntity: TimeLineEntity) {
    // Skips when already liked, so repeated calls or a rollback never count twice. For example,
    // likedCnt 4 becomes 5 and the liker goes to the front of the list.
    if (!timelineEntity.likers!!.contains(timelineLiker) && timelineEntity.liked != 1) {
        timelineEntity.liked = 1
        timelineEntity.likedCnt = ++timelineEntity.likedCnt
        timelineEntity.likers!!.add(0, timelineLiker)
        EventBusHelper.post(MomentStateEvent(timelineEntity, 1001))
        EventBusHelper.post(LikeTimeLineBlogEvent(timelineEntity.timelineId, true))
    }
}

private fun cancelLike(timelineLiker: TimeLineLikerEntity, timelineEntity: TimeLineEntity) {
    // An entry that is not liked has nothing to undo, so the count and likers stay untouched.
    if (timelineEntity.liked == 0) {
        return
    }
    timelineEntity.liked = 0
    timelineEntity.likedCnt = --timelineEntity.likedCnt
    timelineEntity.likers!!.remove(timelineLiker)
    EventBusHelper.post(MomentStateEvent(timelineEntity, 1001))
    EventBusHelper.post(LikeTimeLineBlogEvent(timelineEntity.timelineId, false))
}
