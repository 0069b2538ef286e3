/*
 * Callback receiving a TimeWheelView with its old and new integer values.
 */
package com.galbedex.zzysds.ui.util.time;

public interface OnTimeWheelChangedListener {

	void onChanged(TimeWheelView wheel, int oldValue, int newValue);
}
