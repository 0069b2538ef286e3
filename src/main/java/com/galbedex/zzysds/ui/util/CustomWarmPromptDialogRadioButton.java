/*
 * Radio button that replaces every typeface request with one font loaded from the app's assets.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CustomWarmPromptDialogRadioButton extends RadioButton {

	public CustomWarmPromptDialogRadioButton(Context context) {
		super(context);
	}

	public CustomWarmPromptDialogRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWarmPromptDialogRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// Both branches load the same asset font and ignore tf and style, so a bold request adds
		// no style here; each call creates a new Typeface from assets.
		if (style == Typeface.BOLD) {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Cartoon_founder_simplified.ttf"));
        } else {
        	 super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Cartoon_founder_simplified.ttf"));
        }
	}

}
