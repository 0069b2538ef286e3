/*
 * Callbacks for a zoom animation: each scale step with its origin, then completion.
 */
package com.galbedex.zzysds.ui.util;

public interface ZoomAnimationListener {

	void onZoom(float scale, float fromX, float fromY);
	void onComplete();
}
