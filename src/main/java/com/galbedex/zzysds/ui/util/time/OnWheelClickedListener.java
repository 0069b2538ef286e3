/*
 * Callback receiving the TextWheelView and the index of the clicked item.
 */
package com.galbedex.zzysds.ui.util.time;

public interface OnWheelClickedListener {

	void onItemClicked(TextWheelView wheel, int itemIndex);
}
