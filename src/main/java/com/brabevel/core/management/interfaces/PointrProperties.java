/*
 * Lists what Pointr exposes: analytics, AR, data, key-value storage, paths, permissions, POIs,
 * positions, sites and users, plus its current State.
 */
package com.brabevel.core.management.interfaces;

import com.brabevel.core.analytics.AnalyticsManager;
import com.brabevel.core.augmentedreality.ARController;
import com.brabevel.core.db.KeyValueStore;
import com.brabevel.core.management.DataManager;
import com.brabevel.core.management.PermissionManager;
import com.brabevel.core.management.PoiManager;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.management.UserManager;
import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.site.SiteManager;

/**
 * Pointr's getters, declared in Java so that Kotlin callers can read them as properties
 * (pointr.positionManager) as well as call them (pointr.getPositionManager()).
 */
public interface PointrProperties {

    AnalyticsManager getAnalyticsManager();

    /**
     * Named getArController, so Kotlin reads it as arController.
     */
    ARController getArController();

    DataManager getDataManager();

    KeyValueStore getKeyValueStore();

    PathManager getPathManager();

    PermissionManager getPermissionManager();

    PoiManager getPoiManager();

    PositionManager getPositionManager();

    SiteManager getSiteManager();

    /**
     * Unlike the others, returns Pointr's own State, the value PointrListener.onStateUpdated
     * receives on each change.
     */
    Pointr.State getState();

    UserManager getUserManager();
}
