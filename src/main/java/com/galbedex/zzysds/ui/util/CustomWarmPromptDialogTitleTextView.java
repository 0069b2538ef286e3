/*
 * A TextView that draws its text in fake bold.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;

/** The bold title of the warm-prompt dialogs. */
public class CustomWarmPromptDialogTitleTextView extends android.widget.TextView {

	public CustomWarmPromptDialogTitleTextView(Context context) {
		super(context);
	}

	public CustomWarmPromptDialogTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	{
		// Set in the initializer, so both constructors apply it; it changes only this view's own
		// paint.
		getPaint().setFakeBoldText(true);
	}
}
