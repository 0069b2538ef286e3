/*
 * Text view that replaces every typeface request with a single font loaded from the app's assets.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomWarmPromptDialogTextView extends TextView {

	public CustomWarmPromptDialogTextView(Context context) {
		super(context);
	}

	public CustomWarmPromptDialogTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWarmPromptDialogTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// Either branch loads the same asset font and discards tf and style, so bold gets no style
		// from this call; each call builds a new Typeface from assets.
		if (style == Typeface.BOLD) {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Cartoon_founder_simplified.ttf"));
        } else {
        	 super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Cartoon_founder_simplified.ttf"));
        }
	}

}
