package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;

/** The main screen tab host: the support library FragmentTabHost. */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
