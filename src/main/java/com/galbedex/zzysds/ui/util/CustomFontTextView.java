/*
 * A TextView that sets a font from the app's assets when it is created.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Typeface;

/** A TextView in the cartoon font of assets/fonts. */
public class CustomFontTextView extends android.widget.TextView {

	public CustomFontTextView(Context context) {
		super(context);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	{
		// The instance initializer runs in both constructors after super, so each instance loads
		// the font file from assets anew.
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Cartoon_founder_simplified.ttf"));
	}
}
