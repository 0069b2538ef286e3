/*
 * Callbacks signalling when scrolling of a NewWheelView starts and when it finishes.
 */
package com.galbedex.zzysds.ui.util.time;

public interface NewOnWheelScrollListener {

	void onScrollingStarted(NewWheelView wheel);

	void onScrollingFinished(NewWheelView wheel);


}
