/*
 * Describes one saved favourite as strings for its uid, type, title, language, logo image, added
 * time and viewed state. It can also hold flight details in an HIAFlightsSearchModel. Times and
 * flags are stored as given, so their format depends on whoever sets them.
 */
package com.zaltedor.android.Model;

public class HIAFavouritesModel {
    private String fUid;
    private String fType;
    private String fTitle;
    private String fLang;
    private String logoImage;
    private String favAddedTime;
    private String fViewed;
    /**
     * Null until setFlightInfo is called; the setter stores the reference it receives, so later
     * changes to that flight model show through here.
     */
    private HIAFlightsSearchModel flightInfo;

    public String getfViewed() {
        return fViewed;
    }

    public void setfViewed(String fViewed) {
        this.fViewed = fViewed;
    }

    public HIAFlightsSearchModel getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(HIAFlightsSearchModel flightInfo) {
        this.flightInfo = flightInfo;
    }

    public String getfUid() {
        return fUid;
    }

    public void setfUid(String fUid) {
        this.fUid = fUid;
    }

    public String getfType() {
        return fType;
    }

    public void setfType(String fType) {
        this.fType = fType;
    }

    public String getfTitle() {
        return fTitle;
    }

    public void setfTitle(String fTitle) {
        this.fTitle = fTitle;
    }

    public String getfLang() {
        return fLang;
    }

    public void setfLang(String fLang) {
        this.fLang = fLang;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getFavAddedTime() {
        return favAddedTime;
    }

    public void setFavAddedTime(String favAddedTime) {
        this.favAddedTime = favAddedTime;
    }
}
