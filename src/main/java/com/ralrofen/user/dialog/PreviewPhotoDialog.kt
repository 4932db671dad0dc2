/*
 * Wraps a drawable resource in an ImageView whose bounds follow the drawable's aspect ratio,
 * inside a plain dialog that closes on a tap.
 */
package com.ralrofen.user.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Shows one picture full size; a tap closes it. */
class PreviewPhotoDialog(context: Context, @DrawableRes picture: Int) : Dialog(context) {
    init {
        setContentView(ImageView(context).apply {
            setImageResource(picture)
            adjustViewBounds = true
            setOnClickListener { dismiss() }
        })
    }
}
