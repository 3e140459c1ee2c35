/*
 * Point-of-interest queries, each scoped by the site or building passed in: categories, all POIs,
 * POIs of one category, text search, lookup by either identifier, and the farthest POI from a
 * calculated location.
 */
package com.brabevel.core.management;

import com.brabevel.core.management.models.Building;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.poi.models.Poi;
import com.brabevel.core.poi.models.PoiCategory;
import com.brabevel.core.poi.models.PoiContainer;
import com.brabevel.core.positioning.model.CalculatedLocation;

import java.util.List;

/**
 * Finds the points of interest of the content.
 */
public interface PoiManager {

    List<PoiCategory> getCategories();

    PoiContainer getPois(Site site);

    PoiContainer getPois(Building building);

    List<Poi> getPois(Site site, Building building, PoiCategory category);

    PoiContainer searchPois(Site site, String text);

    PoiContainer searchPois(Building building, String text);

    Poi getPoiByIdentifier(Site site, String identifier);

    /**
     * Same site-scoped lookup as getPoiByIdentifier, matched on the external identifier instead.
     */
    Poi getPoiByExternalIdentifier(Site site, String externalIdentifier);

    Poi getFarthestPoi(CalculatedLocation location);
}
