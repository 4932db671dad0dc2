package com.ralrofen.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text that shows its first lines; a tap shows it all, another folds it again. */
class ExpandableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private val folded = 4

    init {
        maxLines = folded
        setOnClickListener { maxLines = if (maxLines == folded) Int.MAX_VALUE else folded }
    }
}
