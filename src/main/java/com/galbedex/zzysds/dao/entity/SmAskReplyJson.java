/*
 * Holds one reply record mapped by ORMLite to db_smaskreplyjson, plus extra display data kept only
 * in memory. Fields marked @DatabaseField become columns, while the unannotated fields from
 * userKind onward are never stored in the table. A reply can hold two lists of further
 * SmAskReplyJson objects, so instances form a tree, but the class never ties those lists to
 * parentsId or childcount.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "db_smaskreplyjson")
public class SmAskReplyJson implements Serializable {

	/**
	 * Fixed at 1L so serialized instances still read back after compatible field changes; changing
	 * it makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns _id on insert, and with no setter here, ORMLite fills it when it
	 * creates or reads a row.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	/**
	 * This and the other Integer columns may be null, unlike the int columns _id and kind, which
	 * read as 0 when never set.
	 */
	@DatabaseField
	private Integer smAskReplyId;
	@DatabaseField
	private String replyDes;
	@DatabaseField
	private Integer appuserId;
	@DatabaseField
	private String voiceUrl;
	@DatabaseField
	private Integer voiceLength;
	@DatabaseField
	private String replyTime;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private Integer parentsId;
	@DatabaseField
	private Integer smAskQuestionId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String userHeadUrl;
	@DatabaseField
	private String sex;
	/**
	 * Being a Short, isAccept can be null as a state distinct from any number; the class checks no
	 * range.
	 */
	@DatabaseField
	private Short isAccept;
	@DatabaseField
	private int kind;
	private int userKind;
	private int czCount;
	private int isCz;
	private int childcount;
	private String touserName;
	private String touserHeadUrl;
	private String askTitle;
	private String askques;
	private String askusername;
	private String askuserhead;
	/**
	 * The getter hands out this list itself, not a copy, so a caller that modifies it changes this
	 * reply's children directly; no setter exists for it.
	 */
	private List<SmAskReplyJson> subAskReplyJsons;
	/**
	 * This is the only child list with a setter, and nothing keeps it consistent with
	 * subAskReplyJsons; for example, setting it leaves subAskReplyJsons untouched.
	 */
	private List<SmAskReplyJson> displayedSubReplyJsons;

	public int get_id() {
		return _id;
	}

	public Integer getSmAskReplyId() {
		return smAskReplyId;
	}

	public void setSmAskReplyId(Integer smAskReplyId) {
		this.smAskReplyId = smAskReplyId;
	}

	public String getReplyDes() {
		return replyDes;
	}

	public void setReplyDes(String replyDes) {
		this.replyDes = replyDes;
	}

	public Integer getAppuserId() {
		return appuserId;
	}

	public void setAppuserId(Integer appuserId) {
		this.appuserId = appuserId;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public Integer getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getParentsId() {
		return parentsId;
	}

	public void setParentsId(Integer parentsId) {
		this.parentsId = parentsId;
	}

	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}

	public void setSmAskQuestionId(Integer smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Short getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(Short isAccept) {
		this.isAccept = isAccept;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getUserKind() {
		return userKind;
	}

	public int getCzCount() {
		return czCount;
	}

	public void setCzCount(int czCount) {
		this.czCount = czCount;
	}

	public int getIsCz() {
		return isCz;
	}

	public void setIsCz(int isCz) {
		this.isCz = isCz;
	}

	public int getChildcount() {
		return childcount;
	}

	public String getTouserName() {
		return touserName;
	}

	public String getTouserHeadUrl() {
		return touserHeadUrl;
	}

	public String getAskTitle() {
		return askTitle;
	}

	public String getAskques() {
		return askques;
	}

	public String getAskusername() {
		return askusername;
	}

	public String getAskuserhead() {
		return askuserhead;
	}

	public List<SmAskReplyJson> getSubAskReplyJsons() {
		return subAskReplyJsons;
	}

	public List<SmAskReplyJson> getDisplayedSubReplyJsons() {
		return displayedSubReplyJsons;
	}

	public void setDisplayedSubReplyJsons(List<SmAskReplyJson> displayedSubReplyJsons) {
		this.displayedSubReplyJsons = displayedSubReplyJsons;
	}
}
