/*
 * Maps flat adapter positions onto a sectioned list. getItemCount adds up the rows from the
 * subclass's section and item counts, and locate walks the same layout to turn a position into a
 * type, section and in-section index. onCreateViewHolder and onBindViewHolder then dispatch to the
 * matching abstract hook. getItemViewType and onBindViewHolder both call locate, so the subclass
 * counts must not change without a notifyDataSetChanged.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组的 RecyclerView 适配器. 行的顺序: 一个顶部头, 然后每组一个组头加组内各项,
 * 最后在 footerViewRes 不为 0 时一个尾部(如 "加载更多").
 */
public abstract class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * These types are passed unchanged to the subclass's create hooks.
	 */
	private static final int TYPE_HEADER = -1;
	private static final int TYPE_SECTION_HEADER = -2;
	private static final int TYPE_FOOTER = -3;
	private static final int TYPE_ITEM = -4;

	/** 尾部的布局, 0 表示没有尾部 */
	protected int footerViewRes;

	/** 设置(0 为去掉)尾部布局并刷新 */
	public void setFooterView(int footerViewRes) {
		// Notifying only when the value changes avoids a full rebind when the footer is set to
		// what it already is.
		if (this.footerViewRes != footerViewRes) {
			this.footerViewRes = footerViewRes;
			notifyDataSetChanged();
		}
	}

	protected abstract int getSectionCount();

	protected abstract int getItemCountForSection(int section);

	protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

	protected abstract RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

	protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

	protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

	protected abstract void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

	protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position);

	protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section);

	@Override
	public int getItemCount() {
		// The count starts at 1 for the top header. Example: sections with 2 and 0 items plus a
		// footer give 1 + 3 + 1 + 1 = 6 rows.
		int count = 1;
		for (int s = 0; s < getSectionCount(); s++) {
			count += 1 + getItemCountForSection(s);
		}
		return count + (footerViewRes != 0 ? 1 : 0);
	}

	/** 返回 {类型, 组, 组内位置} */
	private int[] locate(int position) {
		if (position == 0) {
			return new int[] { TYPE_HEADER, 0, 0 };
		}
		// In the 2-and-0 example, position 2 gives p = 1, which becomes 0 after section 0's header
		// and is item (0, 0). Position 4 gives p = 3, leaves section 0 at 0 and is section 1's
		// header.
		int p = position - 1;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			if (p == 0) {
				return new int[] { TYPE_SECTION_HEADER, s, 0 };
			}
			p--;
			int count = getItemCountForSection(s);
			if (p < count) {
				return new int[] { TYPE_ITEM, s, p };
			}
			p -= count;
		}
		// Positions past every section are the footer, reported with the last section, or 0 when
		// there are no sections. In the example, position 5 lands here.
		return new int[] { TYPE_FOOTER, Math.max(0, sections - 1), 0 };
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[0];
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case TYPE_HEADER:
			return onCreateHeaderViewHolder(parent, viewType);
		case TYPE_SECTION_HEADER:
			return onCreateSectionHeaderViewHolder(parent, viewType);
		case TYPE_FOOTER:
			return onCreateFooterViewHolder(parent, viewType);
		// The default branch covers TYPE_ITEM.
		default:
			return onCreateItemViewHolder(parent, viewType);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int[] at = locate(position);
		switch (at[0]) {
		case TYPE_HEADER:
			onBindHeaderViewHolder(holder, at[1]);
			break;
		case TYPE_SECTION_HEADER:
			onBindSectionHeaderViewHolder(holder, at[1]);
			break;
		case TYPE_FOOTER:
			onBindFooterViewHolder(holder, at[1]);
			break;
		default:
			onBindItemViewHolder(holder, at[1], at[2]);
			break;
		}
	}
}
