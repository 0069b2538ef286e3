/*
 * Adapts a list of SmAskQuestionJson results to a RecyclerView whose base class places a header
 * and footer view around the items. Every item has view type 0 and is drawn by a
 * SelfTestingResultRender. The render reads the list back through getSmAskQuestionJsons and the
 * click listener through getOnRecyclerViewListener.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.View;

import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraViewAdapter;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;

import java.util.List;

public class SelfTestingResultAdapter extends ABRecyclerViewTypeExtraViewAdapter {
    private Context mContext;
    private List<SmAskQuestionJson> smAskQuestionJsons;

    private OnRecyclerViewListener onRecyclerViewListener;

    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return onRecyclerViewListener;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public List<SmAskQuestionJson> getSmAskQuestionJsons() {
        return smAskQuestionJsons;
    }

    public SelfTestingResultAdapter(Context context, List<SmAskQuestionJson> smAskQuestionJsons, View headerView, View footerView) {
        super(headerView, footerView);
        this.mContext = context;
        this.smAskQuestionJsons = smAskQuestionJsons;
    }

    @Override
    public ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int realItemType) {

        // Each call creates a new render, and with it a newly inflated item view. The render keeps
        // this adapter so it can reach the data and the listener.
        ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> itemRender = new SelfTestingResultRender(mContext, this);

        return itemRender;
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // A null list counts as no items, leaving only the header and footer views.
        return null != smAskQuestionJsons ? smAskQuestionJsons.size() : 0;
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int realItemPosition) {
        return 0;
    }

}
