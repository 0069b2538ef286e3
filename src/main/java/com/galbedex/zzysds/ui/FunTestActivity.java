/*
 * Shows a paged, pull-to-refresh list of test items fetched from the server and opens a detail
 * screen for a tapped row. onCreate wires a SwipeRefreshLayout, a RecyclerView and a
 * FunTestRecyclerAdapter subclass, then posts message 0 to mHandler after 100 ms. That message
 * shows the spinner and requests page 1. A pull-down requests page 1 again and replaces
 * informationList, while the adapter's footer callback asks for the next page and appends to it.
 * Each request gets a new MyAsyncHttpResponseHandler whose reqType (0 refresh, 1 load more)
 * decides how onFinish applies the body; page is shared and rolled back when a load-more fails.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.InformationManager;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.FunTestRecyclerAdapter;
import com.galbedex.zzysds.ui.util.cpoopc.ScrollableHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 趣味测试列表界面
 *
 */
public class FunTestActivity extends TidyBaseActivity implements
        Handler.Callback, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        FunTestRecyclerAdapter.FunTestRecyclerAdapterCallback, ScrollableHelper.ScrollableContainer {
    private Handler mHandler;
    private LayoutInflater inflater;
    /**
     * Stays null until a refresh returns a non-empty list; load-more appends to it and the row
     * click handler indexes it.
     */
    private List<SmAskQuestionJson> informationList;
    private ImageLoader imageLoader;
    /**
     * Read once in onCreate; every request dereferences it for the user id.
     */
    private UserSystem loginUser;
    private InformationManager informationManager;
    private FunTestRecyclerAdapter mAdapter;
    private TextView tvDataLoadTip;
    private SwipeRefreshLayout srlSubType;
    private RecyclerView rvSubTypeList;
    /**
     * The 1-based page last requested; refresh resets it and load-more advances it.
     */
    private int page = 1;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                startLoad();
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, including unknown ones.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_test);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("趣味测试");
        imageLoader = ImageLoader.getInstance();
        mHandler = new Handler(this);

        loginUser = FactoryManager.getUserManager().getLoginUserInfo();
        informationManager = FactoryManager.getInformationManager();

        inflater = LayoutInflater.from(FunTestActivity.this);
        tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);

        srlSubType = (SwipeRefreshLayout) findViewById(R.id.srl_fun_test);
        rvSubTypeList = (RecyclerView) findViewById(R.id.rv_fun_test_list);
        srlSubType.setColorSchemeResources(R.color.app_main_color);
        srlSubType.setOnRefreshListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvSubTypeList.setLayoutManager(mLayoutManager);
        rvSubTypeList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads 0 when there are no children; otherwise it is the top edge of the first
                // visible child, negative once that child is partly scrolled off.
                int topRowVerticalPosition = (recyclerView == null || recyclerView
                        .getChildCount() == 0) ? 0 : recyclerView.getChildAt(0)
                        .getTop();
                int first = recyclerView == null ? 0 : ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Swipe-to-refresh is allowed only at the very top: first child top >= 0 and first
                // visible position <= 0 (-1 when empty). A first child at top -20 disables it, so
                // the gesture scrolls the list instead.
                srlSubType.setEnabled(topRowVerticalPosition >= 0 && first <= 0);
            }
        });
        mAdapter = new FunTestRecyclerAdapter(this, inflater,
                FunTestActivity.this, imageLoader) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(
                    ViewGroup viewGroup, int viewType) {

                final RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(
                        viewGroup, viewType);
                // 1 为列表项类型
                if (1 == viewType) {
                    viewHolder.itemView
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The adapter position is used directly as an index into
                                    // informationList, the same list given to the adapter.
                                    SmAskQuestionJson smAskQuestionJson = informationList
                                            .get(viewHolder.getAdapterPosition());
                                    Intent intent = new Intent(
                                            FunTestActivity.this,
                                            StarsignTarotDetailActivity.class);
                                    intent.putExtra("stId",
                                            smAskQuestionJson.getSmAskQuestionId());
                                    // Only these two kinds forward a "kind" extra; any other kind
                                    // opens the detail screen with just "stId".
                                    if (smAskQuestionJson.getKind() == StarsignTarotDetailActivity.TAROT_DIVINATION) {
                                        intent.putExtra("kind", StarsignTarotDetailActivity.TAROT_DIVINATION);
                                    } else if (smAskQuestionJson.getKind() == StarsignTarotDetailActivity.MENTAL_EXAM) {
                                        intent.putExtra("kind", StarsignTarotDetailActivity.MENTAL_EXAM);
                                    }
                                    startActivity(intent);
                                }
                            });

                }

                return viewHolder;
            }
        };
        rvSubTypeList.setAdapter(mAdapter);
        // The first load is deferred through message 0 instead of being called directly from
        // onCreate.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Image loading is paused in onPause and resumed here, so it only runs while the screen is
        // in the foreground.
        imageLoader.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.pause();
    }

    @Override
    public View getScrollableView() {
        return rvSubTypeList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            finish();
        } else if (id == R.id.ib_search) {
            Intent intent = new Intent(this, PublicSearchActivity.class);
            intent.putExtra("search_type", 1);
            startActivity(intent);
        }
    }

    private void startLoad() {
        // Posted to the layout's queue rather than set directly, so the spinner change runs once
        // the view is attached.
        srlSubType.post(new Runnable() {
            @Override
            public void run() {
                srlSubType.setRefreshing(true);
            }
        });
        onPullDownToRefresh();
    }

    @Override
    public void onRefresh() {
        // 刷新数据
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
            tvDataLoadTip.setText(R.string.str_data_loading);
        }
        onPullDownToRefresh();
    }

    /**
     * 下拉刷新
     */
    private void onPullDownToRefresh() {
        // Every refresh starts over from page 1, whatever was loaded before.
        page = 1;
        FactoryManager.getPostObject().SelfTestingForFiveData(this,
                loginUser.getUserId(), page,
                new MyAsyncHttpResponseHandler(0));
    }

    @Override
    public void footerViewClick() {
        onPullUpToLoadMore();
    }

    /**
     * 上拉刷新 加载更多的资讯
     */
    private void onPullUpToLoadMore() {
        // Advanced before the request; onFinish decrements it on failure, so the next footer click
        // asks for the same page again.
        page++;
        FactoryManager.getPostObject().SelfTestingForFiveData(this,
                loginUser.getUserId(), page,
                new MyAsyncHttpResponseHandler(1));
    }

    /**
     * 自定义返回处理器
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        private int reqType;
        /**
         * Set only in onSuccess; after a failure it stays null and onFinish treats that as a
         * failed load.
         */
        private String response;

        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset.
            response = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
        }

        @Override
        public void onFinish() {
            // onFinish runs after both success and failure, so all UI handling happens here rather
            // than in onSuccess.
            if (reqType == 0) {
                srlSubType.setRefreshing(false);
                // 刷新资讯列表
                if (!TextUtils.isEmpty(response)) {
                    // On refresh, a bare "0" or "1" body means no data; load-more treats only "1"
                    // as the end of the list.
                    if ("0".equals(response) || "1".equals(response)) {
                        tvDataLoadTip.setText(R.string.str_data_empty);
                        tvDataLoadTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    try {
                        List<SmAskQuestionJson> list = FactoryManager.getFromJson().fromJson(
                                response, "SmAskQuestionJson");
                        // A null list or a parse exception falls through to the failure tip below.
                        if (list != null) {
                            if (list.size() > 0) {
                                tvDataLoadTip.setVisibility(View.GONE);
                                informationList = list;
                                mAdapter.setJsonList(informationList);
                                mAdapter.notifyDataSetChanged();
                                // Footer status 0 follows a page that returned rows; 3 follows an
                                // end-of-data reply; 2 follows a failure.
                                mAdapter.setFooterLoadStatus(0);
                            } else {
                                tvDataLoadTip.setText(R.string.str_data_empty);
                                tvDataLoadTip.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvDataLoadTip.setText(R.string.str_data_failed);
                tvDataLoadTip.setVisibility(View.VISIBLE);
            } else if (reqType == 1) {
                if (!TextUtils.isEmpty(response)) {
                    if ("1".equals(response)) {
                        mAdapter.setFooterLoadStatus(3);
                        return;
                    }
                    try {
                        List<SmAskQuestionJson> list = FactoryManager.getFromJson().fromJson(
                                response, "SmAskQuestionJson");
                        if (list != null) {
                            if (list.size() > 0) {
                                // Appends to the list held from the last refresh, and the same
                                // list is handed back to the adapter.
                                informationList.addAll(list);
                                mAdapter.setJsonList(informationList);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.setFooterLoadStatus(0);
                            } else {
                                mAdapter.setFooterLoadStatus(3);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If page went from 2 to 3 and the load failed, it returns to 2, so a retry asks
                // for page 3 again.
                page--;
                mAdapter.setFooterLoadStatus(2);
            }
        }

    }
}
