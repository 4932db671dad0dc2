package com.ralrofen.profile.adapter

import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.LifecycleHandler

/** The adapter a provider is attached to. */
internal val <T> BaseItemProvider<T>.adapter get() = getAdapter()

/** Hosts the profile's section rows (photo tabs) for [user]. */
open class UserProfileBaseAdapter : BaseProviderMultiAdapter<Any>() {
    var user = UserEntity()

    override fun getItemType(data: List<Any>, position: Int) = 28
}

/** Hosts the profile's photo rows of [user]: public, private, the upgrade card and the photo reminder. */
class UserProfilePhotosAdapter : BaseProviderMultiAdapter<PhotoEntity>() {
    var user: UserEntity? = null

    fun typeOf(photo: PhotoEntity) = when {
        photo === REMIND -> 1005
        photo === UPGRADE -> 1004
        user?.privateAlbum?.any { it === photo } == true -> 1002
        else -> 1001
    }

    override fun getItemType(data: List<PhotoEntity>, position: Int) = typeOf(data[position])

    companion object {
        /** Stand for the reminder and upgrade rows. */
        val REMIND = PhotoEntity()
        val UPGRADE = PhotoEntity()
    }
}

/** Shows [loading] until the photo is loaded or failed. */
open class PublicProgressListener(private val loading: LottieAnimationView, private val handler: LifecycleHandler) : RequestListener<Drawable> {
    init {
        loading.visible()
    }

    private fun done(): Boolean {
        handler.post { loading.gone() }
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = done()

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) = done()
}

class PrivateProgressListener(loading: LottieAnimationView, handler: LifecycleHandler) : PublicProgressListener(loading, handler)
