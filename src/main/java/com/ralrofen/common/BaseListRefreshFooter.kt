/*
 * Supplies a list footer for the smart refresh layout that shows a single looping Lottie loading
 * animation. The init block inflates the footer layout and prepares the animation once, and the
 * layout later calls onStartAnimator to start playback. The footer reports the Translate spinner
 * style and does nothing on drag, move, state, color or no-more-data events.
 */
package com.ralrofen.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class BaseListRefreshFooter @JvmOverloads constructor(context: Context) : LinearLayout(context), RefreshFooter {
    private lateinit var mAnimationView: LottieAnimationView

    init {
        // The layout is inflated with attachToRoot false and then added through addView. This way
        // the inflated root gets layout params built against this LinearLayout without being
        // attached twice.
        val headerLayout: View = LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer, this, false)
        mAnimationView = headerLayout.findViewById(R.id.loading_animation)
        mAnimationView.setAnimation("loading_view.json")
        // A repeat count of -1 is Lottie's infinite setting, so once started the animation loops
        // until it is stopped.
        mAnimationView.repeatCount = -1
        addView(headerLayout)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate style makes the footer move together with the list content instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        mAnimationView.playAnimation()
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Returns 0 as the finish delay in milliseconds, so the layout waits no extra time before
        // closing the footer.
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

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Returns false, which tells the layout that this footer does not handle the no-more-data
        // state.
        return false
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }
}
