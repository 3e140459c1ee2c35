package com.zaltedor.android.Model;

/**
 * Holds the strings describing one content search result: a title, image URL and location
 * description, plus the mcn fields. No field is validated and every field starts null. The class
 * does not implement Serializable, unlike the models that extend HIABaseModel.
 */
public class HIAContentSearchModel {
    /**
     * Four fields share one declaration; title_search and mcnTitle are separate values, so setting
     * one leaves the other unchanged.
     */
    String title_search, location_description_search, imageURL, mcn_visioID;

    /**
     * mcnUuid, mcnLanguage and mcnMetatag can be written through setters but have no getter here,
     * so outside code cannot read them back through this class.
     */
    String mcnTitle;
    String mcnMetatag;
    String mcnLanguage;
    String mcnNtype;
    String mcnUuid;
    String mcnNid;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLocation_description_search() {
        return location_description_search;
    }

    public String getTitle_search() {
        return title_search;
    }

    public void setTitle_search(String title_search) {
        this.title_search = title_search;
    }

    public String getMcnNid() {
        return mcnNid;
    }

    public void setMcnNid(String mcnNid) {
        this.mcnNid = mcnNid;
    }

    public void setMcnUuid(String mcnUuid) {
        this.mcnUuid = mcnUuid;
    }

    public String getMcnNtype() {
        return mcnNtype;
    }

    public void setMcnNtype(String mcnNtype) {
        this.mcnNtype = mcnNtype;
    }

    public void setMcnLanguage(String mcnLanguage) {
        this.mcnLanguage = mcnLanguage;
    }

    public String getMcnTitle() {
        return mcnTitle;
    }

    public void setMcnTitle(String mcnTitle) {
        this.mcnTitle = mcnTitle;
    }

    public void setMcnMetatag(String mcnMetatag) {
        this.mcnMetatag = mcnMetatag;
    }

    public String getMcn_visioID() {
        return mcn_visioID;
    }

    public void setMcn_visioID(String mcn_visioID) {
        this.mcn_visioID = mcn_visioID;
    }
}
