package com.ralrofen.common.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** Style of one piece of a [SpanBuilder] text. */
class SpanConfig {
    var color: Int? = null
    var underline = false
    var bold = false
    var onClick: (() -> Unit)? = null

    fun config(color: Int, underline: Boolean, bold: Boolean, onClick: (() -> Unit)? = null) {
        this.color = color
        this.underline = underline
        this.bold = bold
        this.onClick = onClick
    }
}

/** Builds a text of pieces; each piece may be coloured, underlined or clickable. */
class SpanBuilder {
    val text = SpannableStringBuilder()

    fun addText(piece: String, isAppendSpace: Boolean = true, style: (SpanConfig.() -> Unit)? = null) {
        val start = text.length
        text.append(piece)
        val c = SpanConfig().also { style?.invoke(it) }
        if (style != null) text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) { c.onClick?.invoke() }
            override fun updateDrawState(ds: TextPaint) {
                c.color?.let { ds.color = it }
                ds.isUnderlineText = c.underline
                ds.isFakeBoldText = c.bold
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (isAppendSpace) text.append(' ')
    }
}

fun TextView.buildSpannableString(block: SpanBuilder.() -> Unit) {
    text = SpanBuilder().apply(block).text
    movementMethod = LinkMovementMethod.getInstance()
}
