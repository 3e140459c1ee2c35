/*
 * Visibility flags for blue dot, accuracy circle and heading arrow, plus optional component data.
 */
package com.brabevel.core.map.models

data class PTRRenderInfo(var shouldShowBlueDot: Boolean, var shouldShowAccuracyCircle: Boolean, var shouldShowHeadingArrow: Boolean, var componentInfo: PTRRenderComponentInfo?)
