/*
 * A full-screen guide overlay whose own background is the ClipOutDrawable holding the target
 * rectangle, with one TextView bubble placed above or below that rectangle. Callers set the target
 * with changeTargetBounds and the text with onStepChanged. onMeasure and onLayout then size the
 * bubble to the larger free gap beside the target and centre it on the target within the padding.
 * Layout records the chosen side in mIsTopPlace, which setPopPadding reads, so padding applied
 * before the first layout uses the below-target case. animationProgress recolours the background
 * from a progress value and slides the bubble in horizontally.
 */
package com.ralrofen.common.guide.impl

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.ralrofen.common.guide.utils.changeAlpha
import com.ralrofen.libs.R

import kotlin.math.max

@SuppressLint("ViewConstructor")
class DefaultGuideView(context: Context) : ViewGroup(context) {

    //气泡位置 T B
    private var mIsTopPlace = false

    /**
     * 镂空背景
     */
    private val clipOutDrawable = ClipOutDrawable()

    /**
     * 气泡背景
     */
    private val popBackground = PopDrawable()

    /**
     * 气泡位置与目标view的间隔
     */
    var popSpace = 0

    /**
     * 气泡指示
     */
    private val popTextView = TextView(context).apply {
        // Runs once during construction, while mIsTopPlace is still false.
        popBackground.setTopPlace(mIsTopPlace)
        background = popBackground
        typeface = ResourcesCompat.getFont(context, R.font.hind_regular)
    }

    /**
     * 镂空圆角
     */
    var guideClipCorner: Float
        get() = clipOutDrawable.getCorner()
        set(value) {
            clipOutDrawable.setCorner(value)
        }

    /**
     * 气泡圆角
     */
    var guidePopCorner: Float
        get() = popBackground.getCorner()
        set(value) {
            popBackground.setCorner(value)
        }

    /**
     * The setter is posted so both widths are known after layout; it stores value minus the slack
     * between this view and the bubble, e.g. width 1080, bubble 400, value 700 gives offsetX 700 -
     * 680 = 20, and the getter returns that stored 20, not 700.
     */
    var guidePopOffset: Float
        get() = popBackground.getOffsetX()
        set(value) {
            popTextView.post {
                val diffWidth: Int = width - popTextView.width

                popBackground.setOffsetX(value - diffWidth)
                popBackground.setOffsetY(popTextView.height)
                popBackground.invalidateSelf()
            }

        }

    /**
     * 镂空的结构
     */
    var guideClipIsOval: Boolean
        get() = clipOutDrawable.isOval()
        set(isOval) {
            clipOutDrawable.setOval(isOval)
        }

    /**
     * 镂空背景色
     */
    var guideBackgroundColor: Int
        get() = clipOutDrawable.getColor()
        set(color) {
            clipOutDrawable.setColor(color)
        }


    /**
     * 气泡背景色
     */
    var guidePopColor: Int
        get() = popBackground.getColor()
        set(color) = popBackground.setColor(color)


    /**
     * 气泡字体颜色
     */
    var guidePopTextColor: Int
        get() = popTextView.textColors.defaultColor
        set(color) = popTextView.setTextColor(color)

