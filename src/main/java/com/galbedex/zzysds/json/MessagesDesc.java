/*
 * Read-only carrier for one message: sender id, name, head image, sex, login name and telephone, a
 * send type and subtype, a video id, a description name, image and file URLs, a csId and the text.
 * Its fields are private with getters only, so only reflection can fill them.
 */
package com.galbedex.zzysds.json;

public class MessagesDesc {

	private int userId;
	private int sendType;
	private int subType;
	private String userName;
	private String userHeadUrl;
	private int sex;
	private String loginName;
	private String telephone;
	private int mrVideoId;
	private String desName;
	private String imgUrl;
	private String fileUrl;
	private String csId;
	private String message;

	public int getUserId() {
		return userId;
	}

	public int getSendType() {
		return sendType;
	}

	public int getSubType() {
		return subType;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public int getSex() {
		return sex;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getMrVideoId() {
		return mrVideoId;
	}

	public String getDesName() {
		return desName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getCsId() {
		return csId;
	}

	public String getMessage() {
		return message;
	}
}
