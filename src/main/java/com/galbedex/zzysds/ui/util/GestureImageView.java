/*
 * An ImageView subclass whose constructors only pass through to ImageView.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;

/** The image view that ui.util.Animation steps. */
public class GestureImageView extends android.widget.ImageView {

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
