/*
 * Mutable holder for two text values of one content item, a body value and a summary; setters
 * store any value given, null included, without checks.
 */
package com.zaltedor.android.Model.ContentModel;

import java.io.Serializable;

public class HIAContentBody implements Serializable {
    String cb_body_value;
    String cb_body_summary;

    public String getCb_body_value() {
        return cb_body_value;
    }

    public void setCb_body_value(String cb_body_value) {
        this.cb_body_value = cb_body_value;
    }

    public String getCb_body_summary() {
        return cb_body_summary;
    }

    public void setCb_body_summary(String cb_body_summary) {
        this.cb_body_summary = cb_body_summary;
    }
}
