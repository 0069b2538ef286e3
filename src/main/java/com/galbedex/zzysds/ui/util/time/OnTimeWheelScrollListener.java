/*
 * Callbacks signalling when scrolling of a TimeWheelView starts and when it finishes.
 */
package com.galbedex.zzysds.ui.util.time;

public interface OnTimeWheelScrollListener {

	void onScrollingStarted(TimeWheelView wheel);

	void onScrollingFinished(TimeWheelView wheel);
}
