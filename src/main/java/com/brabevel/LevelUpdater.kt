package com.brabevel

import android.view.View
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRMapMarker

/** Shows a marker on the map's level (or on every level when it has none) and hides it elsewhere. */
internal class LevelUpdater(private val level: Level) : (PTRMapMarker) -> Unit {
    override fun invoke(marker: PTRMapMarker) {
        marker.markerView.view.visibility = if (marker.level == null || marker.level == level) View.VISIBLE else View.GONE
    }
}
