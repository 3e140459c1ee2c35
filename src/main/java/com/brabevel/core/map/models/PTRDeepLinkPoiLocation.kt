/*
 * Deep-link target for a POI, given by string identifier, within a site, skipping building and
 * level.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

open class PTRDeepLinkPoiLocation(siteInternalIdentifier: Int, val poiInternalIdentifier: String)
    : PTRDeepLinkSiteLocation(siteInternalIdentifier) {
    override var type: PTRDeepLinkLocationType = PTRDeepLinkLocationType.poi
}
