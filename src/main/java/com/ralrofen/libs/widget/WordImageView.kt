package com.ralrofen.libs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

/** An image button whose placeholder picture carries its word: the content description, written on a light tag over it. */
class WordImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(34, 34, 34)
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
    }
    private val tag = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(220, 255, 255, 255) }
    private val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val word = contentDescription?.toString() ?: return
        val half = text.measureText(word) / 2 + pad
        val top = (height + text.ascent() - text.descent()) / 2 - pad
        canvas.drawRoundRect(RectF(width / 2f - half, top, width / 2f + half, height - top), pad, pad, tag)
        canvas.drawText(word, width / 2f, (height - text.ascent() - text.descent()) / 2f, text)
    }
}
