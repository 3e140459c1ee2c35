package com.brabevel.core.map.models

/**
 * isPTRLayer treats any layer ID ending in PTR_SUFFIX as SDK-owned. Every SDK layer and source ID
 * here is built with that suffix, and the MAPBOX_ IDs have no suffix. Renaming PTR_SUFFIX
 * therefore changes all of these IDs together.
 */
class MapConstants {
    companion object {
        /**
         * Postfix for SDK-specific annotations
         */
        const val ANNOTATION_IMAGE_SUFFIX = "-image"

        /**
         * Postfix for SDK-owned entities inside a Mapbox Style
         */
        const val PTR_SUFFIX = "_ptr"

        /**
         * Outline polygon type-code identifier
         */
        const val SITE_OUTLINE = "site-outline"

        /**
         * Building polygon type-code identifier
         */
        const val BUILDING_OUTLINE = "building-outline"

        /**
         * Quick-access type-code identifier
         */
        const val QUICK_ACCESS_TYPE_CODE = "quick-access"

        /**
         * Base Path Layer ID
         */
        const val LAYER_PATH_IDENTIFIER = "path_default$PTR_SUFFIX"

        /**
         * Quick-access layer
         */
        const val LAYER_QUICK_ACCESS_PTR = "symbol_$QUICK_ACCESS_TYPE_CODE$PTR_SUFFIX"

        /**
         * Quick-access selected layer
         */
        const val LAYER_QUICK_ACCESS_SELECTED_PTR = "symbol_$QUICK_ACCESS_TYPE_CODE-selected$PTR_SUFFIX"

        /**
         * Fill building outline layer
         */
        const val LAYER_FILL_BUILDING_OUTLINE = "fill_$BUILDING_OUTLINE$PTR_SUFFIX"

        /**
         * Selected symbols layer
         */
        const val SYMBOL_SELECTED_PTR = "symbol_selected$PTR_SUFFIX"

        /**
         * Transitions symbols layer
         */
        const val SYMBOL_TRANSITIONS_PTR = "symbol_transitions$PTR_SUFFIX"

        /**
         * Annotations symbols layer
         */
        const val SYMBOL_ANNOTATIONS_PTR = "symbol_annotations$PTR_SUFFIX"

        /**
         * Mapbox Buildings layer
         */
        const val MAPBOX_LAYER_BUILDINGS = "buildings"

        /**
         * Mapbox 3D Buildings layer
         */
        const val MAPBOX_LAYER_BUILDINGS_3D = "$MAPBOX_LAYER_BUILDINGS-3D"

        /**
         * Mapbox Meta Buildings layer
         */
        const val MAPBOX_LAYER_META_BUILDINGS = "meta-$MAPBOX_LAYER_BUILDINGS"

        /**
         * Base SDK source
         */
        const val SOURCE_IDENTIFIER = "source$PTR_SUFFIX"

        /**
         * Selected source
         */
        const val SOURCE_SELECTED_IDENTIFIER = "source_selected$PTR_SUFFIX"

        /**
         * Path source
         */
        const val SOURCE_PATH_IDENTIFIER = "source_path$PTR_SUFFIX"

        /**
         * Transitions source
         */
        const val SOURCE_TRANSITIONS_IDENTIFIER = "source_transitions$PTR_SUFFIX"

        /**
         * Annotations source
         */
        const val SOURCE_ANNOTATIONS_PTR = "source_annotations$PTR_SUFFIX"

        /**
         * Quick access Source
         */
        const val SOURCE_QUICK_ACCESS_PTR = "source_$QUICK_ACCESS_TYPE_CODE$PTR_SUFFIX"

        /**
         * Draw custom features source
         */
        const val SOURCE_CUSTOM_FEATURES_IDENTIFIER = "source_custom_features$PTR_SUFFIX"

        /**
         * Draw custom annotations source
         */
        const val SOURCE_CUSTOM_ANNOTATIONS_IDENTIFIER = "source_custom_annotations$PTR_SUFFIX"

        /**
         * Feature property keys. Filters use them to pick out features.
         */
        const val featureEidKey = "eid"

        /**
         * getHasLevelFilter searches a layer filter's text for this value. Any filter whose text
         * contains "lvl" anywhere is treated as level-filtered.
         */
        const val levelKey = "lvl"

        const val siteIdKey = "sid"

        /**
         * getHasBuildingFilter matches this value as a substring of the filter text, in the same
         * way as levelKey.
         */
        const val buildingIdKey  = "bid"

        const val featureIdKey = "fid"

        const val messageKey = "message"

        const val typeCodeKey = "typeCode"

        const val nameKey = "name"

        /**
         * updateLevel makes custom drawing layers show only features whose value for this key
         * equals the layer ID.
         */
        const val customLayerKey = "customLayerId"

        const val circleRadiusKey = "circleRadiusKey"

        const val shouldAllowOverlap = "shouldAllowOverlap"
    }
}
