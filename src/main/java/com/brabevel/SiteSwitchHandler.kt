/*
 * Runs after a site switch. If the controller already holds the target site, only the callback
 * runs. Otherwise the level and building are cleared before the new site is set, and the error,
 * possibly null, is then passed on.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError

internal class SiteSwitchHandler(
        private val siteManager: SiteFocusController,
        private val newSite: Site?,
        private val onFunction: ((PTRBaseError?) -> Unit)?
) : (PTRBaseError?) -> Unit {
    override fun invoke(exception: PTRBaseError?) {
        if (siteManager.currentSite == newSite) {
            onFunction?.invoke(exception)
            return
        }

        // Reset the level and building, then select the new site.
        siteManager.setCurrentLevel(null, false, completion = null)
        siteManager.setCurrentBuilding(null, null)
        siteManager.setCurrentSite(newSite)
        onFunction?.invoke(exception)
    }
}
