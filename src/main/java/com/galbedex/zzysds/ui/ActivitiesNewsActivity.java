/*
 * Shows the logged-in user's activity messages in a paged RecyclerView with pull-to-refresh and a
 * load-more footer. The first load starts 100 ms after creation through a handler message; after
 * that, refresh reloads page 1 and the footer callback requests the next page. One inner response
 * handler serves all requests, keyed by reqType: 0 replaces the list, 1 appends a page and 2 marks
 * one tapped message read. All three paths share the page counter and the activitiesNewsJsons
 * list, and row taps index that list by adapter position.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.ActivitiesNewsJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.ActivitiesNewsRecyclerAdapter;

import java.util.List;

import org.apache.http.Header;

/**
 * Description com.galbedex.zzysds.ui.ActivitiesNewsActivity
 * Operation 我的活动消息
 */

public class ActivitiesNewsActivity extends TidyBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ActivitiesNewsRecyclerAdapter.AdapterCallback {

    private static final String TAG = "ActivitiesNewsActivity";

    private UserSystem loginUser;

    private TextView tvDataLoadTip;
    private SwipeRefreshLayout srlActivitiesNews;
    private RecyclerView rvActivitiesNews;
    private ActivitiesNewsRecyclerAdapter mAdapter;

    /**
     * Backing list handed to the adapter; a page-1 load replaces it and later pages are appended
     * to it.
     */
    private List<ActivitiesNewsJson> activitiesNewsJsons;
    /**
     * Current page: set to 1 on refresh, incremented before a load-more request and decremented
     * again when that request fails.
     */
    private int page;

    /**
     * Message 0, sent with a 100 ms delay at the end of onCreate, triggers the first page load.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                onPullDownToRefresh();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_news);
        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("我的活动消息");
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);
        srlActivitiesNews = (SwipeRefreshLayout) findViewById(R.id.srl_activities_news);
        srlActivitiesNews.setColorSchemeResources(R.color.app_main_color); // 进度条变为当前App主题色
        srlActivitiesNews.setOnRefreshListener(this);

        rvActivitiesNews = (RecyclerView) findViewById(R.id.rv_activities_news);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvActivitiesNews.setLayoutManager(layoutManager);
        rvActivitiesNews.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe refresh is enabled only when the first item is at position 0 with its top
                // not scrolled above the list, so pulling down in mid-list scrolls instead of
                // refreshing.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                int first = recyclerView == null ? 0 : ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                srlActivitiesNews.setEnabled(topRowVerticalPosition >= 0 && first <= 0);
            }
        });

        // Items of view type 1 get a click listener; other types are returned exactly as the base
        // adapter creates them.
        mAdapter = new ActivitiesNewsRecyclerAdapter(this) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                // 拿到向上转型的父ViewHolder
                final RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(viewGroup, viewType);
                // 1 为普通条目类型
                if (1 == viewType) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The position is read at click time and used directly as an index
                            // into activitiesNewsJsons.
                            int position = viewHolder.getAdapterPosition();
                            ActivitiesNewsJson activitiesNewsJson = activitiesNewsJsons.get(position);
                            // Only unread messages (isread 0) send a read request; the position
                            // travels with the handler so that onFinish can update that row.
                            if (activitiesNewsJson.getIsread() == 0) {
                                // 设置活动的消息已读状态
                                FactoryManager.getPostObject().setActivitiesNewsRead(ActivitiesNewsActivity.this,
                                        loginUser.getUserId(),
                                        activitiesNewsJson.getActivitycodeid(),
                                        new MyAsyncHttpResponseHandler(2, position));
                            }
                        }
                    });
                }
                return viewHolder;
            }
        };
        rvActivitiesNews.setAdapter(mAdapter);

        // The user id from this object is sent with every request, including the delayed first
        // load below.
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();
        // Queued on the view rather than called immediately; onFinish for request type 0 turns the
        // spinner off.
        srlActivitiesNews.post(new Runnable() {
            @Override
            public void run() {
                srlActivitiesNews.setRefreshing(true);
            }
        });
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ib_back == id) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // If the empty or failed tip is showing, it switches to the loading text while the refresh
        // runs.
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) tvDataLoadTip.setText(R.string.str_data_loading);
        onPullDownToRefresh();
    }

    /**
     * Resets to page 1; the reply replaces the whole list rather than adding to it.
     */
    private void onPullDownToRefresh() {
        page = 1;
        FactoryManager.getPostObject().getActivitiesNews(this, loginUser.getUserId(), page, new MyAsyncHttpResponseHandler(0));
    }

