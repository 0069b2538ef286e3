/*
 * Push message data with an id, content, goto code, remark, sort value and type; only content,
 * goto and remark can be both read and written.
 */
package com.galbedex.zzysds.dao.entity;

public class PushMessage {

	private int pushMessageId;
	private String pushMessageContent;
	private int pushMessageGoto;
	private String pushMessageRemark;
	private int pushMessageSort;
	private int pushMessageType;

	/**
	 * pushMessageId, pushMessageSort and pushMessageType have setters but no getters, so those
	 * three values can be stored here but are never read back through this class.
	 */
	public void setPushMessageId(int pushMessageId) {
		this.pushMessageId = pushMessageId;
	}

	public String getPushMessageContent() {
		return pushMessageContent;
	}

	public void setPushMessageContent(String pushMessageContent) {
		this.pushMessageContent = pushMessageContent;
	}

	public int getPushMessageGoto() {
		return pushMessageGoto;
	}

	public void setPushMessageGoto(int pushMessageGoto) {
		this.pushMessageGoto = pushMessageGoto;
	}

	public String getPushMessageRemark() {
		return pushMessageRemark;
	}

	public void setPushMessageRemark(String pushMessageRemark) {
		this.pushMessageRemark = pushMessageRemark;
	}

	public void setPushMessageSort(int pushMessageSort) {
		this.pushMessageSort = pushMessageSort;
	}

	public void setPushMessageType(int pushMessageType) {
		this.pushMessageType = pushMessageType;
	}
}
