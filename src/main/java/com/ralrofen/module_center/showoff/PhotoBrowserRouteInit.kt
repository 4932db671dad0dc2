/*
 * Fills a photo-browser route postcard with the photo list, the owning user and several display
 * flags.
 */
package com.ralrofen.module_center.showoff

import com.alibaba.android.arouter.facade.Postcard
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import java.util.ArrayList

internal class PhotoBrowserRouteInit(
    private val it: ArrayList<PhotoEntity>,
    private val user: UserEntity
) : Function1<Postcard, Unit> {
    override fun invoke(go: Postcard) {
        go.withSerializable("photos", it)
        // Index 0 opens the first photo, which is the only one when the list is built by
        // PhotoBrowserOpener.
        go.withInt("index", 0)
        go.withSerializable("user_entity", user)
        go.withBoolean("is_preview", true)
        go.withBoolean("IS_BLOCK_FINISH_PAGE", true)
        go.withBoolean("IS_SHOW_REPORT", true)
    }
}
