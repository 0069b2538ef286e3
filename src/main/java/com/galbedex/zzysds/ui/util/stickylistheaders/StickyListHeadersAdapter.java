/*
 * Adapter contract for sectioned lists: adjacent items whose header ids differ start a new
 * section, and getHeaderView supplies that section's header.
 */
package com.galbedex.zzysds.ui.util.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头的列表适配器: 相邻两项 getHeaderId 不同时, 后一项上方显示 getHeaderView 给出的头.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
