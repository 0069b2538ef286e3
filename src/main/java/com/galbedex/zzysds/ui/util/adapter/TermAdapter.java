/*
 * Shows a fixed array of strings as 45dp rows: the chosen row is drawn in a highlight color with
 * its image visible, and every other row is gray with its image gone. setMap records which index
 * is chosen, and getView reads that record for each row. So setMap has to run before the list is
 * drawn, and again, followed by notifyDataSetChanged, whenever the choice changes.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.util.ScreenUtils;

import java.util.HashMap;

public class TermAdapter extends BaseAdapter {
	private String[] strs;
	private LayoutInflater inflater;

	private Context mContext;
	private HashMap<Integer, Boolean> map;
	private ViewHolder holder;

	public TermAdapter(Context context, String[] strs) {
		this.mContext = context;
		this.strs = strs;
		inflater = LayoutInflater.from(mContext);
		map = new HashMap<Integer, Boolean>();
	}

	/**
	 * Writes an entry for every index, so an out-of-range clicked value leaves all rows
	 * unselected. Example: with three strings and clicked 1, the map holds 0 false, 1 true, 2
	 * false.
	 */
	public void setMap(int clicked) {
		for (int i = 0; i < strs.length; i++) {
			if (clicked == i) {
				map.put(i, true);
			} else {
				map.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_question_popup, null);
			// Inflated without a parent, so the row height is set here: 45dp converted to pixels
			// by ScreenUtils.dip2px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 45.0F)));
			holder = new ViewHolder();
			holder.txt = (TextView) convertView.findViewById(R.id.item_ques_choice_txt);
			holder.img = (ImageView) convertView.findViewById(R.id.item_ques_choice_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt.setText(strs[position]);
		// Unboxes the stored Boolean, so every position needs an entry from setMap.
		if (map.get(position)) {
			holder.txt.setTextColor(Color.parseColor("#db4852"));
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.txt.setTextColor(Color.parseColor("#646464"));
			holder.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView txt;
		ImageView img;
	}

}
