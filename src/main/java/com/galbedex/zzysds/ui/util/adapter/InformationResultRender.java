/*
 * Renders one information-list row for a recycler adapter built from type renders. The constructor
 * inflates the row layout once and wraps it in a single holder, which getReusableComponent hands
 * out. fitEvents wires the row click, and fitDatas fills that same holder's views from the
 * adapter's list entry at a position. Both methods call back into InformationResultAdapter:
 * fitDatas reads its question list, and the click handler asks it for the current listener.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InformationResultRender implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
	private Context context;
	private InformationResultAdapter informationResultAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Created in the constructor and reused by every later call, so all three interface methods
	 * act on the same views.
	 */
	private ABRecyclerViewTypeExtraHolder holder;

	public InformationResultRender(Context context, InformationResultAdapter informationResultAdapter,
			ImageLoader imageLoader, DisplayImageOptions options) {
		super();
		this.context = context;
		this.informationResultAdapter = informationResultAdapter;
		this.imageLoader = imageLoader;
		this.options = options;
		// Inflated without a parent, so the layout params are set by hand below to fill the width
		// and wrap the height.
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_information_result, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		holder = new ABRecyclerViewTypeExtraHolder(view);
	}

	@Override
	public ABRecyclerViewTypeExtraHolder getReusableComponent() {
		return holder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void fitEvents() {
		View rootView = holder.obtainView(R.id.item_infor_linear);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is looked up when the click happens, not when fitEvents runs, so a
				// listener set on the adapter later still gets clicks, and a null one makes the
				// click do nothing.
				OnRecyclerViewListener onRecyclerViewListener = informationResultAdapter.getOnRecyclerViewListener();
				if (onRecyclerViewListener != null) {
					onRecyclerViewListener.onItemClick(holder.getRealItemPosition());
				}
			}
		});
	}

	@Override
	public void fitDatas(int position) {
		// A null entry leaves every view as it was; position must lie within the adapter's list or
		// get throws.
		SmAskQuestionJson smAskQuestionJson = informationResultAdapter.getSmAskQuestionJsons().get(position);
		if (smAskQuestionJson != null) {
			String url = smAskQuestionJson.getPhotoUrl();
	        // Only paths starting with "http:" or "https:" are kept as they are. Other non-empty paths get the
	        // media prefix. Null or empty values reach the loader unchanged.
	        if(!TextUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")){
	        	url = "http://test.example/sm/media/" + url;
	        }
			imageLoader.displayImage(url, holder.obtainView(R.id.item_infor_img, ImageView.class), options);
			// A null or empty type name falls back to the fixed bracketed label, so the type text
			// is never blank.
			if (smAskQuestionJson.getTypeName() != null && smAskQuestionJson.getTypeName().length() > 0) {
				holder.obtainView(R.id.item_infor_type_txt, TextView.class)
						.setText("【" + smAskQuestionJson.getTypeName() + "】");
			} else {
				holder.obtainView(R.id.item_infor_type_txt, TextView.class).setText("【资讯】");
			}
			// Drops everything up to and including the first closing bracket, so an ask title of
			// 【A】Title displays as Title.
			if (smAskQuestionJson.getAskTitle() != null && smAskQuestionJson.getAskTitle().contains("】")) {
				String title = smAskQuestionJson.getAskTitle();
				holder.obtainView(R.id.item_infor_title_txt, TextView.class)
						.setText(title.substring(title.indexOf("】") + 1));
			} else {
				holder.obtainView(R.id.item_infor_title_txt, TextView.class).setText(smAskQuestionJson.getAskTitle() + "");
			}
			// Hot wins over new when both flags are 1; when neither is set, resource 0 clears any
			// tag left on this holder by an earlier fitDatas call.
			if (smAskQuestionJson.getIsHot() == 1) {
				holder.obtainView(R.id.item_infor_status_img, ImageView.class).setImageResource(R.drawable.ic_hot_tag);
			} else if (smAskQuestionJson.getIsNew() == 1) {
				holder.obtainView(R.id.item_infor_status_img, ImageView.class).setImageResource(R.drawable.ic_new_tag);
			} else {
				holder.obtainView(R.id.item_infor_status_img, ImageView.class).setImageResource(0);
			}
		}
	}
}
