/*
 * Deep-link target narrowed to one building within a site, reporting the building location type
 * instead of the site's.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

open class PTRDeepLinkBuildingLocation(siteInternalIdentifier: Int, val buildingInternalIdentifier: Int) : PTRDeepLinkSiteLocation(siteInternalIdentifier) {
    override var type: PTRDeepLinkLocationType = PTRDeepLinkLocationType.building
}
