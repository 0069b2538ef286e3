/*
 * Adapts the reward question list to an extra-view adapter base that is given the header and
 * footer views, so this class supplies only the data item count, the type and the renderer. Every
 * data item reports view type 0 and is drawn by a RewardResultRender, which reads the list back
 * through getSmAskQuestionJsons at each bind and the click listener through
 * getOnRecyclerViewListener at click time, so both can be replaced after construction.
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

public class RewardResultAdapter extends ABRecyclerViewTypeExtraViewAdapter {
    private Context mContext;
    private List<SmAskQuestionJson> smAskQuestionJsons;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnRecyclerViewListener onRecyclerViewListener;

    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return onRecyclerViewListener;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public void setSmAskQuestionJsons(List<SmAskQuestionJson> smAskQuestionJsons) {
        this.smAskQuestionJsons = smAskQuestionJsons;
    }

    public List<SmAskQuestionJson> getSmAskQuestionJsons() {
        return smAskQuestionJsons;
    }


    /**
     * headerView and footerView go to the base class; options are passed on to each render for the
     * question photo.
     */
    public RewardResultAdapter(Context context, List<SmAskQuestionJson> items, ImageLoader imageLoader, DisplayImageOptions options, View headerView, View footerView) {
        super(headerView, footerView);
        mContext = context;
        this.smAskQuestionJsons = items;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int typeExcludeExtraView) {
        ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> typeRender = new RewardResultRender(mContext, this, imageLoader, options);
        return typeRender;
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // A null list counts as zero data items.
        return (smAskQuestionJsons != null) ? smAskQuestionJsons.size() : 0;
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int realItemPositionExcludeExtraView) {
        return 0;
    }
}
