package com.ralrofen.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A thin bar at the top of a step-by-step page: step [setCurrentProgress] of [setMaxProgress]. */
class CommonTopProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    fun setMaxProgress(max: Int) {
        this.max = max
    }

    fun setCurrentProgress(current: Int) {
        progress = current
    }
}
