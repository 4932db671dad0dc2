package com.ralrofen.common.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** A coloured, optionally underlined or bold, clickable part of a text. */
class MasonClickableSpan(private val color: Int, private val underline: Boolean, private val bold: Boolean, private val click: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = click()

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
        if (bold) ds.typeface = Typeface.DEFAULT_BOLD
    }
}

/** Builds a text of parts; a part given a config {} block is a clickable span. */
class SpannableTextBuilder {
    val text = SpannableStringBuilder()

    inner class Part {
        var span: MasonClickableSpan? = null
        fun config(color: Int, underline: Boolean, bold: Boolean, click: () -> Unit) {
            span = MasonClickableSpan(color, underline, bold, click)
        }
    }

    /** isAppendSpace puts a space before the part. */
    fun addText(part: String, isAppendSpace: Boolean = false, block: (Part.() -> Unit)? = null) {
        if (isAppendSpace) text.append(' ')
        val start = text.length
        text.append(part)
        Part().apply { block?.invoke(this) }.span?.let { text.setSpan(it, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
}

fun TextView.buildSpannableString(block: SpannableTextBuilder.() -> Unit) {
    text = SpannableTextBuilder().apply(block).text
    movementMethod = LinkMovementMethod.getInstance()
}
