/*
 * Assigns each intent a fixed code from 1 to 13. The code comes from the constructor argument, not
 * the ordinal, so reordering constants does not change it.
 */
package com.brabevel.core.map.models.error;

public enum ErrorIntent {
    START_SDK(1),
    SHOW_SITE(2),
    SHOW_BUILDING(3),
    SHOW_LEVEL(4),
    SHOW_POI(5),
    SHOW_CATEGORY(6),
    SHOW_PATH_FINDING(7),
    NAVIGATE(8),
    MAPLIBRE_INITIALIZATION(9),
    TRACKING_MODE_CHANGE(10),
    PERFORM_QR_CODE_OPERATIONS(11),
    HIGHLIGHT_POI(12),
    SEARCH(13);

    private final int intentCode;

    ErrorIntent(int intentCode) {
        this.intentCode = intentCode;
    }

    public final int getIntentCode(){
        return intentCode;
    }
}
