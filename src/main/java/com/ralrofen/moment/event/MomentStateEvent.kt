package com.ralrofen.moment.event

import com.ralrofen.common.data.entity.TimeLineEntity

/** A moment changed: [action] 1001 its likes, 1003 it was deleted; [deleteCommentIds] comments removed from it. */
class MomentStateEvent(val timeLineEntity: TimeLineEntity, val action: Int, val deleteCommentIds: List<String> = emptyList()) {
    constructor(action: Int, timeLineEntity: TimeLineEntity) : this(timeLineEntity, action)
}
