/*
 * Draws three stroke circles around the view's centre that grow from zero to half its shorter side
 * and fade as they grow, moved by an endless two-second linear animator that redraws on each tick;
 * detaching from the window cancels it.
 */
package widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** Rings that grow out from the centre while searching. */
class RadarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var phase = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.parseColor("#E91E63")
    }
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    fun startAnim() {
        // The isStarted check keeps a second call from restarting a running cycle.
        if (!animator.isStarted) animator.start()
    }

    fun stopAnim() = animator.cancel()

    fun isMoving() = animator.isStarted

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val max = minOf(width, height) / 2f
        for (i in 0 until 3) {
            // The rings sit a third of a cycle apart and wrap back to the centre: at phase 0.5
            // they are at 0.5, 0.83 and 0.17 of the radius, with alpha 127, 42 and 212.
            val f = (phase + i / 3f) % 1f
            paint.alpha = (255 * (1 - f)).toInt()
            canvas.drawCircle(width / 2f, height / 2f, max * f, paint)
        }
    }
}
