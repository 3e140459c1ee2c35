package com.zaltedor.android.Model;

import java.io.Serializable;

/**
 * One promotion of a shop (content node CcNid), shown while its start and end dates hold.
 */
public class HIAPromotionModel implements Serializable {
    String pType;
    String pLink;
    String pLinkTitle;
    String pStartDate;
    String pEndDate;
    String pImageUrl;
    String pNid;
    String pTitle;
    String pDesc;
    String ccNid;
    int pWeight;
    String promoNid;
    String promoViewed;

    public void setpType(String pType) {
        this.pType = pType;
    }

    public void setpLink(String pLink) {
        this.pLink = pLink;
    }

    public String getpLinkTitle() {
        return pLinkTitle;
    }

    public void setpLinkTitle(String pLinkTitle) {
        this.pLinkTitle = pLinkTitle;
    }

    public String getpStartDate() {
        return pStartDate;
    }

    public void setpStartDate(String pStartDate) {
        this.pStartDate = pStartDate;
    }

    public String getpEndDate() {
        return pEndDate;
    }

    public void setpEndDate(String pEndDate) {
        this.pEndDate = pEndDate;
    }

    public String getpImageUrl() {
        return pImageUrl;
    }

    public void setpImageUrl(String pImageUrl) {
        this.pImageUrl = pImageUrl;
    }

    public String getpNid() {
        return pNid;
    }

    public void setpNid(String pNid) {
        this.pNid = pNid;
    }

    public String getpTitle() {
        return pTitle;
    }

    public void setpTitle(String pTitle) {
        this.pTitle = pTitle;
    }

    public void setpDesc(String pDesc) {
        this.pDesc = pDesc;
    }

    public String getCcNid() {
        return ccNid;
    }

    public void setCcNid(String ccNid) {
        this.ccNid = ccNid;
    }

    public int getpWeight() {
        return pWeight;
    }

    public void setpWeight(int pWeight) {
        this.pWeight = pWeight;
    }

    public void setPromoNid(String promoNid) {
        this.promoNid = promoNid;
    }

    public void setPromoViewed(String promoViewed) {
        this.promoViewed = promoViewed;
    }
}
