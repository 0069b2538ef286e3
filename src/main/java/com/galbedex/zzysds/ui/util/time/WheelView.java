/*
 * Concrete wheel that turns the base class's change and scroll hooks into calls on two listener
 * lists, in the order added. Taps are not reported, because notifyClicked keeps the base no-op.
 */
package com.galbedex.zzysds.ui.util.time;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 显示适配器的各项, 报告当前项, 把变化和滚动告诉 OnWheelChangedListener / OnWheelScrollListener.
 */
public class WheelView extends BaseWheelView {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		// Duplicates are allowed, so a listener added twice is called twice.
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	void notifyScrolling(boolean started) {
		for (OnWheelScrollListener listener : scrollingListeners) {
			// One hook serves both edges: true calls start and false calls finish on every
			// listener.
			if (started) {
				listener.onScrollingStarted(this);
			} else {
				listener.onScrollingFinished(this);
			}
		}
	}
}
