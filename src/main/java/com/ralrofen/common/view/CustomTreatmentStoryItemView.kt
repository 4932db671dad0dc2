/*
 * Shows a title and an expandable content text inside a layout inflated on construction. Both
 * values come only from the constructor, and an empty title or content hides its view. No setter
 * changes them later.
 */
package com.ralrofen.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrofen.common.R
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.gone

class CustomTreatmentStoryItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    title: String = "", content: String = ""
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val tvTitle by bind<TextView>(R.id.tvTitle)
    private val tvContent by bind<ExpandableTextView>(R.id.tvContent)

    init {
        // Inflation comes first because the bound views live in this layout.
        inflate(context, R.layout.layout_custom_treatment_story_item, this)
        if (title.isNotEmpty()) {
            tvTitle.text = title
        } else {
            tvTitle.gone()
        }
        if (content.isNotEmpty()) {
            tvContent.setOriginalText(content)
        } else {
            tvContent.gone()
        }
    }

}
