/*
 * Describes one carousel card: header text and image URI, logo image URI, description, content
 * text, a uId and a type, all as strings. Extending HIABaseModel adds a status code, update flag
 * and result list, and makes it Serializable.
 */
package com.zaltedor.android.Model;

public class HIANavigationCorouselModel extends HIABaseModel {
    String headerImageUri, header, logoImageUri, headerdescription, contentText, uId;
    /**
     * type accepts any string and no values are checked here, so callers choosing a layout by it
     * must agree on the values themselves.
     */
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHeaderImageUri() {
        return headerImageUri;
    }

    public void setHeaderImageUri(String headerImageUri) {
        this.headerImageUri = headerImageUri;
    }

    public String getLogoImageUri() {
        return logoImageUri;
    }

    public void setLogoImageUri(String logoImageUri) {
        this.logoImageUri = logoImageUri;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeaderdescription() {
        return headerdescription;
    }

    public void setHeaderdescription(String headerdescription) {
        this.headerdescription = headerdescription;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getUId() {
        return uId;
    }

    /**
     * The setter is named setUid while the getter is getUId; both touch the same uId field.
     */
    public void setUid(String uId) {
        this.uId = uId;
    }
}
