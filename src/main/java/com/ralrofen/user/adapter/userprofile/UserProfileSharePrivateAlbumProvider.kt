/*
 * Binds a button about sharing the signed-in user's private album. Its visibility comes from that
 * user's album, its text comes from the profile user, and taps go to one of two constructor
 * callbacks.
 */
package com.ralrofen.user.adapter.userprofile

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.click
import com.ralrofen.user.R

class UserProfileSharePrivateAlbumProvider(var isPreview:Boolean,var userEntity: UserEntity = UserEntity(),var unHide:()->Unit, var shareMyPrivateAlbum:()->Unit ): BaseItemProvider<Any>() {
    override val itemViewType: Int
        get() = 2
    override val layoutId: Int
        get() = R.layout.item_user_profile_share_private_album

    override fun convert(helper: BaseViewHolder, item: Any) {
        initBtnSharePrivateAlbum(helper.getView<TextView>(R.id.tv_share_private_photos))
    }

    private fun initBtnSharePrivateAlbum(tvSharePrivatePhotos:TextView) {
        // Shown only outside preview when the current user has a private photo with status 1
        val hasPrivatePhoto = (UserManager.instance.user)?.privateAlbum?.filter { it.status == 1 }?.isNotEmpty() == true
        tvSharePrivatePhotos.visibility = if (hasPrivatePhoto && !isPreview) View.VISIBLE else View.GONE

        // The unshare text shows when canAccessMyPrivate() is true, and the share text otherwise.
        tvSharePrivatePhotos.setText( if (userEntity.canAccessMyPrivate()) R.string.unshare_my_private_album else R.string.share_private_photos)

        tvSharePrivatePhotos.click {
            // A signed-in user whose hideAll() is true passes the elvis, so unHide runs. A null
            // user or a false hideAll() runs shareMyPrivateAlbum, and return@click ends the
            // lambda.
            UserManager.instance.user?.takeIf { it.hideAll() } ?: false.run{ shareMyPrivateAlbum.invoke() ; return@click }
            unHide.invoke()
        }
    }
}
