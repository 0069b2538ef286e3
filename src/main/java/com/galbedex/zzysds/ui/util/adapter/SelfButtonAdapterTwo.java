/*
 * Fills a grid with one tile per SelfTesting entry, each sized to a third of the screen width and
 * showing the entry's name and icon. Tiles whose testingId is negative render as blank white cells
 * with no click handler. Tapping an active tile goes through BtnOnClick. An entry carrying an
 * activity class starts that activity with the id as an extra. Any other entry opens its url in a
 * FinestWebView styled with app colors.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.json.bean.SelfTesting;
import com.galbedex.zzysds.util.ScreenUtils;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.io.Serializable;
import java.util.List;

/**
 * GridView内部的Item的Adapter
 */
public class SelfButtonAdapterTwo extends BaseAdapter implements Serializable {
	private Context mContext;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<SelfTesting> selfTestings;

	public SelfButtonAdapterTwo(Context context,
			List<SelfTesting> selfTestings) {
		mContext = context;
		this.selfTestings = selfTestings;
		inflater = LayoutInflater.from(mContext);
		// Tile width is a third of the screen width after 4 pixels are subtracted, and height
		// keeps a 238:178 ratio. For example, a 1080 px screen gives width (1080 - 4) / 3 = 358
		// and height 358 * 178 / 238 = 267, both with integer division.
		width = (ScreenUtils.getWidth(context) - 2 * 2) / 3;
		height = width * 178 / 238;
	}

	static class ViewHolder {
		private LinearLayout ll_parent;
		private ImageView imgTest;
		private TextView tvTestName;
	}

	@Override
	public int getCount() {
		return selfTestings !=null ? selfTestings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int width, height;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.self_test_button, null);
			// A grid child needs AbsListView.LayoutParams. They are set only on inflation, so
			// recycled tiles keep the size computed in the constructor.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width,
					height));
			holder = new ViewHolder();
			holder.ll_parent = (LinearLayout) convertView
					.findViewById(R.id.ll_parent);
			holder.imgTest = (ImageView) convertView
					.findViewById(R.id.img_test);
			holder.tvTestName = (TextView) convertView
					.findViewById(R.id.tv_testname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTestName.setText(""+selfTestings.get(position).testingName);
		int testingid = selfTestings.get(position).testingId;
		if (testingid >= 0) {
			int id = selfTestings.get(position).resId;
			holder.imgTest.setImageResource(id);
			holder.ll_parent
					.setBackgroundResource(R.drawable.self_test_item_bg_selector);

			// A new listener is attached on each bind so that a recycled tile always carries its
			// current position and id.
			holder.ll_parent.setOnClickListener(new BtnOnClick(position,testingid));
		} else {
			holder.imgTest.setImageResource(android.R.color.white);
			holder.ll_parent.setBackgroundResource(android.R.color.white);
			// Clearing the listener stops a recycled blank tile from firing the previous entry's
			// click.
			holder.ll_parent.setOnClickListener(null);
		}
		return convertView;
	}

	private class BtnOnClick implements View.OnClickListener,Serializable {
		private int pos;
		private int id;

		public BtnOnClick(int pos, int id) {
			this.pos = pos;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// The cls field decides the route: an activity class takes precedence over the url.
			if(selfTestings.get(pos).cls!=null){
				Intent intent =new Intent(mContext,selfTestings.get(pos).cls);
				intent.putExtra("smSelfTestingId", id);
				mContext.startActivity(intent);
			}else{
				new FinestWebView.Builder(mContext)
				.theme(R.style.RedTheme)
				.titleDefault(selfTestings.get(pos).testingName)
				.showUrl(false)
				.statusBarColorRes(R.color.app_main_color)
				.toolbarColorRes(R.color.app_main_color)
				.titleColorRes(R.color.finestWhite)
				.urlColorRes(R.color.app_main_color)
				.iconDefaultColorRes(R.color.finestWhite)
				.progressBarColorRes(R.color.finestWhite)
				.stringResCopiedToClipboard(R.string.copied_to_clipboard)
				.stringResCopiedToClipboard(R.string.copied_to_clipboard)
				.stringResCopiedToClipboard(R.string.copied_to_clipboard)
				.showSwipeRefreshLayout(true)
				.swipeRefreshColorRes(R.color.app_main_color)
				.menuSelector(R.drawable.selector_light_theme)
				.menuTextGravity(Gravity.CENTER)
				.menuTextPaddingRightRes(R.dimen.defaultMenuTextPaddingLeft)
				.dividerHeight(0)
				.gradientDivider(false)
				.showMenuOpenWith(false)
				.showIconMenu(false)
				.toolbarScrollFlags(0)
				.setWebViewListener(new WebViewListener(){
					@Override
					public void onPageStarted(String url) {
						// Page loads whose URL ends in ".apk" are also handed to the system as an
						// ACTION_VIEW intent, so another app can handle the download.
						if(url.endsWith(".apk")){
							Uri uri = Uri.parse(url);
				         	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				         	mContext.startActivity(intent);
						}
					}
					})
				.setCustomAnimations(R.anim.slide_up, R.anim.hold, R.anim.hold, R.anim.slide_down)
				.disableIconMenu(true)
				.show(selfTestings.get(pos).url);
			}
		}
	}
}
