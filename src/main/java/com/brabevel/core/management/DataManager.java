/*
 * Interface for starting to load a site's content, asking whether that content is ready, and
 * following the load through listener callbacks. They report the start for a site, the end of each
 * data type's processing with its errors, and the overall completion with its initialization
 * steps. Every callback has an empty default, so a listener overrides only the ones it needs.
 */
package com.brabevel.core.management;

import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.models.DataType;
import com.brabevel.core.management.models.ErrorMessage;
import com.brabevel.InitializationStep;
import com.brabevel.core.management.models.Site;

import java.util.List;

/**
 * Loads the content of a site and advertises the progress.
 */
public interface DataManager extends Advertiser<DataManager.Listener> {

    void loadDataForSite(Site site);

    boolean isSiteContentReady(Site site);

    interface Listener extends PTRListener {

        default void onDataManagerStartDataManagementForSite(Site site, boolean shouldLoadAllData) {
        }

        default void onDataManagerEndProcessingDataForSite(Site site, DataType dataType, boolean isFullReload,
                                                           boolean hasNewData, List<ErrorMessage> errors) {
        }

        default void onDataManagerCompleteAllForSite(Site site, boolean success, boolean isClearing,
                                                     List<InitializationStep> steps) {
        }
    }
}
