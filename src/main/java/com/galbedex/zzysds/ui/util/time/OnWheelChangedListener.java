/*
 * Callback receiving a WheelView with its old and new integer values.
 */
package com.galbedex.zzysds.ui.util.time;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
