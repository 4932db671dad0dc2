package com.ralrofen.common.widget.bubbleview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout shown as the bubble of a [BubblePopupWindow]. */
class BubbleLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), BubbleStyle {
    init {
        setBackgroundColor(Color.WHITE)
    }
}
