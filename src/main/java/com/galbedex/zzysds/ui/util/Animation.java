package com.galbedex.zzysds.ui.util;

/**
 * Interface to take control of animation.
 * 
 */
public interface Animation {

	/**
	 * Perform one step of the animation on the view. At the end of the
	 * animation, return true.
	 * 
	 * @param view
	 *            The image view to animate.
	 * @param time
	 *            The time value for this step, in milliseconds.
	 * 
	 * @return True if the entire animation has finished. False if still running.
	 */
	public boolean update(GestureImageView view, long time);
}
