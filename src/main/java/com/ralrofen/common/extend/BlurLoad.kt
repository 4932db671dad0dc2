package com.ralrofen.common.extend

import android.graphics.Bitmap
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ralrofen.libs.glideTransform.BlurTransformation

/** Loads an image, blurred when blur is set, with corners rounded by cornerRadius px. */
fun ImageView.load(url: Any?, blur: Boolean, cornerRadius: Int = 0) {
    val transforms = listOfNotNull<Transformation<Bitmap>>(CenterCrop(), if (blur) BlurTransformation() else null, if (cornerRadius > 0) RoundedCorners(cornerRadius) else null)
    Glide.with(this).load(url).transform(*transforms.toTypedArray()).into(this)
}

/** Sets the text and puts the cursor at its end. */
fun EditText.setTextEx(text: CharSequence?) {
    setText(text)
    setSelection(length())
}
