/*
 * Holds one recent-search entry as four strings, type, name, id and image, each with a getter and
 * setter that pass values through unchanged, null included.
 */
package com.zaltedor.android.Model;

/**
 * Has the same four fields as PopularSearchModel under recentSearch names but shares no type with
 * it, so turning one into the other needs an explicit field-by-field copy.
 */
public class RecentSearchModel {
    private String recentSearchItemType;
    private String recentSearchItemName;
    private String recentSearchItemID;
    private String recentSearchItemImage;

    public String getRecentSearchItemImage() {
        return recentSearchItemImage;
    }

    public void setRecentSearchItemImage(String recentSearchItemImage) {
        this.recentSearchItemImage = recentSearchItemImage;
    }

    public String getRecentSearchItemName() {
        return recentSearchItemName;
    }

    public void setRecentSearchItemName(String recentSearchItemName) {
        this.recentSearchItemName = recentSearchItemName;
    }

    public String getRecentSearchItemType() {
        return recentSearchItemType;
    }

    public void setRecentSearchItemType(String recentSearchItemType) {
        this.recentSearchItemType = recentSearchItemType;
    }

    public String getRecentSearchItemID() {
        return recentSearchItemID;
    }

    public void setRecentSearchItemID(String recentSearchItemID) {
        this.recentSearchItemID = recentSearchItemID;
    }
}
