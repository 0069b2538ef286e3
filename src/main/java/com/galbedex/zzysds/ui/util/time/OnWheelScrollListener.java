/*
 * Callbacks signalling when scrolling of a WheelView starts and when it finishes.
 */
package com.galbedex.zzysds.ui.util.time;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
