/*
 * Builds a fixed-height white title bar from three horizontal containers stacked in one
 * FrameLayout, pinned left, centre and right. The left, center and right methods create themed
 * labels or word-tagged icons, set their dp padding and append them to the matching container, so
 * items show in the order they are added.
 */
package com.ralrofen.libs.toolbar

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.ralrofen.libs.R
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.widget.WordImageView

/**
 * Title bar of a screen: views added on the left, in the centre and on the right.
 */
class ToolbarView(context: Context) : FrameLayout(context) {
    /**
     * Each container is added to the frame as its property initialises, so the right one is drawn
     * above the others where they overlap.
     */
    val mLeftContainer = container(Gravity.START)
    val mCenterContainer = container(Gravity.CENTER)
    val mRightContainer = container(Gravity.END)

    init {
        // Fixed at 50 dp and full width until setDefaultHeight replaces the height.
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50.dp2Px())
        setBackgroundColor(color(R.color.white))
    }

    private fun container(gravity: Int) = LinearLayout(context).also {
        it.gravity = Gravity.CENTER_VERTICAL
        // Wrapping its width and taking its own horizontal gravity keeps the centre container
        // centred on the full bar, whatever the side containers hold.
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity or Gravity.CENTER_VERTICAL))
    }

    fun setDefaultHeight(height: Int) {
        // Height is in px; reassigning the params makes the view lay out again.
        layoutParams = layoutParams.apply { this.height = height }
    }

    fun setBackground(@DrawableRes resId: Int) = setBackgroundResource(resId)

    /** Adds the back icon on the left, with its word; [resId] and [iconResId] are two names for it. */
    fun left(@DrawableRes resId: Int = 0, @DrawableRes iconResId: Int = resId): ImageView =
        left(icon(iconResId, null).apply { contentDescription = context.getString(R.string.label_back) }) as ImageView

    fun left(view: View): View = view.also { mLeftContainer.addView(it) }

    fun center(text: String, @ColorRes textColorId: Int = R.color.text_theme, maxLines: Int = 1): TextView =
        label(text, textColorId, 18f).also {
            it.typeface = Typeface.DEFAULT_BOLD
            it.maxLines = maxLines
            it.ellipsize = TextUtils.TruncateAt.END
            it.gravity = Gravity.CENTER
            mCenterContainer.addView(it)
        }

    /** Adds a text action on the right; [padding] is in dp. */
    fun right(text: String, padding: Rect? = null, @FontRes font: Int = 0): TextView =
        label(text, R.color.text_theme, 16f).also {
            // A font of 0 keeps the default typeface.
            if (font != 0) it.typeface = ResourcesCompat.getFont(context, font)
            // Without padding, 12 dp on each side and none above or below.
            setPaddingDp(it, padding ?: Rect(12, 0, 12, 0))
            right(it)
        }

    /** Adds an icon on the right; [padding] is in dp. */
    fun right(@DrawableRes resId: Int, padding: Rect? = null): ImageView = right(icon(resId, padding)) as ImageView

    fun right(view: View): View = view.also { mRightContainer.addView(it) }

    private fun label(text: String, @ColorRes colorId: Int, sizeSp: Float) = TextView(context).apply {
        this.text = text
        setTextColor(context.color(colorId))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    }

    /**
     * Icons are WordImageView, so a content description set on them is drawn over the image; their
     * height follows the bar.
     */
    private fun icon(@DrawableRes resId: Int, padding: Rect?) = WordImageView(context).apply {
        setImageResource(resId)
        layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        setPaddingDp(this, padding ?: Rect(12, 12, 12, 12))
    }

    /**
     * Each side of r is converted from dp to px.
     */
    private fun setPaddingDp(view: View, r: Rect) =
        view.setPadding(r.left.dp2Px(), r.top.dp2Px(), r.right.dp2Px(), r.bottom.dp2Px())
}
