/*
 * Holds one entry with string ids mcn_uuid, mcn_nid and mcn_posid, a title, an icon URL, a type
 * and a second title field mcn_nTitle, on top of HIABaseModel. Accessors store and return values
 * as given.
 */
package com.zaltedor.android.Model;

public class HIAVisioResponseModel extends HIABaseModel{

    String mcn_uuid;
    String mcn_nid;
    String mcn_title;
    /**
     * Kept as text, so any lookup by it must match exactly; "07" and "7" are different keys.
     */
    String mcn_posid;
    String iconURL;
    String mcn_ntype;
    String mcn_nTitle;

    public String getMcn_ntype() {
        return mcn_ntype;
    }

    public void setMcn_ntype(String mcn_ntype) {
        this.mcn_ntype = mcn_ntype;
    }

    public void setMcn_nTitle(String mcn_nTitle) {
        this.mcn_nTitle = mcn_nTitle;
    }

    public String getMcn_uuid() {
        return mcn_uuid;
    }

    public void setMcn_uuid(String mcn_uuid) {
        this.mcn_uuid = mcn_uuid;
    }

    public String getMcn_nid() {
        return mcn_nid;
    }

    public void setMcn_nid(String mcn_nid) {
        this.mcn_nid = mcn_nid;
    }

    public String getMcn_title() {
        return mcn_title;
    }

    public void setMcn_title(String mcn_title) {
        this.mcn_title = mcn_title;
    }

    public String getMcn_posid() {
        return mcn_posid;
    }

    public void setMcn_posid(String mcn_posid) {
        this.mcn_posid = mcn_posid;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

}
