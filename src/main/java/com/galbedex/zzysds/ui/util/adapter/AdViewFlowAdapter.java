/*
 * Feeds a flowing ad strip with one image per ad, loaded through the ImageLoader and options
 * passed in. The constructor reads the screen width from the context, so the context must be an
 * Activity. Row height is derived once from the screen width and the ad type. A tap on an image
 * goes through onItemClicked, which opens the ad's target address with an ACTION_VIEW intent.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TopAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdViewFlowAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int photoHeight;
	private int screenWidth;

	private LayoutInflater inflater;

	private List<TopAd> topAdList;

	private Context context;

	public AdViewFlowAdapter(Context ctx, ImageLoader imgLoader,
			DisplayImageOptions imgOptions) {
		this.context = ctx;
		this.screenWidth = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth();
		this.imageLoader = imgLoader;
		this.options = imgOptions;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Positions outside the list and ads with an empty target are ignored; an exception from
	 * parsing or starting the activity is caught and only logged.
	 */
	private void onItemClicked(int position) {
		if ((topAdList != null && position < topAdList.size())
				&& !TextUtils
						.isEmpty(topAdList.get(position).getSmTopAdGotoUrl())) {
			try {
				Uri uri = Uri.parse(topAdList.get(position)
						.getSmTopAdGotoUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setTopAdList(List<TopAd> list) {
		this.topAdList = list;
	}

	@Override
	public int getCount() {
		return topAdList != null ? topAdList.size() : 0;
	}

	@Override
	public TopAd getItem(int position) {
		return topAdList != null ? topAdList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TopAd topAd = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.asking_ques_photos_item,
					null);
			// The height is computed for the first ad that inflates a view and then kept for all
			// later rows. Types 1 and 3 use 120/720 of the screen width and type 2 uses 225/720;
			// on a 1080-pixel screen that gives 180 and 337 pixels after integer division.
			if (photoHeight == 0&&topAd!=null) {
				int type=topAd.getSmTopAdType();
				if(type==1||type==3){
					photoHeight = screenWidth * 120 / 720;
				}else if(type==2){
					photoHeight = screenWidth * 225 / 720;
				}
			}
			convertView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, photoHeight));
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(topAd!=null){
			String url=topAd.getSmTopAdImgUrl();
			if(url!=null){
				try {
					imageLoader.displayImage(url, holder.photo, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The listener is replaced on each bind so a recycled view opens the ad for its current
		// position.
		holder.photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onItemClicked(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView photo;
	}
}
