/*
 * Turns each location update into map-widget reactions: tracking mode, level selection, a
 * wayfinding-unavailable toast, and a "walking improves accuracy" toast and dialog. The four
 * nullable Boolean flags compare the location worker's current and previous fixes, not the
 * update's parameter. Each flag is computed only while it is null. updateLevelSelection clears
 * levelsDiffer and invalidWithGeoValid, and handleLocationUpdate clears validityChanged and
 * geoLost, so each update recomputes them. The fragment is held weakly and re-read on every use,
 * and each step logs and returns early when the fragment or one of its parts is gone.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class LocationUpdatesEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) :
    LocationUpdatesEventsListener {

    /**
     * Held weakly so the handler does not keep the fragment alive; every use calls get() and copes
     * with null.
     */
    private val fragmentRef = WeakReference(mapWidgetFragment)
    /**
     * Tri-state flags: null means "not yet computed"; they are filled lazily in
     * handleLocationUpdate and set back to null after use.
     */
    private var levelsDiffer: Boolean? = null
    private var validityChanged: Boolean? = null
    private var geoLost: Boolean? = null
    private var invalidWithGeoValid: Boolean? = null
    private var accuracyToast: ToastMessageModel? = null
    private var wayfindingToast: ToastMessageModel? = null
    /**
     * Set only by the toast's dismiss callback and never reset, so once dismissed the accuracy
     * toast is not queued again by this handler.
     */
    private var accuracyToastDismissed = false

    /**
     * Read fresh on each access from the location worker; null when the fragment, map fragment or
     * worker is missing.
     */
    private val primaryLocation: CalculatedLocation?
        get() =
            this.fragmentRef.get()?.run {
                mapFragment?.locationWorker?.currentLocation
            }

    private val secondaryLocation: CalculatedLocation?
        get() =
            this.fragmentRef.get()?.run {
                mapFragment?.locationWorker?.previousLocation
            }

    /**
     * Besides removing the toast, re-advertises the NO_TRACKING toast when tracking is off and the
     * user's site equals the visible site.
     */
    private fun clearWayfindingToast() {
        wayfindingToast?.also {
            fragmentRef.get()?.dismissToastMessage(it)
            wayfindingToast = null
        }
        fragmentRef.get()?.let { fragment ->
            val model = fragment.trackingModeEventsHandler?.currentTrackingMode
            if (model == MapTrackingMode.NO_TRACKING) {
                // Only advertise while the user is on the visible site
                if (this.primaryLocation?.site == fragment.site) {
                    fragment.advertiseTrackingModeToastMessage(
                        MapTrackingMode.NO_TRACKING,
                        MapTrackingMode.NO_TRACKING
                    )
                }
            }
        }
    }

    override fun handleLocationUpdate(location: CalculatedLocation?) {
        if (this.levelsDiffer == null) {
            // False when either fix has neither building nor level; otherwise compares levels,
            // e.g. previous level 2 and current level 3 gives true.
            this.levelsDiffer = run levelCheck@{
                if (this.secondaryLocation?.building == null &&
                    this.secondaryLocation?.level == null
                ) {
                    return@levelCheck false
                }
                if (this.primaryLocation?.building == null &&
                    this.primaryLocation?.level == null
                ) {
                    return@levelCheck false
                }
                this.secondaryLocation?.level != this.primaryLocation?.level
            }
        }
        // True when the current fix becomes valid while the previous one wasn't (a missing
        // previous geo flag counts as geo-valid), or when geo validity is gained; e.g. previous
        // invalid but geo-valid, current valid gives true.
        if (this.validityChanged == null) {
            this.validityChanged =
                (this.primaryLocation?.isValid == true &&
                        this.secondaryLocation?.isValid != true &&
                        (this.secondaryLocation?.isGeoValid ?: true)) ||
                        (this.primaryLocation?.isGeoValid == true && this.secondaryLocation?.isGeoValid != true)
        }

        // True with no current fix, or when geo validity is lost; a missing previous geo flag
        // counts as not geo-valid here.
        if (this.geoLost == null) {
            this.geoLost =
                (this.primaryLocation == null ||
                        (this.primaryLocation?.isGeoValid == false &&
                                (this.secondaryLocation?.isGeoValid ?: false)))
        }

        // Current fix exists, is invalid but geo-valid, and the previous fix existed and was
        // valid.
        if (this.invalidWithGeoValid == null) {
            this.invalidWithGeoValid =
                (this.primaryLocation != null &&
                        this.primaryLocation?.isValid == false &&
                        this.primaryLocation?.isGeoValid == true &&
                        this.secondaryLocation != null &&
                        this.secondaryLocation?.isValid == true)
        }

        // Only one branch runs per update, and validityChanged wins. A geoLost of true is then
        // left set and is handled on a later update where validityChanged is not true.
        this.fragmentRef.get()?.mapFragment?.let { mapFragment ->
            val trackingModeWorker = mapFragment.trackingModeWorker
            if (trackingModeWorker == null) {
                Plog.e("TrackingModeWorker is null")
                return@let
            }
            // Flags are passed before being cleared so updateLevelSelection still sees their
            // values.
            if (this.validityChanged == true) {
                trackingModeWorker.setGeoAvailable(location?.isGeoValid ?: false)
                this.updateLevelSelection(location, this.validityChanged, this.geoLost, animated = false)
                this.validityChanged = false
            } else if (this.geoLost == true) {
                trackingModeWorker.resetTracking()
                this.updateLevelSelection(location, this.validityChanged, this.geoLost, animated = false)
                this.geoLost = false
            } else {
                this.updateLevelSelection(location, this.validityChanged, this.geoLost, animated = false)
            }
            // The false-to-null step lets the next update recompute the flag; a flag still true is
            // kept.
            if (this.validityChanged == false) {
                this.validityChanged = null
            }
            if (this.geoLost == false) {
                this.geoLost = null
            }
        } ?: Plog.e("MapFragment is null")

        // Runs even when the map fragment is missing, and before the validity check below.
        this.handleWayfindingAvailability(location)

        // Do not do any further updates if we're in an invalid state.
        if (location != null && !location.isValid) {
            this.dismissAccuracyPrompts()
            return
        }

        val fragment = this.fragmentRef.get()
        if (fragment == null) {
            Plog.e("MapWidgetFragment is null")
            return
        }

        val context = fragment.context
        if (context == null) {
            Plog.e("Context is null")
            return
        }

        // Prompts are dismissed when the blue dot is off screen or heading accuracy is HIGH.
        // Otherwise the toast is created once, and its callback dismisses the prompts and blocks
        // further toasts.
        if (!fragment.isBlueDotOnScreen()) {
            this.dismissAccuracyPrompts()
        } else if (location?.headingAccuracyClass == CalculatedLocation.HeadingAccuracyClass.HIGH) {
            this.dismissAccuracyPrompts()
        } else if (this.accuracyToast == null && !accuracyToastDismissed) {
            this.accuracyToast =
                ToastMessageModel.createWalkingImprovesAccuracyToastMessageModel(
                    fragment,
                    context
                ) {
                    this.dismissAccuracyPrompts()
                    this.accuracyToastDismissed = true
                }
            this.accuracyToast?.let {
                fragment.queueToastMessageModel(it)
            }
        }
    }

    override fun handleMapLevelChange() {
        this.primaryLocation
    }

    /**
     * The fragment's dialog is closed only when its id matches the determining-location dialog id;
     * other dialogs stay open.
     */
    private fun dismissAccuracyPrompts() {
        this.accuracyToast?.also {
            this.fragmentRef.get()?.dismissToastMessage(it)
            this.accuracyToast = null
        }
        (this.fragmentRef.get()?.dialog as? PTRDialog)?.let { dialog ->
            if (dialog.id == this.fragmentRef.get()?.determiningLocationDialogId) {
                dialog.dismiss()
            }
        }
    }

    override fun handleMapTrackingModeChange() {
        // animated = true forces updateLevelSelection into its level-following branch regardless
        // of the flags.
        this.primaryLocation?.let { this.updateLevelSelection(it, animated = true) }
    }

    /**
     * Shows the toast when there is no fix, or when the user is on another site and more than
     * 10000 m from the centre of the visible site's enclosing circle. In all other cases,
     * including a missing fragment, site or geometry, the toast is cleared. An existing toast is
     * never queued twice; e.g. 12 km away on another site shows it, 8 km away clears it.
     */
    internal fun handleWayfindingAvailability(location: CalculatedLocation?) {
        val fragment = this.fragmentRef.get() ?: run {
            this.clearWayfindingToast()
            return
        }
        val visibleSite = fragment.site ?: run {
            this.clearWayfindingToast()
            return
        }
        if (location == null) {
            if (wayfindingToast != null) {
                return
            }
            val widget = this.fragmentRef.get()
            if (widget == null) {
                Plog.e("MapWidgetFragment is null")
                return
            }
            val context = widget.context
            if (context == null) {
                Plog.e("Context is null")
                return
            } else {
                wayfindingToast =
                    ToastMessageModel.createWayfindingUnavailableToastMessageModel(
                        widget,
                        context
                    )
                wayfindingToast?.let { widget.queueToastMessageModel(it) }
                return
            }
        } else {
            // The distance is in metres, as the log line states.
            visibleSite.geometry?.getEnclosingCircle()?.center?.let { center ->
                val distance =
                    Utils.computeDistanceAndBearing(
                        center,
                        GeoPoint(location.lat, location.lon)
                    ).distance

                Plog.v(
                    "Distance to center of site: ${visibleSite.title}: ${distance.roundToInt()} m"
                )
                Plog.v("User is in site: ${location.site?.title} visible site: ${visibleSite.title}")
                // Both conditions are required: a different site within 10 km, or the same site at
                // any distance, clears the toast.
                if (location.site != visibleSite && distance > 10000) {
                    if (wayfindingToast != null) {
                        return
                    }
                    val widget = this.fragmentRef.get()
                    if (widget == null) {
                        Plog.e("MapWidgetFragment is null")
                        return
                    }
                    val context = widget.context
                    if (context == null) {
                        Plog.e("Context is null")
                        return
                    } else {
                        wayfindingToast =
                            ToastMessageModel.createWayfindingUnavailableToastMessageModel(
                                widget,
                                context
                            )
                        wayfindingToast?.let { widget.queueToastMessageModel(it) }
                        return
                    }
                } else {
                    this.clearWayfindingToast()
                }
            } ?: run {
                this.clearWayfindingToast()
            }
        }
    }

    /**
     * The first branch handles no validity change, no level change and a non-animated call. It
     * acts only after geo loss or on an invalid-but-geo-valid fix: it deselects the selector's
     * level and shows the map data worker's level. Otherwise the selector collapses and follows
     * the location's level.
     */
    private fun updateLevelSelection(
        location: CalculatedLocation?,
        validityChanged: Boolean? = null,
        geoLost: Boolean? = null,
        animated: Boolean = false
    ) {
        val widget = this.fragmentRef.get()?.mapWidgetBinding ?: run {
            Plog.e("MapWidgetBinding is null")
            return
        }
        val mapFragment = this.fragmentRef.get()?.mapFragment ?: run {
            Plog.e("MapFragment is null")
            return
        }
        if (validityChanged != true &&
            this.levelsDiffer != true &&
            !animated
        ) {
            if (geoLost == true || this.invalidWithGeoValid == true) {
                // Deselect the level selector and fall back to the map data worker's level
                widget.levelSelectorView.selectedLevelModel?.level?.let {
                    widget.levelSelectorView.setSelectedLevelModel(
                        LevelViewModel(it, false, false)
                    )
                }
                mapFragment.show(
                    mapFragment.mapDataWorker?.currentLevel,
                    animated = false
                )
            }
        } else {
            widget.levelSelectorView.collapseSelections()
            val level = location?.level
            if (level != null) {
                // With tracking active, the map switches to the fix's level and listeners are
                // notified. Without tracking, the currently selected model is re-set, passing true
                // as its second argument only if it equals the fix's level.
                if (this.fragmentRef.get()?.mapFragment?.trackingModeWorker?.isTrackingActive() == true) {
                    mapFragment.show(
                        level,
                        animated = false,
                        updateMapLevelInfoView = animated,
                    )
                    mapFragment.mapEventsWorker?.notifyLevel(
                        level,
                        this.levelsDiffer == false
                    )
                } else {
                    widget.levelSelectorView.selectedLevelModel?.level?.let {
                        widget.levelSelectorView.setSelectedLevelModel(
                            LevelViewModel(
                                it,
                                it == level,
                                isShownOnMap = true
                            ), true
                        )
                    }
                }
                // The fix's level is then selected; both the shown-on-map value and the final
                // argument come from whether tracking is active.
                widget.levelSelectorView.setSelectedLevelModel(
                    LevelViewModel(
                        level,
                        true,
                        this.fragmentRef.get()?.mapFragment?.trackingModeWorker?.isTrackingActive() == true
                    ),
                    this.fragmentRef.get()?.mapFragment?.trackingModeWorker?.isTrackingActive() == true
                )
            }
            // With no indoor level during outdoor path tracking inside a building, the first path
            // node that has a level supplies it.
            if (level == null && mapFragment.currentTrackingMode == MapTrackingMode.OUTDOOR_PATH_TRACKING && mapFragment.building != null) {
                val pathSession = mapFragment.currentPathSession
                val path = pathSession?.getCurrentPath()
                val currentLevelNode = path?.nodes?.firstOrNull {
                    it.location.level != null
                }
                currentLevelNode?.let {
                    mapFragment.show(
                        it.location.level,
                        animated = false,
                        updateMapLevelInfoView = animated,
                    )
                    it.location.level?.let { level ->
                        mapFragment.mapEventsWorker?.notifyLevel(
                            level = level,
                            visibleAfterLevelChange = this.levelsDiffer == false
                        )
                    }
                }
            }
        }
        // Cleared after every completed call, including ones that changed nothing. The early
        // returns above skip this reset, so the stale values are reused on the next update.
        this.invalidWithGeoValid = null
        this.levelsDiffer = null
    }
}
