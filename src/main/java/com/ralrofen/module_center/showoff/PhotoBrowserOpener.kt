/*
 * Opens the common photo browser for a post's single picture when a view is clicked. It builds a
 * one-photo list and a user entity from the post's author id.
 */
package com.ralrofen.module_center.showoff

import android.view.View
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.router.go

internal class PhotoBrowserOpener(
    private val item: ShowOffPicsEntity
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val photos = arrayListOf(PhotoEntity(imgUrl = item.url).apply {
            userId = item.userData.userId
        })
        val user = UserEntity(
            userId = item.userData.userId
        )
        // Route extras are filled by PhotoBrowserRouteInit, which is applied to the postcard
        // inside the go block.
        go("/common/photoBrowser") {
            PhotoBrowserRouteInit(photos, user).invoke(this)
        }
    }
}
