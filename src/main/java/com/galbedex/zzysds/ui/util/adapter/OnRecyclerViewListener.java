package com.galbedex.zzysds.ui.util.adapter;

import android.view.View;

/**
 * @Description RecyclerView的item点击接口
 */
public interface OnRecyclerViewListener {
    /**
     * item点击事件
     *
     * @param position 点击的位置
     * @param  view view
     */
    void onClick(View view,int position);
    /**
     * item点击事件
     *
     * @param position 点击的位置
     */
    void onItemClick(int position);
}
