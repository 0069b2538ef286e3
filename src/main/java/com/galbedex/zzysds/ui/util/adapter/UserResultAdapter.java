/*
 * Supplies the rows of a RecyclerView of UserSystem entries, with a header view and a footer view
 * handed to the parent adapter. Every row has type 0 and is drawn by a UserResultRender, which
 * reads the list and the click listener back through this adapter's getters. The listener can be
 * set or replaced at any time, because the render looks it up when a click happens.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.View;

import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraViewAdapter;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserResultAdapter extends ABRecyclerViewTypeExtraViewAdapter {

    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnRecyclerViewListener onRecyclerViewListener;
    private List<UserSystem> userSystems;

    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return onRecyclerViewListener;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public List<UserSystem> getUserSystems() {
        return userSystems;
    }

    public UserResultAdapter(Context context, List<UserSystem> userSystems, ImageLoader imageLoader, DisplayImageOptions options, View headerView, View footerView) {
        super(headerView, footerView);
        mContext = context;
        this.userSystems = userSystems;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(
            int itemType) {
        // Each call makes a new render, and with it a freshly inflated item view; the render
        // shares this adapter's loader and options.
        ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> render = new UserResultRender(mContext, this, imageLoader, options);
        return render;
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // A null list counts as no rows.
        return userSystems != null ? userSystems.size() : 0;
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int realItemPosition) {
        // There is only one row type, so the same kind of render handles every position.
        return 0;
    }
}
