/*
 * Declares an obstacle service that reports whether a site has content and can tell listeners when
 * a site's obstacles change.
 */
package com.brabevel.core.obstacle

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site

interface ObstacleManager : Advertiser<ObstacleManager.Listener> {

    interface Listener : PTRListener {
        /**
         * The empty default body means a listener can leave this callback out.
         */
        fun onObstacleManagerChangedObstaclesForSite(site: Site) { /* Optional to be implemented */ }
    }

    fun hasContentForSite(site: Site): Boolean
}
