/*
 * Builds styled text for a TextView one part at a time. Each addText call appends a string and
 * sets spans over only the range it added, following a Part that the caller's style block fills
 * in. buildSpannableString puts the result on the view. It turns on link movement only when some
 * part registered a tap handler, because a ClickableSpan gets no taps without it.
 */
package com.ralrofen.common.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

/** Sets the text built by [block] from parts, each of which may be coloured, underlined, bold or tappable. */
fun TextView.buildSpannableString(block: SpannableTextBuilder.() -> Unit) {
    val builder = SpannableTextBuilder().apply(block)
    text = builder.text
    if (builder.clickable) movementMethod = LinkMovementMethod.getInstance()
}

@JvmName("buildSpannableStringOf")
fun buildSpannableString(view: TextView, block: SpannableTextBuilder.() -> Unit) = view.buildSpannableString(block)

class SpannableTextBuilder {
    val text = SpannableStringBuilder()
    var clickable = false

    class Part {
        var color: Int? = null
        var underline = false
        var bold = false
        var onClick: (() -> Unit)? = null

        fun setColor(color: Int) {
            this.color = color
        }

        fun onClick(onClick: () -> Unit) {
            this.onClick = onClick
        }

        fun config(color: Int, underline: Boolean, bold: Boolean, onClick: (() -> Unit)? = null) {
            this.color = color
            this.underline = underline
            this.bold = bold
            this.onClick = onClick
        }
    }

    /** Appends [part] styled by [style]; with [isAppendSpace] a space parts it from the text before. */
    fun addText(part: String, isAppendSpace: Boolean = false, style: Part.() -> Unit = {}) {
        val p = Part().apply(style)
        // The space is appended before start is read, so it gets no style, and no space is added
        // at the very start.
        if (isAppendSpace && text.isNotEmpty()) text.append(' ')
        val start = text.length
        text.append(part)
        // Each span covers exactly the appended part: after "Hi", adding "you" with a space spans
        // 3 to 6. Exclusive ends keep text appended later outside the span.
        fun span(what: Any) = text.setSpan(what, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        p.color?.let { span(ForegroundColorSpan(it)) }
        if (p.underline) span(UnderlineSpan())
        if (p.bold) span(StyleSpan(Typeface.BOLD))
        p.onClick?.let { click ->
            clickable = true
            span(object : ClickableSpan() {
                override fun onClick(widget: View) = click()
                // Without the super call the part keeps the colour from its ForegroundColorSpan or
                // the view, instead of the link colour, and is underlined only if the part asks
                // for it.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = p.underline
                }
            })
        }
    }
}
