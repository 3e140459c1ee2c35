/*
 * Describes one settings item: two title pairs prefixed ch and pr, each with _ar and _en variants,
 * plus an item type, a weightage, a settings id and a toggle marker. All values are strings passed
 * straight through plain getters and setters.
 */
package com.zaltedor.android.Model;

/**
 * Extends nothing and implements no interface, so unlike the response models it has no
 * HIABaseModel members and is not Serializable.
 */
public class HIASettingsModel {


    String ch_title_ar;
    String ch_title_en;
    String item_type;
    /**
     * Also a string; ordering items by it needs a numeric parse, because as text "10" sorts before
     * "2".
     */
    String item_weightage;
    String pr_title_ar;
    String pr_title_en;
    String settings_id;
    /**
     * A String rather than a boolean, so callers must compare its text to decide the toggle state.
     */
    String isToggle;

    public String getIsToggle() {
        return isToggle;
    }

    public void setIsToggle(String isToggle) {
        this.isToggle = isToggle;
    }

    public String getCh_title_ar() {
        return ch_title_ar;
    }

    public void setCh_title_ar(String ch_title_ar) {
        this.ch_title_ar = ch_title_ar;
    }

    public String getCh_title_en() {
        return ch_title_en;
    }

    public void setCh_title_en(String ch_title_en) {
        this.ch_title_en = ch_title_en;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getItem_weightage() {
        return item_weightage;
    }

    public void setItem_weightage(String item_weightage) {
        this.item_weightage = item_weightage;
    }

    public String getPr_title_ar() {
        return pr_title_ar;
    }

    public void setPr_title_ar(String pr_title_ar) {
        this.pr_title_ar = pr_title_ar;
    }

    public String getPr_title_en() {
        return pr_title_en;
    }

    public void setPr_title_en(String pr_title_en) {
        this.pr_title_en = pr_title_en;
    }

    public String getSettings_id() {
        return settings_id;
    }

    public void setSettings_id(String settings_id) {
        this.settings_id = settings_id;
    }
}
