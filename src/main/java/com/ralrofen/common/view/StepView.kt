/*
 * Shows a flow's steps as numbered labels of equal width in one row. State collects the step
 * names; commit rebuilds the labels and applies the current step again, so go may be called before
 * or after commit.
 */
package com.ralrofen.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.libs.extend.color

/** The steps of a flow in a row; the current one and those before it are highlighted. */
class StepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var current = 0
    val state = State()

    inner class State {
        private var steps: List<String> = emptyList()
        fun steps(list: List<String>) = apply { steps = list }
        fun animationDuration(ms: Int) = this
        fun commit() {
            removeAllViews()
            steps.forEachIndexed { i, s -> addView(TextView(context).apply { text = "${i + 1}. $s" }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
            go(current, false)
        }
    }

    fun go(step: Int, animate: Boolean) {
        current = step
        // Labels up to and including the step use the theme colour; step 1 colours the first two.
        for (i in 0 until childCount) (getChildAt(i) as TextView).setTextColor(color(if (i <= step) R.color.text_theme else R.color.text_sub_theme))
    }
}
