/*
 * Plain holder of eight string fields with a getter and setter each; values are stored as given,
 * with no checks, and every field is null until set.
 */
package com.zaltedor.android.Model;

/**
 * One analytics event: the item, its category and content type, the event type and the page flow.
 */
public class AnalyticsVO {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    String itemID;
    String itemName;
    String itemCategory;
    String contentType;
    String itemDesc;
    String eventType;
    /**
     * Stored as a single string like every other field; no structure is imposed here.
     */
    String pageFlow;
    String additionalParam;

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPageFlow() {
        return pageFlow;
    }

    public void setPageFlow(String pageFlow) {
        this.pageFlow = pageFlow;
    }

    public String getAdditionalParam() {
        return additionalParam;
    }

    public void setAdditionalParam(String additionalParam) {
        this.additionalParam = additionalParam;
    }
}
