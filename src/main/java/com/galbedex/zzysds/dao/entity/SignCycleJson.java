/*
 * Serializable read-only entry of issign, gold and datecount ints, each 0 unless filled from
 * outside.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class SignCycleJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int issign;
	private int gold;
	private int datecount;

	public int getIssign() {
		return issign;
	}

	public int getGold() {
		return gold;
	}

	public int getDatecount() {
		return datecount;
	}
}
