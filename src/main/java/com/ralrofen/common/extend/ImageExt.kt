package com.ralrofen.common.extend

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads a URL, file path, Uri or resource; option "option_circle" or [isCircle] crops round,
 * [radius] px rounds the corners (option "option_corner" or "option_normal").
 */
fun ImageView.load(url: Any?, option: String = "", radius: Int = 0, isCircle: Boolean = false, borderWidth: Int = 0) {
    var request = Glide.with(this).load(url)
    if (isCircle || option == "option_circle") request = request.circleCrop()
    else if (radius > 0) request = request.transform(RoundedCorners(radius))
    request.into(this)
}
