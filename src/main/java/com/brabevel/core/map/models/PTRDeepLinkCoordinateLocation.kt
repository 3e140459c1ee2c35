/*
 * Deepest deep-link target in this chain: a latitude/longitude point on a level index of a
 * building in a site, tagged with the coordinate type.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

open class PTRDeepLinkCoordinateLocation(siteInternalIdentifier: Int, buildingInternalIdentifier: Int, levelIndex: Int,
                                         val latitude: Double, val longitude: Double)
    : PTRDeepLinkLevelLocation(siteInternalIdentifier, buildingInternalIdentifier, levelIndex) {
    override var type: PTRDeepLinkLocationType = PTRDeepLinkLocationType.coordinate
}
