/*
 * Shows a full-screen transparent popup that holds a Lottie animation and closes itself when that
 * animation ends. The constructor inflates the layout and sizes the window to match its parent. It
 * then attaches an animator listener in which only onAnimationEnd does anything.
 */
package com.ralrofen.common.dialog

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.airbnb.lottie.LottieAnimationView
import com.ralrofen.common.R

class GetPrideMonthSuccessPopWindow(mContext: Context) : PopupWindow(mContext) {
    val view: View = LayoutInflater.from(mContext).inflate(R.layout.pop_window_get_pride_month_success, null)

    init {
        contentView = view
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        //布局平铺手机屏幕
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        //设置外部触摸获取焦点
        isFocusable = true
        //设置是否可以点击空白处
        isOutsideTouchable = true
    }

    /**
     * This lookup follows the first init block because contentView is assigned there, and
     * initializers run in order.
     */
    private val prideMonthAnim: LottieAnimationView = contentView.findViewById(R.id.prideMonthAnim)

    init {
        prideMonthAnim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The qualified this is needed because a plain this inside the anonymous listener
                // refers to the listener, and a cancel does not dismiss.
                this@GetPrideMonthSuccessPopWindow.dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }

}
