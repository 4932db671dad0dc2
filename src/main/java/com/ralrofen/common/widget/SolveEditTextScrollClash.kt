/*
 * A touch listener for a text field inside a scrolling parent.
 */
package com.ralrofen.common.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/** Lets a scrollable text field scroll itself inside a scrolling parent. */
class SolveEditTextScrollClash(private val editText: EditText) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only when the field can scroll does it stop the parent from intercepting, until the
        // finger lifts or the gesture is cancelled.
        if (editText.canScrollVertically(1) || editText.canScrollVertically(-1)) {
            v.parent.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)
        }
        // Returning false keeps the field's own touch handling.
        return false
    }
}
