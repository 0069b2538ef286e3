/*
 * Lists the dialog entrance effects. Each constant builds a BaseEffects whose animator is chosen
 * by that constant.
 */
package com.galbedex.zzysds.ui.util.niftymodaldialogeffects;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.galbedex.zzysds.ui.util.niftymodaldialogeffects.effects.BaseEffects;

/**
 * 对话框出现的动画种类.
 */
public enum Effectstype {

	/** 淡入 */
	Fadein {
		@Override
		public BaseEffects getAnimator() {
			// Every call returns a new effect object, so a duration set on one does not carry over
			// to the next.
			return new BaseEffects() {
				@Override
				protected Animator createAnimator(View view) {
					return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
				}
			};
		}
	};

	public abstract BaseEffects getAnimator();
}
