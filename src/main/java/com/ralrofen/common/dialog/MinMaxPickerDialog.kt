package com.ralrofen.common.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/** Picks a range: one value from [mins], one from [maxs]; [onPicked] gets both positions. */
class MinMaxPickerDialog(
    context: Context,
    mins: List<String>,
    maxs: List<String>,
    minPos: Int,
    maxPos: Int,
    title: String,
    onPicked: (Int, Int) -> Unit,
) {
    private fun picker(context: Context, values: List<String>, pos: Int) = NumberPicker(context).apply {
        displayedValues = values.toTypedArray()
        minValue = 0
        maxValue = values.size - 1
        value = pos.coerceIn(0, values.size - 1)
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
    }

    private val min = picker(context, mins, minPos)
    private val max = picker(context, maxs, maxPos)

    init {
        // The maximum never goes below the minimum.
        min.setOnValueChangedListener { _, _, v -> if (max.value < v) max.value = v }
        max.setOnValueChangedListener { _, _, v -> if (min.value > v) min.value = v }
    }

    private val dialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setView(LinearLayout(context).apply { addView(min); addView(max) })
        .setPositiveButton(android.R.string.ok) { _, _ -> onPicked(min.value, max.value) }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    fun show() = dialog.show()
}
