/*
 * Carries one promoted-app entry as plain serializable state with no logic. Its int fields default
 * to 0 rather than null, and its String fields default to null.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class AppTj implements Serializable{
	private int _id;
	private int appPromotionId;
	private String appName;
	private String appUrl;
	private String photoUrl;
	private String appDescription;
	private int isDownload;
	private int point;
	private String packageName;

	public int getAppPromotionId() {
		return appPromotionId;
	}

	public void setAppPromotionId(int appPromotionId) {
		this.appPromotionId = appPromotionId;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	/**
	 * The pairs getDownload/setDownload and getIsDownload/setIsDownload both read and write the
	 * same isDownload field. A value set through either pair is therefore seen through the other.
	 */
	public int getDownload() {
		return isDownload;
	}

	public void setDownload(int download) {
		isDownload = download;
	}

	/**
	 * _id and appPromotionId are separate ints. This class never derives one from the other or
	 * keeps them equal.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
