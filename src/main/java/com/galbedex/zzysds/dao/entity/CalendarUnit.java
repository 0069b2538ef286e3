/*
 * Three independent boolean flags for one calendar cell; all start false, and each setter changes
 * its own flag without touching the other two.
 */
package com.galbedex.zzysds.dao.entity;

public class CalendarUnit {

	private boolean today;
	private boolean current;
	private boolean selected;

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
