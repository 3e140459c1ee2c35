/*
 * Wraps one content node: its mcnNid and mcnNtype strings, a map from string keys to
 * HIAContentResponse entries, a list position and a favourite flag that starts false.
 */
package com.zaltedor.android.Model.ContentModel;

import com.zaltedor.android.Model.HIABaseModel;

import java.util.Map;

public class HIAContentResponseModel extends HIABaseModel {

    String mcnNid;
    String mcnNtype;
   /**
    * Kept by reference and null until setContentDetailsMap is called, so lookups must handle a
    * missing map as well as a missing key.
    */
   Map<String,HIAContentResponse> contentDetailsMap;
    int position;
    boolean isFav=false;

    public String getMcnNid() {
        return mcnNid;
    }

    public void setMcnNid(String mcnNid) {
        this.mcnNid = mcnNid;
    }

    public String getMcnNtype() {
        return mcnNtype;
    }

    public void setMcnNtype(String mcnNtype) {
        this.mcnNtype = mcnNtype;
    }

    public Map<String, HIAContentResponse> getContentDetailsMap() {
        return contentDetailsMap;
    }

    public void setContentDetailsMap(Map<String, HIAContentResponse> contentDetailsMap) {
        this.contentDetailsMap = contentDetailsMap;
    }

    /**
     * The position is stored as given, with no range check.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
