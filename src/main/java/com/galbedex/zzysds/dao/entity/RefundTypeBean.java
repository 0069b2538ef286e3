/*
 * Holds a content string and a list of RefundType entries, each a read-only typeid and content
 * pair; the list is returned as held and may be null.
 */
package com.galbedex.zzysds.dao.entity;

import java.util.List;

/**
 * 退款原因列表
 */
public class RefundTypeBean {

	private String content;
	private List<RefundType> refundTypeList;

	public String getContent() {
		return content;
	}

	public List<RefundType> getRefundTypeList() {
		return refundTypeList;
	}

	public static class RefundType {

		private int typeid;
		private String content;

		public int getTypeid() {
			return typeid;
		}

		public String getContent() {
			return content;
		}
	}
}
