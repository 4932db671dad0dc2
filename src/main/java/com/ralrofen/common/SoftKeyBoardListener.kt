/*
 * Detects soft keyboard show and hide by listening to every global layout pass of the activity's
 * decor view. On each pass it compares the window's visible height with the last recorded
 * baseline. A drop of more than 200 px calls keyBoardShow with the drop, and a rise of more than
 * 200 px calls keyBoardHide with the rise. Listening starts during construction, and destroy()
 * removes it.
 */
package com.ralrofen.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.blankj.utilcode.util.LogUtils
import com.ralrofen.common.manager.UserManager

/**
 * 监听软键盘显示/隐藏状态
 */
class SoftKeyBoardListener(
    activity: Activity,
    private val keyBoardShow: ((Int) -> Unit)?,//键盘即将显示的回调
    private val keyBoardHide: ((Int) -> Unit)?//键盘即将隐藏的回调
) {

    private val rootView: View = activity.window.decorView

    private var rootViewVisibleHeight = 0//纪录根视图的显示高度

    //监听软件盘状态
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        //获取当前根视图在屏幕上显示的大小
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()

        // The first pass only records a baseline and reports nothing. If the keyboard is already
        // open at that moment, that reduced height becomes the baseline.
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }

        //根视图显示高度没有变化，可以不做操作
        if (rootViewVisibleHeight == visibleHeight) {
            return@OnGlobalLayoutListener
        }

        //根视图显示高度变小超过 200 ，可以看成软键盘显示了
        if (rootViewVisibleHeight - visibleHeight > 200) {

            LogUtils.eTag(
                "SoftKeyBoardListener keyBoardShow",
                "rootViewVisibleHeight:$rootViewVisibleHeight----visibleHeight:$visibleHeight---${rootViewVisibleHeight - visibleHeight}"
            )
            // The height is stored in UserManager only when a show callback was supplied. For
            // example, going from 1800 to 1000 both stores and passes 800.
            keyBoardShow?.let {
                UserManager.getInstance().setKeyBordHeight(rootViewVisibleHeight - visibleHeight)
                it(rootViewVisibleHeight - visibleHeight)
            }
            // The baseline moves only after a change beyond 200 px is reported, so smaller shifts
            // add up against the old value. For example, 1800 to 1700 reports nothing, then 1700
            // to 1550 reports a show of 250.
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }

        //根视图显示高度变大超过 200 ，可以看成软键盘隐藏了
        if (visibleHeight - rootViewVisibleHeight > 200) {
            // For example, a rise from 1000 back to 1800 passes 800 to keyBoardHide.
            keyBoardHide?.let { it(visibleHeight - rootViewVisibleHeight) }
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }

    }

    init {
        //监听软件盘状态
        rootView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Call this when the activity is finished; otherwise the listener and its callbacks stay
     * registered on the decor view's tree observer.
     */
    fun destroy() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

}
