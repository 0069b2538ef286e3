/*
 * Lists a master's evaluations page by page in a RecyclerView, with pull-to-refresh at the top and
 * load-more when scrolling stops at the bottom. onCreate only builds the views. The first request
 * starts when the public getAllEvaluation is called, and that call also stores the userId that
 * refresh and load-more reuse. Every request goes through getForIndexJson with pageid and an
 * AsyncHttp whose pos is 0 for a first or refreshed page and 1 for an appended page. The callbacks
 * parse the reply and post codes to footHandler, which switches between the list, the empty
 * message and the footer states.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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

public class GoodEvaluationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,OnRecyclerViewListener {


    private SwipeRefreshLayout srl;
    private RecyclerView rView;
    private CustomProgressView footer_loading;
    private TextView load_more_text;
    private View footer;
    /**
     * Zero-based page last requested. Load-more raises it before asking, and its failure paths
     * lower it again so it points back at the last page that arrived.
     */
    private int pageid = 0;
    /**
     * True from onLoadMore until that request's onFinish, so bottom events during a running load
     * are dropped.
     */
    private boolean isLoadingMore;
    private LinearLayout noMsgLinear;
    private TextView noMsgText;
    /**
     * Holds the most recently created instance so outside code can call getAllEvaluation. It is
     * cleared when that instance is destroyed.
     */
    public static GoodEvaluationActivity goodEval;
    private DataLoadingView dateView;
    private List<MasterEvaluation> beanList;
    private EvaluationAdapter evaluationAdapter;
    /**
     * Set by getAllEvaluation. Until then it keeps the int default 0, which refresh and load-more
     * would send.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation);
        goodEval = this;
        initImageLoader();
        init();
    }

    @Override
    protected void onDestroy() {
        if (goodEval == this) {
            goodEval = null;
        }
        super.onDestroy();
    }

    private void init() {
        srl = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        rView = (RecyclerView) findViewById(R.id.listView);

        footer = getLayoutInflater().inflate(R.layout.ablistview_footview, null);
        // The footer is 45 dp high converted to pixels, truncated by the int cast; a density of
        // 3.0 gives 135 px.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45 * DimensUtil.getDensity(this)));
        footer.setLayoutParams(rl);

        load_more_text = (TextView) footer.findViewById(R.id.footview_text);
        footer_loading = (CustomProgressView) footer.findViewById(R.id.footer_loading);

        rView.setHasFixedSize(true);

        final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(this);
        layoutManager.setOnRecyclerViewScrollLocationListener(rView, new OnRecyclerViewScrollLocationListener() {
            @Override
            public void onTopWhenScrollIdle(RecyclerView recyclerView) {
            }

            // When scrolling stops at the bottom, the footer is shown in its loading state and the
            // next page is requested. If a load is already running, onLoadMore returns at once and
            // the footer stays in the loading state.
            @Override
            public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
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
                // Swipe refresh is enabled only while item 0 is fully visible, so a pull gesture
                // lower in the list does not start a refresh.
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                srl.setEnabled(firstVisibleItem == 0);
            }
        });

        rView.setLayoutManager(layoutManager);


        dateView = (DataLoadingView) findViewById(R.id.loadingView);
        dateView.startLoading("数据搜索中...");

        noMsgLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
        noMsgText = (TextView) findViewById(R.id.no_msg_txt);
    }

    public void getAllEvaluation(int userId) {
        this.userId = userId;
        // If items already exist, message 3 rebuilds the adapter from them without a request.
        // Otherwise page pageid is requested, and pageid is not reset here.
        if (beanList != null && beanList.size() > 0) {
            footHandler.sendEmptyMessage(3);
        } else {
            FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 1, new AsyncHttp(0));
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 and using pos 0 makes the reply replace beanList instead of being
        // appended to it.
        pageid = 0;
        FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 1, new AsyncHttp(0));
    }



    private void onLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // For example, pageid 2 asks for page 3, and a failed reply brings it back to 2.
        pageid = pageid + 1;
        FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 1, new AsyncHttp(1));
    }

    /**
     * Statuses 0, 1 and 2 map to the same footHandler codes; any other status is ignored.
     */
    private void setFootViewStates(int status) {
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

    /**
     * Created with no looper argument, so it delivers on the thread that constructs the activity.
     * Codes 0 to 2 are the footer states loading, finished and failed. Code 3 shows the list, 4
     * shows the empty message, and 5 redraws after a page is appended.
     */
    Handler footHandler = new Handler() {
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
                    // A new adapter over beanList replaces any earlier one, so this case serves
                    // both the first load and a refresh. The footer is handed to the adapter and
                    // stays hidden until the next load-more.
                    evaluationAdapter = new EvaluationAdapter(GoodEvaluationActivity.this, beanList, imageLoader, options, null, footer);
                    evaluationAdapter.setOnRecyclerViewListener(GoodEvaluationActivity.this);
                    rView.setAdapter(evaluationAdapter);
                    break;
                case 4:
                    rView.setVisibility(View.GONE);
                    noMsgLinear.setVisibility(View.VISIBLE);
                    noMsgText.setText("大师还没有收到评价哦!");
                    break;
                case 5:
                    // Expects the adapter created by case 3. It also stops any refresh spinner.
                    evaluationAdapter.notifyDataSetChanged();
                    footer.setVisibility(View.GONE);
                    srl.setRefreshing(false);
                    break;
            }
        }
    };

    private class AsyncHttp extends AsyncHttpResponseHandler {
        private int pos;

        public AsyncHttp(int pos) {
            this.pos = pos;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                if (responseBody != null && responseBody.length > 0) {
                    String content = new String(responseBody);
                    // First page or refresh: a reply that HasData accepts and that parses to at
                    // least one item shows the list. Any other reply shows the empty message, and
                    // the refresh spinner stops in both cases.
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
                        srl.setRefreshing(false);
                    } else if (pos == 1) {
                        // Appended page: parsed items are added to beanList. A reply HasData
                        // accepts but that parses empty is treated as a failure, while a reply
                        // HasData rejects means there are no more pages. Both roll pageid back, so
                        // the next bottom scroll asks for the same page again.
                        if (HasData(content)) {
                            ArrayList<MasterEvaluation> list = (ArrayList<MasterEvaluation>) FactoryManager.getFromJson().fromJson(content, "MasterEvaluation");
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
                e.printStackTrace();
                // A parse error during load-more gets the same rollback and failed footer.
                if (pos == 1) {
                    pageid--;
                    setFootViewStates(2);
                }
            }
        }

        /**
         * A failed load-more rolls the page back and shows the failure footer. onFinish still ends
         * the loading view.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (pos == 1) {
                pageid--;
                setFootViewStates(2);
            }
            // Stops the refresh spinner for both kinds of request.
            srl.setRefreshing(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Only onLoadMore sets isLoadingMore, so only pos 1 clears it. The first-load view is
            // ended after every request.
            if (pos == 1) {
                isLoadingMore = false;
            }
            dateView.endLoading();
        }
    }

    @Override
    public void onItemClick(int position) {


    }

    @Override
    public void onClick(View v, int position) {

    }
}
