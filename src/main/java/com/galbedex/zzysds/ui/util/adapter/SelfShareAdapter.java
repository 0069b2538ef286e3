/*
 * Supplies a share dialog's grid with six fixed tiles, pairing each entry of shareNames with the
 * drawable at the same index in resIds. Labels are white once setFromShare(true) has been called.
 * Otherwise they use the color resource passed to the constructor, which defaults to
 * self_name_color.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;

/**
 * @documentation 分享弹出框GridView的Adapter
 */
public class SelfShareAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * shareNames and resIds must keep the same length and order, because getCount uses the names'
	 * length and getView indexes both arrays by position.
	 */
	private String[] shareNames = { "微信分享", "QQ空间", "QQ好友", "微信朋友圈",
			"新浪微博", "腾讯微博" };
	private int[] resIds = { R.drawable.share_wechat, R.drawable.share_qzone,
			R.drawable.share_qq, R.drawable.share_circle,
			R.drawable.share_sina, R.drawable.share_tencent };
	private boolean isFromShare = false;
	private int colorId = R.color.self_name_color;

	public void setFromShare(boolean isFromShare) {
		this.isFromShare = isFromShare;
	}

	public SelfShareAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public SelfShareAdapter(Context context, int colorId) {
		mContext = context;
		this.colorId = colorId;
		inflater = LayoutInflater.from(mContext);
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
	}

	@Override
	public int getCount() {
		return shareNames.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.self_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.self_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.self_item_name_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageResource(resIds[position]);
		holder.name.setText(shareNames[position]);
		// Text color is set on every bind, so a recycled view never keeps the other branch's
		// color. setFromShare affects only rows bound after it is called.
		if (isFromShare) {
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.White));
		} else {
			holder.name.setTextColor(mContext.getResources().getColor(colorId));
		}
		return convertView;
	}
}
