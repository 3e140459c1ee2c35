package com.brabevel.core.map.models

import androidx.annotation.StringRes
import com.brabevel.core.R

/**
 * How the map camera follows the user; the name is shown in the tracking mode toast.
 */
enum class MapTrackingMode(@StringRes val visibleNameResourceId: Int) {
    NOT_AVAILABLE(R.string.tracking_mode_not_available),
    NO_TRACKING(R.string.tracking_mode_no_tracking),
    LOCATION_TRACKING(R.string.tracking_mode_location_tracking),
    LOCATION_TRACKING_WITH_ROTATION(R.string.tracking_mode_location_tracking_with_rotation),
    PATH_TRACKING(R.string.tracking_mode_path_tracking),
    OUTDOOR_PATH_TRACKING(R.string.tracking_mode_outdoor_path_tracking)
}
