/*
 * A small red rounded label with white text, used as a count badge. The constructor sets the whole
 * style, show and hide toggle visibility, and setBadgeMargin changes the margins of the parameters
 * the badge already has.
 */
package com.galbedex.zzysds.ui.util.jgilfelt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 红底白字的小圆角角标, 显示数目; show/hide 显示或隐藏.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		// Corners are 8dp. Combined with the 16dp minimum width below, a one-character badge reads
		// as a pill or a circle.
		background.setCornerRadius(8 * density);
		setBackground(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * density));
		int padding = (int) (4 * density);
		// Only horizontal padding is set, so the height comes from the text alone.
		setPadding(padding, 0, padding, 0);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// GONE removes the badge from layout, not just from sight.
		setVisibility(GONE);
	}

	/** 角标四边的外边距(像素) */
	public void setBadgeMargin(int badgeMargin) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Nothing happens before the badge has margin-capable layout parameters, for example
		// before it is added to a parent.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
			setLayoutParams(lp);
		}
	}
}
