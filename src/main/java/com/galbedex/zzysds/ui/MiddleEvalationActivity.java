/*
 * Shows a master's evaluations in a pull-to-refresh RecyclerView and loads them page by page over
 * HTTP. getAllEvaluation stores the user id and then either reuses the list it already holds or
 * requests page pageid. onRefresh starts again from page 0, and reaching the bottom while
 * scrolling is idle requests the next page. Every response goes through AsyncHttp, whose pos value
 * says whether it replaces the list (0) or appends to it (1). All view changes for those results
 * pass through footHandler message codes 0–5, while pageid and isLoadingMore are shared between
 * the request methods and the callbacks.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

public class MiddleEvalationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewListener {
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static MiddleEvalationActivity middle;
    private SwipeRefreshLayout srl;
    private RecyclerView rView;
    private DataLoadingView dateView;
    private EvaluationAdapter evaluationAdapter;
    private List<MasterEvaluation> beanList;
    private LinearLayout noMsgLinear;
    private TextView noMsgText;
    /**
     * Index of the last page requested; load-more increments it before the request and the
     * callbacks decrement it when that page brings nothing, so the next scroll asks for the same
     * page again.
     */
    private int pageid = 0;
    /**
     * Stops overlapping load-more requests; it is set in onLoadMore and cleared only in
     * AsyncHttp.onFinish for pos 1.
     */
    private boolean isLoadingMore;
    /**
     * Kept from getAllEvaluation so that onRefresh and onLoadMore repeat the query for the same
     * user.
     */
    private int userId;
    /**
     * Footer row handed to the adapter; its text and spinner show the load-more state.
     */
    private View footer;
    private TextView load_more_text;
    private CustomProgressView footer_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation);
        middle = MiddleEvalationActivity.this;
        initImageLoader();
        init();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points at this instance, so destroying
        // an older instance does not wipe a newer one.
        if (middle == this)
            middle = null;
        super.onDestroy();
    }

    private void init() {
        srl = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        rView = (RecyclerView) findViewById(R.id.listView);
        footer = getLayoutInflater().inflate(R.layout.ablistview_footview, null);
        // Fixes the footer height at 45 multiplied by DimensUtil.getDensity; with a factor of 2
        // that is 90 pixels.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * DimensUtil.getDensity(this)));
        footer.setLayoutParams(rl);
        load_more_text = (TextView) footer.findViewById(R.id.footview_text);
        footer_loading = (CustomProgressView) footer.findViewById(R.id.footer_loading);
        rView.setHasFixedSize(true);
        final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(this);
        layoutManager.setOnRecyclerViewScrollLocationListener(rView, new OnRecyclerViewScrollLocationListener() {
            @Override
            public void onTopWhenScrollIdle(RecyclerView recyclerView) {

            }

            @Override
            public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
                // When the list settles at its end, the footer shows its loading state (status 0)
                // and the next page is requested; onLoadMore ignores the call while a request is
                // still running.
                footer.setVisibility(View.VISIBLE);
                setFootViewStates(0);
                onLoadMore();
            }
        });
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.getRecyclerViewScrollManager().addScrollListener(rView, new OnRecyclerViewScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward drag in the middle of the list scrolls it instead of refreshing.
                srl.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        rView.setLayoutManager(layoutManager);
        dateView = (DataLoadingView) findViewById(R.id.loadingView);
        // The loading view stays up until AsyncHttp.onFinish calls endLoading.
        dateView.startLoading("数据搜索中...");
        noMsgLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
        noMsgText = (TextView) findViewById(R.id.no_msg_txt);
    }

    /**
     * If items are already held, message 3 rebuilds the adapter from them without a request;
     * otherwise page pageid is fetched and handled as a first-page response (pos 0).
     */
    public void getAllEvaluation(int userId) {
        this.userId = userId;
        if (beanList != null && beanList.size() > 0)
            footHandler.sendEmptyMessage(3);
        else
            FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 2, new AsyncHttp(0));
    }

    @Override
    public void onRefresh() {
        // Resets paging so that the response, handled with pos 0, replaces beanList instead of
        // appending to it.
        pageid = 0;
        FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 2, new AsyncHttp(0));
    }

    private void onLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Advances the page before the request, and a failed or empty response undoes this: pageid
        // 2 becomes 3 and goes back to 2, so the next bottom scroll retries page 3.
        pageid++;
        FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 2, new AsyncHttp(1));
    }

    /**
     * @param status 0 正在加载 1 数据已获取完全 2 获取数据失败
     */
    private void setFootViewStates(int status) {
        // Status codes map one to one onto footHandler messages 0–2, so the footer views change
        // only inside handleMessage.
        switch (status) {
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
    public void onItemClick(int position) {

    }

    @Override
    public void onClick(View v, int position) {

    }

    /**
     * Messages 0–2 set the footer to loading, finished or failed; 3 shows the list and builds a
     * new adapter over beanList; 4 shows the empty notice; 5 redraws after items were appended and
     * stops the refresh spinner.
     */
    Handler footHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                    // A new adapter is built on every message 3, so a refreshed beanList that
                    // replaced the old one is shown.
                    evaluationAdapter = new EvaluationAdapter(MiddleEvalationActivity.this, beanList, imageLoader, options, null, footer);
                    evaluationAdapter.setOnRecyclerViewListener(MiddleEvalationActivity.this);
                    rView.setAdapter(evaluationAdapter);
                    break;
                case 4:
                    rView.setVisibility(View.GONE);
                    noMsgLinear.setVisibility(View.VISIBLE);
                    noMsgText.setText("大师还没有收到评价哦!");
                    break;
                case 5:
                    // Appended items are already in beanList, so this only redraws the list, hides
                    // the footer and stops the spinner.
                    evaluationAdapter.notifyDataSetChanged();
                    footer.setVisibility(View.GONE);
                    srl.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Handles one request; pos 0 treats the body as a first page or a refresh, and pos 1 treats it
     * as a further page.
     */
    private class AsyncHttp extends AsyncHttpResponseHandler {
        private int pos;

        public AsyncHttp(int pos) {
            this.pos = pos;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // A missing or empty body changes nothing here; only the steps in onFinish run.
                if (responseBody != null && responseBody.length > 0) {
                    String content = new String(responseBody);
                    if (pos == 0) {//刷新首页
                        // For a first page, a result with no items shows the empty notice (message
                        // 4), whether HasData rejects the content or the parsed list is empty.
                        if (HasData(content)) {
                            beanList = (List<MasterEvaluation>) FactoryManager
                                    .getFromJson().fromJson(content, MasterEvaluation.class.getSimpleName());
                            if (beanList != null && beanList.size() > 0) {
                                footHandler.sendEmptyMessage(3);
                            } else {
                                footHandler.sendEmptyMessage(4);
                            }
                        } else {
                            footHandler.sendEmptyMessage(4);
                        }
                        srl.setRefreshing(false);
                    } else if (pos == 1) {//加载更多
                        if (HasData(content)) {
                            List<MasterEvaluation> list = (ArrayList<MasterEvaluation>) FactoryManager.getFromJson()
                                    .fromJson(content, MasterEvaluation.class.getSimpleName());
                            // Items are added to the existing list. An empty parse counts as a
                            // failure (footer status 2), while content rejected by HasData means
                            // there is no more data (status 1). Both cases undo the page
                            // increment.
                            if (list != null && list.size() > 0) {
                                beanList.addAll(list);
                                footHandler.sendEmptyMessage(5);
                            } else {
                                pageid--;
                                showErrorMsg("加载数据失败,请重试!");
                                setFootViewStates(2);
                            }
                        } else {
                            pageid--;
                            showErrorMsg("无更多数据!");
                            setFootViewStates(1);
                        }
                    }
                }
            } catch (BearException e) {
                // A parse error stops the refresh spinner; for a further page it also undoes the
                // page increment and shows the failed footer.
                e.printStackTrace();
                srl.setRefreshing(false);
                if (pos == 1) {
                    pageid--;
                    setFootViewStates(2);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // A network failure follows the same path as a parse error; for pos 0 the list keeps
            // what it already showed.
            srl.setRefreshing(false);
            if (pos == 1) {
                pageid--;
                setFootViewStates(2);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The library calls this after onSuccess or onFailure, so the load-more guard is
            // released and the loading view is closed on either outcome.
            if (pos == 1) {
                isLoadingMore = false;
            }
            dateView.endLoading();
        }
    }

}
