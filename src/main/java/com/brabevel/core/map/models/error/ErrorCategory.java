/*
 * Gives each error category a fixed integer code from 1 to 9. Because getCategoryCode reads this
 * explicit value and not the ordinal, reordering constants keeps the codes.
 */
package com.brabevel.core.map.models.error;

public enum ErrorCategory {
    DataLoadingErrors(1),
    ConfigurationErrors(2),
    MaplibreFailure(3),
    WayFindingFailure(4),
    BlueDotFailure(5),
    PointrFailure(6),
    PermissionError(7),
    InternalError(8),
    QRError(9);

    private final int categoryCode;

    ErrorCategory(int categoryCode){
        this.categoryCode = categoryCode;
    }

    public final int getCategoryCode() {
        return categoryCode;
    }
}
