/*
 * Zoom is kept as one scale factor plus a matrix. Each gesture asks zoomTo for an absolute scale,
 * which is clamped and applied to the matrix as a ratio to the current scale. At 1x the view
 * returns to its fit-centre layout. Pinch works only while zoomable is on, and double tap only
 * while its own flag is on.
 */
package com.brabevel.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that can be pinched to zoom (1x to 4x) and double tapped to zoom in or back out; a
 * single tap goes to the click listener.
 */
class ZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var zoomable = false
    private var doubleTapToZoom = false
    private var clickListener: (() -> Unit)? = null
    private var scale = 1f
    private val zoomMatrix = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(scale * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickListener?.invoke()
            return clickListener != null
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!doubleTapToZoom) return false
            // A zoom above 1x resets to 1x; otherwise it zooms to 2x around the tap.
            zoomTo(if (scale > 1f) 1f else 2f, e.x, e.y)
            return true
        }
    })

    fun setZoomable(zoomable: Boolean) {
        this.zoomable = zoomable
        if (!zoomable) zoomTo(1f, width / 2f, height / 2f)
    }

    fun setDoubleTapToZoom(doubleTapToZoom: Boolean) {
        this.doubleTapToZoom = doubleTapToZoom
    }

    fun setClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (zoomable) scaleDetector.onTouchEvent(event)
        // While zoomable, the view consumes every touch, so it keeps receiving the moves of a
        // pinch.
        return gestureDetector.onTouchEvent(event) || zoomable || super.onTouchEvent(event)
    }

    private fun zoomTo(newScale: Float, focusX: Float, focusY: Float) {
        val target = newScale.coerceIn(1f, 4f)
        if (target == 1f) {
            zoomMatrix.reset()
            scaleType = ScaleType.FIT_CENTER
        } else {
            if (scaleType != ScaleType.MATRIX) {
                // Starting from the current image matrix keeps the fit-centre placement, so the
                // first zoom scales the image where it is already shown.
                zoomMatrix.set(imageMatrix)
                scaleType = ScaleType.MATRIX
            }
            // Scaling by the ratio makes repeated steps add up to the target. For example, going
            // from 2x to 3x scales the matrix by 1.5 about the focus.
            zoomMatrix.postScale(target / scale, target / scale, focusX, focusY)
            imageMatrix = zoomMatrix
        }
        scale = target
    }
}
