package com.ralrofen.common.extend

import android.widget.TextView

/** Whether the laid-out text is cut short with an ellipsis. */
fun TextView.isEllipsized(): Boolean = layout?.let { l -> (0 until l.lineCount).any { l.getEllipsisCount(it) > 0 } } ?: false
