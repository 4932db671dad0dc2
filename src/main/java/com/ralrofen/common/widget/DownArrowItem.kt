package com.ralrofen.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.ralrofen.common.R

/** A choice row: the chosen title and a down arrow; a tap on [getLLContentView] opens the choices. */
class DownArrowItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Rows whose layout sets android:inputType are typed into: the title is this field, without the arrow. */
    val inputView = EditText(context)
    private val title = if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType") != null) inputView else TextView(context)
    private val loading = ProgressBar(context, null, android.R.attr.progressBarStyleSmall).apply { visibility = GONE }

    /** The chosen title; hint shows while it is empty. */
    var arrowTitle: CharSequence?
        get() = title.text
        set(value) { title.text = value }
    var hint: CharSequence?
        get() = title.hint
        set(value) { title.hint = value }
    var daBackground = 0
        set(value) { field = value; setBackgroundResource(value) }
    @set:JvmName("setTitleFontRes")
    var titleFont = 0
        set(value) { field = value; setTitleFont(value) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        if (title != inputView) title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_down_arrow, 0)
        // The layout's android:hint names the row until a choice is made.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint)).apply { title.hint = getText(0); recycle() }
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(loading)
    }

    fun setIsShowTitle(show: Boolean) {
        title.visibility = if (show) VISIBLE else GONE
    }

    /** Shows a spinner while the choices load. */
    fun isShowLoading(show: Boolean) {
        loading.visibility = if (show) VISIBLE else GONE
    }

    fun setArrowTitle(text: String?) {
        title.text = text
    }

    fun getLLContentView(): View = this

    @get:JvmName("contentView")
    val lLContentView: View get() = this

    fun getArrowTitleText() = title.text.toString()

    fun getInputText(): CharSequence = inputView.text

    fun setTitleFont(@FontRes font: Int) {
        title.typeface = ResourcesCompat.getFont(context, font)
    }
}
