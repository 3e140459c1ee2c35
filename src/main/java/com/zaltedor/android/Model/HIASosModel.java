package com.zaltedor.android.Model;

/**
 * One SOS entry: a contact (title and phone) or an alert (title and description).
 */
public class HIASosModel {
    String title;
    String phoneOrDesc;
    String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoneOrDesc() {
        return phoneOrDesc;
    }

    public void setPhoneOrDesc(String phoneOrDesc) {
        this.phoneOrDesc = phoneOrDesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
