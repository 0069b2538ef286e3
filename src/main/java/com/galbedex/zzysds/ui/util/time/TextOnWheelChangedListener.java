/*
 * Callback receiving a TextWheelView with its old and new integer values.
 */
package com.galbedex.zzysds.ui.util.time;

public interface TextOnWheelChangedListener {

	void onChanged(TextWheelView wheel, int oldValue, int newValue);
}
