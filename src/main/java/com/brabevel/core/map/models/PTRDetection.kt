/*
 * Grades how much of the screen and of its bounds a building covers into a detection strength.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.Building

data class PTRDetection(val building: Building, val screenPercentage: Float, val boundsPercentage: Float) {

    val site by lazy { building.site!! }

    val strength by lazy {
        when {
            // && binds tighter than ||, so screen 0.2 with bounds 0.8 is High, while screen 0.1
            // with bounds 0.8 falls through to Low.
            screenPercentage > 0.7 || boundsPercentage > 0.7 && screenPercentage > 0.15 -> PTRDetectionStrength.High
            screenPercentage < 0.15 || boundsPercentage < 0.15 -> PTRDetectionStrength.Low
            else -> PTRDetectionStrength.Medium
        }
    }

    override fun toString() = "${building.displayableTitle} $screenPercentage $boundsPercentage $strength"
}
