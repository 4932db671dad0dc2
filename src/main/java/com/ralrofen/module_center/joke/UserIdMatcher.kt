/*
 * Predicate that is true for any timeline entry whose userId equals the event's userId, so every
 * entry of that user matches.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.event.UpdateUserStateEvent

internal class UserIdMatcher(private val event: UpdateUserStateEvent) : (TimeLineEntity) -> Boolean {
        override fun invoke(it: TimeLineEntity): Boolean {
            return it.userId == event.userId
        }
    }
