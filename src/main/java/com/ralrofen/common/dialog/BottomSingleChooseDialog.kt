/*
 * Builds the sheet in code as a vertical list of centred text rows, with an optional bold title
 * row on top. Each choice row keeps its index. Tapping a row closes the sheet first and then
 * passes the index to onSelected, or to onChoosed when onSelected is null.
 */
package com.ralrofen.common.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px

/** A bottom sheet of choices with the current one in bold; a tap hands back its position and closes. */
open class BottomSingleChooseDialog(
    context: Context,
    data: List<String?>,
    selected: Int,
    title: String = "",
    onSelected: ((Int) -> Unit)? = null,
    onChoosed: ((Int) -> Unit)? = null,
) : BottomSheetDialog(context, R.style.MoreDialog_Sheet) {

    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fun row(text: String?) = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setPadding(16.dp2Px(), 12.dp2Px(), 16.dp2Px(), 12.dp2Px())
            list.addView(this)
        }
        // The title row has no click handler and is not counted, so indexes handed back count data
        // rows only.
        if (title.isNotEmpty()) row(title).setTypeface(null, Typeface.BOLD)
        data.forEachIndexed { i, s ->
            row(s).apply {
                // A selected value of -1 or one past the end marks no row as current.
                isSelected = i == selected
                if (isSelected) setTypeface(null, Typeface.BOLD)
                click {
                    dismiss()
                    (onSelected ?: onChoosed)?.invoke(i)
                }
            }
        }
        setContentView(list)
    }
}
