package com.ralrofen.common.extend

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Loads a URL, file path or Uri; option "option_corner" rounds by [radius] (or [roundRadius]) px, [isCircle] crops round. */
fun ImageView.load(url: Any?, option: String = "", radius: Int = 0, isCircle: Boolean = false, borderWidth: Int = 0, roundRadius: Int = 0) {
    val radius = radius.takeIf { it > 0 } ?: roundRadius
    var request = Glide.with(this).load(url)
    if (isCircle) request = request.circleCrop()
    else if (option == "option_corner" && radius > 0) request = request.transform(RoundedCorners(radius))
    request.into(this)
}
