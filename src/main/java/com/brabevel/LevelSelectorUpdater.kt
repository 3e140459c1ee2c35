/*
 * Builds level entries for a building's level selector and pushes them into the map widget's level
 * selector view. refreshLevelSelector first defers through the fragment's map-loading handler and
 * then the UI thread. After that, updateLevelSelector rewrites the list, fills in a selection if
 * the view has none, and reports the result through the optional callback.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation

object LevelSelectorUpdater {
    fun buildLevelViewModels(
        building: Building?,
        selectedLevel: Level?,
        currentLocation: CalculatedLocation?
    ): List<LevelViewModel> {
        // Levels are listed in reverse of the building's order, e.g. [L0, L1, L2] becomes [L2, L1,
        // L0]. An entry is flagged as current when it equals the location's level, and as selected
        // only when a non-null selectedLevel equals it. A missing building or level list yields an
        // empty list.
        return building?.levels?.reversed()?.map {
            LevelViewModel(
                it,
                currentLocation?.level == it,
                selectedLevel != null && it == selectedLevel
            )
        } ?: emptyList()
    }

    fun refreshLevelSelector(
        mapWidgetFragment: PTRMapWidgetFragment?,
        selectedLevel: Level?,
        currentLocation: CalculatedLocation?,
        callback: ((error:String?) -> Unit)?
    ) {
        // A null fragment makes this a no-op, and the callback is then never invoked.
        mapWidgetFragment?.apply {
            mapDidEndLoadingTaskHandler.handle {
                executor.runOnUiThread {
                    updateLevelSelector(this, selectedLevel, currentLocation, callback)
                }
            }
        }
    }

    private fun updateLevelSelector(
        mapWidgetFragment: PTRMapWidgetFragment,
        selectedLevel: Level?,
        currentLocation: CalculatedLocation?,
        callback: ((error:String?) -> Unit)?
    ) {
        val binding = mapWidgetFragment.mapWidgetBinding
        if (binding == null) {
            val cause = ErrorCause.MapViewBindingNull
            Plog.e(ErrorCategory.InternalError, cause)
            // The callback receives the cause's description as its error string.
            callback?.invoke(cause.description)
            return
        }
        with(binding.levelSelectorView) {
            var building = mapWidgetFragment.level?.building
            updateLevelsList(buildLevelViewModels(building, selectedLevel, currentLocation))
            // An existing selection in the view is kept. Only when it is null is a model for
            // selectedLevel built, always marked selected, and applied; a null selectedLevel
            // leaves the selection empty.
            selectedLevelModel ?: selectedLevel?.let {
                LevelViewModel(
                    it,
                    currentLocation?.level == it,
                    true
                )
            }?.let { setSelectedLevelModel(it) }
        }
        // Null signals success once the list and the selection have been updated.
        callback?.invoke(null)
    }
}
