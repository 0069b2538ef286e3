/*
 * Base for dialog entrance animations. Subclasses build the Animator for a view, and start()
 * applies the stored duration and runs it.
 */
package com.galbedex.zzysds.ui.util.niftymodaldialogeffects.effects;

import android.animation.Animator;
import android.view.View;

/**
 * 对话框出现时对其内容 View 播放的一段动画; 子类给出动画, 这里管时长和启动.
 */
public abstract class BaseEffects {

	/**
	 * The duration is in milliseconds. Change it with setDuration before start().
	 */
	private long duration = 700;

	protected abstract Animator createAnimator(View view);

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void start(View view) {
		// A new animator is created on each start, so repeated calls never share state.
		Animator animator = createAnimator(view);
		animator.setDuration(duration);
		animator.start();
	}
}
