/*
 * Tints an image view, from XML or code, with the colorAccent its theme resolves to; when the
 * theme does not define it, the image keeps its own colours.
 */
package com.ralrofen.libs.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

/** An icon tinted with the theme's accent colour. */
class ThemeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        val value = TypedValue()
        if (context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)) {
            imageTintList = ColorStateList.valueOf(value.data)
        }
    }
}
