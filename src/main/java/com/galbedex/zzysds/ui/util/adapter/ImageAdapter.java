/*
 * Displays comment photos as square cells sized to fit three per row, loading each from a fixed
 * media base URL plus the stored path. Tapping a cell opens ImageShower with the whole URL array
 * and the tapped index. The context must be an Activity, since the constructor casts it to read
 * the screen width.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.ImageShower;
import com.galbedex.zzysds.util.YJImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageAdapter extends BaseAdapter {
	private int screenWidth;
	private float density;
	private int width;
	private String[] urls;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ViewHolder holder;
	
	public ImageAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, String[] urls) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.urls = urls;
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		density = context.getResources().getDisplayMetrics().density;
		// Width of one of three cells after taking off 68 dp and 8 dp of space: a 1080 px screen
		// at density 3 gives (1080 - 204 - 24) / 3 = 284 px.
		width = (int) ((screenWidth - 68 * density - 8 * density) / 3f);
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return urls != null ? urls.length : 0;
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
			convertView = inflater.inflate(R.layout.comment_img_item, null);
			// Applied once at inflation, so every recycled cell stays width by width.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			holder = new ViewHolder();
			holder.img = (YJImageView) convertView.findViewById(R.id.photo_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String url = urls[position];
		// Null or empty paths skip loading entirely.
		if (url != null && url.length() > 0) {
			imageLoader.displayImage("http://media.example/sm/media/" + url, holder.img, options);
		}
		// A new listener is set on every bind so the stored index follows the recycled view's
		// current position.
		holder.img.setOnClickListener(new ImgOnClick(position));

		return convertView;
	}

	class ViewHolder {
		YJImageView img;
	}

	private class ImgOnClick implements View.OnClickListener {
		private int pos;

		public ImgOnClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ImageShower.class);
			intent.putExtra("urls", urls);
			intent.putExtra("index", pos);
			context.startActivity(intent);
		}
	}
}
