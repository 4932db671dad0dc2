/*
 * Supplies the pull-to-refresh header for the smart refresh layout, showing a looping Lottie
 * loading animation. The init block inflates the header layout and prepares the animation, and the
 * layout calls onStartAnimator to start playback when refreshing begins. The remaining callbacks
 * leave the header unchanged.
 */
package com.ralrofen.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class BaseListRefreshHeader @JvmOverloads constructor(context: Context) : LinearLayout(context), RefreshHeader {

    private lateinit var mAnimationView: LottieAnimationView

    init {
        // Inflating with attachToRoot false and then calling addView gives the inflated root
        // params from this LinearLayout while adding it exactly once.
        val headerLayout: View = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this, false)
        mAnimationView = headerLayout.findViewById(R.id.loading_animation)
        mAnimationView.setAnimation("loading_view.json")
        // A repeat count of -1 is Lottie's infinite setting, so playback loops once started.
        mAnimationView.repeatCount = -1
        addView(headerLayout)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate style moves the header along with the content as the user pulls.
        return SpinnerStyle.Translate
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        mAnimationView.playAnimation()
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Returns a 0 ms finish delay, so the header closes without extra waiting after refreshing
        // ends.
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }


    override fun setPrimaryColors(vararg colors: Int) {

    }
}
