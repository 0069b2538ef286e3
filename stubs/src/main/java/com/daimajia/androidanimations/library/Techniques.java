package com.daimajia.androidanimations.library;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Stand-in for AndroidViewAnimations' effects: only the effect the app plays. Each builds the
 * nineoldandroids animators that run the effect on a view.
 */
public enum Techniques {
	/** The view rises from lying back: it turns about its bottom edge (rotationX 55 to 0, overshooting). */
	StandUp {
		@Override
		Animator animatorFor(View target) {
			float x = (target.getWidth() - target.getPaddingLeft() - target.getPaddingRight()) / 2f
					+ target.getPaddingLeft();
			float y = target.getHeight() - target.getPaddingBottom();
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(target, "pivotX", x, x, x, x, x),
					ObjectAnimator.ofFloat(target, "pivotY", y, y, y, y, y),
					ObjectAnimator.ofFloat(target, "rotationX", 55, -30, 15, -15, 0));
			return set;
		}
	};

	abstract Animator animatorFor(View target);
}
