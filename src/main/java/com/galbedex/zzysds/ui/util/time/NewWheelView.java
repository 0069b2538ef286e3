/*
 * Concrete wheel that turns the base class's change and scroll hooks into calls on two listener
 * lists, in the order the listeners were added. Taps are not reported, because notifyClicked keeps
 * the base no-op.
 */
package com.galbedex.zzysds.ui.util.time;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 显示适配器的各项, 报告当前项, 把变化和滚动告诉 NewOnWheelChangedListener / NewOnWheelScrollListener.
 */
public class NewWheelView extends BaseWheelView {

	private final List<NewOnWheelChangedListener> changingListeners = new ArrayList<NewOnWheelChangedListener>();
	private final List<NewOnWheelScrollListener> scrollingListeners = new ArrayList<NewOnWheelScrollListener>();

	public NewWheelView(Context context) {
		super(context);
	}

	public NewWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addChangingListener(NewOnWheelChangedListener listener) {
		// Duplicates are allowed, so a listener added twice is called twice.
		changingListeners.add(listener);
	}

	public void addScrollingListener(NewOnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	void notifyChanged(int oldValue, int newValue) {
		for (NewOnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	void notifyScrolling(boolean started) {
		for (NewOnWheelScrollListener listener : scrollingListeners) {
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
