/*
 * Shows all evaluations of one master in a RecyclerView, fetched page by page from the master
 * appraise manager. A caller starts it with getAllEvaluation(userId). After that, pull-to-refresh
 * reloads page 0, and reaching the bottom while idle requests the next page. Each request gets an
 * AsyncHttp tagged 0 (first load or refresh, which replaces beanList) or 1 (load more, which
 * appends to it). List, empty-state and footer changes are posted as numbered messages to
 * footHandler. The scroll listener and the callbacks share pageid and isLoadingMore.
 */
package com.galbedex.zzysds.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.ui.util.CustomProgressView;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.adapter.EvaluationAdapter;
import com.galbedex.zzysds.ui.util.adapter.OnRecyclerViewListener;
import com.galbedex.zzysds.ui.util.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.DimensUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 大师全部评价界面，支持下拉刷新和上拉加载更多
 */
@SuppressLint("InflateParams")
public class AllEvaluationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewListener {

    private RecyclerView rView;
    private SwipeRefreshLayout srl;
    private List<MasterEvaluation> beanList;
    private EvaluationAdapter evaluationAdapter;
    /**
     * Zero-based page index sent with each request. onRefresh resets it to 0 and load more raises
     * it by one before sending. The failure paths lower it again so that the same page is
     * requested on the next attempt.
     */
    private int pageid = 0;
    /**
     * Set while a load-more request is in flight, so repeated bottom events send only one request;
     * cleared in AsyncHttp.onFinish for tag 1 requests.
     */
    private boolean isLoadingMore;
    /**
     * Holds the most recently created instance and is overwritten on every onCreate. It is
     * cleared when that instance is destroyed.
     */
    public static AllEvaluationActivity allEvaluation;
    /**
     * Set by getAllEvaluation and reused by onRefresh and onLoadMore; it stays 0 until
     * getAllEvaluation runs.
     */
    private int userId;
    private TextView noMsgText;  //无信息，
    private LinearLayout noMsgLinear;

