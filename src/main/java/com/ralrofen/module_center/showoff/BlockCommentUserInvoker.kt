/*
 * Sends a block request for the author of one photo comment, using the reason the caller supplies.
 * The response goes to BlockCommentUserSuccessHandler on success or to
 * BlockCommentUserErrorHandler on failure.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber

/**
 * Holds both the comment and the detail activity so that the success handler can edit that
 * activity's comment list.
 */
internal class BlockCommentUserInvoker(
    private val itemBeam: ProfilePhotoCommentEntity,
    private val activity: ShowOffYourPicsDetailActivity
) : Function1<String, Unit> {
    override fun invoke(reason: String) {
        //拉黑用户
        ApiService.api.blockUser(
            itemBeam.userId,
            reason
        )
            .compose(RxUtil.ioMain())
            .compose(activity.withLoading())
            .subscribe(
                HttpResultSubscriber(
                    activity,
                    BlockCommentUserSuccessHandler(itemBeam, activity),
                    BlockCommentUserErrorHandler()
                )
            )
    }
}
