/*
 * Concrete wheel that relays the base class's change, scroll and tap hooks to three listener
 * lists, calling listeners in the order added. Unlike the other wheel types it overrides
 * notifyClicked, so a tap also reports the index that ended up centered.
 */
package com.galbedex.zzysds.ui.util.time;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 显示适配器的各项, 报告当前项, 把变化和滚动告诉 TextOnWheelChangedListener / TextOnWheelScrollListener.
 */
public class TextWheelView extends BaseWheelView {

	private final List<TextOnWheelChangedListener> changingListeners = new ArrayList<TextOnWheelChangedListener>();
	private final List<TextOnWheelScrollListener> scrollingListeners = new ArrayList<TextOnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public TextWheelView(Context context) {
		super(context);
	}

	public TextWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addChangingListener(TextOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(TextOnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	@Override
	void notifyClicked(int index) {
		// The index is currentItem after the tap was applied; it stays unchanged when the tapped
		// row lay outside a non-cyclic range.
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, index);
		}
	}

	@Override
	void notifyChanged(int oldValue, int newValue) {
		for (TextOnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	void notifyScrolling(boolean started) {
		for (TextOnWheelScrollListener listener : scrollingListeners) {
			// true reports scrolling start, false its end.
			if (started) {
				listener.onScrollingStarted(this);
			} else {
				listener.onScrollingFinished(this);
			}
		}
	}
}
