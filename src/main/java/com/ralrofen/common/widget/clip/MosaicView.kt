/*
 * Keeps a source bitmap, two full-size effect copies of it (pixelated and blurred), and a list of
 * finger strokes stored in bitmap coordinates. Touches are mapped into bitmap space through the
 * inverse of the fit matrix. The same strokes can then be drawn on screen through the fit matrix,
 * or onto a bitmap-sized canvas by imageBitmap. Each stroke is a round-capped line whose paint
 * samples the effect copy of its own mode, which reveals that effect along the path. Undo and redo
 * move strokes between two lists, and adding, undoing or redoing a stroke reports both list sizes
 * to the callback.
 */
package com.ralrofen.common.widget.clip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Shows a bitmap and paints mosaic or blur over it with the finger; strokes can be undone and redone. */
class MosaicView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    enum class ImageMode { MOSAIC, BLUR }

    private class Stroke(val path: Path, val mode: ImageMode)

    private var source: Bitmap? = null
    /**
     * One bitmap per mode, each the source's size, so a shader sampling it lines up pixel for
     * pixel with the source.
     */
    private val effects = HashMap<ImageMode, Bitmap>()
    private var mode = ImageMode.MOSAIC
    /**
     * strokes is drawn in order; undone keeps the most recently undone stroke at its end and is
     * cleared by a new stroke or a new bitmap.
     */
    private val strokes = ArrayList<Stroke>()
    private val undone = ArrayList<Stroke>()
    private val toView = Matrix()
    /**
     * The inverse of toView: it takes view pixels to bitmap pixels.
     */
    private val toBitmap = Matrix()
    private var callback: ((Int, Int) -> Unit)? = null

    fun setImageBitmap(bitmap: Bitmap) {
        source = bitmap
        // Mosaic: blocks of 1/24 of the width; blur: a soft rescale from 1/8.
        effects[ImageMode.MOSAIC] = rescale(bitmap, 24, false)
        effects[ImageMode.BLUR] = rescale(bitmap, 8, true)
        strokes.clear()
        undone.clear()
        notifyActions()
        invalidate()
    }

    fun setImageMode(mode: ImageMode) {
        this.mode = mode
    }

    /** Called with the sizes of the undo and redo stacks after each change. */
    fun setActionCallback(callback: (revokeSize: Int, advanceSize: Int) -> Unit) {
        this.callback = callback
        notifyActions()
    }

    fun undo() = move(strokes, undone)

    fun advance() = move(undone, strokes)

    /** The picture with the strokes applied, at the bitmap's own size. */
    val imageBitmap: Bitmap
        get() {
            val src = source!!
            return Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888).also { paint(Canvas(it), src) }
        }

    private fun move(from: ArrayList<Stroke>, to: ArrayList<Stroke>) {
        if (from.isEmpty()) return
        to.add(from.removeAt(from.lastIndex))
        notifyActions()
        invalidate()
    }

    private fun notifyActions() = callback?.invoke(strokes.size, undone.size)

    private fun rescale(bitmap: Bitmap, factor: Int, filter: Boolean): Bitmap {
        // Shrinks, then stretches back. For a 1200 px wide image the mosaic pass goes through 50
        // px, so each block is 24 px wide. coerceAtLeast(1) keeps an image narrower than the
        // factor from being scaled to zero size.
        val small = Bitmap.createScaledBitmap(bitmap, (bitmap.width / factor).coerceAtLeast(1), (bitmap.height / factor).coerceAtLeast(1), filter)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, filter)
    }

    private fun paint(canvas: Canvas, src: Bitmap) {
        canvas.drawBitmap(src, 0f, 0f, null)
        // Brush width is a twelfth of the bitmap width in bitmap pixels, so on screen it scales
        // with the image: 100 px for a 1200 px wide image.
        val width = src.width / 12f
        strokes.forEach {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = width
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                shader = BitmapShader(effects.getValue(it.mode), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            canvas.drawPath(it.path, paint)
        }
    }

    /** Fits the bitmap in the view, centred. */
    private fun fit(src: Bitmap) {
        // Example: a 2160×1440 bitmap in a 1080×1920 view gives scale min(0.5, 1.33) = 0.5, drawn
        // 1080×720 and shifted down (1920 - 720) / 2 = 600 px.
        val scale = minOf(width / src.width.toFloat(), height / src.height.toFloat())
        toView.setScale(scale, scale)
        toView.postTranslate((width - src.width * scale) / 2, (height - src.height * scale) / 2)
        toView.invert(toBitmap)
    }

    override fun onDraw(canvas: Canvas) {
        val src = source ?: return
        fit(src)
        canvas.save()
        canvas.concat(toView)
        paint(canvas, src)
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Recomputed here so touches map correctly even before the first draw or after a resize;
        // without a bitmap no gesture is taken.
        fit(source ?: return false)
        val point = floatArrayOf(event.x, event.y).also { toBitmap.mapPoints(it) }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // moveTo plus lineTo to the same point lets a lone tap paint a round dot; the
                // current mode is fixed into the stroke, so later mode changes leave it as it is.
                strokes.add(Stroke(Path().apply { moveTo(point[0], point[1]); lineTo(point[0], point[1]) }, mode))
                undone.clear()
                notifyActions()
            }
            MotionEvent.ACTION_MOVE -> strokes.lastOrNull()?.path?.lineTo(point[0], point[1])
        }
        invalidate()
        return true
    }
}
