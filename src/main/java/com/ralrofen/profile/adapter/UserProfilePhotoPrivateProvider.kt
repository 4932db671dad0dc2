/*
 * Binds one photo row from a private album on a profile page, using the profile user held by
 * UserProfilePhotosAdapter. When that user's privateAlbumStatus is 1, or the profile is the
 * logged-in user's own, the photo loads sharp and a tap opens it through jumpBrowser. In any other
 * case the access-request group is shown, the image loads blurred and locked, and the request
 * button calls requestPrivate. One LifecycleHandler, created with the provider, drives the
 * PrivateProgressListener of every row it binds.
 */
package com.ralrofen.profile.adapter

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Priority
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.LifecycleHandler
import com.ralrofen.profile.R

class UserProfilePhotoPrivateProvider(
    private val lifecycleOwner: LifecycleOwner,
    private val requestPrivate: () -> Unit,
    private val jumpBrowser: (ph: PhotoEntity) -> Unit
) :
    BaseItemProvider<PhotoEntity>() {
    override fun convert(helper: BaseViewHolder, item: PhotoEntity) {
        // The cast assumes this provider is only registered on a UserProfilePhotosAdapter; on any
        // other adapter it throws ClassCastException here.
        val adapter = adapter as UserProfilePhotosAdapter
        val user = adapter.user
        val ivAlbum = helper.getView<ImageView>(R.id.iv_profile_photo)
        val tvPrivateNum = helper.getView<TextView>(R.id.tv_private_num)
        val requestRoot = helper.getView<Group>(R.id.group_request_private_album_access)
        val tvTipsRequest = helper.getView<TextView>(R.id.tv_request_private_access_words)
        val btnRequest = helper.getView<TextView>(R.id.tv_request_private_access)
        val loadingView = helper.getView<LottieAnimationView>(R.id.pb_loading)
        // A null user gives a null status, so the branch then depends only on isOther. The else
        // branch runs exactly when the status is not 1 and the profile belongs to someone else,
        // the same condition passed as showBlur and lock below.
        if (user?.privateAlbumStatus == 1 || (!isOther(user))) {
            requestRoot.gone()
            tvTipsRequest.gone()
            ivAlbum.click { jumpBrowser.invoke(item) }
        } else {
            requestRoot.visible()
            tvTipsRequest.visible()
            if (user != null) {
                // A count above 1 picks the plural string, so 3 gives s_private_photos formatted
                // with 3, while 0 or 1 gives the singular form. The result is uppercased, and with
                // a null user the previous text is left as it was.
                tvPrivateNum.text =
                    string(if (user.privateAlbumCnt > 1) com.ralrofen.common.R.string.s_private_photos else com.ralrofen.common.R.string.s_private_photo, user.privateAlbumCnt).uppercase()
            }
            // Status 2 shows the already-requested tip; any other status hides it again,
            // overriding the visible() call just above.
            if (user?.privateAlbumStatus == 2) {
                tvTipsRequest.visibility = View.VISIBLE
                tvTipsRequest.text = string(com.ralrofen.common.R.string.has_requested_private_album_access)
            } else {
                tvTipsRequest.visibility = View.GONE
            }
            btnRequest.text =
                if (user?.privateAlbumStatus != 2) string(com.ralrofen.common.R.string.request_access).uppercase() else string(com.ralrofen.common.R.string.access_requested)
            btnRequest.setTextColor(btnRequest.color(com.ralrofen.common.R.color.text_theme))
            // While the status is 2 a click does nothing, so this row cannot send a second
            // request.
            btnRequest.click {
                if (user?.privateAlbumStatus != 2) {
                    requestPrivate.invoke()
                }
            }
        }
        ivAlbum.load(
            item.image,
            showBlur = user?.privateAlbumStatus != 1 && isOther(user),
            defaultImg = com.ralrofen.common.R.drawable.default_avatar_place_holder,
            errorImg = com.ralrofen.common.R.drawable.default_avatar_place_holder,
            loadingListener = PrivateProgressListener(loadingView, handler),
            lifecycleOwner = lifecycleOwner,
            lock = user?.privateAlbumStatus != 1 && isOther(user),
            cropInfo = item.cropInfo,
            priority = Priority.HIGH
        )
    }

    override val itemViewType: Int
        get() = 1002
    override val layoutId: Int
        get() = R.layout.item_profile_photo_private
    /**
     * Built at construction from the constructor's lifecycleOwner, so it exists before any convert
     * call even though it is declared after it.
     */
    val handler = LifecycleHandler(Looper.getMainLooper(), lifecycleOwner)

    /**
     * Compares ids with the logged-in user from UserManager. If both the profile user and the
     * logged-in user are null, the ids match and the profile counts as the viewer's own.
     */
    private fun isOther(user: UserEntity?): Boolean {
        val userEntity = UserManager.getInstance().user
        return userEntity?.userId != user?.userId
    }

}
