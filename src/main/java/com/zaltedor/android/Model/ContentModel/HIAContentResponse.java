/*
 * Groups the data for one content item: a header image holder, a body holder, and string fields
 * for title, status, creation and modification stamps and authors, identifiers, language, a logo
 * URL and a metatag, on top of HIABaseModel. Every accessor reads or writes one field directly,
 * with no parsing or validation, so dates and ids stay strings. The two nested holders are kept by
 * reference, so a change made through the object returned by getContentBody() or
 * getContentHeaderImage() is seen by everyone holding this response.
 */
package com.zaltedor.android.Model.ContentModel;

import com.zaltedor.android.Model.HIABaseModel;

public class HIAContentResponse extends HIABaseModel {
    /**
     * Null until setContentHeaderImage is called, so callers must check it before reading
     * getChi_uri() through it.
     */
    HIAContentHeaderImage contentHeaderImage;
    HIAContentBody contentBody;
    String mcnTitle;
    String mcnStatus;
    /**
     * Creation and modification times are raw strings; no format is enforced here, so any parsing
     * or comparison of them happens outside this class.
     */
    String mcnCreatedOn;
    String mcnModifiedOn;
    String mcnCreatedBy;
    String mcnModifiedBy;
    String mcnUuid;
    String mcnTid;
    String mcnLanguage;
    String contentLogoUrl;
    String mcnMetatag;

    public HIAContentBody getContentBody() {
        return contentBody;
    }

    /**
     * Stores the passed reference itself, so later edits to that HIAContentBody show through this
     * object too.
     */
    public void setContentBody(HIAContentBody contentBody) {
        this.contentBody = contentBody;
    }

    public HIAContentHeaderImage getContentHeaderImage() {
        return contentHeaderImage;
    }

    public void setContentHeaderImage(HIAContentHeaderImage contentHeaderImage) {
        this.contentHeaderImage = contentHeaderImage;
    }

    public String getMcnLanguage() {
        return mcnLanguage;
    }

    public void setMcnLanguage(String mcnLanguage) {
        this.mcnLanguage = mcnLanguage;
    }

    public String getMcnUuid() {
        return mcnUuid;
    }

    public void setMcnUuid(String mcnUuid) {
        this.mcnUuid = mcnUuid;
    }

    public String getMcnTid() {
        return mcnTid;
    }

    public void setMcnTid(String mcnTid) {
        this.mcnTid = mcnTid;
    }

    public String getMcnTitle() {
        return mcnTitle;
    }

    public void setMcnTitle(String mcnTitle) {
        this.mcnTitle = mcnTitle;
    }

    public String getMcnStatus() {
        return mcnStatus;
    }

    public void setMcnStatus(String mcnStatus) {
        this.mcnStatus = mcnStatus;
    }

    public String getMcnCreatedOn() {
        return mcnCreatedOn;
    }

    public void setMcnCreatedOn(String mcnCreatedOn) {
        this.mcnCreatedOn = mcnCreatedOn;
    }

    public String getMcnModifiedOn() {
        return mcnModifiedOn;
    }

    public void setMcnModifiedOn(String mcnModifiedOn) {
        this.mcnModifiedOn = mcnModifiedOn;
    }

    public String getMcnCreatedBy() {
        return mcnCreatedBy;
    }

    public void setMcnCreatedBy(String mcnCreatedBy) {
        this.mcnCreatedBy = mcnCreatedBy;
    }

    public String getMcnModifiedBy() {
        return mcnModifiedBy;
    }

    public void setMcnModifiedBy(String mcnModifiedBy) {
        this.mcnModifiedBy = mcnModifiedBy;
    }

    public String getContentLogoUrl() {
        return contentLogoUrl;
    }

    public void setContentLogoUrl(String contentLogoUrl) {
        this.contentLogoUrl = contentLogoUrl;
    }

    public String getMcnMetatag() {
        return mcnMetatag;
    }

    public void setMcnMetatag(String mcnMetatag) {
        this.mcnMetatag = mcnMetatag;
    }
}
