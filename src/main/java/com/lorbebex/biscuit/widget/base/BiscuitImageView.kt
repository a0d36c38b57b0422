/*
 * Draws an image view whose corners can each be rounded separately, whose content can be masked by
 * a drawable's alpha, and which has a rounded border. Radii, stroke width and colour, and the mask
 * drawable are read from XML attributes at construction. onSizeChanged then builds the
 * corner-cutting path, the border path and the mask bitmap for the current size. onDraw and
 * onDrawForeground each draw into an offscreen layer, keep only the parts the mask allows, erase
 * the corners and restore the layer; onDraw then strokes the border on top.
 */
package com.lorbebex.biscuit.widget.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.lorbebex.biscuit.R

class BiscuitImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private lateinit var clipBitmap: Bitmap
    private val clipPaint = Paint()
    private val strokePaint = Paint()
    private val rectF = RectF()
    private val clipPath = Path()
    private val strokePath = Path()
    private val radius: Float
    private val topLeftRadius: Float
    private val topRightRadius: Float
    private val bottomLeftRadius: Float
    private val bottomRightRadius: Float
    private val strokeWidth: Int
    private val strokeColorNormal: Int
    private val clipDrawableId: Int
    private val radii: FloatArray

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BiscuitImageView)

        // radius is the default for each corner attribute, so setting only biscuit_radius rounds
        // all four corners equally.
        radius = typedArray.getDimension(R.styleable.BiscuitImageView_biscuit_radius, 0f)

        topLeftRadius = typedArray.getDimension(
            R.styleable.BiscuitImageView_biscuit_topLeftRadius,
            radius,
        )
        topRightRadius = typedArray.getDimension(
            R.styleable.BiscuitImageView_biscuit_topRightRadius,
            radius,
        )
        bottomLeftRadius = typedArray.getDimension(
            R.styleable.BiscuitImageView_biscuit_bottomLeftRadius,
            radius,
        )
        bottomRightRadius = typedArray.getDimension(
            R.styleable.BiscuitImageView_biscuit_bottomRightRadius,
            radius,
        )

        strokeWidth =
            typedArray.getDimensionPixelSize(R.styleable.BiscuitImageView_biscuit_strokeWidth, 0)
        strokeColorNormal =
            typedArray.getColor(R.styleable.BiscuitImageView_biscuit_strokeColorNormal, 0)
        clipDrawableId =
            typedArray.getResourceId(R.styleable.BiscuitImageView_biscuit_clipDrawable, 0)

        typedArray.recycle()

        // Path.addRoundRect takes an x,y pair per corner, clockwise from top-left, so each radius
        // appears twice and bottom-right comes before bottom-left.
        radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius,
        )

        // The view rect combined with the inner rounded rect leaves only the corners to cut away
        clipPath.fillType = Path.FillType.EVEN_ODD

        clipPaint.isAntiAlias = true
        clipPaint.isDither = true

        strokePaint.isAntiAlias = true
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        rectF.set(0f, 0f, w.toFloat(), h.toFloat())
        clipPath.reset()
        clipPath.fillType = Path.FillType.EVEN_ODD
        clipPath.addRect(rectF, Path.Direction.CW)
        // The inner rect is inset by the full stroke width, and its radii shrink by half the
        // width; for example, width 4 and radius 12 give inner corners of radius 10. Drawn
        // counter-clockwise inside the outer rect, it becomes a hole under the even-odd rule.
        clipPath.addRoundRect(
            strokeWidth.toFloat(),
            strokeWidth.toFloat(),
            w - strokeWidth.toFloat(),
            h - strokeWidth.toFloat(),
            radii.map { it - strokeWidth / 2f }.toFloatArray(),
            Path.Direction.CCW,
        )

        strokePath.reset()
        // The path is inset by half the width because the stroke is centred on the path, so the
        // border stays inside the view bounds.
        strokePath.addRoundRect(
            strokeWidth / 2f,
            strokeWidth / 2f,
            w - strokeWidth / 2f,
            h - strokeWidth / 2f,
            radii,
            Path.Direction.CW,
        )

        // Rebuilt at every non-empty size change and stretched to w×h; with no drawable clipBitmap
        // stays uninitialized and onDraw skips the mask.
        if (clipDrawableId != 0 && w > 0 && h > 0) {
            (ContextCompat.getDrawable(context, clipDrawableId))?.let {
                val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val bitmapCanvas = Canvas(bitmap)
                it.setBounds(0, 0, bitmapCanvas.width, bitmapCanvas.height)
                it.draw(bitmapCanvas)
                clipBitmap = bitmap
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The layer isolates the drawn content, so the DST_IN and DST_OUT draws below only change
        // pixels inside it and not whatever lies beneath the view.
        canvas.saveLayer(rectF, null)
        super.onDraw(canvas)
        if (this::clipBitmap.isInitialized) {
            // DST_IN keeps content pixels in proportion to the mask bitmap's alpha and clears them
            // where the bitmap is transparent.
            clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(clipBitmap, null, rectF, clipPaint)
        }
        // DST_OUT erases where clipPath fills, which is the area between the view edge and the
        // inner rounded rect.
        clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawPath(clipPath, clipPaint)
        canvas.restore()
        // The border is drawn after restore, so the corner cut does not erase it.
        strokePaint.color = strokeColorNormal
        canvas.drawPath(strokePath, strokePaint)
    }

    override fun onDrawForeground(canvas: Canvas) {
        // The foreground gets the same mask and corner cut in its own layer, but no border.
        canvas.saveLayer(rectF, null)
        super.onDrawForeground(canvas)
        if (this::clipBitmap.isInitialized) {
            clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(clipBitmap, null, rectF, clipPaint)
        }
        clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawPath(clipPath, clipPaint)
        canvas.restore()
    }
}
