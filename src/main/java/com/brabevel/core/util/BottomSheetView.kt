/*
 * Default methods that turn a view in a CoordinatorLayout into a bottom sheet and drive it.
 * initBottomSheet installs a BottomSheetBehavior, waiting for layout if the view is not yet
 * attached. It then stores a BottomSheet state holder in the bottomSheet property, which
 * implementers must supply, and adds a callback that mirrors the expanded state and forwards it to
 * hooks that can be overridden. collapse and expand either set the behavior's state or animate its
 * peek height through animatePeekHeight, which reports progress through onAnimationUpdate and
 * onAnimationEnd. The actions and getters read bottomSheet, so initialization has to finish first.
 */
package com.brabevel.core.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.nativecore.wrappers.Plog

internal interface BottomSheetView {

    /**
     * our bottom sheet is initialized off the BottomSheet class
     */
    var bottomSheet: BottomSheet

    // ****************** Internal stuff  *******************

    /**
     * Should be called exactly once.
     */
    fun initBottomSheet(
        view: View,
        isHideable: Boolean = true,
        peekHeight: Int = 0,
        behaviorView: View? = null
    ) {
        // The behavior can only be installed once the view carries CoordinatorLayout.LayoutParams,
        // so an unattached view has its setup deferred through Utils.doOnceOnGlobalLayoutOfView.
        if (view.isAttachedToWindow) {
            applyBottomSheetBehavior(view, isHideable, peekHeight, behaviorView)
        } else {
            Utils.doOnceOnGlobalLayoutOfView(view) {
                applyBottomSheetBehavior(view, isHideable, peekHeight, behaviorView)
            }
        }
    }

    fun applyBottomSheetBehavior(
        view: View,
        isHideable: Boolean,
        peekHeight: Int,
        behaviorView: View?
    ) {
        // The !! throws if the view's layout params are not CoordinatorLayout.LayoutParams.
        val behavior =
            applyBottomSheetBehaviorToView(view, isHideable)!!
        bottomSheet = BottomSheet(behavior, behaviorView, isHideable)
        behavior.addBottomSheetCallback(object : Companion.BottomSheetSimpleCallback() {
            override fun onStateChanged(isExpanded: Boolean) {
                // The model flag is updated before the hook runs, so an override that calls
                // isExpanded() sees the new value.
                this@BottomSheetView.bottomSheet.isExpanded = isExpanded
                onBottomSheetStateChanged(isExpanded)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                onBottomSheetSlide(bottomSheet, slideOffset)
            }
        })
        // With the default peek height of 0, a collapsed sheet shows nothing.
        behavior.peekHeight = peekHeight
    }

    // ******************* To override  *******************

    fun onBottomSheetSlide(bottomSheetView: View, slideOffset: Float) {
        // to override
    }

    fun onBottomSheetStateChanged(isExpanded: Boolean) {
        // to override
    }

    fun onAnimationUpdate(currentHeight: Int, targetHeight: Int) {
        // to override
    }

    fun onAnimationEnd(targetHeight: Int) {
        // to override
    }

    // ******************* Actions *******************

