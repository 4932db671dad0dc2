/*
 * Binds one public photo row. The image loads unblurred at high priority with placeholder
 * drawables, loading progress is shown through PublicProgressListener on the shared handler, and a
 * tap hands the PhotoEntity to jumpBrowser. Unlike the private provider, it never reads the
 * adapter's user.
 */
package com.ralrofen.profile.adapter

import android.os.Looper
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Priority
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.LifecycleHandler
import com.ralrofen.profile.R

class UserProfilePhotoPublicProvider(private val lifecycleOwner: LifecycleOwner, private val jumpBrowser: (ph: PhotoEntity) -> Unit) :
    BaseItemProvider<PhotoEntity>() {
    override fun convert(helper: BaseViewHolder, item: PhotoEntity) {
        val ivAlbum = helper.getView<ImageView>(R.id.iv_profile_photo)
        val loadingView = helper.getView<LottieAnimationView>(R.id.pb_loading)
        ivAlbum.load(
            item.image,
            defaultImg = com.ralrofen.common.R.drawable.default_avatar_place_holder,
            errorImg = com.ralrofen.common.R.drawable.default_avatar_place_holder,
            loadingListener = PublicProgressListener(loadingView, handler),
            lifecycleOwner = lifecycleOwner,
            showBlur = false,
            cropInfo = item.cropInfo,
            priority = Priority.HIGH
        )
        ivAlbum.click { jumpBrowser.invoke(item) }
    }

    /**
     * The adapter inflates this layout for rows of view type 1001 and routes those rows to this
     * provider.
     */
    override val layoutId: Int = R.layout.item_profile_photo_public

    override val itemViewType: Int = 1001
    /**
     * One handler serves every row this provider binds, tied to lifecycleOwner and the main
     * looper.
     */
    val handler = LifecycleHandler(Looper.getMainLooper(), lifecycleOwner)
}
