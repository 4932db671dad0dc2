/*
 * Sends a block request for the author of the shown post, using the caller's reason. It shows the
 * activity's loading state during the request and hands the response to BlockUserSuccessHandler or
 * BlockUserErrorHandler.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber

class BlockUserInvoker(
    private val item: ShowOffPicsEntity,
    private val activity: ShowOffYourPicsDetailActivity
) : Function1<String, Unit> {
    override fun invoke(reason: String) {
        // Uses the post's userData.userId, so the blocked user is whoever posted the picture, not
        // a commenter.
        ApiService.api.blockUser(item.userData.userId, reason)
            .compose(RxUtil.ioMain())
            .compose(activity.withLoading())
            .subscribe(
                HttpResultSubscriber(
                    activity,
                    BlockUserSuccessHandler(item),
                    BlockUserErrorHandler()
                )
            )
    }

}