    /**
     * Adapter callback from the footer view, which requests the next page.
     */
    @Override
    public void footerViewClick() {
        onPullUpToLoadMore();
    }

    /**
     * onFailure stores nothing, so response stays null and onFinish, which runs after success or
     * failure, treats that case as failure.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        private int reqType;
        private int position;
        private String response;

        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        public MyAsyncHttpResponseHandler(int reqType, int position) {
            this.reqType = reqType;
            this.position = position;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            response = new String(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }

        @Override
        public void onFinish() {
            Log.d(TAG, "reqType " + reqType + " response " + response);
            switch (reqType) {
                case 0:
                    srlActivitiesNews.setRefreshing(false);
                    // An empty or -1 reply falls through to the failure tip; 0 or 1 means there
                    // are no messages; anything else is parsed as a JSON list. A break inside the
                    // try leaves the switch and skips the failure tip, while a null parse result
                    // or an exception reaches it.
                    if (!TextUtils.isEmpty(response) && !"-1".equals(response)) {
                        try {
                            if ("0".equals(response) || "1".equals(response)) {
                                tvDataLoadTip.setText(R.string.str_data_empty);
                                tvDataLoadTip.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                List<ActivitiesNewsJson> tempList =
                                        FactoryManager.getFromJson().fromJson(response, "ActivitiesNewsJson");
                                if (tempList != null) {
                                    if (tempList.size() > 0) {
                                        tvDataLoadTip.setVisibility(View.GONE);
                                        activitiesNewsJsons = tempList;
                                        mAdapter.setActivitiesNewsJsons(activitiesNewsJsons);
                                        mAdapter.notifyDataSetChanged();
                                        // Footer status 0 follows a successful load; the load-more
                                        // path sets 3 when a page is empty and 2 when it fails.
                                        mAdapter.setFooterLoadStatus(0);
                                    } else {
                                        tvDataLoadTip.setText(R.string.str_data_empty);
                                        tvDataLoadTip.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for an empty, -1, unparsable or null-parsed reply.
                    tvDataLoadTip.setText(R.string.str_data_failed);
                    tvDataLoadTip.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // A reply of 0, or a parsed page with no items, sets footer status 3 and keeps
                    // the page number.
                    if (!TextUtils.isEmpty(response) && !"-1".equals(response)) {
                        if ("0".equals(response)) {
                            mAdapter.setFooterLoadStatus(3);
                            break;
                        } else {
                            try {
                                List<ActivitiesNewsJson> tempList =
                                        FactoryManager.getFromJson().fromJson(response, "ActivitiesNewsJson");
                                if (tempList != null) {
                                    if (tempList.size() > 0) {
                                        // Appends to the list from the page-1 load and hands the
                                        // same list back to the adapter.
                                        activitiesNewsJsons.addAll(tempList);
                                        mAdapter.setActivitiesNewsJsons(activitiesNewsJsons);
                                        mAdapter.notifyDataSetChanged();
                                        mAdapter.setFooterLoadStatus(0);
                                    } else {
                                        mAdapter.setFooterLoadStatus(3);
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Failure path: undoes the increment from onPullUpToLoadMore so the next
                    // attempt asks for the same page. For example, a failed request for page 2
                    // leaves page at 1.
                    page -= 1;
                    mAdapter.setFooterLoadStatus(2);
                    break;
                case 2:
                    // Only the reply 1 counts as success; the entry at the stored position is
                    // marked read and only that row is redrawn.
                    if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                        ActivitiesNewsJson activitiesNewsJson = activitiesNewsJsons.get(position);
                        activitiesNewsJson.setIsread(1);
                        activitiesNewsJsons.set(position, activitiesNewsJson);
                        mAdapter.setActivitiesNewsJsons(activitiesNewsJsons);
                        mAdapter.notifyItemChanged(position);
                    }
                    break;
            }
        }
    }

    /**
     * Increments before the request; the case 1 failure path in onFinish decrements it back.
     */
    private void onPullUpToLoadMore() {
        page += 1;
        FactoryManager.getPostObject().getActivitiesNews(this, loginUser.getUserId(), page, new MyAsyncHttpResponseHandler(1));
    }
}
