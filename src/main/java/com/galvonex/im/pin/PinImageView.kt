/*
 * An image view that clips its content to a right triangle under the top edge, with the top corner
 * on the chosen side rounded. The side and corner radius come from styled attributes, and the
 * radius defaults to 12dp. onSizeChanged rebuilds the triangle path for each new size. onDraw
 * fills that path in the theme colour, then clips to it before the image is drawn.
 */
package com.galvonex.im.pin

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import logging.Logger
import com.melvenix.client.R.styleable
import com.yhej.yzj.R
import db.DensityUtils

class PinImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val tag = PinImageView::class.java.simpleName
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = ContextCompat.getColor(context, R.color.theme_fc18)
    }
    private val path = Path()
    private val leftAligned: Boolean
    private var cornerRadius: Float

    init {
        val array = attrs?.let {
            context.obtainStyledAttributes(it, styleable.PinImageView)
        }
        if (array != null) {
            // With attributes present, a missing or zero value at index 0 means left-aligned,
            // while the no-attributes branch below defaults to right-aligned.
            leftAligned = array.getInteger(0, 0) == 0
            cornerRadius = array.getDimensionPixelSize(
                1,
                DensityUtils.dip2px(context, 12f)
            ).toFloat()
            array.recycle()
        } else {
            leftAligned = false
            cornerRadius = DensityUtils.dip2px(context, 12f).toFloat()
        }
        // All drawing for this view, including the path clip, goes through a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        // The fill is drawn first, so any transparent part of the image shows the theme colour.
        canvas.drawPath(path, paint)
        // Clipping before super.onDraw keeps the image inside the triangle.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.e(tag, "onSizeChanged : w=${w},height=${h}")
        // The path depends on the size, so it is rebuilt from scratch on every change.
        path.reset()
        // Triangle in the top corner of the chosen side, with that corner rounded
        if (leftAligned) {
            // For w=100, h=60 and radius 12, the outline starts at (12,0), runs to (100,0), then
            // diagonally to (0,60), then up to (0,12) before the corner arc.
            path.moveTo(cornerRadius, 0f)
            path.lineTo(w.toFloat(), 0f)
            path.lineTo(0.0f, h.toFloat())
            path.lineTo(0f, cornerRadius)
            path.arcTo(RectF(0f, 0f, 2 * cornerRadius, 2 * cornerRadius), -90f, -90f)
        } else {
            // Mirror of the left case: for w=100 and radius 12, it starts at (88,0), runs to
            // (0,0), then to (100,h), then up to (100,12).
            val width = w.toFloat()
            path.moveTo(width - cornerRadius, 0f)
            path.lineTo(0f, 0f)
            path.lineTo(width, h.toFloat())
            path.lineTo(width, cornerRadius)
            path.arcTo(
                RectF(
                    width - 2 * cornerRadius,
                    0f,
                    width,
                    2 * cornerRadius
                ), -90f, 90f
            )
        }
        path.close()
    }
}
