/*
 * Declares a stateless contract for recording analytics events, with one method per kind of event,
 * each taking the objects involved, such as places, paths, points of interest, map sections,
 * banner campaign names and quick-access items. No call order is imposed, and how events are
 * stored or sent is left to implementations.
 */
package com.brabevel.core.analytics;

import com.brabevel.QuickAccessItem;
import com.brabevel.core.analytics.model.PTRPoiEventOrigin;
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction;
import com.brabevel.core.management.models.Building;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.pathfinding.model.Path;
import com.brabevel.core.poi.models.Poi;
import com.brabevel.core.positioning.model.LocationAware;

public interface AnalyticsManager {
    void addSDKUseEvent();

    void addGetDirectionsEvent(String placeId, LocationAware from, Poi to, Path path);

    void addDisplayMapEvent(Poi poi);

    /**
     * The addDisplayMapEvent overloads are picked at compile time from the argument's declared
     * type, so the variable's static type, not its runtime type, decides which one runs.
     */
    void addDisplayMapEvent(Site site);

    void addDisplayMapEvent(Building building);

    void addDisplayMapEvent(Level level);

    void addPoiInteractionEvent(Poi poi, PTRPoiInteractionEventAction action, PTRPoiEventOrigin origin);

    /**
     * These parameters are boxed Integer rather than int, so callers can pass null for any of
     * them.
     */
    void addMapInteractionEvent(Integer zoomLevel, Integer levelId, Integer buildingId);

    void addBannerTappedEvent(String campaignName);

    void addBannerDismissedEvent(String campaignName);

    void addPathSessionFailedToInitialise(String placeId, LocationAware from, LocationAware to);

    void addQuickAccessEvent(QuickAccessItem item, String poiId, int originalIndex);
}
