/*
 * Holds one airline's details as strings plus an int count, stored as given with no checks. Logo,
 * code, name, phone and website have getters, while email, nid, language and count can be set but
 * this class has no method that returns them.
 */
package com.zaltedor.android.Model;

/**
 * One airline (code, name, logo and contacts); the Wi-Fi POC list reuses it for networks.
 */
public class HIAAirlineInfoModel {
    String logoUrl;
    String aCode;
    String aName;
    String aPhone;
    String aWebsite;
    String aEmail;
    String aNid;
    String language;
    /**
     * Defaults to 0 until setCount is called.
     */
    int count;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getaCode() {
        return aCode;
    }

    public void setaCode(String aCode) {
        this.aCode = aCode;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaPhone() {
        return aPhone;
    }

    public void setaPhone(String aPhone) {
        this.aPhone = aPhone;
    }

    public String getaWebsite() {
        return aWebsite;
    }

    public void setaWebsite(String aWebsite) {
        this.aWebsite = aWebsite;
    }

    public void setaEmail(String aEmail) {
        this.aEmail = aEmail;
    }

    public void setaNid(String aNid) {
        this.aNid = aNid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
