/*
 * A predicate that is true for comments whose userId exactly equals the userId carried by an
 * UpdateUserStateEvent.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.event.UpdateUserStateEvent

internal class UserStateMatcher(
    private val event: UpdateUserStateEvent
) : (ProfilePhotoCommentEntity) -> Boolean
{
    override fun invoke(it: ProfilePhotoCommentEntity): Boolean
    {
        return it.userId == event.userId
    }
}
