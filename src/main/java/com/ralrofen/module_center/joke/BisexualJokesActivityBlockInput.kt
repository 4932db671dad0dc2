/*
 * Sends blockUser for the item's author with the given text, composed with RxUtil.ioMain() and the
 * activity's withLoading(). HttpResultSubscriber receives the activity,
 * BisexualJokesActivityBlockResult for results and BisexualJokesActivityBlockError for failures.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber

class BisexualJokesActivityBlockInput(private val item: TimeLineEntity,private val activity: BisexualJokesActivity):(String?)->Unit{
    override fun invoke(p1: String?) {
        // A null input becomes an empty string through orEmpty, so the request is still sent.
        ApiService.api.blockUser(item.userId, p1.orEmpty())
            .compose(RxUtil.ioMain())
            .compose(activity.withLoading())
            .subscribe(
                HttpResultSubscriber(
                    activity,
                    BisexualJokesActivityBlockResult(item),
                    BisexualJokesActivityBlockError
                )
            )
    }
}
