/*
 * Read-only cash order with an order number, gold consumed, cash amount as a double, spare gold
 * and status; createtime is a boxed Long, so it can be null where the primitives read 0.
 */
package com.galbedex.zzysds.dao.entity;

public class CashOrderTemp {

	private String ordernumber;
	private int consumegold;
	private double cashmoney;
	private int sparegold;
	private Long createtime;
	private int status;

	public String getOrdernumber() {
		return ordernumber;
	}

	public int getConsumegold() {
		return consumegold;
	}

	public double getCashmoney() {
		return cashmoney;
	}

	public int getSparegold() {
		return sparegold;
	}

	public Long getCreatetime() {
		return createtime;
	}

	public int getStatus() {
		return status;
	}
}
