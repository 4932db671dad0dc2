package com.ralrofen.common.extend

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical linear list. */
fun RecyclerView.vertical() {
    layoutManager = LinearLayoutManager(context)
}

/** Whether the laid-out text is cut short with an ellipsis. */
fun TextView.isEllipsized(): Boolean = layout?.let { l -> (0 until l.lineCount).any { l.getEllipsisCount(it) > 0 } } ?: false
