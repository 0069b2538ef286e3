/*
 * Serves one page of the emoji grid over a shared list, with page fixed at construction. The
 * counts and positions are offset by page times PAGE_SIZE, and each row is a plain ImageView.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * 表情页的适配器: 第 page 页显示 list 中从 page * 28 起的至多 28 个表情(每项 "image" 为图片资源 id).
 */
public class ExpressAdapter extends BaseAdapter {

	/** 每页 4 行 7 列 */
	private static final int PAGE_SIZE = 28;

	private Context context;
	private List<Map<String, Object>> list;
	private int page;

	public ExpressAdapter(Context context, List<Map<String, Object>> list, int page) {
		this.context = context;
		this.list = list;
		this.page = page;
	}

	@Override
	public int getCount() {
		// Example: with 60 emojis, page 2 gives rest 4 and shows 4 items; page 3 gives -24, which
		// becomes 0.
		int rest = list.size() - page * PAGE_SIZE;
		return Math.max(0, Math.min(PAGE_SIZE, rest));
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(page * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		return page * PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This adapter only creates ImageViews, so a recycled view can be cast directly.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Object res = getItem(position).get("image");
		// A missing or non-Integer "image" value sets resource 0, which leaves the view empty
		// instead of showing a recycled emoji.
		image.setImageResource(res instanceof Integer ? (Integer) res : 0);
		return image;
	}
}
