/*
 * Carries one push notification: flight id, message body, push type and URL, locale, time, an nID,
 * a delete mark, a promotion flag with promo id, a shop name, pTitle and visioID. All fields are
 * private and reached through accessors that store and return values unchanged. It implements
 * Serializable, so a whole instance can be written and read with standard Java serialization.
 */
package com.zaltedor.android.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it and stops older serialized instances from being read back.
 */
public class NotificationVO implements Serializable {
	private String flightUID;
	private String messageBody;
	private String pushType;
	private String pushUrl;
	private String locale;
	/**
	 * A plain string with no format enforced here, so ordering notifications by it depends on the
	 * format it was filled with.
	 */
	private String notificationTime;
	private String nID;
	/**
	 * Defaults to false; setting it only flags this object, nothing here removes it.
	 */
	private boolean markForDelete;
	/**
	 * Defaults to false; its setter is named setPromotion, so bean tools see the property as
	 * promotion.
	 */
	private boolean isPromotion;
	private String promoId;
	private String shopName;
	private String pTitle;
	private String visioID;

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getpTitle() {
		return pTitle;
	}

	public void setpTitle(String pTitle) {
		this.pTitle = pTitle;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPromoId() {
		return promoId;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public String getFlightUID() {
		return flightUID;
	}

	public void setFlightUID(String flightUID) {
		this.flightUID = flightUID;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public String getnID() {
		return nID;
	}

	public void setnID(String nID) {
		this.nID = nID;
	}

	public boolean isMarkForDelete() {
		return markForDelete;
	}

	public void setMarkForDelete(boolean markForDelete) {
		this.markForDelete = markForDelete;
	}

	public boolean isPromotion() {
		return isPromotion;
	}

	public void setPromotion(boolean isPromotion) {
		this.isPromotion = isPromotion;
	}

	public String getVisioID() {
		return visioID;
	}

	public void setVisioID(String visioID) {
		this.visioID = visioID;
	}
}
