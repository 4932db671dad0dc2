/*
 * Builds a tap-through walkthrough over an activity. `with()` creates the helper, the chained
 * setters collect the lifecycle owner, the providers and the done callback, and `show()` attaches
 * a single full-screen `DefaultGuideView` to the content frame. Each `next()` advances `step`,
 * passes the current provider's target bounds and text to that view, and animates it in. Past the
 * last provider the overlay is detached and the done callback runs. Providers must be added before
 * `show()`, which does nothing when the list is empty.
 */
package com.ralrofen.common.guide

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ralrofen.common.guide.impl.DefaultGuideProvider
import com.ralrofen.common.guide.impl.DefaultGuideView

/** Shows guide steps one by one over the activity; a tap goes to the next step. */
class GuideHelper private constructor(private val activity: Activity) {
    private val providers = mutableListOf<DefaultGuideProvider>()
    private var owner: LifecycleOwner? = null
    private var allDone: (() -> Unit)? = null
    /**
     * Starts at -1 so the first `next()` from `show()` lands on provider 0; with 3 providers, the
     * fourth call makes step 3 and ends the guide.
     */
    private var step = -1
    /**
     * Built on first use. The click listener covers the whole overlay, so a tap anywhere advances
     * the step.
     */
    private val view by lazy {
        DefaultGuideView(activity).apply {
            guidePopColor = Color.WHITE
            guidePopTextColor = Color.BLACK
            guideClipCorner = 24f
            guidePopCorner = 16f
            popSpace = 24
            setPopPadding(32, 24, 32, 24)
            setPopMargin(32, 32, 32, 32)
            setOnClickListener { next() }
        }
    }

    fun withLifecycle(owner: LifecycleOwner) = apply { this.owner = owner }
    fun addProvider(provider: DefaultGuideProvider) = apply { providers += provider }
    fun setAllDoneCallback(callback: () -> Unit) = apply { allDone = callback }

    fun show() {
        if (providers.isEmpty()) return
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Detaches the overlay when the owner is destroyed; this path does not run the done
        // callback.
        owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = remove()
        })
        next()
    }

    private fun next() {
        if (++step >= providers.size) {
            remove()
            allDone?.invoke()
            return
        }
        val provider = providers[step]
        val location = IntArray(2)
        val target = provider.target
        // With a null target the location stays (0, 0) and the size 0, so the highlighted bounds
        // collapse to an empty rectangle at the top-left.
        target?.getLocationInWindow(location)
        view.changeTargetBounds(location[0], location[1], location[0] + (target?.width ?: 0), location[1] + (target?.height ?: 0))
        view.onStepChanged(provider.text)
        // A new animator each step feeds progress 0 to 1, with the provider's colour and slide
        // direction, into the view.
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { view.animationProgress(true, it.animatedValue as Float, provider.backgroundColor, provider.direction) }
        }.start()
    }

    private fun remove() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    companion object {
        fun with(activity: Activity) = GuideHelper(activity)
    }
}
