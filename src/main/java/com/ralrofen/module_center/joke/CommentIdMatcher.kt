/*
 * Predicate that is true for a comment whose atCommentId equals the given id by exact string
 * equality.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineCommentEntity

internal class CommentIdMatcher(private val commentId: String) : (TimeLineCommentEntity) -> Boolean {
        override fun invoke(comment: TimeLineCommentEntity): Boolean {
            return comment.atCommentId == commentId
        }
    }
