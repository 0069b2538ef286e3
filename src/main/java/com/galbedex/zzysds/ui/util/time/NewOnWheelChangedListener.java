/*
 * Callback receiving a NewWheelView with its old and new integer values.
 */
package com.galbedex.zzysds.ui.util.time;

public interface NewOnWheelChangedListener {

	void onChanged(NewWheelView wheel, int oldValue, int newValue);

}
