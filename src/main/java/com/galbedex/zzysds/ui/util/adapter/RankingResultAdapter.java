/*
 * Adapts a list of TotalRank entries for a RecyclerView with a header and a footer view, which the
 * base class places around the data rows. The base class asks this adapter for the data row count
 * and view type, both counted without the extra views, and for a render to draw each row. Every
 * data row has type 0 and is drawn by a RankingResultRender built with this adapter, the image
 * loader and the display options.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.View;

import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraViewAdapter;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankingResultAdapter extends ABRecyclerViewTypeExtraViewAdapter {
	private OnRecyclerViewListener onRecyclerViewListener;
	private List<TotalRank> ranks;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public OnRecyclerViewListener getOnRecyclerViewListener() {
		return onRecyclerViewListener;
	}

	public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}

	public List<TotalRank> getRanks() {
		return ranks;
	}

	public RankingResultAdapter(Context context, List<TotalRank> ranks, ImageLoader imageLoader, DisplayImageOptions options, View headerView, View footerView) {
		super(headerView, footerView);
		this.mContext = context;
		this.ranks = ranks;
		this.imageLoader=imageLoader;
		this.options=options;
	}

	@Override
	public ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int type) {
		// A new render is created on each call and is given this adapter itself.
		ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> render = new RankingResultRender(mContext,this,imageLoader,options);
		return render;
	}

	@Override
	public int getItemCountExcludeExtraView() {
		// A null list counts as zero data rows.
		return ranks != null ? ranks.size() : 0;
	}

	@Override
	public int getItemViewTypeExcludeExtraView(int realItemPosition) {
		return 0;
	}

}
