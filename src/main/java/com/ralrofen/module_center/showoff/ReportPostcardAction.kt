/*
 * Adds the post author's user id to an ARouter postcard as the "user_id" string extra.
 */
package com.ralrofen.module_center.showoff

import com.alibaba.android.arouter.facade.Postcard
import com.ralrofen.common.data.entity.ShowOffPicsEntity

internal class ReportPostcardAction(
    private val item: ShowOffPicsEntity
) : (Postcard) -> Unit
{
    override fun invoke(postcard: Postcard)
    {
        postcard.withString("user_id", item.userData.userId)
    }
}
