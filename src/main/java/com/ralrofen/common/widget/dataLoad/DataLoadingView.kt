/*
 * Adds a progress bar, an empty view and an error text as hidden, centred children at
 * construction; any other child counts as content. Each show call walks all children and makes
 * exactly one state visible, or every content child visible when given null.
 */
package com.ralrofen.common.widget.dataLoad

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.children
import com.ralrofen.common.R

/** Wraps a screen's content (its XML children) and switches between loading, content, empty and error. */
class DataLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val loading = ProgressBar(context)
    /** The layout of app:emptyLayout, or a plain text. */
    val emptyLayout: View = context.obtainStyledAttributes(attrs, R.styleable.DataLoadingView).run {
        // The id is read before the array is recycled; 0 means the attribute is absent, so the
        // default text is used.
        val layout = getResourceId(R.styleable.DataLoadingView_emptyLayout, 0).also { recycle() }
        if (layout != 0) inflate(context, layout, null) else TextView(context).apply { setText(R.string.label_empty_list) }
    }
    private val errorView = TextView(context).apply { setText(R.string.label_load_failed) }
    private val states = listOf(loading, emptyLayout, errorView)

    init {
        // Added during construction, so they come before the children inflated from XML and start
        // hidden.
        states.forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)); it.visibility = GONE }
    }

    /** Shows only state, or the content when state is null. */
    private fun show(state: View?) = children.forEach {
        it.visibility = if (it === state || (state == null && it !in states)) VISIBLE else GONE
    }

    fun showLoading() = show(loading)

    fun showContentView() = show(null)

    fun showEmptyView() = show(emptyLayout)

    fun showErrorView(onCLick: (() -> Unit)? = null) {
        // Passing null keeps whatever click listener was set before.
        onCLick?.let { setErrorClickListener(it) }
        show(errorView)
    }

    fun showErrorView(title: String, tip: String) {
        errorView.text = "$title\n$tip"
        show(errorView)
    }

    fun setErrorClickListener(onClick: () -> Unit) = errorView.setOnClickListener { onClick() }
}
