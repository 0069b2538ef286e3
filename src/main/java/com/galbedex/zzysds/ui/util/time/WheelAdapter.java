/*
 * Wheel data contract: the text for each index, the item count and a maximum label length.
 */
package com.galbedex.zzysds.ui.util.time;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}
