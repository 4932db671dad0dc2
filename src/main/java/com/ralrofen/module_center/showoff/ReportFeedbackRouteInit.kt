/*
 * Puts a comment author's user id and current block status on the report-feedback route postcard.
 */
package com.ralrofen.module_center.showoff

import com.alibaba.android.arouter.facade.Postcard
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity

internal class ReportFeedbackRouteInit(
    private val itemBeam: ProfilePhotoCommentEntity
) : Function1<Postcard, Unit> {
    override fun invoke(go: Postcard) {
        go.withString("user_id", itemBeam.userId)
        // Uses isBlocked as the value of the hide_block flag.
        go.withBoolean("hide_block", itemBeam.isBlocked)
    }

}