    /**
     * 气泡字体大小
     */
    var guidePopTextSize: Float
        get() = popTextView.textSize
        set(size) = popTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size)


    /**
     * 目标rect
     */
    private val targetBounds: RectF get() = clipOutDrawable.targetBounds


    /**
     * clipToPadding is off so the bubble is not clipped to the padding area, for example while
     * animationProgress translates it.
     */
    init {
        background = clipOutDrawable
        addView(popTextView)
        clipToPadding = false
    }

    fun animationProgress(
        isPositive: Boolean,
        progress: Float,
        backgroundColor: Int,
        horizontalDirection: DefaultGuideProvider.HorizontalDirection
    ) {
        val progressProcess = progress

        //clip的动画
        guideBackgroundColor = backgroundColor.changeAlpha(progressProcess)

        //pop移动的动画
        when (horizontalDirection) {
            DefaultGuideProvider.HorizontalDirection.Left -> {
                // At progress 0 the bubble's right edge lands at x = 0, fully off the left side;
                // e.g. right 500 and progress 0.5 give -250; progress 1 gives its laid-out
                // position.
                popTextView.translationX = popTextView.right * -1 * (1 - progressProcess)
            }
            DefaultGuideProvider.HorizontalDirection.Right -> {
                // At progress 0 the bubble's left edge sits at the view's right edge; other
                // directions leave translationX as it is.
                popTextView.translationX = (width - popTextView.left) * (1 - progressProcess)
            }
            else -> {}
        }
        invalidate()
    }


    fun onStepChanged(info: CharSequence) {
        popTextView.text = info
        // New text changes the bubble's size and therefore which side of the target it fits on.
        requestLayout()
    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)

        // E.g. parent height 2000, no padding, target top 300 and bottom 500, popSpace 20:
        // max(300, 1500) - 20 = 1480 as the bubble's height limit.
        val availableHeight = max(
            targetBounds.top - paddingTop,
            parentHeight - paddingBottom - targetBounds.bottom
        ).toInt() - popSpace
        val widthSpec = MeasureSpec.makeMeasureSpec(
            parentWidth - paddingLeft - paddingRight,
            MeasureSpec.AT_MOST
        )
        val heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST)

        for (i in 0 until childCount) {
            getChildAt(i).measure(widthSpec, heightSpec)
        }

        // This view always takes the full spec sizes, whatever the spec mode.
        setMeasuredDimension(parentWidth, parentHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the laid-out height, so it matches the parentHeight used in onMeasure only when the
        // spec size was applied.
        val availableTopHeight = targetBounds.top - paddingTop
        val availableBottomHeight = height - paddingBottom - targetBounds.bottom

        //计算空余的宽高
        val availableHeight = max(availableTopHeight, availableBottomHeight).toInt() - popSpace
        val availableWidth = width - paddingLeft - paddingRight

        val left = paddingLeft

        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val measureWidth = childView.measuredWidth.coerceAtMost(availableWidth)
            // Clamped again because a child may report a measured size larger than its AT_MOST
            // limit.
            val measureHeight = childView.measuredHeight.coerceAtMost(availableHeight)

            val childTop: Int
            // The bubble goes above the target whenever its height plus popSpace fits in the space
            // above; otherwise it goes below. setPopPadding reads mIsTopPlace, so it reflects the last
            // layout.
            childTop = if (measureHeight + popSpace <= availableTopHeight) {
                mIsTopPlace = true
                //top
                (targetBounds.top - popSpace - measureHeight).toInt()
            } else {
                mIsTopPlace = false
                (targetBounds.bottom + popSpace).toInt()
            }

            // Centres the bubble on the target, not left of paddingLeft and not past the right
            // padding; e.g. width 1080, padding 40, bubble 400, target centre 1000: max(40, 800) =
            // 800, capped to 640. When the bubble is wider than the space, the right bound wins.
            val childLeft = (width - paddingRight - measureWidth)
                .coerceAtMost(max(left, targetBounds.centerX().toInt() - measureWidth / 2))

            childView.layout(childLeft, childTop, childLeft + measureWidth, childTop + measureHeight)
        }
    }


    /**
     * With the bubble above the target, the bottom gets the full 30 and the top 15; below, the
     * reverse. Call after layout so the side is current.
     */
    fun setPopPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // 箭头所在一侧多留出箭头大小的空间
        if (mIsTopPlace) {
            popTextView.setPadding(left, top + ARROW_SIZE / 2, right, bottom + ARROW_SIZE)
        } else {
            popTextView.setPadding(left, top + ARROW_SIZE, right, bottom + ARROW_SIZE / 2)
        }
    }

    /**
     * This view's own padding is what measure and layout use to keep the bubble off the screen
     * edges.
     */
    fun setPopMargin(left: Int, top: Int, right: Int, bottom: Int) {
        setPadding(left, top, right, bottom)
    }


    /**
     * Only the drawable changes here; the bubble moves on the next layout pass.
     */
    fun changeTargetBounds(left: Int, top: Int, right: Int, bottom: Int) {
        clipOutDrawable.changeTargetBounds(left, top, right, bottom)
    }


    companion object {
        /**
         * Pixels, since it is added directly to setPadding values.
         */
        const val ARROW_SIZE = 30
    }
}
