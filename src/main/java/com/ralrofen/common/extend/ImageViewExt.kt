package com.ralrofen.common.extend

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/** Loads a URL, file or resource; option "option_circle" crops to a circle, radius rounds the corners (px). */
fun ImageView.load(model: Any?, option: String = "option_normal", radius: Int = 0) {
    var request = Glide.with(this).load(model)
    if (option == "option_circle") request = request.apply(RequestOptions.circleCropTransform())
    else if (radius > 0) request = request.apply(RequestOptions.bitmapTransform(RoundedCorners(radius)))
    request.into(this)
}
