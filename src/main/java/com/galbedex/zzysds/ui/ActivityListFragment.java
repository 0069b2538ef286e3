/*
 * Shows a paged list of activities of one type for the logged-in user, with swipe-down refresh and
 * a footer button that loads the next page. Replies from the server reach
 * MyAsyncHttpResponseHandler.onFinish, which parses the text, stores the result in activityJsons
 * and posts a numbered message to mHandler. handleMessage then makes all the view changes for
 * those codes. The page field is shared by both paths: refresh resets it to 1, load-more
 * increments it before the request, and handleMessage decrements it if that request fails. The
 * first load is started by a delayed message once the host activity is created, so the views from
 * onCreateView already exist.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AppActivityJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.SmAskQuestionManager;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.adapter.ActivityListListAdapter;

import java.util.List;

import org.apache.http.Header;

/**
 * 活动
 */
public class ActivityListFragment extends TidyBaseFragment implements Handler.Callback,
        AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ActivityListFragment";
    private LayoutInflater inflater;
    private SwipeRefreshLayout srlActivity;
    private ListView lvActivity;
    private TextView tvDataLoadTip;
    private View footerView;
    /**
     * Rebuilt each time createFooterView runs; onClick and messages 5, 6 and 7 read it, so they
     * depend on setAdapter having added a footer.
     */
    private ActivityListFragment.FooterViewHolder footerViewHolder;

    /**
     * Read from the arguments in onCreate and sent with every request.
     */
    private int activityType;
    /**
     * Replaced by a successful refresh and appended to by load-more; it is passed to the adapter
     * in setAdapter and again in moreData.
     */
    private List<AppActivityJson> activityJsons;
    private ActivityListListAdapter adapter;
    private SmAskQuestionManager manager;
    private UserSystem userSystem;
    private Handler mHandler;
    /**
     * Page number of the latest request, starting at 1; e.g. from page 2 a load-more requests page
     * 3, and if that fails message 7 sets it back to 2.
     */
    private int page = 1;

    public ActivityListFragment() {
    }

    /**
     * Runs on the thread that created mHandler in onCreate, so every view change asked for by the
     * HTTP callbacks happens here. Codes: 0 first load, 1 stop the refresh spinner, 2 empty
     * result, 3 refreshed data ready, 4 refresh failed, 5 no more pages, 6 more data ready, 7
     * load-more failed. Returning true marks each message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                startLoadData();
                break;
            case 1:
                srlActivity.setRefreshing(false);
                break;
            case 2:
                tvDataLoadTip.setText(R.string.str_data_empty);
                break;
            case 3:
                tvDataLoadTip.setVisibility(View.GONE);
                setAdapter();
                break;
            case 4:
                // The tip stays visible until data has been shown once (message 3 hides it), so a
                // failure before any data changes the tip text, while a failure over an existing
                // list only shows a toast.
                if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
                    tvDataLoadTip.setText(R.string.str_data_failed);
                } else {
                    Toast.makeText(getActivity(), "刷新失败,请重试!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                footerViewHolder.ll_loading.setVisibility(View.GONE);
                footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
                break;
            case 6:
                moreData();
                break;
            case 7:
                // Undoes the increment from onPullUpToLoadMoreData, so tapping load-more again
                // retries the same page.
                page--;
                Toast.makeText(getActivity(), "加载失败,请重试!", Toast.LENGTH_SHORT).show();
                footerViewHolder.ll_loading.setVisibility(View.GONE);
                footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    /**
     * Stores the type in the arguments bundle so that onCreate can read it back, including when
     * the framework recreates the fragment.
     */
    public static ActivityListFragment newInstance(int activityType) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("activityType", activityType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because this reads the argument that
        // newInstance stores.
        activityType = getArguments().getInt("activityType");
        userSystem = FactoryManager.getUserManager().getLoginUserInfo();
        manager = new SmAskQuestionManagerImpl();
        // Binds to the looper of the thread running onCreate and routes every message to
        // handleMessage.
        mHandler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.layout_activity_list, container, false);
        srlActivity = (SwipeRefreshLayout) view.findViewById(R.id.srl_activity);
        srlActivity.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srlActivity.setOnRefreshListener(this);
        lvActivity = (ListView) view.findViewById(R.id.lv_activity);
        lvActivity.setOnItemClickListener(this);
        lvActivity.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only while the first visible child's top is at or below the
                // list's top (top >= 0), so a downward swipe inside a scrolled list scrolls the
                // list instead of refreshing; with no children the top counts as 0.
                int topEdge = 0;
                if (view != null && view.getChildCount() != 0) {
                    topEdge = view.getChildAt(0).getTop();
                }
                srlActivity.setEnabled(topEdge >= 0 ? true : false);
            }
        });
        tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After 100 ms, message 0 runs startLoadData, which shows the spinner and requests page 1.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    // 为ListView创建尾部视图对象
    private View createFooterView() {
        footerViewHolder = new ActivityListFragment.FooterViewHolder();
        footerView = inflater.inflate(R.layout.layout_starsign_tarot_detail_footer, null);
        footerViewHolder.ll_footer_bg = (LinearLayout) footerView.findViewById(R.id.ll_footer_bg);
        footerViewHolder.ll_footer_bg.setBackgroundResource(R.drawable.selector_starsign_tarot_item_bg);
        // The cast requires ll_footer_bg to sit inside a RelativeLayout in the footer layout; its
        // existing params get zero margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footerViewHolder.ll_footer_bg.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        footerViewHolder.ll_footer_bg.setVisibility(View.VISIBLE);
        footerViewHolder.ll_load_more = (LinearLayout) footerView.findViewById(R.id.ll_load_more);
        // Only this child gets the click listener, and onClick checks for its id.
        footerViewHolder.ll_load_more.setOnClickListener(this);
        footerViewHolder.ll_loading = (LinearLayout) footerView.findViewById(R.id.ll_loading);
        footerViewHolder.ll_no_more = (LinearLayout) footerView.findViewById(R.id.ll_no_more);
        return footerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Switches the footer to loading before the request; message 6 or 7 switches it back to
        // load-more, and message 5 switches it to no-more.
        if (v.getId() == R.id.ll_load_more) {
            footerViewHolder.ll_load_more.setVisibility(View.GONE);
            footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
            onPullUpToLoadMoreData();
        }
    }

    @Override
    public void onRefresh() {
        onPullDownToRefreshData();
    }

    private void startLoadData() {
        // Posted to the view's message queue, so the spinner is turned on after the current work
        // on the main thread.
        srlActivity.post(new Runnable() {
            @Override
            public void run() {
                srlActivity.setRefreshing(true);
            }
        });
        onPullDownToRefreshData();
    }

    /**
     * 请求网络接口获取活动数据 - 下拉刷新或初始化获取数据
     */
    private void onPullDownToRefreshData() {
        // A refresh always asks for page 1, and reqType 0 makes onFinish replace the list with the
        // reply.
        page = 1;
        manager.getAppActivitysBy4Dot0(getActivity(), page, userSystem.getUserId(), activityType, new MyAsyncHttpResponseHandler(0));
    }

    /**
     * 请求网络接口获取更多活动数据 - 上拉加载更多
     */
    private void onPullUpToLoadMoreData() {
        // Incremented before the call so that the request asks for the next page; message 7 undoes
        // this on failure.
        page++;
        manager.getAppActivitysBy4Dot0(getActivity(), page, userSystem.getUserId(), activityType, new MyAsyncHttpResponseHandler(1));
    }

    /**
     * Builds a new adapter over activityJsons on each successful refresh. When the list is
     * non-empty, any earlier footer is removed and a new one is added, so the footer starts over
     * in its layout state; page is reset to match the refresh that produced this data.
     */
    private void setAdapter() {
        adapter = new ActivityListListAdapter(getActivity());
        adapter.setActivityJsons(activityJsons);
        if (activityJsons.size() > 0) {
            page = 1;
            if (footerView != null) {
                lvActivity.removeFooterView(footerView);
            }
            lvActivity.addFooterView(createFooterView());
        }
        lvActivity.setAdapter(adapter);
    }

    /**
     * Hands the grown list back to the adapter and notifies it, then turns the footer from loading
     * back to load-more.
     */
    private void moreData() {
        adapter.setActivityJsons(activityJsons);
        adapter.notifyDataSetChanged();
        footerViewHolder.ll_loading.setVisibility(View.GONE);
        footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
    }

    /**
     * 处理AsyncHttpResponseHandler网络请求回调
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        private int reqType = 0;
        private String response;

        /**
         * 标记响应回调处理不同结果
         *
         * @param reqType :请求类型 0-刷新 1-加载
         */
        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG, "onFailure reqType " + reqType, throwable);
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decoded with the platform default charset.
            response = new String(bytes);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "reqType " + reqType + " response " + response);
            // A body of exactly "1" or an empty parsed list means no data; a non-empty list is
            // stored. An empty body, a null parse result or an exception from parsing falls out of
            // the try to the failure message.
            switch (reqType) {
                case 0:
                    // 下拉刷新活动数据
                    mHandler.sendEmptyMessage(1);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // Each break inside this try leaves the switch, so only falling out of
                            // the try reaches message 4.
                            if ("1".equals(response)) {
                                mHandler.sendEmptyMessage(2);
                                break;
                            }
                            List<AppActivityJson> jsonList = FactoryManager.getFromJson().fromJson(response, "AppActivityJson");
                            if (jsonList != null) {
                                if (jsonList != null && jsonList.size() == 0) {
                                    mHandler.sendEmptyMessage(2);
                                    break;
                                }
                                // A refresh replaces the list outright.
                                activityJsons = jsonList;
                                mHandler.sendEmptyMessage(3);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    mHandler.sendEmptyMessage(4);
                    break;
                case 1:
                    // 上拉加载更多活动数据
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            if ("1".equals(response)) {
                                mHandler.sendEmptyMessage(5);
                                break;
                            }
                            List<AppActivityJson> jsonList = FactoryManager.getFromJson().fromJson(response, "AppActivityJson");
                            if (jsonList != null) {
                                if (jsonList != null && jsonList.size() == 0) {
                                    mHandler.sendEmptyMessage(5);
                                    break;
                                }
                                // Load-more is only reachable from the footer, which setAdapter
                                // adds after a non-empty refresh, so activityJsons is set by this
                                // point.
                                activityJsons.addAll(jsonList);
                                mHandler.sendEmptyMessage(6);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "DataTask doInBackground reqType " + reqType, e);
                    }
                    // Message 7 also rolls page back.
                    mHandler.sendEmptyMessage(7);
                    break;
            }
        }
    }

    /**
     * 为ListView尾部视图提供ViewHolder
     */
    private class FooterViewHolder {
        LinearLayout ll_footer_bg;
        LinearLayout ll_load_more;
        LinearLayout ll_loading;
        LinearLayout ll_no_more;

    }
}
