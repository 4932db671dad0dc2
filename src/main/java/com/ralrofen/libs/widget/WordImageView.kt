/*
 * Overlays each view's content description as a label on its image. The image view and the image
 * button hand measuring and drawing to one shared Word helper, called after their own super calls,
 * so the label can only enlarge the measured size and always paints over the picture. The paint's
 * text size is reset to 10 sp before each use, because drawing shrinks it.
 */
package com.ralrofen.libs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView

/** An image button whose placeholder picture carries its word: the content description, written on a light tag over it. */
class WordImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val word = Word(this)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        word.measure(widthMeasureSpec, heightMeasureSpec, ::setMeasuredDimension)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        word.draw(canvas)
    }
}

/** The same for the image buttons the code looks up as ImageButton. */
class WordImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs) {
    private val word = Word(this)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        word.measure(widthMeasureSpec, heightMeasureSpec, ::setMeasuredDimension)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        word.draw(canvas)
    }
}

/** The word of [view]: a side left to wrap its content fits it, a fixed side shrinks it to fit; it is drawn centred on a light tag. */
private class Word(private val view: View) {
    private val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, view.resources.displayMetrics)
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(34, 34, 34)
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        textSize = size
    }
    private val backing = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(220, 255, 255, 255) }
    private val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, view.resources.displayMetrics)

    fun measure(widthSpec: Int, heightSpec: Int, set: (Int, Int) -> Unit) {
        // No content description leaves the view at the size super measured.
        val word = view.contentDescription?.toString() ?: return
        text.textSize = size
        // The wanted size is the text plus four pads; resolveSize keeps an exact spec and caps it
        // under an at-most spec.
        val width = View.resolveSize((text.measureText(word) + 4 * pad).toInt(), widthSpec)
        val height = View.resolveSize((text.descent() - text.ascent() + 4 * pad).toInt(), heightSpec)
        set(maxOf(view.measuredWidth, width), maxOf(view.measuredHeight, height))
    }

    fun draw(canvas: Canvas) {
        val word = view.contentDescription?.toString() ?: return
        text.textSize = size
        // Shrinks to the width less two pads: a 40 px view with 3 px pads and 68 px of text scales
        // by 34 / 68 = 0.5.
        text.textSize = size * minOf(1f, (view.width - 2 * pad) / text.measureText(word))
        val half = text.measureText(word) / 2 + pad
        val top = (view.height + text.ascent() - text.descent()) / 2 - pad
        // Bottom is height minus top, so the tag sits symmetric about the vertical centre.
        canvas.drawRoundRect(RectF(view.width / 2f - half, top, view.width / 2f + half, view.height - top), pad, pad, backing)
        // Baseline that centres the glyphs: half of height minus ascent minus descent, ascent
        // being negative.
        canvas.drawText(word, view.width / 2f, (view.height - text.ascent() - text.descent()) / 2f, text)
    }
}
