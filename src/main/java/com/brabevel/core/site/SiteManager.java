/*
 * Read-only queries over the loaded content, looked up by internal integer id or external string
 * id, plus beacons filtered by building, floor and level. Listeners registered through the
 * advertiser are told when the data changes.
 */
package com.brabevel.core.site;

import com.brabevel.core.management.PTRListener;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.models.Building;
import com.brabevel.core.management.models.MappedBeacon;
import com.brabevel.core.management.models.Site;

import java.util.Set;

/**
 * The sites, buildings and beacons of the loaded content.
 */
public interface SiteManager extends Advertiser<SiteManager.Listener> {

    Set<Site> getSites();

    Site getSite(int internalIdentifier);

    Site getSite(String siteExternalIdentifier);

    Building getBuilding(String buildingExternalIdentifier);

    Building getBuilding(int internalIdentifier);

    Building getOutdoorBuilding();

    Set<MappedBeacon> getMappedBeacons(int buildingId, int floorId, int levelId);

    interface Listener extends PTRListener {
        /**
         * The body is empty, so a listener overrides only the callbacks it needs.
         */
        default void onSiteManagerDataChanged() {
        }
    }
}
