package com.ralrofen.common.guide.impl

import android.graphics.Color
import android.view.View

/** One guide step: the text shown by [target] (the whole screen when null) and where it slides in from. */
abstract class DefaultGuideProvider(val target: View?) {
    enum class HorizontalDirection { Left, Right, None }

    abstract val text: CharSequence
    open val direction = HorizontalDirection.None
    open val backgroundColor = Color.parseColor("#99000000")
}
