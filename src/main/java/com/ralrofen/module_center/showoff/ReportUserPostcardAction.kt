/*
 * Puts a comment author's user id and blocked flag into an ARouter postcard as the "user_id" and
 * "hide_block" extras.
 */
package com.ralrofen.module_center.showoff

import com.alibaba.android.arouter.facade.Postcard
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity

internal class ReportUserPostcardAction(
    private val itemBeam: ProfilePhotoCommentEntity
) : (Postcard) -> Unit
{
    override fun invoke(postcard: Postcard)
    {
        postcard.withString("user_id", itemBeam.userId)
        postcard.withBoolean("hide_block", itemBeam.isBlocked)
    }
}
