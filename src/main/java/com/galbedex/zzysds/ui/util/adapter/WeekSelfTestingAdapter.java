/*
 * Shows SmTestType entries as square tiles, each with an image, a name and a popularity line,
 * sized so three fit across the screen. The tile size is worked out once in the constructor from
 * the display width, which is why the context has to be an Activity. The list comes later through
 * setSmTestTypes.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmTestType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WeekSelfTestingAdapter extends BaseAdapter {
	private List<SmTestType> smTestTypes;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	// 屏幕密度
	private float dentify;
	// 屏幕宽度
	private int screenWidth;
	// Item 宽度
	private int width;
	private int height;
	private ViewHolder holder;

	public WeekSelfTestingAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
		dentify = mContext.getResources().getDisplayMetrics().density;
		// The cast fails for a context that is not an Activity, so this adapter must be built with
		// an Activity.
		screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		// Three tiles per row, with 4 pixels taken off first; for a 1080-pixel screen, integer
		// division gives (1080 - 4) / 3 = 358.
		width = (screenWidth - 4) / 3;
		// 按 238*200 的比例
		height = width * 200 / 238;
	}

	public void setSmTestTypes(List<SmTestType> smTestTypes) {
		this.smTestTypes = smTestTypes;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (smTestTypes != null) {
			size = smTestTypes.size();
		}
		return size;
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
			convertView = inflater.inflate(R.layout.selftesting_head_item, null);
			// Each tile is width by width pixels, a square.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			holder = new ViewHolder();
			holder.itemImg = (ImageView) convertView.findViewById(R.id.head_item_img);
			holder.itemText = (TextView) convertView.findViewById(R.id.head_item_txt);
			holder.popularityText = (TextView) convertView.findViewById(R.id.popularity_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SmTestType smTestType = smTestTypes.get(position);
		if (smTestType != null) {
			// The path is always appended to the media base; a null or empty path shows the
			// default icon instead.
			if (smTestType.getImgUrl() != null && smTestType.getImgUrl().length() > 0) {
				imageLoader.displayImage(
						"http://test.media-host.example/sm/media/" + smTestType.getImgUrl(), holder.itemImg, options);
			} else {
				holder.itemImg.setImageResource(R.drawable.icon_default);
			}
			holder.itemText.setText("" + smTestType.getSelfTestingName());
			holder.popularityText.setText("人气: " + smTestType.getW_popularity());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView itemImg;
		TextView itemText, popularityText;
		RelativeLayout itemRelative;
	}

}
