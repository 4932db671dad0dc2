/*
 * Predicate that is true for a timeline entry whose timelineId equals that of the entry carried by
 * the given MomentStateEvent.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.moment.event.MomentStateEvent

internal class TimelineIdMatcher(private val event: MomentStateEvent) : (TimeLineEntity) -> Boolean {
        override fun invoke(it: TimeLineEntity): Boolean {
            return it.timelineId == event.timeLineEntity.timelineId
        }
    }
