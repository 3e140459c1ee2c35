/*
 * Mutable holder for a header image's URI string and an accompanying body value; setters store
 * whatever they receive, null included, and getters return it unchanged.
 */
package com.zaltedor.android.Model.ContentModel;

import java.io.Serializable;

public class HIAContentHeaderImage implements Serializable {
    String chi_body_value;
    String chi_uri;

    public String getChi_uri() {
        return chi_uri;
    }

    public void setChi_uri(String chi_uri) {
        this.chi_uri = chi_uri;
    }

    public String getChi_body_value() {
        return chi_body_value;
    }

    public void setChi_body_value(String chi_body_value) {
        this.chi_body_value = chi_body_value;
    }
}
