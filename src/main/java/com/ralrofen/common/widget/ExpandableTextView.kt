package com.ralrofen.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view showing a long text; [setOriginalText] sets the full text. */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setOriginalText(text: String) {
        this.text = text
    }
}
