/*
 * Bundles a computed location with its screen point, camera rotation, accuracy-circle radius,
 * heading and heading accuracy. Every field is a var, so one instance can be updated in place.
 */
package com.brabevel.core.map.models

import android.graphics.PointF
import com.brabevel.core.positioning.model.CalculatedLocation

data class PTRRenderComponentInfo(var location: CalculatedLocation,
                                  var pointF: PointF,
                                  var cameraRotation: Float,
                                  var accuracyCircleRadius: Float,
                                  var heading: Float,
                                  var headingAccuracy: Double
)
