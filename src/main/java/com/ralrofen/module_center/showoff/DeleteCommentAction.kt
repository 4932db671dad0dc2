/*
 * Deletes the comment at a fixed adapter position through the detail activity, passing both its id
 * and that position.
 */
package com.ralrofen.module_center.showoff

internal class DeleteCommentAction(
    private val activity: ShowOffYourPicsDetailActivity,
    private val position: Int
) : Function0<Unit> {
    override fun invoke() {
        activity.deleteProfileComment(
            activity.commentsAdapter.getItem(position).commentId,
            position
        )
    }
}
