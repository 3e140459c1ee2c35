/*
 * Root of the deep-link location chain: a site identifier, typed as site.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

open class PTRDeepLinkSiteLocation(val siteInternalIdentifier: Int) : PTRDeepLinkLocation() {
    override var type: PTRDeepLinkLocationType = PTRDeepLinkLocationType.site
}
