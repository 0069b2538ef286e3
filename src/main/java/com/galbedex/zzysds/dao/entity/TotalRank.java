/*
 * Carries one user's ranking entry: id, name, head image, points, goodOdds, cnts, frameOfMind and
 * qc_price, all read-only. goodOdds is a String, not a number, and the class computes nothing from
 * the other fields.
 */
package com.galbedex.zzysds.dao.entity;

public class TotalRank {

	private int appuserId;
	private String firstname;
	private String userHeadUrl;
	private int totalPoints;
	private String goodOdds;
	private int cnts;
	private String frameOfMind;
	private double qc_price;

	public int getAppuserId() {
		return appuserId;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public String getGoodOdds() {
		return goodOdds;
	}

	public int getCnts() {
		return cnts;
	}

	public String getFrameOfMind() {
		return frameOfMind;
	}

	public double getQc_price() {
		return qc_price;
	}
}
