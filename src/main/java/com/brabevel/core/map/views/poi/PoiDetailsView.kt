/*
 * Shows a POI's details inside a map bottom sheet and handles the user's actions on them. setModel
 * is the main entry point: on the UI thread it resets the sheet, fills the title, location,
 * opening hours, reviews, price, images, tags, description and action buttons, and finally
 * animates the peek height. Travel time is computed on a background task that posts its result
 * back to the view. hide cancels that task and drops the peek height to zero. Clicks and button
 * taps are forwarded to the map fragment on an executor through the weak mapDataWorker reference.
 */
package com.brabevel.core.map.views.poi

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.LocationWorker
import com.brabevel.PoiDetailLayoutBinding
import com.brabevel.SiteFocusController
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.extensions.isScreenReaderOn
import com.brabevel.core.map.helpers.extensions.setFont
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRLoader
import com.brabevel.core.map.views.helper_views.PoiReviewModel
import com.brabevel.core.map.views.helper_views.PoiReviewView
import com.brabevel.core.map.views.poi.adapter.PoiActionsAdapter
import com.brabevel.core.map.views.poi.adapter.PoiDetailImagesAdapter
import com.brabevel.core.map.views.poi.adapter.PoiDetailTagsAdapter
import com.brabevel.core.map.views.poi.adapter.PoiOpeningTimesAdapter
import com.brabevel.core.map.views.poi.adapter.PoiOpeningTimesItem
import com.brabevel.core.map.views.poi.adapter.SpacesItemDecoration
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.NoScrollLinearLayoutManager
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.formatWithDifferentColors
import com.brabevel.core.util.extensions.toHexColor
import com.brabevel.core.util.flexbox.FlexboxLayoutManager

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future

class PoiDetailsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BottomSheetView {

    /**
     * Supplied from outside before any method that touches behavior or state runs; the init block,
     * setModel, hide and toggleDetails all reach through it.
     */
    override lateinit var bottomSheet: BottomSheet
    /**
     * Set at once when setModel is called, ahead of its posted UI work; onBottomSheetStateChanged
     * reads its poi when logging analytics.
     */
    var poiDetailsModel: PoiDetailsModel? = null
    /**
     * Screen density, filled in init from the display metrics and used to turn the 56 dp title
     * minimum height into pixels.
     */
    var dp = 1f

    /**
     * Decides both the button label and whether a tap sends Navigate or
     * NavigateWithoutRouteSummary. The setter posts the label change so it is applied on the
     * view's message queue; init sets the starting label itself.
     */
    var isRouteSummaryEnabled = true
        set(value) {
            field = value
            binding?.poiDetailButtonText?.let {
                it.post {
                    it.text = if (value) it.context.getString(R.string.Directions)
                    else it.context.getString(R.string.take_me_there)
                }
            }
        }
    /**
     * Weak so this view does not keep the map controller alive; when it is cleared, travel-time
     * waits and event notifications do nothing.
     */
    internal var mapDataWorker: WeakReference<SiteFocusController>? = null
    internal var locationWorker: WeakReference<LocationWorker>? = null
    /**
     * The pending travel-time computation, kept so a new setModel call, a model with no usable
     * location, or hide can cancel it with an interrupt.
     */
    private var locationTask: Future<*>? = null

    /**
     * Inflated with this view as parent, so the layout's children become children of this
     * ConstraintLayout.
     */
    private var binding: PoiDetailLayoutBinding? = PoiDetailLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Added to the measured height of peekHeightView when the peek height is set at the end of
     * setModel.
     */
    private val peekHeightDp = 82

    /**
     * Which screen or flow opened the current POI; reported with the Details analytics event, and
     * reset to Unknown by hide.
     */
    private var origin = PTRPoiEventOrigin.Unknown

    private val getBinding: PoiDetailLayoutBinding?
        get() = binding

    /**
     * Passed to the images adapter and to the full-screen dialog, then refilled in place by
     * setModel rather than replaced, so both keep working with this same list object.
     */
    private val imageUrls = ArrayList<String>()
    private val poiImagesAdapter = PoiDetailImagesAdapter(imageUrls) { imageIndex ->
        FullScreenDialog(context, imageIndex, imageUrls).show()
    }
    private val tagsAdapter = PoiDetailTagsAdapter()
    private val actionsAdapter = PoiActionsAdapter()
    private val openingTimesAdapter = PoiOpeningTimesAdapter()

