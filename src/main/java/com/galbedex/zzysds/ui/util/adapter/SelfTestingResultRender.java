/*
 * Draws one item of SelfTestingResultAdapter. The constructor inflates the item layout and wraps
 * it in an ABRecyclerViewTypeExtraHolder. fitEvents wires the click on the item's root, and
 * fitDatas fills the type and title texts for a given real position. The holder is exposed through
 * getReusableComponent, and child views are looked up through obtainView.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;

public class SelfTestingResultRender implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
    private SelfTestingResultAdapter resultAdapter;
    private Context context;

    private ABRecyclerViewTypeExtraHolder holder;

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    public SelfTestingResultRender(Context context, SelfTestingResultAdapter resultAdapter) {
        this.context = context;
        this.resultAdapter = resultAdapter;

        View v = LayoutInflater.from(context).inflate(R.layout.item_selftesting_result, null);

        // Match-parent width and wrap-content height are set directly because the view is inflated
        // without a parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        holder = new ABRecyclerViewTypeExtraHolder(v);
    }

    @Override
    public void fitEvents() {
        View rootV = holder.obtainView(R.id.item_self_linear);
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched at click time, so one set on the adapter after binding
                // still takes effect. With no listener, the click is ignored.
                OnRecyclerViewListener onClickListener = resultAdapter.getOnRecyclerViewListener();
                if (null != onClickListener) {
                    onClickListener.onItemClick(holder.getRealItemPosition());
                }
            }
        });
    }

    @Override
    public void fitDatas(int realItemPosition) {
        SmAskQuestionJson json = resultAdapter.getSmAskQuestionJsons().get(realItemPosition);
        if (null != json) {

            if (null != json.getTypeName()) {
                holder.obtainView(R.id.item_self_type_txt, TextView.class).setText("＊【" + json.getTypeName() + "】");
            }
            // With no closing bracket, indexOf returns -1 and substring(0) keeps the whole title.
            // For "【Mood】Test" it returns 5, and the text becomes "Test".
            if (null != json.getAskTitle()) {
                // show only the part of the title after the type bracket
                    holder.obtainView(R.id.item_self_title_txt, TextView.class).setText("" + json.getAskTitle().substring(json.getAskTitle().indexOf("】") + 1));
            }
        }

    }
}
