package com.ralrofen.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrofen.libs.extend.dp2Px

/** A settings row: its android:text on the left, a view on the right. */
open class RightItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = 50.dp2Px()
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        addView(TextView(context).apply { text = a.getText(0) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        a.recycle()
    }
}

/** A row that opens something. */
class RightArrowItem(context: Context, attrs: AttributeSet? = null) : RightItem(context, attrs) {
    init {
        addView(ImageView(context).apply { setImageResource(android.R.drawable.ic_media_play) })
    }
}

/** A row with a check box on the right. */
class RightCheckItem(context: Context, attrs: AttributeSet? = null) : RightItem(context, attrs) {
    val checkView = CheckBox(context).also { addView(it) }
    var isChecked: Boolean
        get() = checkView.isChecked
        set(value) { checkView.isChecked = value }
}
