/*
 * A themed navigation banner that shows the current turn instruction, a distance label and a
 * horizontal progress bar with a pulsing marker that slides from start to end as the remaining
 * route time shrinks. Callers call show, then call setNavigationMainModel on each live direction
 * update, then onDestinationReached or dismiss. The remembered currentDirection decides whether an
 * update is the first one, a new instruction or only a distance change. The largest route time
 * seen so far is the baseline that turns each new remaining time into a 0–1 progress fraction. A
 * self-reposting main-thread runnable drives the pulse circles, and with a screen reader on,
 * spoken announcements replace the visual progress and are throttled to one per configured period.
 */
package com.brabevel.core.map.views.pathfinding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brabevel.NavigationDirectionBinding
import com.brabevel.NavigationHeaderBinding
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.AnimUtils
import com.brabevel.core.map.helpers.extensions.isScreenReaderOn
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.LiveDirectionType
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.getDrawableWithTintColor

class NavigationHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Null means no update has arrived since creation or the last dismiss, so the next
     * setNavigationMainModel call sets the time baseline and starts pulsing.
     */
    private var currentDirection: LiveDirection? = null
    /**
     * Baseline for progress: the first total time received, raised whenever a later total exceeds
     * it.
     */
    var initTravelTime = 0f

    /**
     * Cancelled and replaced on every animateProgress call so two marker animations never write
     * the same margin.
     */
    var animator: ValueAnimator? = null
    private var progressWidthAnimator: ValueAnimator? = null

    /**
     * Long.MAX_VALUE makes currentTimeMillis minus this value negative, so the throttle check
     * treats announcements as too recent until a real time is recorded.
     */
    private var lastAnnounceTime: Long = ACCESSIBILITY_ANNOUNCEMENT_INIT_VALUE
    /**
     * Main-thread handler that owns the repeating pulse runnable; every stop path removes
     * pulseRunnable from it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Remembers that pulsing should run, so onAttachedToWindow can restart it after a detach has
     * removed the callbacks.
     */
    private var isPulsing = false

    var accessibilityAnnouncePeriodInSeconds: Int = DEFAULT_ACCESSIBILITY_ANNOUNCEMENT_PERIOD_SECONDS

    private lateinit var binding : NavigationHeaderBinding

    private var followLineIcon: Drawable? = null
    private var destinationFlagIcon: Drawable? = null

    /**
     * Runs before the second init block below, which assigns pulseRunnable, so nothing here may
     * touch pulseRunnable.
     */
    init {
        Utils.dpToPx(80)
        // Passing this as the parent attaches the inflated layout directly under this
        // ConstraintLayout.
        binding = NavigationHeaderBinding.inflate(LayoutInflater.from(context), this)

        val periodValue =
            Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.accessibilityAnnouncePeriodInSec
        // A missing configuration or the INVALID_INTEGER marker keeps the default of 10 seconds.
        if (periodValue != null && periodValue != PositioningTypes.INVALID_INTEGER) {
            Plog.v("Navigation Header announce period set to $periodValue seconds")
            accessibilityAnnouncePeriodInSeconds = periodValue
        } else {
            Plog.i("No valid announce period set. Will default to $accessibilityAnnouncePeriodInSeconds seconds")
        }

        followLineIcon = context.getDrawableWithTintColor(
            R.drawable.follow_the_line,
            PTRMapWidgetFragment.theme.foregroundColor.v500
        )
        destinationFlagIcon =
            context.getDrawableWithTintColor(
                R.drawable.destination_flag,
                PTRMapWidgetFragment.theme.themeColor.v500
            )

        requireBinding().progressImageView.setImageDrawable(followLineIcon)
        // The background stays empty until show applies the theme color.
        requireBinding().mainView.root.background = null
    }

    fun show() {
        // Resets the icon because onDestinationReached swaps it for the destination flag.
        requireBinding().progressImageView.setImageDrawable(followLineIcon)

        val theme = PTRMapWidgetFragment.theme
        requireBinding().mainView.root.setBackgroundColor(theme.themeColor.baseColor)
        requireBinding().directionsContainer.setBackgroundColor(theme.themeColor.baseColor)
        requireBinding().progressBar.setBackgroundColor(theme.successColor.v500)
        requireBinding().progressImage.setCardBackgroundColor(theme.backgroundColor.v1000)
        requireBinding().flagImage.setCardBackgroundColor(theme.backgroundColor.v1000)
        requireBinding().flagImageView.imageTintList = ColorStateList.valueOf(theme.themeColor.v500)
        requireBinding().progressBarBackground.setBackgroundColor(theme.themeColor.v1000)
        visibility = View.VISIBLE

        // dismissInstant leaves alpha at 0, so the view must be made opaque again here; a zero
        // duration applies this at once.
        AnimUtils.alphaAnimator(
            this,
            1f,
            duration = 0
        ).start()

        // With a screen reader on, the bar, marker, flag and pulse circles are hidden, and
        // progress is conveyed only through announcements.
        context.takeIf { it.isScreenReaderOn() }?.let {
            requireBinding().progressBarBackground.visibility = View.GONE
            requireBinding().progressBar.visibility = View.GONE
            requireBinding().flagImage.visibility = View.GONE
            requireBinding().animationImage.visibility = View.GONE
            requireBinding().animationImage2.visibility = View.GONE
            requireBinding().animationImage3.visibility = View.GONE
            requireBinding().progressImage.visibility = View.GONE
        }
    }

    /**
     * Clears currentDirection so the next update restarts the baseline and pulse, and slides the
     * marker back to the start.
     */
    fun dismiss() {
        dismissInstant()
        currentDirection = null
        animateProgress(0f)
        handler.removeCallbacks(pulseRunnable)
        isPulsing = false
    }

    fun dismissInstant() {
        alpha = 0f;
        visibility = View.GONE
    }

    /**
     * Stops the pulse first, then shows the final direction with a remaining time of 1, which
     * setNavigationMainModel turns into a nearly full fraction before animateProgress(1f) cancels
     * it and fills the bar.
     */
    fun onDestinationReached(liveDirection: LiveDirection) {
        handler.removeCallbacks(pulseRunnable)
        isPulsing = false
        setNavigationMainModel(true, liveDirection, 1f)
        requireBinding().progressImageView.run {
            // Posted, so the flag is set on a later main-thread pass rather than inside this call.
            post {
                setImageDrawable(destinationFlagIcon)
            }
        }

        animateProgress(1f)

        //animate background
        AnimUtils.startColorAnimator(
            PTRMapWidgetFragment.theme.themeColor.baseColor,
            PTRMapWidgetFragment.theme.successColor.v600
        ) { valueAnimator ->
            requireBinding().mainView.root.run {
                // Fades the banner background from the theme color to the success color as the
                // color animator updates.
                setBackgroundColor(valueAnimator.animatedValue as Int)
            }
        }?.setDuration(2000)
    }

    /**
     * With remaining time 30 against a baseline of 120, progress is (120 − 30) / 120 = 0.75.
     */
    fun setNavigationMainModel(
        withDistance: Boolean,
        liveDirection: LiveDirection,
        totalTimeFromRoute: Float
    ) {
        // First update: the remaining time becomes the baseline and the pulse loop starts; the
        // progress bar is not moved.
        if (currentDirection == null) {
            initTravelTime = totalTimeFromRoute
            isPulsing = true
            pulseRunnable.run()
        } else {
            // A larger total, for example after a reroute from 120 to 150, becomes the new
            // baseline, so progress drops to 0 instead of going negative.
            if (totalTimeFromRoute > initTravelTime) {
                initTravelTime = totalTimeFromRoute
            }
            animateProgress(((initTravelTime - totalTimeFromRoute) / initTravelTime).coerceAtLeast(0f).coerceAtMost(1f))
        }

        // Screen-reader path: announcements are throttled, and new instructions are bound with no
        // fade delay.
        if (context.isScreenReaderOn()) {
            if (currentDirection?.isSameExceptDistance(liveDirection) == true) {
                // just update the distance
                requireBinding().mainView.distanceLeftToReachNextNode.setViewVisible(liveDirection.shouldDisplayDistance)
                // With the default period of 10 s, any update within 10000 ms of the last
                // announcement returns here, and the early return also skips storing liveDirection
                // in currentDirection.
                if ((System.currentTimeMillis() - lastAnnounceTime) <= accessibilityAnnouncePeriodInSeconds * 1000) {
                    return
                }
                // An unchanged distance is spoken aloud as message plus distance, while a changed
                // distance only updates the label text.
                if (currentDirection?.distance == liveDirection.distance) {
                    binding.mainView.root.announceForAccessibility(
                        liveDirection.message + " " +
                                buildDistanceText(liveDirection)
                    )
                } else {
                    binding.mainView.distanceLeftToReachNextNode.text =
                        buildDistanceText(liveDirection)
                }
                // Either branch restarts the throttle window.
                lastAnnounceTime = System.currentTimeMillis()
            } else {
                bindDirection(binding.mainView, liveDirection, withDistance)
                lastAnnounceTime = System.currentTimeMillis()
            }
        } else {
            // Visual path: a distance-only change updates the label in place, and its text is set
            // only when the label is visible.
            if (currentDirection?.isSameExceptDistance(liveDirection) == true) {
                // just update the distance
                binding.mainView.distanceLeftToReachNextNode.setViewVisible(liveDirection.shouldDisplayDistance)
                if (liveDirection.shouldDisplayDistance)
                    binding.mainView.distanceLeftToReachNextNode.text =
                        buildDistanceText(liveDirection)
            } else {
                binding.mainView.root.let {
                    // The zero-duration animator with a 200 ms start delay works as a timer, so a
                    // new instruction is bound about 200 ms later in onAnimationEnd.
                    AnimUtils.alphaAnimator(it, 1f, duration = 0, startDelay = 200L)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                bindDirection(binding.mainView, liveDirection, withDistance)
                            }
                        }).start()
                }
            }
        }

        // Stored last so the next call compares against this update, except after the throttled
        // early return above.
        currentDirection = liveDirection
    }

    /**
     * When withDistance is true, the distance text is cleared and its visibility is left
     * unchanged; otherwise visibility follows shouldDisplayDistance and the text is filled only
     * when it is shown.
     */
    private fun bindDirection(view: NavigationDirectionBinding, direction: LiveDirection, withDistance: Boolean) {
        val theme = PTRMapWidgetFragment.theme

        view.directionIconImageView.run {
            setImageResource(direction.icon)
            setImageTintList(ColorStateList.valueOf(theme.foregroundColor.v100))
        }
        view.directionMessageTextView.run {
            text = direction.message
            setTextColor(theme.foregroundColor.v0)
        }
        view.distanceLeftToReachNextNode.setTextColor(theme.foregroundColor.v100)

        if (withDistance) {
            view.distanceLeftToReachNextNode.text = null
        } else {
            view.distanceLeftToReachNextNode.setViewVisible(direction.shouldDisplayDistance)
            if (direction.shouldDisplayDistance) {
                view.distanceLeftToReachNextNode.text = buildDistanceText(direction)
            }
        }

        // Binding counts as an announcement, so a following distance-only update waits a full
        // period.
        lastAnnounceTime = System.currentTimeMillis()
    }

    /**
     * For a 400 px wide header, a 40 px marker and progress 0.5, the marker margin animates to
     * (400 − 40) × 0.5 = 180.
     */
    private fun animateProgress(toProgress: Float) {
        progressWidthAnimator?.cancel()
        animator?.cancel()
        val parent = this@NavigationHeaderView
        val targetMargin = ((parent.width - binding.progressImage.width) * toProgress)
        // In RTL the end position is measured from the right edge, so 400 − 180 = 220 in the
        // example.
        val targetEnd = if (binding.directionsContainer.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
            targetMargin
        } else {
            (parent.width.toFloat() - ((parent.width - binding.progressImage.width) * toProgress))
        }
        val params = binding.progressImage.layoutParams as ViewGroup.MarginLayoutParams
        val paramsBar = binding.progressBar.layoutParams as ViewGroup.MarginLayoutParams
        // Animates leftMargin in LTR and rightMargin in RTL, starting from the current margin so
        // the marker moves on from where it is.
        animator = AnimUtils.startIntAnimator(
            if (binding.directionsContainer.layoutDirection != View.LAYOUT_DIRECTION_RTL) params.leftMargin else params.rightMargin,
            targetMargin.toInt()
        ) { valueAnimator ->
            if (binding.directionsContainer.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
                params.leftMargin = valueAnimator.animatedValue as Int
            } else {
                params.rightMargin = valueAnimator.animatedValue as Int
            }
            binding.progressImage.requestLayout()
        }

        // Both branches give the bar a width of targetMargin plus 20 dp, for example 180 px + 20
        // dp. In RTL this works out as 400 − (220 − 20 dp).
        val endWidth = if (binding.directionsContainer.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
            val currentTargetEnd =
                targetEnd + Utils.dpToPx(20)
            currentTargetEnd.toInt()
        } else {
            (parent.width - (targetEnd - Utils.dpToPx(20))).toInt()
        }
        // Starts from the bar's current layout width, so repeated updates continue smoothly.
        progressWidthAnimator = AnimUtils.startIntAnimator(
            paramsBar.width, endWidth
        ) { valueAnimator ->
            paramsBar.width = valueAnimator.animatedValue as Int
            binding.progressBar.requestLayout()
        }
    }

    /* ------------------------------- Animations ------------------------------- */
    private lateinit var pulseRunnable: Runnable

    /**
     * Restores full size and opacity after each scale-and-fade, so the next pulse starts from the
     * normal state.
     */
    private fun resetFirstPulseView(pulseView: ImageView) {
        pulseView.scaleX = 1f
        pulseView.scaleY = 1f
        pulseView.alpha = 1f
    }

    private fun resetSecondPulseView(pulseView: ImageView) {
        pulseView.scaleX = 1f
        pulseView.scaleY = 1f
        pulseView.alpha = 1f
    }

    private fun resetThirdPulseView(pulseView: ImageView) {
        pulseView.scaleX = 1f
        pulseView.scaleY = 1f
        pulseView.alpha = 1f
    }

    /**
     * Declaration order means this block runs after the first init block, which is why
     * pulseRunnable can be lateinit and assigned here.
     */
    init {
        pulseRunnable = object : Runnable {
            // Each run animates all three circles to double size and zero alpha with different
            // durations, so they fade out staggered, and each end action resets its circle.
            override fun run() {
                // First circle pulse animation
                requireBinding().animationImage.animate()
                    .scaleX(2f) // Scale to twice the size
                    .scaleY(2f)
                    .alpha(0f)  // Fade out
                    .setDuration(1000) // Duration of the first circle's animation (1 second)
                    .withEndAction {
                        resetFirstPulseView(requireBinding().animationImage)
                    }
                requireBinding().animationImage2.animate()
                    .scaleX(2f) // Scale to twice the size
                    .scaleY(2f)
                    .alpha(0f)  // Fade out
                    .setDuration(700) // Duration of the second circle's animation (0.7 second)
                    .withEndAction {
                        resetSecondPulseView(requireBinding().animationImage2)
                    }
                requireBinding().animationImage3.animate()
                    .scaleX(2f) // Scale to twice the size
                    .scaleY(2f)
                    .alpha(0f)  // Fade out
                    .setDuration(400) // Duration of the third circle's animation (0.4 second)
                    .withEndAction {
                        resetThirdPulseView(requireBinding().animationImage3)
                    }

                // Re-posts itself every second until removeCallbacks runs in dismiss,
                // onDestinationReached or on detach. All three circles (1000, 700 and 400 ms) finish within
                // that second.
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Removing the callback before running the pulse again ensures only one repost chain exists
     * after reattachment.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isPulsing) {
            handler.removeCallbacks(pulseRunnable)
            pulseRunnable.run()
        }
    }

    /**
     * isPulsing is left as it is, so reattaching resumes the pulse.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacks(pulseRunnable)
        super.onDetachedFromWindow()
    }

    /* ------------------------------- Internals ------------------------------- */

    private fun requireBinding() = binding!!

    /**
     * Straight segments use the for_str template and all other types use in_str, each filled with
     * the distance formatted for the locale.
     */
    private fun buildDistanceText(liveDirection: LiveDirection) = context.getString(
        if (liveDirection.type == LiveDirectionType.Straight) R.string.for_str else R.string.in_str,
        Utils.convertDistanceByLocale(liveDirection, context)
    )

    companion object {
        // Sentinel for never announced; see lastAnnounceTime.
        private const val ACCESSIBILITY_ANNOUNCEMENT_INIT_VALUE = Long.MAX_VALUE
        // Used when the global configuration gives no valid announcement period.
        private const val DEFAULT_ACCESSIBILITY_ANNOUNCEMENT_PERIOD_SECONDS = 10
    }
}
