package com.brabevel.core.map.helpers

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewPropertyAnimator

/**
 * Small animations of the map widget's views.
 */
object AnimUtils {

    /** An alpha animation of the view, not started yet. */
    fun alphaAnimator(view: View, alpha: Float, duration: Long = 300L, startDelay: Long = 0L): ViewPropertyAnimator =
        view.animate().alpha(alpha).setDuration(duration).setStartDelay(startDelay)

    /** Starts an animation between two colours; each frame goes to the update listener. */
    fun startColorAnimator(from: Int, to: Int, onUpdate: (ValueAnimator) -> Unit): ValueAnimator? =
        ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            addUpdateListener { onUpdate(it) }
            start()
        }

    /** Starts an animation between two integers; each frame goes to the update listener. */
    fun startIntAnimator(from: Int, to: Int, onUpdate: (ValueAnimator) -> Unit): ValueAnimator =
        ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { onUpdate(it) }
            start()
        }
}
