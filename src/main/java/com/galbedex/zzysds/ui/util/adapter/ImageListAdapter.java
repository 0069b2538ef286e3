/*
 * Adapter for an AbsListView that shows a list of local image paths as square tiles. The
 * constructor reads the screen width and density once and derives a tile width that fits five
 * tiles across. getView inflates a tile only when no recycled view is offered, sizes it to that
 * width and caches the inner ImageView in a ViewHolder stored as the view's tag. It then hands the
 * path to the shared ImageLoader with the caller's display options.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private Context context;
	private List<String> imagesList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int imgWidth;
	private float denity;
	private int screenWidth;

	/**
	 * Only swaps the list reference and sends no change notification, so the caller has to trigger
	 * the refresh.
	 */
	public void setImagesList(List<String> imagesList) {
		this.imagesList = imagesList;
	}

	public ImageListAdapter(Context context, List<String> imagesList,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.imagesList = imagesList;
		this.imageLoader = imageLoader;
		this.options = options;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		screenWidth = ScreenUtils.getWidth(this.context);
		denity = ScreenUtils.getDensity(this.context);
		// Takes 76 density units off the screen width and splits the rest five ways; for example,
		// a width of 1080 at density 3 gives (1080 - 144 - 72 - 12) / 5 = 170.4, which is
		// truncated to 170 px.
		imgWidth = (int) ((screenWidth - 48 * denity - 24 * denity - 4 * denity) / 5);

	}

	public int getCount() {
		// A null list yields zero rows, so the adapter can be built before any paths exist.
		return imagesList != null ? imagesList.size() : 0;
	}

	public String getItem(int position) {
		return imagesList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the tile's square AbsListView params are set
			// explicitly right after.
			convertView = inflater.inflate(R.layout.galleryimageitem, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(imgWidth,
					imgWidth));
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			// The photo is 4 density units smaller than its tile and pinned to the bottom, e.g.
			// 170 - 12 = 158 px at density 3.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					(int) (imgWidth - denity * 4),
					(int) (imgWidth - denity * 4));
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			holder.photo.setLayoutParams(rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String image = imagesList.get(position);
		String fileurl = image;
		// Any path not already starting with "file" gets the "file://" prefix before it goes to the
		// image loader.
		if (!fileurl.startsWith("file")) {
			fileurl = "file://" + image;
		}
		imageLoader.displayImage(fileurl, holder.photo,options);
		return convertView;
	}

	class ViewHolder {
		ImageView photo;
	}
}
