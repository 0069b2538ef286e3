/*
 * Callbacks for a paged load: start, load more, and finish with items.
 */
package com.galbedex.zzysds.listeners;

import java.util.List;

public interface OnLoadMoreListener<T> {
	abstract void onStart();
	
	abstract void onLoadMore();
	
	abstract void onFinish(List<T> list);
}
