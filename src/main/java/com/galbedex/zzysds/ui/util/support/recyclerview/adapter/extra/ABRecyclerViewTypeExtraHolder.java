/*
 * RecyclerView holder that caches child views by id, stores the data position the adapter sets at
 * bind time, and carries the render the adapter attached at creation, so binding reaches that
 * render directly.
 */
package com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;

/**
 * 通用 ViewHolder: 按 id 缓存子控件, 记着本行在数据里的位置(不算头尾附加行).
 */
public class ABRecyclerViewTypeExtraHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	/**
	 * Stays -1 until the adapter binds; it is then the adapter position minus the header count.
	 */
	private int realItemPosition = -1;
	/** 创建本 holder 的渲染器, 绑定时用它填数据 */
	ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> render;

	public ABRecyclerViewTypeExtraHolder(View itemView) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T obtainView(int resId) {
		// A found view is cached, so later calls with the same id skip the findViewById walk.
		View view = views.get(resId);
		if (view == null) {
			view = itemView.findViewById(resId);
			views.put(resId, view);
		}
		return (T) view;
	}

	public <T extends View> T obtainView(int resId, Class<T> viewClass) {
		return viewClass.cast(obtainView(resId));
	}

	public int getRealItemPosition() {
		return realItemPosition;
	}

	void setRealItemPosition(int realItemPosition) {
		this.realItemPosition = realItemPosition;
	}
}
