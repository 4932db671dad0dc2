/*
 * Makes clickable spans for styled text. MasonClickableSpan paints its range in a fixed colour
 * with optional underline and bold. clickable appends text with a span that keeps the default link
 * look and sets only the underline.
 */
package com.ralrofen.common.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A coloured, optionally underlined or bold, clickable part of a text. */
class MasonClickableSpan(
    private val color: Int, private val underline: Boolean, private val bold: Boolean,
    click: (() -> Unit)? = null, clickAction: (() -> Unit)? = null
) : ClickableSpan() {
    /**
     * The first non-null handler runs; if both are null, a tap does nothing.
     */
    private val click = click ?: clickAction ?: {}

    override fun onClick(widget: View) = click()

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
        if (bold) ds.typeface = Typeface.DEFAULT_BOLD
    }
}

/** Appends [text] that runs [click] when tapped. */
fun SpannableStringBuilder.clickable(text: String, isUnderline: Boolean = true, click: () -> Unit): SpannableStringBuilder =
    append(text, object : ClickableSpan() {
        override fun onClick(widget: View) = click()
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = isUnderline
        }
    }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
