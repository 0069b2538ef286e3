/*
 * Holds one constellation fortune entry as plain serializable state, with no logic beyond direct
 * field access.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

/**
 * 星座运势
 *
 */
public class DetailsHoroscope implements Serializable {
	//今日运势Id
	private Integer fortuneId;
	//运势星座type
	private Integer constellationType;
	//运势星座名称
	private String constellationName;
	//吹牛和被吹牛的次数
	private Integer czCount;
	//运势内容
	private String content;
	//父类运势的Id
	private String parentFortuneId;
	//运势日期
	private String fortuneDate;
	//是否吹牛和被吹牛
	private boolean isCZ;
	//是否是当日
	private Integer isToday;
	
	/**
	 * isToday is an Integer flag, so unlike isCZ it can be null, and it has no fixed true or false
	 * values.
	 */
	public Integer getIsToday() {
		return isToday;
	}

	public void setIsToday(Integer isToday) {
		this.isToday = isToday;
	}

	public Integer getFortuneId() {
		return fortuneId;
	}

	public void setFortuneId(Integer fortuneId) {
		this.fortuneId = fortuneId;
	}

	public Integer getConstellationType() {
		return constellationType;
	}

	public void setConstellationType(Integer constellationType) {
		this.constellationType = constellationType;
	}

	public String getConstellationName() {
		return constellationName;
	}

	public void setConstellationName(String constellationName) {
		this.constellationName = constellationName;
	}

	public Integer getCzCount() {
		return czCount;
	}

	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The parent fortune id is a String while fortuneId is an Integer, so comparing the two needs
	 * a conversion between text and number.
	 */
	public String getParentFortuneId() {
		return parentFortuneId;
	}

	public void setParentFortuneId(String parentFortuneId) {
		this.parentFortuneId = parentFortuneId;
	}

	/**
	 * fortuneDate is a String and is never parsed or validated here.
	 */
	public String getFortuneDate() {
		return fortuneDate;
	}

	public void setFortuneDate(String fortuneDate) {
		this.fortuneDate = fortuneDate;
	}

	/**
	 * The isCZ/setCZ pair uses the JavaBean is-prefix form, so bean tools see the property as CZ.
	 * As a primitive boolean it defaults to false.
	 */
	public boolean isCZ() {
		return isCZ;
	}

	public void setCZ(boolean isCZ) {
		this.isCZ = isCZ;
	}
	
	

}
