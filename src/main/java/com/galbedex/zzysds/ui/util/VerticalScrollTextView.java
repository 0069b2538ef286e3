/*
 * setList stores the entries and resets the position but shows nothing until updateUI is called.
 * updateUI shows one entry, slides it up and schedules next, which advances and calls updateUI
 * again. One call therefore starts a loop that runs until the list is empty or the view is
 * detached.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galbedex.zzysds.json.bean.PointHistory;

import java.util.List;

/** Shows the latest exchanges one after another, each for a few seconds, scrolling upwards. */
public class VerticalScrollTextView extends TextView {

	private static final long SHOW_MILLIS = 3000;

	private List<PointHistory> list;
	/**
	 * This position only grows, and the modulo in updateUI maps it onto the list.
	 */
	private int index;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			index++;
			updateUI();
		}
	};

	public VerticalScrollTextView(Context context) {
		super(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<PointHistory> list) {
		this.list = list;
		index = 0;
	}

	/** Shows the current entry and schedules the next. */
	public void updateUI() {
		// Removing the pending step first leaves at most one step scheduled, even if updateUI is
		// called repeatedly.
		removeCallbacks(next);
		if (list == null || list.isEmpty()) {
			setText("");
			return;
		}
		// Example: index 7 with 3 entries shows entry 1. The modulo also keeps the index in range
		// after setList supplies a shorter list.
		PointHistory history = list.get(index % list.size());
		setText(history.getDates() + " " + history.getMsg());
		// The text starts one view height below its place and rises to it over 300 ms.
		setTranslationY(getHeight());
		animate().translationY(0).setDuration(300).start();
		postDelayed(next, SHOW_MILLIS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
