/*
 * A page implements the nested interface to hand out the inner View that really scrolls.
 */
package com.galbedex.zzysds.ui.util.cpoopc;

import android.view.View;

/**
 * 可滚动容器的约定: 页面交出它里面真正滚动的 View.
 */
public class ScrollableHelper {

	public interface ScrollableContainer {
		View getScrollableView();
	}
}
