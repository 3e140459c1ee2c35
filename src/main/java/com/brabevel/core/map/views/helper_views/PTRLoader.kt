/*
 * Draws a circular loader: a thin ring in circleColor, an arc in arcColor over it, an optional
 * percentage in the centre and an optional caption below. It runs in two modes chosen by progress:
 * when it is null a looping animator spins a 90° arc around the ring; otherwise the arc starts at
 * the top and sweeps progress × 360°. The animators and onDraw share arcStart, arcDegrees and
 * progress: animators write them and call invalidate, and onDraw reads them. setProgress first
 * collapses the spinning arc to zero at the top and only then animates to the requested value.
 * Spinning runs only while the view is attached, visible and in spinning mode.
 */
package com.brabevel.core.map.views.helper_views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.mapbox.android.gestures.Utils
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment

internal class PTRLoader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    /**
     * Assigned by setupInfiniteLoading, which init calls, so it is set before any other method
     * reads it; startInfiniteLoading replaces it with a new instance.
     */
    private lateinit var animator: ValueAnimator
    private var arcStart: Float = 0f
    /**
     * A fraction, not a percent: onDraw multiplies it by 100 for the label, so 0.42 shows "42%"
     * and sweeps 151.2°.
     */
    private var progress: Float? = null
    private var progressAnimator: ValueAnimator? = null


    private val textPaint = TextPaint()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
    private val rect = RectF()
    private var arcDegrees = 90f

    /**
     * Selectors for createFloatAnimator; any value other than DECEL or ACCEL gives a linear
     * interpolator.
     */
    val DECEL = 1
    val ACCEL = 2
    val LINEAR = 3

    // Colors
    private val textColor: Int
    private val circleColor: Int
    private val arcColor: Int

    /**
     * 0 means no XML value; the first onDraw stores its computed radius here, and later draws cap
     * the radius at it.
     */
    private var circleRadius = 0f

    var strokeWidthCircle = 0f
    var strokeWidthArc = 0f


    private var loaderTextMarginTop = 0f
    var text: String? = null

    init {
        paint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                13F,
                context.resources.displayMetrics
            )
        }

        // Theme colours are copied into vals once, so theme changes after construction do not
        // reach this view.
        textColor = PTRMapWidgetFragment.theme.themeColor.v300
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))



        setupInfiniteLoading()


        circleColor = PTRMapWidgetFragment.theme.themeColor.v0
        arcColor = PTRMapWidgetFragment.theme.themeColor.baseColor



        val attributeArray = this.context.obtainStyledAttributes(attrs, R.styleable.PTRLoader)
        // Missing attributes fall back to radius 0 (auto), 5dp ring stroke, 8dp arc stroke, margin
        // 0, the 13sp size set above, and no caption; any exception is swallowed and keeps the
        // values read so far.
        try {
            circleRadius = attributeArray.getDimension(R.styleable.PTRLoader_circleRadius, 0f)
            strokeWidthCircle = attributeArray.getDimension(R.styleable.PTRLoader_circleStrokeWidth, Utils.dpToPx(5f))
            strokeWidthArc = attributeArray.getDimension(R.styleable.PTRLoader_arcStrokeWidth, Utils.dpToPx(8f))
            loaderTextMarginTop = attributeArray.getDimension(R.styleable.PTRLoader_loaderTextMarginTop, 0f)
            paint.textSize = attributeArray.getDimension(R.styleable.PTRLoader_loaderTextSize, paint.textSize)
            text = attributeArray.getString(R.styleable.PTRLoader_loaderText)
            attributeArray.recycle()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Animates from the current progress (0 when spinning) to value; e.g. 0.2 → 0.6 gives 0.4 when
     * the decelerated fraction is 0.5.
     */
    private fun animateToProgress(value: Float, callback: Runnable? = null) {
        progressAnimator?.cancel()
        val initialProgress = progress ?: 0F
        val diff = value - initialProgress
        progressAnimator = createFloatAnimator(ValueAnimator.AnimatorUpdateListener {
            val change = diff * it.animatedValue as Float
            setProgressInstantly(initialProgress + change)

        }, callback)
        progressAnimator?.start()
    }


    /**
     * Height of text wrapped at the view width, without font padding, so a caption that wraps
     * counts several lines; null gives 0.
     */
    private fun calculateTextHeight(text: String?): Float {
        text?.let {
            textPaint.isAntiAlias = true
            textPaint.textSize = paint.textSize
            val alignment = Layout.Alignment.ALIGN_NORMAL
            val textLayout = StaticLayout.Builder.obtain(it, 0, it.length, textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .build()
            return textLayout.height.toFloat()
        } ?: return 0F
    }

    /**
     * Always animates 0→1; callers map the fraction onto their own range. Defaults are a
     * decelerate factor of 2 over 500 ms.
     */
    private fun createFloatAnimator(listener: ValueAnimator.AnimatorUpdateListener, runnable: Runnable? = null, interpolator: Int = DECEL, duration : Int = 500): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration.toLong()
        animator.interpolator = if (interpolator == DECEL) {
            DecelerateInterpolator(2f)
        } else if (interpolator == ACCEL) {
            AccelerateInterpolator(2f)
        } else {
            LinearInterpolator()
        }

        animator.addUpdateListener(listener)
        // Android also calls onAnimationEnd after cancel, so the runnable runs when the animator
        // is cancelled too.
        runnable?.let {
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    it.run()
                }
            })
        }
        return animator
    }

    /**
     * Only the style is restored; colour and stroke width stay changed, so onDraw resets both
     * before drawing the arc. The paint's centre alignment makes x the text's horizontal centre.
     */
    private fun drawText(canvas: Canvas, x: Float, y: Float, text: String?) {

        text?.let {
            val prevStyle = paint.style
            paint.color = textColor
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = 1F

            canvas.drawText(it, x, y, paint)
            paint.style = prevStyle
        }

    }

    private fun setAnimationActive(active: Boolean) {
        // Acts only on a change, so repeated calls do not restart the spin.
        if (active != animator.isRunning) {
            if (active) {
                animator.start()
            } else {
                animator.cancel()
            }
        }
    }

    fun setProgress(percent: Float, animate: Boolean = true) {
        if (animate) {
            if (animator.isRunning) {
                // The transition cancels the spinner, so the re-entered call takes the
                // animateToProgress branch.
                transitionFromInfiniteLoadingToZeroPercentage(Runnable {
                    setProgress(
                        percent,
                        animate
                    )
                })
            } else {
                animateToProgress(percent)
            }
        } else {
            animator.cancel()
            progressAnimator?.cancel()
            setProgressInstantly(percent)
        }

    }

    // back to the endless spinner, for example after a progress was shown
    fun startInfiniteLoading() {
        // The old looping animator must be cancelled before it is replaced, or it would keep
        // rewriting arcStart with no reference left to stop it.
        animator.cancel()
        progressAnimator?.cancel()
        setupInfiniteLoading()
        setAnimationActive(true)
    }

    private fun setProgressInstantly(percent: Float) {
        // drawArc measures 0° at three o'clock, clockwise, so -90 is the top; 0.25 sweeps from the
        // top to three o'clock.
        arcStart = -90f
        progress = percent
        arcDegrees = percent * 360f
        invalidate()
    }

    private fun setupInfiniteLoading() {
        progress = null
        arcDegrees = 90f
        arcStart = -90f

        // The new animator is not started here; onAttachedToWindow, onVisibilityAggregated or
        // startInfiniteLoading starts it.
        animator = createtInifitineLoadingAnimator()
        invalidate()
    }

    private fun transitionFromInfiniteLoadingToZeroPercentage(callback: Runnable?) {
        animator.cancel()

        // Ease the arc to start
        val startArcDegrees = arcDegrees
        val startArcStart = arcStart
        createFloatAnimator(ValueAnimator.AnimatorUpdateListener {
            val transition = it.animatedValue as Float
            // Shrinks the sweep to 0 while moving the start to 270°, which is the same point as
            // -90°, where setProgressInstantly starts the arc. From sweep 90 at start 180,
            // fraction 0.5 gives sweep 45 at 225.
            arcDegrees = (0f - startArcDegrees) * transition + startArcDegrees
            arcStart = (270f - startArcStart) * transition + startArcStart
            invalidate()
        }, callback).start()
    }

    private fun transitionFromPercentageToInfiniteLoading() {
        progressAnimator?.cancel()

        // Clearing progress stops the percentage label at once.
        progress = null

        // Ease the arc start from its current value to 0f
        val startArcStart = arcStart
        // First moves the start to 0 over 200 ms linear. At the end it grows the sweep to 90° over
        // 500 ms while the spinner starts at the same time.
        createFloatAnimator(
            ValueAnimator.AnimatorUpdateListener {
                arcStart = (it.animatedValue as Float) * (0f - startArcStart) + startArcStart
                invalidate()
            }, Runnable {

                // Ease the arc length from its current value to 90f
                val initialDegress = arcDegrees
                createFloatAnimator(ValueAnimator.AnimatorUpdateListener {
                    arcDegrees = (90f - initialDegress) * (it.animatedValue as Float) + initialDegress
                    invalidate()
                }, null, LINEAR).start()

                // Kick off the infinite loading animation
                animator.start()
            },
            LINEAR, 200
        ).start()
    }

    fun createtInifitineLoadingAnimator() : ValueAnimator {
        // One turn per second: arcStart goes 0→360 linearly and the animation repeats forever,
        // while the sweep is left unchanged.
        val animator = createFloatAnimator({
            arcStart = (it.animatedValue as Float) * 360
            invalidate()
        }, null, LINEAR, 1000)
        animator.repeatCount = ValueAnimator.INFINITE
        return animator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Spin only in spinning mode; a shown percentage stays still.
        setAnimationActive(progress == null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The infinite repeat would otherwise keep running and invalidating a detached view.
        setAnimationActive(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a 200×240 px view, a 30 px caption and a 10 px margin give textHeight 40,
        // radius min(200,240)/2 − 20 = 80, and centre y 120 − 20 = 100.
        var textHeight = calculateTextHeight(text)

        if (textHeight != 0F){
            textHeight += loaderTextMarginTop
        }

        val availableHeight = width.coerceAtMost(height)


        val originalRadius = availableHeight / 2f
        var circleRadius = originalRadius - textHeight / 2f
        // The first computed radius is kept in the field, so if the view grows after its first
        // draw the circle keeps its first size.
        if (this.circleRadius == 0f) {
            this.circleRadius = circleRadius
        }
        circleRadius = this.circleRadius.coerceAtMost(circleRadius)


        // Draw the overlay circle
        paint.style = Paint.Style.STROKE
        paint.color = circleColor
        paint.strokeWidth = strokeWidthCircle
        // circleRadius - strokeWidthArc / 2f: without the difference the arc would be outside of the circle
        var y = height / 2F
        if (textHeight > 0){
            y -= textHeight / 2f
        }

        // With an 8 px arc stroke and radius 80 the ring is drawn at radius 76, the arc's centre
        // line.
        canvas.drawCircle(width / 2f, y, circleRadius - strokeWidthArc / 2f, paint)


        progress?.let {
            // toInt truncates, so 0.999 shows "99%".
            val percent = (it * 100f).toInt().toString() + '%'
            val percentHeight = calculateTextHeight(percent)
            // drawText takes a baseline, so it is set a quarter of the label height below the
            // centre to bring the digits near the middle.
            drawText(canvas, x = width / 2f, y = y + percentHeight / 4f, text = percent)
        }



        // Draw the arc
        paint.color = arcColor
        paint.strokeWidth = strokeWidthArc
        // circleRadius * 2f - strokeWidthArc: without the difference the arc would be outside of the circle
        val arcSize = circleRadius * 2f - strokeWidthArc
        // In the example arcSize is 152; the offsets put its top-left at (24, 44) and, after the
        // shift up by 20, at (24, 24), centred at y 100 like the ring.
        rect.set(0f, 0f, arcSize, arcSize)
        rect.offset((width - arcSize) / 2f, (height - arcSize) / 2f)

        if (textHeight > 0){
            rect.offset(0F, -textHeight / 2F)
        }
        canvas.drawArc(rect, arcStart, arcDegrees, false, paint)


        text?.let {
            // The caption baseline is below the circle: centre + radius + textHeight (margin
            // included) − 3dp.
            drawText(canvas, x = width / 2f, y = y + circleRadius + textHeight - com.mapbox.android.gestures.Utils.dpToPx(3f), text)
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Spin only when visible and in spinning mode.
        setAnimationActive(isVisible && progress == null)
    }
}
