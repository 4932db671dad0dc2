/*
 * Binds the share-private-photos row. It picks the label text from the profile user's access and
 * block state, while the label and both divider lines are hidden on every bind.
 */
package com.ralrofen.profile.adapter

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.manager.UserManager
import com.ralrofen.profile.R

class UserProfileSharePrivateAlbumProvider(var isPreview: Boolean = false) : BaseItemProvider<Any>() {
    override val itemViewType: Int = "15".toInt()
    override val layoutId: Int = R.layout.item_profile_share_private_album

    override fun convert(helper: BaseViewHolder, item: Any) {
        // The cast requires the owning adapter to be a UserProfileBaseAdapter, and user is used
        // below without a null check.
        val user = (adapter as UserProfileBaseAdapter).user
        val sharePrivatePhotos = helper.getView<TextView>(R.id.tv_share_private_photos)
        val sharePrivatePhotosTopLine = helper.getView<View>(R.id.share_private_photos_top_line)
        val sharePrivatePhotosBottomLine = helper.getView<View>(R.id.share_private_photos_bottom_line)
        UserManager.getInstance().user?.privateAlbum?.forEach {
            it.status
        }

        sharePrivatePhotos.isVisible = false
        sharePrivatePhotosTopLine.isVisible = false
        sharePrivatePhotosBottomLine.isVisible = false
        // Unshare is chosen only when the user can access my private photos and is not blocked;
        // any other combination gives share.
        sharePrivatePhotos.setText(if (user.canAccessMyPrivate() && !user.isBlocked()) {
            com.ralrofen.common.R.string.unshare_private_photos
        } else {
            com.ralrofen.common.R.string.share_private_photos
        })
    }
}
