package com.ralrofen.common.event

import com.ralrofen.common.data.entity.TreatmentStoryComment
import com.ralrofen.common.data.entity.Voter

/** A story (treatment or inspirational) changed: a comment added or deleted, a vote, or the list needs a reload. */
class TreatmentStoryEvent(
    storyId: String = "",
    isEdit: Boolean = false, newStoryId: String = "", refreshData: Boolean = false,
    commentAdded: Boolean = false, isPost: Boolean = false,
    addedComment: TreatmentStoryComment? = null, storyComment: TreatmentStoryComment? = null,
    commentDeleted: Boolean = false, isDelete: Boolean = false, deletedCommentId: String = "", commentId: String = "",
    voteAdded: Boolean = false, isVote: Boolean = false, addedVoter: Voter? = null, voter: Voter? = null,
) {
    val storyId = storyId.ifEmpty { newStoryId }
    val storyComment = storyComment ?: addedComment
    val commentId = commentId.ifEmpty { deletedCommentId }
    val voter = voter ?: addedVoter
    val isAddComment = commentAdded || isPost
    val isDeleteComment = commentDeleted || isDelete
    val isVote = isVote || voteAdded
    val isRefresh = refreshData || isEdit

    @JvmName("addComment") fun isAddComment() = isAddComment
    @JvmName("deleteComment") fun isDeleteComment() = isDeleteComment
    @JvmName("vote") fun isVote() = isVote
    @JvmName("refresh") fun isRefresh() = isRefresh
}
