/*
 * Cuts a text view to a number of lines with an ellipsis at the end. Builder keeps only the line
 * count and whether taps are handled.
 */
package com.ralrofen.common.widget

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.widget.TextView

/** Shows a text cut to [lines] lines; a tap calls the listener, or (without one) expands and collapses it. */
class ShowMoreLess private constructor(private val lines: Int, private val clickable: Boolean) {
    class Builder(context: Context) {
        private var lines = 3
        private var clickable = false
        fun textLines(lines: Int) = apply { this.lines = lines }
        fun showLessLabel(label: String) = this
        fun setIsClickable(clickable: Boolean) = apply { this.clickable = clickable }
        fun build() = ShowMoreLess(lines, clickable)
    }

    fun addShowMoreLess(textView: TextView, text: String, listener: ((SpannableString?, Int?) -> Unit)? = null) {
        textView.text = text
        textView.maxLines = lines
        textView.ellipsize = TextUtils.TruncateAt.END
        // Without setIsClickable(true) no tap listener is set.
        if (!clickable) return
        textView.setOnClickListener {
            // A listener replaces the toggle and receives the full text with 0; without one, a tap
            // switches between the line limit and no limit.
            if (listener != null) listener(SpannableString(text), 0)
            else textView.maxLines = if (textView.maxLines == lines) Int.MAX_VALUE else lines
        }
    }
}
