/*
 * Shows a bottom-sheet card with the summary of a computed route to a POI. show builds a
 * RouteSummaryViewModel, reveals the start button and expands the sheet. setModel stores the model
 * and posts bindModel, which fills the destination, the level/building/site line, time and
 * distance, and the step list, and then posts a peek-height update. Navigate and close taps go to
 * any RouteSummaryEventsListener through the weakly held advertiser. Both taps share a 500 ms
 * guard that ignores repeated clicks. The binding is cleared on detach, and after that every
 * binding?.run call does nothing.
 */
package com.brabevel.core.map.views.route

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.ViewRouteSummaryBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.helpers.extensions.isScreenReaderOn
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.events_listeners.RouteSummaryEventsListener
import com.brabevel.core.map.viewmodels.route.RouteSummaryViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.Utils
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.SiteFocusController
import com.brabevel.LocationWorker
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RouteSummaryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BottomSheetView {

    /**
     * Read in expandIfScreenReaderOn; accessing it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var bottomSheet: BottomSheet

    /**
     * Assigned in setModel; reading it before the first setModel call throws.
     */
    lateinit var routeSummaryModel: RouteSummaryViewModel
    /**
     * Weakly held: once the referent is collected, get() returns null and the SHOWN, NAVIGATE and
     * DISMISS events are dropped without notice.
     */
    var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    internal var mapDataWorker: WeakReference<SiteFocusController>? = null
    internal var locationWorker: WeakReference<LocationWorker>? = null


    /**
     * The 500 ms click-reset tasks run on this single background thread, not the UI thread.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private val peekHeightDp = 48
    /**
     * Non-null while the guard window is open. Navigate and dismiss share it, so a navigate tap
     * also blocks a dismiss tap inside the same window.
     */
    private var clickResetTask: ScheduledFuture<*>? = null
    private var binding: ViewRouteSummaryBinding? = null
        get() = field


    init {
        // Inflating with this as the parent attaches the layout's views directly to this
        // ConstraintLayout.
        binding = ViewRouteSummaryBinding.inflate(LayoutInflater.from(context), this)
        binding?.run {
            PTRMapWidgetFragment.theme.run {
                routeSummaryCardView.setCardBackgroundColor(backgroundColor.v1000)
                routeSourceLabelTextView.setTextColor(foregroundColor.v600)
                destinationTitleTv.setTextColor(foregroundColor.v600)
                routeDestinationNameTextView.setTextColor(foregroundColor.v1000)
                routeSummaryLocationInformationText.setTextColor(foregroundColor.v0)
                routeStepDetailsLabelTextView.setTextColor(themeColor.baseColor)
                routeSourceValueTextView.setTextColor(themeColor.baseColor)
                startNavigationButton.setCardBackgroundColor(themeColor.baseColor)
                startNavigationButtonTextView.setTextColor(foregroundColor.v0)
            }
            // Set once here; bindModel later casts the adapter back to RouteStepListAdapter to
            // hand it the steps.
            routeDetailsRecyclerView.adapter = RouteStepListAdapter()

            startNavigationButton.setOnClickListener(::onNavigateClick)
            closeRouteSummaryImageView.setOnClickListener(::onDismissClick)
            // A tap on the card itself only has an effect while a screen reader is on.
            setOnClickListener(::expandIfScreenReaderOn)
            initBottomSheet(
                    this@RouteSummaryView,
                    true,
                    behaviorView = routeSummaryPeekHeightView
            )
        }
    }

    /**
     * The state argument is ignored, so listeners get SHOWN after every animation end.
     */
    override fun onAnimationEnd(state: Int) {
        advertiser?.get()?.advertise {
            (it as? RouteSummaryEventsListener)?.onRouteSummaryViewAction(
                    RouteSummaryViewAction.SHOWN,
                    this@RouteSummaryView
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // init runs only once, so a view that is attached again is not re-inflated, and its
        // setters and bindModel posts stay no-ops.
        binding = null
    }

    fun setBottomButtonEnabled(isEnabled: Boolean) {
        binding?.run {
            startNavigationButton.isEnabled = isEnabled
            // A disabled button is dimmed to 60% opacity as well as made non-clickable.
            startNavigationButton.alpha = if (isEnabled) {
                1.0f
            } else {
                0.6f
            }
        }
    }

    fun setModel(model: RouteSummaryViewModel) {
        this.routeSummaryModel = model
        binding?.run {
            // Binding is posted to the header's message queue, so the views are filled after the
            // current frame's work; the model itself is stored at once.
            routeSummaryHeader.post { bindModel(this, model) }
        }
    }

    /** Shows the summary of the route to the POI. */
    fun show(path: Path, poi: Poi?) {
        // The model is set before the sheet expands, so the posted bind is queued when the
        // expansion starts.
        setModel(RouteSummaryViewModel(path, poi, context))
        updatePathFindingStatus(true)
        expand()
    }

    fun updatePathFindingStatus(pathResultSuccess: Boolean) {
        binding?.run {
            // GONE removes the button's space when path finding failed.
            if (pathResultSuccess) {
                startNavigationButton.visibility = VISIBLE
            } else {
                startNavigationButton.visibility = GONE
            }
        }
    }

    //region Private members
    private fun bindModel(binding: ViewRouteSummaryBinding, model: RouteSummaryViewModel) {
        binding.run {
            routeDestinationNameTextView.text = model.destinationName
            val level = model.poi?.location?.level?.title
            val building = model.poi?.location?.level?.building?.displayableTitle
            val site = model.poi?.location?.level?.building?.site?.title
            // Any part can be null when the POI or its location chain is missing, and %s then
            // prints it as the text null.
            val infoDetails = String.format("%s / %s / %s", level, building, site)
            destinationTitleTv.text = infoDetails

            val timeInSec = model.path.travelTime.toLong()
            val timeStr = Utils.NamedTimeUnit.convertSecondsToDurationString(timeInSec, true, context)
            val distanceStr = Utils.convertDistanceByLocale(model.path, false, context)
            routeSummaryLocationInformationText.text = "$timeStr - $distanceStr"
            (routeDetailsRecyclerView.adapter as RouteStepListAdapter).setItems(model.steps)
            // Posted so measuredHeight is read after the new texts and steps have gone through
            // layout.
            this.routeSummaryPeekHeightView.post {
                updatePeekHeight(this)
            }
        }
    }

    private fun updatePeekHeight(binding: ViewRouteSummaryBinding) {
        val dummyHeight = binding.routeSummaryPeekHeightView.measuredHeight
        // The peek height adds Utils.dpToPx(48) to the pixel height of the spacer view; for
        // example, 144 plus a measured 120 gives 264 for animatePeekHeight. A view that has not
        // been measured yet contributes 0.
        animatePeekHeight(Utils.dpToPx(peekHeightDp) + dummyHeight)
    }
    //endregion

    //region View listeners
    private fun onNavigateClick(view: View) {
        // A tap inside the window is ignored and restarts the 500 ms countdown from itself. With a
        // tap at 0 ms (handled), then at 300 and 700 ms (ignored, the window moves to 1200 ms), a
        // tap at 1300 ms is handled again.
        if (clickResetTask != null) {
            Plog.v("Its a repetitive click within 500ms. Will not act on it")
            clickResetTask?.cancel(true)//Push task further
            clickResetTask = scheduler.schedule({
                Plog.v("Can now handle next click event")
                clickResetTask = null
            }, 500, TimeUnit.MILLISECONDS)
        } else {
            // Only the first tap of a window reaches the listeners. The reset task then reopens
            // handling 500 ms later, unless another tap pushes it further.
            advertiser?.get()?.advertise {
                (it as? RouteSummaryEventsListener)?.onRouteSummaryViewAction(RouteSummaryViewAction.NAVIGATE, this@RouteSummaryView)
            }
            clickResetTask = scheduler.schedule({
                Plog.v("Can now handle next click event")
                clickResetTask = null
            }, 500, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Works the same as onNavigateClick but sends DISMISS, and it uses the same shared
     * clickResetTask.
     */
    private fun onDismissClick(view: View) {
        if (clickResetTask != null) {
            Plog.v("Its a repetitive click within 500ms. Will not act on it")
            clickResetTask?.cancel(true)//Push task further
            clickResetTask = scheduler.schedule({
                Plog.v("Can now handle next click event")
                clickResetTask = null
            }, 500, TimeUnit.MILLISECONDS)
        } else {
            advertiser?.get()?.advertise {
                (it as? RouteSummaryEventsListener)?.onRouteSummaryViewAction(RouteSummaryViewAction.DISMISS, this@RouteSummaryView)
            }
            clickResetTask = scheduler.schedule({
                Plog.v("Can now handle next click event")
                clickResetTask = null
            }, 500, TimeUnit.MILLISECONDS)
        }
    }
    //endregion

    private fun expandIfScreenReaderOn(view: View) {
        // Without a screen reader a tap on the card does nothing here; with one, the sheet is
        // forced to the expanded state.
        if (context.isScreenReaderOn()) {
            bottomSheet.let {
                it.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
