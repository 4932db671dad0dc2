package com.ralrofen.common.util

import android.content.Context
import android.graphics.Rect
import android.text.InputFilter
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.ralrofen.common.R

/** Limits of a text field: [minCount] to [maxCount] characters, [padding] around the text. */
class ContentWrapper(var minCount: Int = 0, var maxCount: Int = Int.MAX_VALUE, var padding: Rect? = null)

/**
 * Caps the field at maxCount, pads it and calls [onChange] with each new text. Unless onChange answers
 * true (handled), a trimmed text short of minCount shows how many characters it needs.
 */
fun EditText.wrapperContent(context: Context, config: ContentWrapper.() -> Unit, onChange: (String) -> Boolean) {
    val c = ContentWrapper().apply(config)
    filters = arrayOf(InputFilter.LengthFilter(c.maxCount))
    c.padding?.let { setPadding(it.left, it.top, it.right, it.bottom) }
    doAfterTextChanged {
        if (!onChange(it.toString()) && it.toString().trim().length < c.minCount) error = context.getString(R.string.content_min_count, c.minCount)
    }
}
