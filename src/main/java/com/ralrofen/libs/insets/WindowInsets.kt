package com.ralrofen.libs.insets

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/** Which system bar insets a view makes room for: the top one only, or all sides. */
enum class WindowInsetsEdge { HEADER, ALL }

object WindowInsetsHelper {

    /** Lets the activity draw behind transparent system bars (edge to edge). */
    fun initWindowFlag(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    fun getInsetsValue(insets: WindowInsetsCompat): Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
}

private fun WindowInsetsEdge.of(insets: WindowInsetsCompat): Insets =
    WindowInsetsHelper.getInsetsValue(insets).let { if (this == WindowInsetsEdge.HEADER) Insets.of(0, it.top, 0, 0) else it }

/** Calls [block] with the view, its padding before any insets, and each new insets. */
fun View.fixInsetsByListener(block: (View, Rect, WindowInsetsCompat) -> WindowInsetsCompat) {
    val padding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets -> block(view, padding, insets) }
    ViewCompat.requestApplyInsets(this)
}

/** Pads the view by the system bar insets; a fixed height grows by the same amount. */
fun View.fixInsetsByPadding(edge: WindowInsetsEdge = WindowInsetsEdge.ALL) {
    val height = layoutParams?.height ?: 0
    fixInsetsByListener { view, p, insets ->
        val i = edge.of(insets)
        view.setPadding(p.left + i.left, p.top + i.top, p.right + i.right, p.bottom + i.bottom)
        if (height > 0) view.layoutParams = view.layoutParams.apply { this.height = height + i.top + i.bottom }
        insets
    }
}

@JvmName("fixInsetsByPaddingOf")
fun fixInsetsByPadding(view: View, edge: WindowInsetsEdge = WindowInsetsEdge.ALL) = view.fixInsetsByPadding(edge)

/** Moves the view clear of the system bars by its margins. */
fun View.fixInsetsByMargin(edge: WindowInsetsEdge = WindowInsetsEdge.ALL) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    val margin = Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
    fixInsetsByListener { view, _, insets ->
        val i = edge.of(insets)
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(margin.left + i.left, margin.top + i.top, margin.right + i.right, margin.bottom + i.bottom)
        }
        insets
    }
}
