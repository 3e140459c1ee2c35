/*
 * Holds the data for one navigation menu entry: string fields mm_id, mm_pid, mm_tid and mm_nid, a
 * title, type, function, language, children flag, weight, metatag, status, content, attributes,
 * URI, timestamp, location id and node_guide, plus a local selection flag, on top of HIABaseModel.
 * Every value except isSelected is a String, so numeric-looking or flag-like fields have to be
 * parsed by callers. Accessors read and write fields directly, without checks.
 */
package com.zaltedor.android.Model;

public class HIANavigationResponseModel extends HIABaseModel {
    /**
     * The field Menu starts with a capital letter, which is why setMenu can assign it without a
     * this prefix.
     */
    String Menu;
    String mm_id;
    String mm_pid;
    String mm_tid;
    String mm_title;
    String mm_ntype;
    String mm_nid;
    String mm_function;
    String mm_language;
    /**
     * Held as text, so a check for children must compare strings rather than test a boolean.
     */
    String mm_has_children;
    /**
     * Held as text; sorting entries by weight needs a numeric parse, since in string order "10"
     * comes before "9".
     */
    String mm_weight;
    String mm_metatag;
    String mm_status;
    String content;
    String attributes;
    String uri;
    /**
     * A raw string with no format enforced here, so comparisons by time depend on the format it
     * was filled with.
     */
    String timestamp;
    String mm_locationID;
    /**
     * The only non-String field; it defaults to false and is changed only through setIsSelected,
     * so it holds local selection state rather than data read into the other fields.
     */
    boolean isSelected = false;
    String node_guide;
    public String getMm_locationID() {
        return mm_locationID;
    }

    public void setMm_locationID(String mm_locationID) {
        this.mm_locationID = mm_locationID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getNode_guide() {
        return node_guide;
    }

    public void setNode_guide(String node_guide) {
        this.node_guide = node_guide;
    }

    public String getMenu() {
        return Menu;
    }

    public void setMenu(String menu) {
        Menu = menu;
    }

    public String getMm_id() {
        return mm_id;
    }

    public void setMm_id(String mm_id) {
        this.mm_id = mm_id;
    }

    public String getMm_pid() {
        return mm_pid;
    }

    public void setMm_pid(String mm_pid) {
        this.mm_pid = mm_pid;
    }

    public String getMm_tid() {
        return mm_tid;
    }

    public void setMm_tid(String mm_tid) {
        this.mm_tid = mm_tid;
    }

    public String getMm_title() {
        return mm_title;
    }

    public void setMm_title(String mm_title) {
        this.mm_title = mm_title;
    }

    public String getMm_ntype() {
        return mm_ntype;
    }

    public void setMm_ntype(String mm_ntype) {
        this.mm_ntype = mm_ntype;
    }

    public String getMm_nid() {
        return mm_nid;
    }

    public void setMm_nid(String mm_nid) {
        this.mm_nid = mm_nid;
    }

    public String getMm_function() {
        return mm_function;
    }

    public void setMm_function(String mm_function) {
        this.mm_function = mm_function;
    }

    public String getMm_language() {
        return mm_language;
    }

    public void setMm_language(String mm_language) {
        this.mm_language = mm_language;
    }

    public String getMm_has_children() {
        return mm_has_children;
    }

    public void setMm_has_children(String mm_has_children) {
        this.mm_has_children = mm_has_children;
    }

    public String getMm_weight() {
        return mm_weight;
    }

    public void setMm_weight(String mm_weight) {
        this.mm_weight = mm_weight;
    }

    public String getMm_metatag() {
        return mm_metatag;
    }

    public void setMm_metatag(String mm_metatag) {
        this.mm_metatag = mm_metatag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMm_status() {
        return mm_status;
    }

    public void setMm_status(String mm_status) {
        this.mm_status = mm_status;
    }
}
