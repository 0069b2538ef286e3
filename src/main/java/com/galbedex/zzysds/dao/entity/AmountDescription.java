/*
 * Read-only amount, description and isvip value; with no setters, the values come only from
 * reflective filling or stay at 0 and null.
 */
package com.galbedex.zzysds.dao.entity;

public class AmountDescription {

	private int amount;
	private String description;
	private int isvip;

	public int getAmount() {
		return amount;
	}

	public String getDescription() {
		return description;
	}

	public int getIsvip() {
		return isvip;
	}
}
