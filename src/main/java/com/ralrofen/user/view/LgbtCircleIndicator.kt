/*
 * Draws a banner page indicator as a row of bitmap icons, one per page, using the selected icon
 * for the current position and the normal icon for the rest. onMeasure sizes the view from the
 * same config widths and spacing that onDraw uses to place each icon from left to right. Both
 * return early when there is at most one page, so a single-page banner shows no icons.
 */
package com.ralrofen.user.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.BitmapFactory
import android.util.AttributeSet

import com.ralrofen.common.badgeview.DisplayUtil
import com.ralrofen.user.R
import com.youth.banner.indicator.BaseIndicator
import kotlin.math.max

class LgbtCircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseIndicator(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) return
        // Width is one selected width plus a normal width for every page plus the gaps: 3 pages
        // with selected 20, normal 10 and space 5 give 20 + 30 + 10 = 60; height is the larger
        // width plus 4dp.
        setMeasuredDimension(
            config.selectedWidth + config.normalWidth * count + config.indicatorSpace * (count - 1),
            max(config.normalWidth, config.selectedWidth) + DisplayUtil.dp2px(context, 4f)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        if (count <= 1) return
        var finalOffset = 0f
        // Every icon is shifted right by this 6dp on top of its running offset.
        val followRadius = DisplayUtil.dp2px(context, 6f).toFloat()

        for (i: Int in 0 until count) {
            val itemId = if (config.currentPosition == i) R.drawable.icon_lgbt_banner_indicator_selected else R.drawable.icon_lgbt_banner_indicator_normal
            // The selected icon sits 2dp from the top and the others 4dp, so the current page's
            // icon is drawn 2dp higher.
            val topOffset = if (config.currentPosition == i) {
                DisplayUtil.dp2px(context, 2f)
            } else {
                DisplayUtil.dp2px(context, 4f)
            }.toFloat()
            mPaint.color = resources.getColor(com.ralrofen.libs.R.color.white, null)
            val itemW = if (config.currentPosition == i) config.selectedWidth else config.normalWidth
            val finalX = finalOffset+ followRadius
            val bitmap = BitmapFactory.decodeResource(resources, itemId, null)
            canvas.drawBitmap(bitmap,finalX,topOffset,mPaint)
            // Advance by this item's own width plus the spacing; with selected 20, normal 10 and
            // space 5, page 0 selected puts icons at offsets 0, 25 and 40 before the 6dp shift.
            finalOffset += itemW + config.indicatorSpace
        }

    }
}