    // number of lines for the description view before showing the option
    // to show more text
    private val maxCollapsedLines = 4
    /**
     * Runs the rich-detail and button notifications off the UI thread.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * Expands or collapses the opening-hours list; the caret is flipped by a 180 degree rotationX
     * while the list is open.
     */
    private fun toggleDetails() {
        binding?.let { viewBinding ->
            TransitionManager.beginDelayedTransition(this)
            if (viewBinding.openingHoursRecyclerView.visibility == View.GONE) {
                viewBinding.openingHoursCaret.rotationX = 180f
                viewBinding.openingHoursRecyclerView.visibility = View.VISIBLE
                // Opening the list while the sheet is collapsed would leave it out of sight, so
                // the sheet is expanded too; the change is posted so it runs after the list has
                // become visible.
                if (this.bottomSheet.behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    viewBinding.openingHoursRecyclerView.post {
                        this.bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            } else {
                viewBinding.openingHoursCaret.rotationX = 0f
                viewBinding.openingHoursRecyclerView.visibility = View.GONE
            }
        }
    }

    /**
     * Cancelling the travel task first keeps a late result from being posted into a sheet that is
     * closing.
     */
    fun hide() {
        locationTask?.cancel(true)
        binding?.run {
            // Posted so it is ordered after any pending setModel work on the same container;
            // otherwise a queued setModel could raise the peek height again after the hide.
            poiDetailInnerContentContainer.post {
                if (this@PoiDetailsView.bottomSheet.isExpanded) {
                    this@PoiDetailsView.collapse()
                }
                this@PoiDetailsView.animatePeekHeight(0)
                origin = PTRPoiEventOrigin.Unknown
            }
        }
    }

    /**
     * Logs a Details interaction only when the sheet expands and the scrollable details area is
     * shown, so a sheet with nothing below the header is not counted.
     */
    override fun onBottomSheetStateChanged(expanded: Boolean) {
        super.onBottomSheetStateChanged(expanded)
        if (expanded && binding?.poiNestedScrollView?.visibility == View.VISIBLE) {
            poiDetailsModel?.let { model ->
                model.poi?.let {
                    Pointr.getPointr()?.analyticsManager?.addPoiInteractionEvent(it, PTRPoiInteractionEventAction.Details, this.origin)
                }
            }
        }
    }

    private var priceView = TextView(context, null)
    private lateinit var primaryLoader: PTRLoader
    private lateinit var secondaryLoader: PTRLoader

    /**
     * Disabling turns the button dark with dimmed text and blocks clicks; enabling brings back the
     * theme colors. Nothing happens before the binding exists.
     */
    fun setBottomButtonEnabled(enabled: Boolean) {
        binding?.poiDetailTakeMeThereCard?.let { bigButtonCard ->
            bigButtonCard.isEnabled = enabled
            if (enabled) {
                binding?.poiDetailButtonText?.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v0)
                bigButtonCard.setCardBackgroundColor(PTRMapWidgetFragment.theme.themeColor.baseColor)
            } else {
                bigButtonCard.setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v900)
                binding?.poiDetailButtonText?.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v300)
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the loader keeps its space and the button layout does not
     * shift.
     */
    fun setLoading(loading: Boolean) {
        binding?.routeToPoiLoader?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun setModel(poiDetailsModel: PoiDetailsModel, origin: PTRPoiEventOrigin) {
        binding?.apply {
            this@PoiDetailsView.poiDetailsModel = poiDetailsModel
            poiDetailInnerContentContainer.post {
                this@PoiDetailsView.origin = origin
                // Clears state left by the last POI: the description shown in full, the read-more
                // label, the hours list closed, the loader hidden and the caret reset.
                poiDetailDescriptionView.maxLines = Int.MAX_VALUE
                poiDetailReadMoreView.text = context.getString(R.string.ob_read_more)
                openingHoursRecyclerView.visibility = View.GONE
                routeToPoiLoader.visibility = View.INVISIBLE
                openingHoursCaret.rotationX = 0f
                // The sheet starts collapsed with zero peek; the real peek height is applied once
                // layout has finished, at the end of this block.
                bottomSheet.behavior.peekHeight = 0
                bottomSheet.behavior.state = BottomSheetBehavior.STATE_COLLAPSED

                val poi = poiDetailsModel.poi
                setLogo(poi.logo, this)
                poiDetailsTitleText.text = poi.name
                val levelText = poi.level?.title ?: ""
                val buildingText = poi.level?.building?.title ?: ""
                // Example: level "Level 2" and building "North" give "Level 2 / North"; the
                // indices 7 and 15 cover " / North", so the two theme colors split the level part
                // from the separator and building.
                val fullText = "$levelText / $buildingText"
                val startBuildingIndex = levelText.length
                val endBuildingIndex = fullText.length
                poiLocationText.text = fullText.formatWithDifferentColors(
                        PTRMapWidgetFragment.theme.foregroundColor.v800,
                        PTRMapWidgetFragment.theme.foregroundColor.v600,
                        startBuildingIndex,
                        endBuildingIndex)

                updateOpeningHours(poi.openHours)

                // Reviews need a real rating and a count; INVALID_FLOAT marks a rating that is
                // present but unusable.
                val reviewsAvailable = poi.rating != null && poi.rating != PositioningTypes.INVALID_FLOAT && poi.numberOfRatings != null
                val priceSign = poi.priceSign

                // Price needs a price and a maximum that are both non-null and not
                // INVALID_INTEGER, plus a non-blank sign; otherwise updatePrice hides the price
                // row.
                val priceAvailable = poi.price != null && poi.price != PositioningTypes.INVALID_INTEGER && (priceSign?.isNotBlank() == true) && poi.priceMax != null && poi.priceMax != PositioningTypes.INVALID_INTEGER

                if (reviewsAvailable) {
                    poiReviewText.setView(PoiReviewView(context, null).apply {
                        setModel(poi.run {
                            PoiReviewModel(
                                    numberOfRatings!!,
                                    maxRating!!,
                                    rating!!
                            )
                        })
                    })

                    // The separator between reviews and price is shown only when the price is
                    // shown too.
                    poiReviewText.setSeparatorVisible(priceAvailable)
                    poiReviewText.visibility = View.VISIBLE
                } else {
                    poiReviewText.visibility = View.GONE
                }
                updatePrice(priceAvailable, poi)

                // Must run after updatePrice, because the shared row is hidden only when both its
                // children are GONE.
                if (poiPriceInformationText.visibility == View.GONE && poiReviewText.visibility == View.GONE) {
                    poiMultiInformationView.visibility = View.GONE
                } else {
                    poiMultiInformationView.visibility = View.VISIBLE
                }

                val locatedLocation = locationWorker?.get()?.currentLocation

                // True when the location is not valid and also lacks either geo-validity or a
                // site. A null location counts as invalid, so the else branch below only runs with
                // a non-null location.
                val elvInvalid = !(locatedLocation?.isValid ?: false) &&
                        (!(locatedLocation?.isGeoValid ?: false) ||
                                locatedLocation?.site == null)

                if (elvInvalid || poiDetailsModel.duration == 0L || locatedLocation?.site != poi.location.site) {
                    // Without a usable location in the POI's site there is no travel information,
                    // so keep the button text vertically centered
                    poiDetailButtonText.layoutParams =
                            (poiDetailButtonText.layoutParams as RelativeLayout.LayoutParams).apply {
                                // showTravelTime and showLocationText remove this rule again once
                                // travel text is ready.
                                addRule(RelativeLayout.CENTER_VERTICAL)
                            }

                    poiLocationInformationText.visibility = View.GONE
                    // Stops a travel computation left over from the previous POI so it cannot post
                    // stale text.
                    locationTask?.cancel(true)
                } else {
                    calculateTravelTime(locatedLocation!!, poiDetailsModel)
                }

                //Image recycler
                val poiImageUrls = poi.imageUrls
                // The old size is needed to tell the adapter how many rows went away when the new
                // POI has no images.
                val previousListSize = imageUrls.size
                imageUrls.clear()
                if (poiImageUrls != null) {
                    imageUrls.addAll(poiImageUrls)
                }

                // Detaching first so a changed single-image mode and layout manager are applied to
                // a freshly attached adapter.
                poiDetailImagesRecyclerView.adapter = null
                if (imageUrls.isEmpty()) {
                    poiImagesAdapter.notifyItemRangeRemoved(0, previousListSize)
                    poiDetailImagesRecyclerView.visibility = View.GONE
                } else if (imageUrls.size == 1) {
                    // One image uses a layout manager that cannot scroll; several images get a
                    // normal horizontal list, scrolled back to the first.
                    poiImagesAdapter.setSingleImageView(true)
                    poiDetailImagesRecyclerView.visibility = View.VISIBLE
                    poiDetailImagesRecyclerView.adapter = poiImagesAdapter
                    poiDetailImagesRecyclerView.layoutManager = NoScrollLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                } else {
                    poiDetailImagesRecyclerView.scrollToPosition(0)
                    poiDetailImagesRecyclerView.visibility = View.VISIBLE
                    poiDetailImagesRecyclerView.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    poiImagesAdapter.setSingleImageView(false)
                    poiDetailImagesRecyclerView.adapter = poiImagesAdapter
                }

                //Tags adapter
                if (poi.tags != null) {
                    // An empty tag list hides the list, just like a null one, but is still
                    // submitted to the adapter.
                    poiDetailTagsRecyclerView.setViewVisible(poi.tags!!.isNotEmpty())
                    tagsAdapter.submitList(poi.tags)
                } else {
                    poiDetailTagsRecyclerView.setViewVisible(false)
                    tagsAdapter.submitList(ArrayList())
                }

                updateDescription(poi.description ?: "")

                //Actions adapter
                if (poi.buttons != null) {
                    // Empty or missing buttons hide the actions grid; the adapter is still given a
                    // list so old buttons are cleared.
                    poiDetailActionsRecyclerView.visibility = if (poi.buttons!!.isEmpty()) View.GONE else View.VISIBLE
                    actionsAdapter.submitList(poi.buttons)
                } else {
                    poiDetailActionsRecyclerView.visibility = View.GONE
                    actionsAdapter.submitList(ArrayList())
                }

                //Hide ScrollView if no content is to be visible

                val nestedScrollViewVisible = poiDetailActionsRecyclerView.visibility == View.VISIBLE ||
                        poiDetailTagsRecyclerView.visibility == View.VISIBLE ||
                        poiDetailImagesRecyclerView.visibility == View.VISIBLE ||
                        poiDetailDescriptionView.visibility == View.VISIBLE ||
                        openingHoursText.visibility == View.VISIBLE

                // If no contents of the Nested ScrollView are visible, we
                // don't make it visible
                poiNestedScrollView.setViewVisible(nestedScrollViewVisible)
                // The drag notch is shown only when there is content below to pull up.
                viewNotchPoiDetail.visibility = poiNestedScrollView.visibility
                // One-shot listener: it removes itself on the first layout pass, then sizes the
                // peek to the measured header plus the dp offset. For example, a 120 px header
                // with the offset worth 164 px peeks 284 px.
                peekHeightView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        peekHeightView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val peekViewHeight = peekHeightView.measuredHeight
                        this@PoiDetailsView.animatePeekHeight(Utils.dpToPx(peekHeightDp) + peekViewHeight)
                    }
                })
            }
        }
    }

