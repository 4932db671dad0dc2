package com.ralrofen.common.extend

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.ralrofen.libs.glideTransform.BlurTransformation

/**
 * Loads a profile photo for [lifecycleOwner] (nothing once it is destroyed); blurred while locked
 * ([showBlur], [blurThumb], [lock]); [defaultImg]/[placeholder] while loading, [errorImg]/[error] on failure.
 */
fun ImageView.load(
    url: Any?,
    lifecycleOwner: LifecycleOwner,
    showBlur: Boolean = false,
    blurThumb: Boolean = false,
    lock: Boolean = false,
    defaultImg: Int = 0,
    errorImg: Int = 0,
    placeholder: Int = 0,
    error: Int = 0,
    radius: Int = 0,
    loadingListener: RequestListener<Drawable>? = null,
    cropInfo: String? = null,
    priority: Priority = Priority.NORMAL,
) {
    if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
    val transforms = listOfNotNull<Transformation<Bitmap>>(CenterCrop(),
        if (showBlur || blurThumb || lock) BlurTransformation() else null, if (radius > 0) RoundedCorners(radius) else null)
    var request = Glide.with(this).load(url).priority(priority).transform(*transforms.toTypedArray()).listener(loadingListener)
    (placeholder.takeIf { it != 0 } ?: defaultImg).let { if (it != 0) request = request.placeholder(it) }
    (error.takeIf { it != 0 } ?: errorImg).let { if (it != 0) request = request.error(it) }
    request.into(this)
}
