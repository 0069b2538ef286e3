/*
 * Backs a RecyclerView of master evaluations whose content items sit between a top and a bottom
 * view handed to the superclass. The ExcludeExtraView overrides describe only the content items:
 * their count comes from beanList and every one has view type 0. Each render is an
 * EvaluationRender that reads beans through getBeanList and reports clicks through the listener
 * getter, so both are read at bind or click time.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.View;

import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraViewAdapter;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * 描述: 评价适配器.
 */
public class EvaluationAdapter extends ABRecyclerViewTypeExtraViewAdapter{

	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnRecyclerViewListener onRecyclerViewListener;
	
	private List<MasterEvaluation> beanList;
	
	public OnRecyclerViewListener getOnRecyclerViewListener() {
		return onRecyclerViewListener;
	}

	public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}
	
	public List<MasterEvaluation> getBeanList() {
		return beanList;
	}

	public EvaluationAdapter(Context context, List<MasterEvaluation> beanList, ImageLoader imageLoader, DisplayImageOptions options, View topView, View bottomView) {
		super(topView,bottomView);
		this.mContext = context;
		this.beanList = beanList;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int type) {
		// A new render, with its own inflated item view, is created on every call whatever the
		// type.
		return new EvaluationRender(mContext, this, imageLoader, options);
	}

	@Override
	public int getItemCountExcludeExtraView() {
		return beanList != null ? beanList.size() : 0;
	}

	@Override
	public int getItemViewTypeExcludeExtraView(int realItemPosition) {
		// Every content row shares one layout, so the position is ignored.
		return 0;
	}
}