    /**
     * Shows the hours block only when the schedule has at least one day with a time slot. Each day
     * becomes a row for the opening-times list, and the overall open state drives the tag and
     * status text.
     */
    private fun updateOpeningHours(poiDaySchedule: PTRPoiDaySchedule?) {
        binding?.let { viewBinding ->
            if (poiDaySchedule != null && poiDaySchedule.mapOfTimeSlots.isNotEmpty() && poiDaySchedule.mapOfTimeSlots.values.isNotEmpty() && poiDaySchedule.mapOfTimeSlots.values.any { it.isNotEmpty() }) {
                viewBinding.openingHoursText.setViewVisible(true)
                viewBinding.openingHoursTag.setViewVisible(true)
                viewBinding.openingHoursClickerView.setViewVisible(true)
                viewBinding.openingHoursCaret.setViewVisible(true)

                val map = poiDaySchedule.mapOfTimeSlots
                val openingHoursModels = ArrayList<PoiOpeningTimesItem>()
                val openStatus = Utils.checkStatusOfPoi(poiDaySchedule, context)

                val openStatusText = openStatus.statusText
                val openHoursState = openStatus.state

                // Rows follow the map's own iteration order. Only the first slot of each day is
                // shown, and a day with no slots is shown as closed.
                map.forEach {
                    val dayOfWeekString = Utils.getDayNameFromKey(it.key, context)
                    val timings: String
                    if (it.value.isNotEmpty()) {
                        val slot = it.value[0]
                        // A slot that starts and ends at midnight is shown as open 24 hours
                        // instead of a range.
                        timings = if (Utils.isBothMidnight(slot)) {
                            context.getString(R.string.open_24_hours)
                        } else {
                            (Utils.getStringFromTimeSchedule(slot.startTime, context)
                                    + " - "
                                    + Utils.getStringFromTimeSchedule(slot.endTime, context) + ", ").run {
                                // Drops the trailing ", ". Example: "9:00" and "17:00" give "9:00
                                // - 17:00, ", which is trimmed to "9:00 - 17:00".
                                if (length > 2) {
                                    substring(0, length - 2)
                                } else {
                                    this
                                }
                            }
                        }
                    } else {
                        Plog.i("No opening time information for $dayOfWeekString")
                        timings = context.getString(R.string.poi_closed_text)
                    }
                    openingHoursModels.add(PoiOpeningTimesItem(dayOfWeekString, timings))
                }

                // An always-open POI has no list worth opening, so the caret stays INVISIBLE to
                // keep its space and the click area is removed, leaving toggleDetails unreachable.
                if (openHoursState == PTRPoiOpenState.open247) {
                    // If the state of the POI is open 24/7 we don't need the dropdown indicator
                    viewBinding.openingHoursCaret.visibility = View.INVISIBLE
                    viewBinding.openingHoursClickerView.visibility = View.GONE
                } else {
                    viewBinding.openingHoursCaret.visibility = View.VISIBLE
                    viewBinding.openingHoursClickerView.visibility = View.VISIBLE
                }

                viewBinding.openingHoursTag.setType(openHoursState)
                viewBinding.openingHoursText.text = openStatusText

                openingTimesAdapter.submitList(openingHoursModels)
            } else {
                // No opening hours to show, so hide their views
                viewBinding.openingHoursText.setViewVisible(false)
                viewBinding.openingHoursTag.setViewVisible(false)
                viewBinding.openingHoursClickerView.setViewVisible(false)
                viewBinding.openingHoursCaret.setViewVisible(false)
            }
        }
    }


