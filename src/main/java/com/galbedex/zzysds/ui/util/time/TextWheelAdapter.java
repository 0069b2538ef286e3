/*
 * Serves a fixed string array to a wheel by index. It gives null outside the array's bounds and a
 * constant maximum length of 3, whatever the strings hold.
 */
package com.galbedex.zzysds.ui.util.time;

public class TextWheelAdapter implements WheelAdapter {
	private String[] infos;

	public TextWheelAdapter(String[] infos) {
		this.infos=infos;
	}

	@Override
	public int getItemsCount() {
		return infos.length;

	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return infos[index];
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return 3;
	}
}
