package com.ralrofen.common.extend

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.widget.EditText

/** Lets a scrollable text field scroll itself inside a scrolling parent. */
@SuppressLint("ClickableViewAccessibility")
fun EditText.setOnTouchListenerEx() = setOnTouchListener { v, event ->
    if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
        v.parent.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)
    }
    false
}
