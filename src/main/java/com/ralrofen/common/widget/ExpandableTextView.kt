package com.ralrofen.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view showing a long text; [setOriginalText] sets the full text, shown in a few lines while collapsed. */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var expanded = true
        private set

    var originalText: String = ""
        @JvmName("originalTextSet") set(value) {
            field = value
            text = value
        }

    fun setOriginalText(text: String) {
        originalText = text
    }

    fun setCollapsed(collapsed: Boolean) {
        expanded = !collapsed
        maxLines = if (collapsed) COLLAPSED_LINES else Int.MAX_VALUE
    }

    fun toggle() = setCollapsed(expanded)

    private companion object {
        const val COLLAPSED_LINES = 3
    }
}
