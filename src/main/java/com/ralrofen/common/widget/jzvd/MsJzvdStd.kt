/*
 * Extends the standard player so callers can set an action for a double tap.
 */
package com.ralrofen.common.widget.jzvd

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import cn.jzvd.JzvdStd

/** The app's video player: JiaoZi's standard player whose double tap runs a given action. */
class MsJzvdStd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs) {
    /**
     * Replaces the player's gesture detector. A double tap runs block, and a confirmed single tap,
     * which waits out the double-tap timeout, still toggles the player's controls.
     */
    fun setDoubleClick(block: () -> Unit) {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                block()
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onClickUiToggle()
                return true
            }
        })
    }
}
