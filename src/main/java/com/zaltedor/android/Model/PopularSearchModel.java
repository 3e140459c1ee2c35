/*
 * Holds one popular-search entry as four strings: type, name, id and image.
 */
package com.zaltedor.android.Model;

/**
 * Extends nothing and is not Serializable.
 */
public class PopularSearchModel {
    /**
     * Free text, so callers comparing the type must match the exact string.
     */
    private String popularSearchItemType;
    private String popularSearchItemName;
    private String popularSearchItemID;
    private String popularSearchItemImage;

    public String getPopularSearchItemName() {
        return popularSearchItemName;
    }

    public void setPopularSearchItemName(String popularSearchItemName) {
        this.popularSearchItemName = popularSearchItemName;
    }



    /**
     * Stores the value as given, with no URL or null check.
     */
    public void setPopularSearchItemImage(String popularSearchItemImage) {
        this.popularSearchItemImage = popularSearchItemImage;
    }

    public String getPopularSearchItemType() {
        return popularSearchItemType;
    }

    public void setPopularSearchItemType(String popularSearchItemType) {
        this.popularSearchItemType = popularSearchItemType;
    }

    public void setPopularSearchItemID(String popularSearchItemID) {
        this.popularSearchItemID = popularSearchItemID;
    }
}
