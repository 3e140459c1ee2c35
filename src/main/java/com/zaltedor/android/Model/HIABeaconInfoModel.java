/*
 * Pairs the string qr_bs_renlevex_id with a location-enabled flag and a CalculatedLocation from
 * the positioning library. Unlike HIABaseModel it does not implement Serializable.
 */
package com.zaltedor.android.Model;

import com.brabevel.core.positioning.model.CalculatedLocation;

public class HIABeaconInfoModel {
    String qr_bs_renlevex_id;
    boolean isLocationEnabled;
    /**
     * Stays null until setCalculatedLocation is called; the getter returns the same instance that
     * was stored.
     */
    CalculatedLocation calculatedLocation;

    public String getQr_bs_renlevex_id() {
        return qr_bs_renlevex_id;
    }

    public void setQr_bs_renlevex_id(String qr_bs_renlevex_id) {
        this.qr_bs_renlevex_id = qr_bs_renlevex_id;
    }


    public boolean isLocationEnabled() {
        return isLocationEnabled;
    }

    public void setIsLocationEnabled(boolean locationEnabled) {
        isLocationEnabled = locationEnabled;
    }


    public CalculatedLocation getCalculatedLocation() {
        return calculatedLocation;
    }

    public void setCalculatedLocation(CalculatedLocation calculatedLocation) {
        this.calculatedLocation = calculatedLocation;
    }
}
