/*
 * Fills a grid of prepaid deposit options from a list of PrepaidJsonB entries, reusing item views
 * through a tagged ViewHolder. For each entry getView picks a plain or promotional background from
 * the free-gift text, and for promotions setGift highlights part of that text with a span before
 * the name is shown. The list is held as given, so getCount and getItem read it live and treat a
 * null list as empty.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.PrepaidJsonB;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DepositGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<PrepaidJsonB> prepaidJsonBs;
	private Context context;

	public DepositGridAdapter(Context context, LayoutInflater inflater,
			ImageLoader imageLoader, List<PrepaidJsonB> prepaidJsonBs) {
		this.context = context;
		this.inflater = inflater;
		this.imageLoader = imageLoader;
		this.prepaidJsonBs = prepaidJsonBs;
	}

	@Override
	public int getCount() {
		return prepaidJsonBs != null ? prepaidJsonBs.size() : 0;
	}

	@Override
	public PrepaidJsonB getItem(int position) {
		return prepaidJsonBs != null ? prepaidJsonBs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh view is inflated and its child views are looked up once; the holder stored in
		// the tag lets recycled views skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_deposit_gird, parent,
					false);
			holder = new ViewHolder();
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_free_gift = (TextView) convertView
					.findViewById(R.id.tv_free_gift);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PrepaidJsonB prepaidJsonB = prepaidJsonBs.get(position);
		if (prepaidJsonB != null) {
			String freeGift = prepaidJsonB.getFreegift();
			// An empty gift text and the value "-1" both mean no promotion: the plain background
			// is used and the gift line is removed from layout with GONE.
			if (TextUtils.isEmpty(freeGift) || "-1".equals(freeGift)) {
				holder.rl_bg.setBackgroundResource(R.drawable.deposit_item_bg);
				holder.tv_free_gift.setVisibility(View.GONE);
			} else {
				holder.rl_bg.setBackgroundResource(R.drawable.deposit_activity_item_bg);
				// setGift sets the text itself only when it applies a span; when it returns false
				// the raw text is shown unstyled.
				if (!setGift(holder, freeGift)) {
					holder.tv_free_gift.setText(freeGift);
				}
				holder.tv_free_gift.setVisibility(View.VISIBLE);
			}
			holder.tv_name.setText(prepaidJsonB.getName());
		}

		return convertView;
	}

	/**
	 * Returns true only after it has set styled text. With double quotes, the span runs from the
	 * first quote up to, but not including, the last one: for a"bc"d it covers indices 1 to 3, the
	 * opening quote plus bc. A single quote gives end == start, so nothing is styled. Without
	 * quotes, the text after the first 送 is styled: for 充值送50, indexOf gives 2 and the span covers
	 * 3 to 5, the 50.
	 */
	private boolean setGift(ViewHolder holder, String freeGift) {
		boolean result = false;
		SpannableString spannableString = new SpannableString(freeGift);
		int start = freeGift.indexOf("\"");
		if (start != -1) {
			int end = freeGift.lastIndexOf("\"");
			if (end > start) {
				spannableString.setSpan(new TextAppearanceSpan(context,
						R.style.deposit_activity_gift), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_free_gift.setText(spannableString, TextView.BufferType.SPANNABLE);
				result = true;
			}
		} else {
			if (freeGift.contains("送")) {
				spannableString.setSpan(new TextAppearanceSpan(context,
						R.style.deposit_activity_gift), freeGift.indexOf("送")+1, freeGift.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_free_gift.setText(spannableString, TextView.BufferType.SPANNABLE);
				result = true;
			}
		}
		return result;
	}

	private class ViewHolder {
		private RelativeLayout rl_bg;
		private TextView tv_name;
		private TextView tv_free_gift;
	}
}
