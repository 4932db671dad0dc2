package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string

/** The bottom sheet of actions on an item (edit, delete, block, report...), with a cancel row. */
object MoreDialog {
    class Item(@DrawableRes val icon: Int, val text: String, val red: Boolean = false)

    class Builder(private val context: Context) {
        private val items = ArrayList<Pair<Item, () -> Unit>>()
        private var onCancel: (() -> Unit)? = null

        fun addItem(item: Pair<Item, () -> Unit>) = apply { items += item }

        fun addEditItem(@DrawableRes icon: Int = R.drawable.icon_auto_message_edit, click: () -> Unit) =
            addItem(Item(icon, string(R.string.label_edit)) to click)

        fun addDeleteItem(@DrawableRes icon: Int = R.drawable.ic_delete, click: () -> Unit) =
            addItem(Item(icon, string(R.string.label_delete), red = true) to click)

        fun addBlockItem(click: () -> Unit) = addItem(Item(R.drawable.ic_block, string(R.string.label_block), red = true) to click)

        fun addReportItem(click: () -> Unit) = addItem(Item(R.drawable.ic_report, string(R.string.label_report)) to click)

        fun cancelButton(click: () -> Unit = {}) = apply { onCancel = click }

        fun build(): Dialog = BottomSheetDialog(context, R.style.MoreDialog_Sheet).apply {
            val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            fun row(text: String, @DrawableRes icon: Int, red: Boolean, action: () -> Unit) = list.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER_VERTICAL
                setPadding(16.dp2Px(), 12.dp2Px(), 16.dp2Px(), 12.dp2Px())
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
                compoundDrawablePadding = 12.dp2Px()
                if (red) setTextColor(Color.RED)
                click {
                    dismiss()
                    action()
                }
            })
            items.forEach { (item, action) -> row(item.text, item.icon, item.red, action) }
            onCancel?.let { row(string(R.string.label_cancel), 0, false, it) }
            setContentView(list)
        }
    }
}
