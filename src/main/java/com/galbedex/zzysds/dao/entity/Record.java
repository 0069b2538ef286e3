/*
 * Read-only pair of a draw date string and a prize string.
 */
package com.galbedex.zzysds.dao.entity;

public class Record {

	private String luckydrwaDate;
	private String prize;

	public String getLuckydrwaDate() {
		return luckydrwaDate;
	}

	public String getPrize() {
		return prize;
	}
}
