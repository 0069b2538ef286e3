/*
 * Callbacks signalling when scrolling of a TextWheelView starts and when it finishes.
 */
package com.galbedex.zzysds.ui.util.time;

public interface TextOnWheelScrollListener {

	void onScrollingStarted(TextWheelView wheel);

	void onScrollingFinished(TextWheelView wheel);
}
