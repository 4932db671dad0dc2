package com.ralrofen.common.extend

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads a URL, file path, Uri or resource; option "option_circle" or [isCircle] crops round,
 * [radius] px rounds the corners, [imageRadius] rounds a centre-cropped picture;
 * [holder] (or [imgResource]) and [error] are drawables shown while loading and on failure.
 */
fun ImageView.load(
    photo: Any?,
    option: String? = "",
    isCircle: Boolean = false,
    radius: Int = 0,
    borderWidth: Int = 0,
    imageRadius: Int = 0,
    cropInfo: String? = null,
    holder: Int = 0,
    error: Int = 0,
    roundRadius: Int = 0,
    imgResource: Int = 0,
    placeholder: Int = 0, placeHolder: Int = 0, placeholderRes: Int = 0, err: Int = 0, errorRes: Int = 0, isAvatar: Boolean = false, crop: Boolean = false, cornerRadius: Int = 0, placeHolderType: Int = 0,
) {
    val radius = listOf(radius, roundRadius, cornerRadius).firstOrNull { it > 0 } ?: 0
    val holder = listOf(holder, imgResource, placeholder, placeHolder, placeholderRes, placeHolderType).firstOrNull { it != 0 } ?: 0
    val error = listOf(error, err, errorRes).firstOrNull { it != 0 } ?: 0
    var request = Glide.with(this).load(photo)
    if (holder != 0) request = request.placeholder(holder)
    if (error != 0) request = request.error(error)
    request = when {
        isCircle || option == "option_circle" -> request.circleCrop()
        radius > 0 -> request.transform(RoundedCorners(radius))
        imageRadius > 0 -> request.transform(CenterCrop(), RoundedCorners(imageRadius))
        else -> request
    }
    request.into(this)
}

/** Top-level form of [ImageView.load] with a placeholder and an error drawable. */
fun load(view: ImageView, photo: Any?, option: String? = "", isCircle: Boolean = false, holder: Int = 0, error: Int = 0) =
    view.load(photo, option, isCircle, holder = holder, error = error)

/** [ImageView.load] with one drawable shown while loading and on failure. */
fun ImageView.load(url: Any?, strategyName: String?, default: Int) = load(url, strategyName, holder = default, error = default)
