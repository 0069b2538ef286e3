/*
 * Stores one message row in ORMLite table db_messages and is Serializable. Besides plain accessors
 * for user, type, media, status and time fields, isVoice classifies the row by mediaType alone and
 * getVoiceUrl returns fileUrl. copyTo overwrites every field of another instance with this one's
 * values.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_messages")
public class Messages implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * _id is generated by the database on insert; it stays 0 until then, and set_id or copyTo can
	 * replace it.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int myUserId;
	@DatabaseField
	private int userId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String userHeadUrl;
	@DatabaseField
	private int userSex;
	@DatabaseField
	private String loginName;
	@DatabaseField
	private String telephone;
	@DatabaseField
	private String desName;
	@DatabaseField
	private String message;
	/**
	 * msgType is public, so it can be written directly as well as through setMsgType; both paths
	 * change the same column.
	 */
	@DatabaseField
	public int msgType;
	@DatabaseField
	private int kind;
	@DatabaseField
	private int subType;
	@DatabaseField
	private int mediaType;
	@DatabaseField
	private int mrVideoId;
	@DatabaseField
	private String csId;
	@DatabaseField
	private int status;
	@DatabaseField
	private int isRead;
	/**
	 * doTime and doTimeDes are kept as strings, and no parsing or ordering happens here.
	 */
	@DatabaseField
	private String doTime;
	@DatabaseField
	private String doTimeDes;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private String fileUrl;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getMyUserId() {
		return myUserId;
	}

	public void setMyUserId(int myUserId) {
		this.myUserId = myUserId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDesName() {
		return desName;
	}

	public void setDesName(String desName) {
		this.desName = desName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getMrVideoId() {
		return mrVideoId;
	}

	public void setMrVideoId(int mrVideoId) {
		this.mrVideoId = mrVideoId;
	}

	public String getCsId() {
		return csId;
	}

	public void setCsId(String csId) {
		this.csId = csId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getDoTime() {
		return doTime;
	}

	public void setDoTime(String doTime) {
		this.doTime = doTime;
	}

	public String getDoTimeDes() {
		return doTimeDes;
	}

	public void setDoTimeDes(String doTimeDes) {
		this.doTimeDes = doTimeDes;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * 语音消息：mediaType为4，文件地址在fileUrl
	 */
	public boolean isVoice() {
		// Checks only mediaType; imgUrl and fileUrl are not consulted, so a row with mediaType 4
		// and a null fileUrl still counts as voice.
		return mediaType == 4;
	}

	/**
	 * Returns fileUrl whatever the mediaType, so a non-voice row gives back its file address too;
	 * check isVoice when the kind matters.
	 */
	public String getVoiceUrl() {
		return fileUrl;
	}

	/**
	 * 把各字段复制到另一条消息（含_id）
	 */
	public void copyTo(Messages ms) {
		// Copies _id first, so the target then names the same database row, and an id-based
		// ORMLite update of it writes over the source's row. A null ms throws NullPointerException
		// here before anything changes. All 22 fields are assigned, strings by reference; a field
		// added to the class must be added here, or copies keep the target's old value.
		ms._id = _id;
		ms.myUserId = myUserId;
		ms.userId = userId;
		ms.userName = userName;
		ms.userHeadUrl = userHeadUrl;
		ms.userSex = userSex;
		ms.loginName = loginName;
		ms.telephone = telephone;
		ms.desName = desName;
		ms.message = message;
		ms.msgType = msgType;
		ms.kind = kind;
		ms.subType = subType;
		ms.mediaType = mediaType;
		ms.mrVideoId = mrVideoId;
		ms.csId = csId;
		ms.status = status;
		ms.isRead = isRead;
		ms.doTime = doTime;
		ms.doTimeDes = doTimeDes;
		ms.imgUrl = imgUrl;
		ms.fileUrl = fileUrl;
	}
}
