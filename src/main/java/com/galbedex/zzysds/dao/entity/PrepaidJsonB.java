/*
 * Read-only top-up option with id, name, freegift text, int jine, jinbi and freejinbi amounts, and
 * a payway string; nothing here derives totals from the amounts.
 */
package com.galbedex.zzysds.dao.entity;

public class PrepaidJsonB {

	private int id;
	private String name;
	private String freegift;
	private int jine;
	private int jinbi;
	private int freejinbi;
	private String payway;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFreegift() {
		return freegift;
	}

	public int getJine() {
		return jine;
	}

	public int getJinbi() {
		return jinbi;
	}

	public int getFreejinbi() {
		return freejinbi;
	}

	public String getPayway() {
		return payway;
	}
}
