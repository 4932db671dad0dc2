package com.ralrofen.common.extend

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The number in the text, 0 when there is none. */
fun String?.toIntExt(): Int = this?.trim()?.toIntOrNull() ?: 0

/** Top-level form of [String.defaultStr]. */
fun defaultStr(s: String?, default: String = ""): String = s.defaultStr(default)

fun RecyclerView.vertical() {
    layoutManager = LinearLayoutManager(context)
}

/** The list screens' own pull header and load-more footer. */
fun SmartRefreshLayout.bindBaseHeaderAndFooter() {
    setRefreshHeader(BaseListRefreshHeader(context))
    setRefreshFooter(BaseListRefreshFooter(context))
}

fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

/** Puts the drawable at the start of the text. */
fun TextView.setDrawables(@DrawableRes start: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(start, 0, 0, 0)

/** Shows text with its first [link] underlined and clickable. */
fun TextView.displayUnderlineWithClickableText(text: String, link: String, onClick: () -> Unit) {
    val span = SpannableString(text)
    val start = text.indexOf(link)
    if (start >= 0) {
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(UnderlineSpan(), start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(span)
    movementMethod = LinkMovementMethod.getInstance()
}
