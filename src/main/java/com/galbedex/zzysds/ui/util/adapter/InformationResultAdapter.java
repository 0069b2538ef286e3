/*
 * Adapter built on ABRecyclerViewTypeExtraViewAdapter that hands the header and footer views to
 * its superclass and supplies only the question rows between them. It reports the question count,
 * tolerating a null list, and uses a single view type for every question row. Each render request
 * creates a new InformationResultRender given the context, this adapter, the image loader and the
 * display options. The listener set here is only stored and exposed by getter; no code in this
 * class calls it.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.View;

import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraViewAdapter;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资讯问答分类二级目录扩展RecyclerView.ViewType视图
 * 
 * @see ABRecyclerViewTypeExtraViewAdapter
 */

public class InformationResultAdapter extends
		ABRecyclerViewTypeExtraViewAdapter {
	private Context mContext;
	private OnRecyclerViewListener onRecyclerViewListener;
	private List<SmAskQuestionJson> smAskQuestionJsons;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public OnRecyclerViewListener getOnRecyclerViewListener() {
		return onRecyclerViewListener;
	}

	public void setOnRecyclerViewListener(
			OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}

	public List<SmAskQuestionJson> getSmAskQuestionJsons() {
		// Returns the same list reference passed to the constructor, not a copy.
		return smAskQuestionJsons;
	}

	public InformationResultAdapter(Context context,
			List<SmAskQuestionJson> smAskQuestionJsons,
			ImageLoader imageLoader, DisplayImageOptions options,
			View headerView, View footerView) {
		super(headerView, footerView);
		mContext = context;
		this.smAskQuestionJsons = smAskQuestionJsons;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * viewType is ignored; every call builds a new render with the same collaborators.
	 */
	@Override
	public ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(
			int viewType) {
		ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> orderAdapterRender;
		orderAdapterRender = new InformationResultRender(mContext, this,
				imageLoader, options);
		return orderAdapterRender;
	}

	@Override
	public int getItemCountExcludeExtraView() {
		// A null list counts as zero question rows, leaving only the extra header and footer
		// views.
		return smAskQuestionJsons != null ? smAskQuestionJsons.size() : 0;
	}

	@Override
	public int getItemViewTypeExcludeExtraView(int realItemPosition) {
		// Every question row shares type 0, so one render kind covers all of them.
		return 0;
	}

}
