package com.ralrofen.message.reaction

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.ralrofen.libs.extend.click
import com.ralrofen.message.entity.CustomReactionOptionInfo

/** The further reactions offered: each child view is one, its tag the reaction's type. */
class CustomReactionSelectView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun setCustomReactionCallback(callback: (CustomReactionOptionInfo) -> Unit) =
        children.forEach { v -> v.click { callback(CustomReactionOptionInfo(v.tag.toString())) } }
}