    /**
     * Apply text styling to the TextView responsible for showing information, like price, about a POI
     */
    private fun applyTextStyle(textView: TextView) {
        // Used once in init on priceView: a single ellipsized line in the theme's main text color
        // at 19 sp.
        textView.apply {
            setFont(R.font.readex_pro_regular)
            setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v800)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    /**
     * Builds the price as HTML: price copies of the sign in bold main color, then priceMax minus
     * price copies in a lighter color. Example: price 2, priceMax 4, sign "$" gives two bold "$"
     * followed by two faded "$".
     */
    private fun updatePrice(availabe: Boolean, poi: Poi) {
        binding?.apply {
            if (availabe) {
                var priceText = "<font color=\"" +
                        PTRMapWidgetFragment.theme.foregroundColor.v800.toHexColor +
                        "\"><b>"
                for (i in 0 until poi.price!!) {
                    priceText += poi.priceSign
                }
                priceText += "</b></font><font color=\"" +
                        PTRMapWidgetFragment.theme.foregroundColor.v400.toHexColor +
                        "\">"
                // If priceMax is not larger than price this range is empty and only the bold part
                // is shown.
                for (j in 0 until poi.priceMax!! - poi.price!!) {
                    priceText += poi.priceSign
                }
                priceText += "</font>"

                // fromHtml is an extension defined in Utils, so it is called inside a with(Utils)
                // scope.
                with(Utils) { priceView.fromHtml(priceText) }
                priceView.requestLayout()
                // The same priceView instance is handed to the row on every model.
                poiPriceInformationText.setView(priceView)
                poiPriceInformationText.setSeparatorVisible(false)
                poiPriceInformationText.visibility = View.VISIBLE
            } else {
                // With no price, the review row must not show a separator that points at nothing.
                poiReviewText.setSeparatorVisible(false)
                poiPriceInformationText.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on a background task. It waits, with a timeout, for the path data of the user's site;
     * if that is ready it computes a path to the POI and shows time and distance, and otherwise it
     * falls back to the model's duration with no distance. Results are posted back to the UI
     * thread.
     */
    private fun calculateTravelTime(location: CalculatedLocation, poiDetailsModel: PoiDetailsModel) {
        binding?.let { viewBinding ->
            setLoading(true)
            // Only one computation may be pending; the earlier one is cancelled with an interrupt
            // before a new one starts.
            locationTask?.cancel(true)
            locationTask = Executors.newCachedThreadPool().submit {
                val pm = Pointr.getPointr()?.pathManager
                val waitTime = mapDataWorker?.get()?.fragmentRef?.get()?.run {
                    // location.site is non-null here because setModel only calls this when the
                    // site equals the POI's site, after the validity checks.
                    ptrMapWidgetDataManager?.waitForPathWithTimeout(location.site!!)
                }
                var travelTime = "0"
                var travelDistance = "0"
                val context = context
                // A null wait result, from a cleared weak reference or a missing data manager, is
                // treated like a timeout.
                if (waitTime == true) {
                    Plog.v("Path manager became ready for site: ${location.site?.title}")
                    val path = pm?.calculatePath(listOf(poiDetailsModel.poi))

                    // With no computed path the model's duration, in seconds, stands in and the
                    // distance is left out.
                    if (path != null) {
                        travelTime = Utils.NamedTimeUnit.convertSecondsToDurationString(path.travelTime.toLong(), true, context)
                        travelDistance = Utils.convertDistanceByLocale(path, false, context)
                    } else {
                        val autoTT = poiDetailsModel.duration
                        travelTime = Utils.NamedTimeUnit.convertSecondsToDurationString(autoTT, true, context)
                        travelDistance = ""
                    }

                    post {
                        // The text reads "time - distance" only when a distance is known.
                        showTravelTime(viewBinding, if (travelDistance.isEmpty()) travelTime else "$travelTime - $travelDistance")
                    }
                } else {
                    Plog.i("Path manager did not get ready for site: ${location.site?.title}")
                    val autoTT = poiDetailsModel.duration
                    travelTime = Utils.NamedTimeUnit.convertSecondsToDurationString(autoTT, true, context)
                    travelDistance = ""
                    post {
                        showLocationText(viewBinding, if (travelDistance.isEmpty()) travelTime else "$travelTime - $travelDistance")
                    }
                }
            }
        }
    }

    /**
     * Removes the vertical centering set by setModel so the button label moves up to make room for
     * the travel line.
     */
    private fun showTravelTime(b: PoiDetailLayoutBinding, locText: String) {
        setLoading(false)
        b.poiDetailButtonText.layoutParams =
            (b.poiDetailButtonText.layoutParams as RelativeLayout.LayoutParams).apply {
                removeRule(RelativeLayout.CENTER_VERTICAL)
            }
        b.poiLocationInformationText.text = locText
        b.poiLocationInformationText.visibility = View.VISIBLE
    }

    /**
     * Used when path data did not become ready; the result is shown the same way as in
     * showTravelTime.
     */
    private fun showLocationText(b: PoiDetailLayoutBinding, locText: String){
        setLoading(false)
        b.poiDetailButtonText.layoutParams =
                (b.poiDetailButtonText.layoutParams as RelativeLayout.LayoutParams).apply {
                    removeRule(RelativeLayout.CENTER_VERTICAL)
                }
        b.poiLocationInformationText.text = locText
        b.poiLocationInformationText.visibility = View.VISIBLE
    }

    /**
     * Long descriptions are clamped to maxCollapsedLines, with a read-more toggle. The check is
     * posted because lineCount and layout are only known after the text has been laid out.
     */
    private fun updateDescription(description: String) {
        binding?.let { viewBinding ->
            if (description.isNotEmpty()) {
                viewBinding.poiDetailDescriptionView.visibility = View.VISIBLE
                viewBinding.poiDetailDescriptionView.text = description

                viewBinding.poiDetailDescriptionView.post {
                    // Measures the line just past the limit. Example: a 7-line text has a fifth
                    // line, so its width is non-zero and the view collapses to 4 lines; a 3-line
                    // text gives 0 and read-more stays hidden.
                    val lineWidth = if (viewBinding.poiDetailDescriptionView.lineCount >= maxCollapsedLines + 1) {
                        viewBinding.poiDetailDescriptionView.layout.getLineWidth(maxCollapsedLines)
                    } else {
                        0f
                    }
                    if (lineWidth != 0f) {
                        viewBinding.poiDetailReadMoreView.visibility = View.VISIBLE
                        viewBinding.poiDetailDescriptionView.maxLines = maxCollapsedLines
                        viewBinding.poiDetailReadMoreView.setOnClickListener {
                            TransitionManager.beginDelayedTransition(this)

                            viewBinding.poiDetailDescriptionView.run {
                                // The current maxLines decides the toggle direction, switching
                                // between the full text with "read less" and 4 lines with "read
                                // more".
                                if (maxLines == maxCollapsedLines) {
                                    maxLines = Int.MAX_VALUE
                                    viewBinding.poiDetailReadMoreView.text = context.getString(R.string.read_less)
                                } else {
                                    maxLines = maxCollapsedLines
                                    viewBinding.poiDetailReadMoreView.text = context.getString(R.string.ob_read_more)
                                }
                            }
                        }
                    } else {
                        viewBinding.poiDetailReadMoreView.visibility = View.GONE
                    }
                }
            } else {
                viewBinding.poiDetailDescriptionView.visibility = View.GONE
                viewBinding.poiDetailReadMoreView.visibility = View.GONE
            }
        }
    }

    /**
     * Gives the title the logo's height (56 dp, e.g. 168 px at density 3) when a logo is shown and
     * removes the minimum otherwise. Both the TextView and View minimums are set.
     */
    private fun setButtonMinHeight(setMinHeight: Boolean) {
        binding?.let { viewBinding ->
            viewBinding.poiDetailsTitleText.let { titleText ->
                titleText.post {
                    titleText.minHeight = if (setMinHeight) (56 * dp).toInt() else 0
                    titleText.minimumHeight = if (setMinHeight) (56 * dp).toInt() else 0
                }
            }
        }
    }

    /**
     * With no URL the logo card is hidden; otherwise a loader is shown until Glide reports the
     * result, and a failure swaps in a placeholder drawable.
     */
    private fun setLogo(url: String?, b: PoiDetailLayoutBinding) {
        if (url == null || url.isEmpty()) {
            b.poiDetailTitleContainer.post {
                b.poiLogoContainerCard.visibility = View.GONE
            }
            setButtonMinHeight(false)
        } else {
            b.poiDetailTitleContainer.post {
                b.poiLogoContainerCard.visibility = View.VISIBLE
                b.poiLogoImageLoader.visibility = View.VISIBLE
                b.poiLogoImage.visibility = View.GONE
            }

            setButtonMinHeight(true)

            Glide.with(context)
                    .load(url)
                    .centerInside()
                    .apply(
                            RequestOptions()
                                    .override(
                                            context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_width),
                                            context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_height)
                                    )
                    )
                    .listener(object : RequestListener<Drawable> {
                        // Returning false lets Glide continue its normal handling of the failed
                        // request; the view work is posted because the callback may arrive off the
                        // UI thread.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            post {
                                b.poiLogoImageLoader.visibility = View.GONE
                                b.poiLogoImage.setImageDrawable(
                                        ContextCompat.getDrawable(context, R.drawable.poi_failed_image)
                                )
                                b.poiLogoImage.visibility = View.VISIBLE
                            }

                            return false
                        }

                        // Returning false lets Glide set the drawable on poiLogoImage itself; the
                        // listener only swaps the loader for the image.
                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            post {
                                b.poiLogoImageLoader.visibility = View.GONE
                                b.poiLogoImage.visibility = View.VISIBLE
                            }

                            return false
                        }

                    })
                    .into(b.poiLogoImage)
        }
    }


    /**
     * The fragment is reached through two weak references; if either is cleared the event is
     * dropped without any error.
     */
    private fun notifyRichPoiDetailEvent(action: PoiDetailViewAction) {
        executor.submit {
            mapDataWorker?.get()?.fragmentRef?.get()?.advertise(RichPoiDetailEventCallback(this, action))
        }
    }

    private fun notifyPoiDetailButtonEvent(buttonDetails: PoiDetailButton) {
        executor.submit {
            mapDataWorker?.get()?.fragmentRef?.get()?.advertise(PoiDetailButtonEventCallback(this, buttonDetails))
        }
    }

    init {
        // Property initializers above run before this block, so binding is already inflated and
        // the adapters and priceView exist.
        getBinding!!.apply {
            val theme = PTRMapWidgetFragment.theme

            poiDetailsTitleText.setTextColor(theme.foregroundColor.v900)
            poiDetailCloseButton.imageTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
            poiLocationText.setTextColor(theme.foregroundColor.v800)
            poiDetailTakeMeThereCard.setCardBackgroundColor(theme.themeColor.baseColor)
            poiDetailButtonText.setTextColor(theme.foregroundColor.v100)
            poiLocationInformationText.setTextColor(theme.foregroundColor.v100)
            openingHoursText.setTextColor(theme.foregroundColor.v800)
            poiDetailDescriptionView.setTextColor(theme.foregroundColor.v800)
            poiDetailReadMoreView.setTextColor(theme.foregroundColor.v500)
            poiDetailsViewContainer.setCardBackgroundColor(theme.backgroundColor.v1000)

            viewNotchPoiDetail.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v200)

            // With a screen reader on, a tap on the sheet expands it instead of needing a drag
            // gesture.
            setOnClickListener {
                if (context.isScreenReaderOn()) {
                    Plog.v("Screen reader on")
                    bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            openingHoursClickerView.setOnClickListener {
                toggleDetails()
            }
            poiDetailCloseButton.setOnClickListener {
                notifyRichPoiDetailEvent(PoiDetailViewAction.Dismiss)
            }
            // The action sent depends on isRouteSummaryEnabled at tap time, not when the label was
            // set.
            poiDetailTakeMeThereCard.setOnClickListener {
                if (!isRouteSummaryEnabled) {
                    notifyRichPoiDetailEvent(PoiDetailViewAction.NavigateWithoutRouteSummary)
                } else {
                    notifyRichPoiDetailEvent(PoiDetailViewAction.Navigate)
                }
            }

            actionsAdapter.listener = object : PoiActionsAdapter.PoiActionsAdapterListener {
                override fun onButtonSelected(buttonDetails: PoiDetailButton) {
                    notifyPoiDetailButtonEvent(buttonDetails)
                }
            }
            openingHoursRecyclerView.adapter = openingTimesAdapter
            poiDetailTagsRecyclerView.adapter = tagsAdapter
            // flex direction 0: row
            poiDetailTagsRecyclerView.layoutManager = FlexboxLayoutManager(context, 0).apply {
                // Tags wrap in rows but stop at two lines.
                maxLines = 2
            }
            poiDetailImagesRecyclerView.adapter = poiImagesAdapter
            poiDetailActionsRecyclerView.adapter = actionsAdapter
            // Action buttons are laid out two per row.
            poiDetailActionsRecyclerView.layoutManager = GridLayoutManager(context, 2)
            poiDetailActionsRecyclerView.addItemDecoration(SpacesItemDecoration())

            applyTextStyle(priceView)
            primaryLoader = PTRLoader(context)
            secondaryLoader = PTRLoader(context)
            primaryLoader.strokeWidthArc = 6f
            primaryLoader.strokeWidthCircle = 4f
            secondaryLoader.strokeWidthCircle = 4f
            secondaryLoader.strokeWidthArc = 6f

            // Must be set before setModel runs, since setButtonMinHeight multiplies by it.
            dp = this@PoiDetailsView.context.resources.displayMetrics.density

            // The property setter does not run for the initial value, so the label matching that
            // value is set here.
            if (isRouteSummaryEnabled) {
                poiDetailButtonText.text = this@PoiDetailsView.context.getString(R.string.Directions)
            } else {
                poiDetailButtonText.text = this@PoiDetailsView.context.getString(R.string.take_me_there)
            }
        }

        // Passes peekHeightView as the view the bottom-sheet behavior works with.
        initBottomSheet(this, false, behaviorView = binding!!.peekHeightView)
    }
}
