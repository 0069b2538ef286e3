/*
 * Wraps the subclass's data rows in a RecyclerView adapter that can put one fixed header view
 * before them and one fixed footer view after. Positions are shifted by the header count.
 * getItemViewType maps position 0 to the header type and anything past the data to the footer
 * type. onCreateViewHolder wraps the fixed views directly or asks the subclass for a render that
 * supplies the holder. onBindViewHolder passes the data position to that render.
 */
package com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;

/**
 * 可带一个头部和一个尾部附加 View 的 RecyclerView 适配器. 子类只管真实数据:
 * 项数, 每项类型, 以及按类型给出渲染器(渲染器自带 holder).
 */
public abstract class ABRecyclerViewTypeExtraViewAdapter extends RecyclerView.Adapter<ABRecyclerViewTypeExtraHolder> {

	/**
	 * Negative sentinel types for the extra rows; a subclass data type equal to one of these would
	 * be built as a header or footer.
	 */
	private static final int TYPE_HEADER = -1001;
	private static final int TYPE_FOOTER = -1002;

	private View headerView;
	private View footerView;

	public ABRecyclerViewTypeExtraViewAdapter(View headerView, View footerView) {
		this.headerView = headerView;
		this.footerView = footerView;
	}

	public abstract ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int type);

	public abstract int getItemCountExcludeExtraView();

	public abstract int getItemViewTypeExcludeExtraView(int realItemPosition);

	private int headerCount() {
		return headerView != null ? 1 : 0;
	}

	@Override
	public int getItemCount() {
		return headerCount() + getItemCountExcludeExtraView() + (footerView != null ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		if (headerView != null && position == 0) {
			return TYPE_HEADER;
		}
		int realPosition = position - headerCount();
		// Example: header set, 3 data rows, footer set gives a count of 5; position 4 gives real
		// position 3, which is at least 3, so it is the footer.
		if (realPosition >= getItemCountExcludeExtraView()) {
			return TYPE_FOOTER;
		}
		return getItemViewTypeExcludeExtraView(realPosition);
	}

	@Override
	public ABRecyclerViewTypeExtraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new ABRecyclerViewTypeExtraHolder(headerView);
		}
		if (viewType == TYPE_FOOTER) {
			return new ABRecyclerViewTypeExtraHolder(footerView);
		}
		ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> render = getAdapterTypeRenderExcludeExtraView(viewType);
		ABRecyclerViewTypeExtraHolder holder = render.getReusableComponent();
		holder.render = render;
		render.fitEvents();
		return holder;
	}

	@Override
	public void onBindViewHolder(ABRecyclerViewTypeExtraHolder holder, int position) {
		// Header and footer holders get no render, so they are shown as given and never bound.
		if (holder.render == null) {
			return;
		}
		int realPosition = position - headerCount();
		holder.setRealItemPosition(realPosition);
		holder.render.fitDatas(realPosition);
	}
}
