/*
 * Deep-link target for one level, given by index, inside a building and site, with its type
 * overridden to level.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

open class PTRDeepLinkLevelLocation(siteInternalIdentifier: Int, buildingInternalIdentifier: Int, val levelIndex: Int)
    : PTRDeepLinkBuildingLocation(siteInternalIdentifier, buildingInternalIdentifier) {
    override var type: PTRDeepLinkLocationType = PTRDeepLinkLocationType.level
}