    fun collapse() {
        // From the expanded state with a behaviorView, the peek height is set to 0 and hideable is
        // turned back on if the sheet was configured that way, so collapsing leaves nothing
        // visible. Otherwise a hideable sheet that is only peeking animates its peek down, for
        // example from 200 px to 0 over 450 ms.
        if (bottomSheet.behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.view?.let {
                if (bottomSheet.hideable) {
                    bottomSheet.behavior.isHideable = true
                }
                bottomSheet.behavior.setPeekHeight(0)
            }
            bottomSheet.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else if (bottomSheet.hideable) {
            bottomSheet.behavior.isHideable = true
            animatePeekHeight(0)
        }
    }

    fun expand() {
        // With a content view, measure(0, 0) passes UNSPECIFIED specs to get the natural height.
        // Hideable is switched off, and the animation is posted so that it reads measuredHeight
        // afterwards, for example moving the peek from 0 to a measured 300. Without a view, the
        // behavior simply expands.
        if (bottomSheet.view != null) {
            // Measure unconstrained to learn the content height
            bottomSheet.view!!.measure(0, 0)
            bottomSheet.behavior.isHideable = false
            bottomSheet.view!!.post {
                animatePeekHeight(bottomSheet.view!!.measuredHeight)
            }
        } else {
            bottomSheet.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /**
     * The decision uses the mirrored flag rather than behavior.state, so while the sheet is
     * settling it follows the last stable state that was reported.
     */
    fun toggleExpand() {
        if (isExpanded()) {
            collapse()
        } else {
            expand()
        }
    }

    // ******************* Getters *******************

    // User sees even a pip of this sheet or above
    fun isExpandedOrPeeking(): Boolean = bottomSheet.isExpanded || bottomSheet.behavior.peekHeight > 0

    // is expanded
    fun isExpanded(): Boolean = bottomSheet.isExpanded

    // is not expanded and settling
    fun isExpanding(): Boolean = !isExpanded() && bottomSheet.behavior.state == BottomSheetBehavior.STATE_SETTLING

    // is expanded and settling
    fun isCollapsing(): Boolean = isExpanded() && bottomSheet.behavior.state == BottomSheetBehavior.STATE_SETTLING

    // ******************* Helpers *******************

    fun animatePeekHeight(finalPeek: Int) {
        // The animation starts from the current peek height, so a collapse that interrupts an
        // expand continues from wherever the peek is.
        val animator = ValueAnimator.ofInt(bottomSheet.behavior.peekHeight, finalPeek)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@BottomSheetView.onAnimationEnd(finalPeek)
            }
        })
        animator.addUpdateListener { valueAnimator ->
            bottomSheet.behavior.peekHeight = valueAnimator.animatedValue as Int
            // animatedValue is a boxed Int, so == compares values. On the final frame the content
            // view is made visible.
            if (valueAnimator.animatedValue == finalPeek) {
                bottomSheet.view?.visibility = View.VISIBLE
            }
            onAnimationUpdate(valueAnimator.animatedValue as Int, finalPeek)
        }

        // A factor of 2 slows the motion more sharply near the end than the default interpolator
        // does.
        animator.interpolator = DecelerateInterpolator(DECELERATION_FACTOR)
        animator.duration = ANIMATION_DURATION.toLong()
        animator.start()
    }

    companion object {
        /**
         * Returns null for a view outside a CoordinatorLayout. Otherwise it puts a new behavior on
         * the params and reads it back with BottomSheetBehavior.from.
         */
        fun applyBottomSheetBehaviorToView(
            v: View,
            isHideable: Boolean
        ): BottomSheetBehavior<View>? {
            return if (v.layoutParams is CoordinatorLayout.LayoutParams) {
                val params = v.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = BottomSheetBehavior<View>()
                params.behavior = behavior
                // requestLayout makes the coordinator lay the view out again under its new
                // behavior.
                v.requestLayout()
                val bs = BottomSheetBehavior.from(v)
                bs.isHideable = isHideable
                bs
            } else {
                null
            }
        }

        private const val ANIMATION_DURATION = 450
        private const val DECELERATION_FACTOR = 2f

        /**
         * Maps framework states to a boolean: HIDDEN and COLLAPSED become false, EXPANDED becomes
         * true, and other states are logged and ignored. onStateChanged(Boolean) fires only when
         * the value changes, and it starts as false, so a first COLLAPSED, or HIDDEN right after
         * COLLAPSED, fires nothing.
         */
        abstract class BottomSheetSimpleCallback : BottomSheetBehavior.BottomSheetCallback() {
            private var isExpanded: Boolean = false
            private fun onInternalStateChanged(isExpanded: Boolean) {
                if (this.isExpanded != isExpanded) {
                    this.isExpanded = isExpanded
                    onStateChanged(isExpanded)
                }
            }

            abstract fun onStateChanged(isExpanded: Boolean)
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED -> {
                        onInternalStateChanged(false)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        onInternalStateChanged(true)
                    }
                    else -> {
                        Plog.v("Do nothing with state change to: $newState")
                    }
                }
            }

            // For subclasses
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

            /**
             * Changes the stored flag without firing onStateChanged, so the next framework state
             * that matches it is suppressed.
             */
            fun setExpanded(isExpanded: Boolean) {
                this.isExpanded = isExpanded
            }

            fun isExpanded(): Boolean = this.isExpanded
        }
    }
}