    /**
     * Footer view handed to EvaluationAdapter; its text and spinner reflect the load-more state.
     */
    private View footer;
    private CustomProgressView footer_loading;
    private TextView load_more_text;
    private DataLoadingView dateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.evaluation);
        allEvaluation = this;
        this.initImageLoader();
        init();
    }

    @Override
    protected void onDestroy() {
        // Compares before clearing so that destroying an older instance does not erase a newer one
        // stored by a later onCreate.
        if (allEvaluation == this) {
            allEvaluation = null;
        }
        super.onDestroy();
    }

    private void init() {
        srl = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rView = (RecyclerView) findViewById(R.id.listView);
        footer = getLayoutInflater().inflate(R.layout.ablistview_footview, null);
        // The height is 45 density-independent pixels converted to pixels, e.g. 90 px on a screen
        // with density 2.0.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45 * DimensUtil.getDensity(this)));
        footer.setLayoutParams(rl);
        load_more_text = (TextView) footer.findViewById(R.id.footview_text);
        footer_loading = (CustomProgressView) footer.findViewById(R.id.footer_loading);
        // 设置RecyclerView 布局管理器为垂直布局
        rView.setHasFixedSize(true);
        final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(this);
        layoutManager.setOnRecyclerViewScrollLocationListener(rView, new OnRecyclerViewScrollLocationListener() {

            @Override
            public void onTopWhenScrollIdle(RecyclerView RecyclerView) {
            }

            // Fires when scrolling stops at the end of the list: it shows the footer in its
            // loading state and asks for the next page.
            @Override
            public void onBottomWhenScrollIdle(RecyclerView RecyclerView) {
                footer.setVisibility(View.VISIBLE);
                setFootViewStates(0);
                onLoadMore();
            }
        });

        layoutManager.setOrientation(ABaseLinearLayoutManager.VERTICAL);

        layoutManager.getRecyclerViewScrollManager().addScrollListener(rView, new OnRecyclerViewScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is only enabled while the first item is fully visible, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                srl.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        rView.setLayoutManager(layoutManager);
        dateView = (DataLoadingView) findViewById(R.id.loadingView);
        // The loading view stays up until a request finishes, because onFinish ends it for every
        // request.
        dateView.startLoading("数据搜索中...");
        noMsgLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
        noMsgText = (TextView) findViewById(R.id.no_msg_txt);
    }

    /**
     * 获得所有评价
     *
     * @param userId
     */
    public void getAllEvaluation(int userId) {
        this.userId = userId;
        // If a list is already loaded, it is shown again from memory through message 3 and no new
        // request is sent.
        if (beanList != null && beanList.size() > 0) {
            footHandler.sendEmptyMessage(3);
        } else {
            FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 0, new AsyncHttp(0));
        }
    }

    @Override
    public void onRefresh() {
        pageid = 0;//点击刷新  重置为0
        FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 0, new AsyncHttp(0));
    }

    @SuppressLint("HandlerLeak")
    Handler footHandler = new Handler() {
        // Message codes: 0 to 2 set the footer to loading, all loaded or failed. 3 builds a new
        // adapter over beanList and shows the list, and 4 shows the empty panel. 5 refreshes the
        // existing adapter after items are appended, so it relies on an adapter created by an
        // earlier message 3.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    footer_loading.setVisibility(View.VISIBLE);
                    load_more_text.setText("获取数据中···");
                    break;
                case 1:
                    footer_loading.setVisibility(View.GONE);
                    load_more_text.setText("数据已获取完毕");
                    break;
                case 2:
                    footer_loading.setVisibility(View.GONE);
                    load_more_text.setText("获取数据失败");
                    break;
                case 3:
                    rView.setVisibility(View.VISIBLE);
                    noMsgLinear.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    evaluationAdapter = new EvaluationAdapter(AllEvaluationActivity.this, beanList, imageLoader, options, null, footer);
                    evaluationAdapter.setOnRecyclerViewListener(AllEvaluationActivity.this);
                    rView.setAdapter(evaluationAdapter);

                    break;
                case 4:
                    rView.setVisibility(View.GONE);
                    noMsgLinear.setVisibility(View.VISIBLE);
                    noMsgText.setText("大师还没有收到评价哦!");
                    break;
                case 5:
                    evaluationAdapter.notifyDataSetChanged();
                    footer.setVisibility(View.GONE);
                    srl.setRefreshing(false);
                    break;
            }
        }

        ;
    };

    private void onLoadMore() {
        // Drops bottom events that arrive while a previous load-more request has not finished.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        pageid = pageid + 1;
        FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 0, new AsyncHttp(1));
    }

    @Override
    public void onItemClick(int position) {


    }

    /**
     * Response handler whose pos decides how the result is applied: 0 replaces the list, 1 appends
     * a page.
     */
    private class AsyncHttp extends AsyncHttpResponseHandler {

        private int pos;

        public AsyncHttp(int pos) {
            this.pos = pos;
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            try {
                // An empty or missing body is handled like a failed request.
                if (arg2 != null && arg2.length > 0) {
                    String content = new String(arg2);
                    if (pos == 0) {
                        if (HasData(content)) {
                            beanList = FactoryManager.getFromJson().fromJson(content, "MasterEvaluation");
                            if (beanList != null && beanList.size() > 0) {
                                footHandler.sendEmptyMessage(3);
                            } else {
                                footHandler.sendEmptyMessage(4);
                            }
                        } else {
                            footHandler.sendEmptyMessage(4);
                        }
                        // Stops the pull-to-refresh spinner for both outcomes of a first load or
                        // refresh.
                        srl.setRefreshing(false);
                    } else if (pos == 1) {
                        if (HasData(content)) {
                            ArrayList<MasterEvaluation> list = (ArrayList<MasterEvaluation>) FactoryManager.getFromJson().fromJson(content, "MasterEvaluation");
                            if (list != null && list.size() > 0) {
                                beanList.addAll(list);
                                footHandler.sendEmptyMessage(5);
                            } else {
                                // A page that parses to no items counts as a failure. pageid is
                                // rolled back, e.g. from 3 to 2, so the next bottom event asks for
                                // page 3 again.
                                pageid--;
                                showErrorMsg("加载数据失败,请重试!");
                                setFootViewStates(2);
                            }
                        } else {
                            // When HasData rejects the content, the list is treated as complete.
                            // The page number is still rolled back, so a later attempt repeats the
                            // same page.
                            pageid--;
                            showErrorMsg("无更多数据!");
                            setFootViewStates(1);
                        }
                    }
                } else {
                    onNoResult("加载数据失败,请重试!");
                }
            } catch (BearException e) {
                e.printStackTrace();
                onNoResult("加载数据失败,请重试!");
            }
        }

        /**
         * Shared failure path for empty bodies, parse errors and HTTP failures. It stops the
         * refresh spinner and, for load more, rolls back pageid and shows the failed footer.
         */
        private void onNoResult(String msg) {
            srl.setRefreshing(false);
            if (pos == 1) {
                pageid--;
                setFootViewStates(2);
            }
            showErrorMsg(msg);
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            onNoResult("加载数据失败,请重试!");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (pos == 1) {
                isLoadingMore = false;
            }
            dateView.endLoading();
        }
    }

    /**
     * 设置footview的状态
     *
     * @param i 0获取数据  1获取完毕  2获取失败
     */
    private void setFootViewStates(int i) {
        switch (i) {
            case 0:
                footHandler.sendEmptyMessage(0);
                break;

            case 1:
                footHandler.sendEmptyMessage(1);
                break;

            case 2:
                footHandler.sendEmptyMessage(2);
                break;
        }
    }

    @Override
    public void onClick(View view, int ops) {

    }
}
