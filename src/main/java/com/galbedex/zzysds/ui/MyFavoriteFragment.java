/*
 * Shows one category of a user's saved favorites in a pull-to-refresh list, with a
 * tap-to-load-more footer and multi-select deletion. Each network request starts on a new thread
 * through MyFavoriteManager with a MyAsyncHttpResponseHandler. That handler's onFinish parses the
 * stored response, updates jsonList and page, and posts a numbered message to mHandler, and
 * handleMessage then changes the views. The arguments written by newInstance must exist before
 * onCreate reads them, and the views found in onCreateView must exist before onActivityCreated
 * starts the first load. jsonList and page are shared by the request threads, the response handler
 * and the UI callbacks.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.MyFavoriteManager;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.CustomWarmPromptDialog;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.adapter.MyFavoriteListAdapter;
import com.galbedex.zzysds.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyFavoriteFragment extends TidyBaseFragment implements Handler.Callback, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private static final String TAG = "MyFavoriteFragment";

    /**
     * Built in onCreate with this fragment as its callback, so messages posted from the response
     * handlers are processed by handleMessage on the thread that created the handler.
     */
    private Handler mHandler;
    private MyFavoriteActivity activity;
    private MyFavoriteManager myFavoriteManager;
    private MyFavoriteListAdapter favoriteListAdapter;
    private ImageLoader imageLoader ;
    private View footerView;
    private FooterViewHolder footerViewHolder;
    private ProgressDialog progressDialog;

    private SwipeRefreshLayout srlFavorite;
    private ListView lvFavorite;
    private TextView tvDataLoadTip;

    private int favoriteType; // 1问题详情 2资讯详情 3星座运势
    /**
     * Zero-based page index sent with each list request: reset to 0 by a refresh, raised by one
     * for each load-more, and lowered again when that load fails.
     */
    private int page;
    private UserSystem userSystem;
    /**
     * Rows backing the list; positions in the adapter's delete map and in onItemClick index into
     * it. It is replaced on refresh, appended to on load-more and trimmed on delete.
     */
    private List<SmAskQuestionJson> jsonList;

    @Override
    public boolean handleMessage(Message msg) {
        // The message codes are sent from MyAsyncHttpResponseHandler.onFinish: 0 to 2 follow a
        // refresh, 3 to 5 a load-more, and 6 and 7 a delete.
        switch (msg.what) {
            // 下拉刷新完成
            case 0:
                srlFavorite.setRefreshing(false);
                break;
            // 设置Adapter
            case 1:
                setAdapter();
                // 关闭数据加载提示文字
                if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
                    tvDataLoadTip.setVisibility(View.GONE);
                }
                break;
            // 数据加载失败
            case 2:
                tvDataLoadTip.setText(R.string.str_data_failed);
                tvDataLoadTip.setVisibility(View.VISIBLE);
                break;
            // 无更多数据
            case 3:
                footerViewHolder.ll_loading.setVisibility(View.GONE);
                footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
                break;
            // 数据获取成功,更新页面
            case 4:
                // The new page is appended to the rows already shown, and moreData pushes the
                // grown list to the existing adapter instead of building a new one.
                jsonList.addAll((List<SmAskQuestionJson>) msg.obj);
                moreData();
                break;
            // 加载数据失败
            case 5:
                Toast.makeText(getActivity(), "加载失败,请重试!", Toast.LENGTH_SHORT).show();
                footerViewHolder.ll_loading.setVisibility(View.GONE);
                footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
                break;
            // 删除收藏成功
            case 6:
                // The selection is cleared because jsonList has already lost the deleted rows, so
                // the stored positions would now point at different items.
                favoriteListAdapter.setJsonList(jsonList);
                favoriteListAdapter.getDelPositionMap().clear();
                favoriteListAdapter.notifyDataSetChanged();
                break;
            // 删除收藏失败
            case 7:
                Toast.makeText(getActivity(), "删除收藏失败,请重试!", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * Passes the type and user through the arguments Bundle, which onCreate reads back under the
     * same keys "favoriteType" and "UserSystem".
     */
    public static MyFavoriteFragment newInstance(int favoriteType, UserSystem userSystem) {
        MyFavoriteFragment myFavoriteFragment = new MyFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("favoriteType", favoriteType);
        bundle.putSerializable("UserSystem", userSystem);
        myFavoriteFragment.setArguments(bundle);
        return myFavoriteFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MyFavoriteActivity; any other host throws
        // ClassCastException here.
        this.activity = (MyFavoriteActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        favoriteType = bundle.getInt("favoriteType");
        mHandler = new Handler(this);
        userSystem = (UserSystem) bundle.getSerializable("UserSystem");
        myFavoriteManager = FactoryManager.getMyFavoriteManager();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_favorite, container, false);
        srlFavorite = (SwipeRefreshLayout) view.findViewById(R.id.srl_favorite);
        lvFavorite = (ListView) view.findViewById(R.id.lv_favorite);
        tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置刷新组件
        srlFavorite.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        srlFavorite.setOnRefreshListener(this);
        lvFavorite.setOnItemClickListener(this);

        startLoadDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image loading is paused in onPause while the fragment is not in front, and resumed here.
        imageLoader.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        imageLoader.pause();
    }

    /**
     * 设置是否可删除
     * @param isEdit
     */
    public void isEdit(boolean isEdit) {
        // Does nothing until setAdapter has built an adapter, that is, before the first successful
        // refresh.
        if (favoriteListAdapter != null) {
            favoriteListAdapter.setIsEdit(isEdit);
            favoriteListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除按钮点击事件
     * @param triggerView
     */
    public void delBtnClicked(final View triggerView) {
        if (favoriteListAdapter != null) {
            // The map's keys are row positions in jsonList. An empty map or a missing adapter
            // falls through to the "select an item" toast.
            final Map<Integer, Integer> delPositionMap = favoriteListAdapter.getDelPositionMap();
            if(delPositionMap.size() > 0){
                showDeleteDialog(delPositionMap, triggerView);
                return;
            }
        }
        ToastUtils.show(activity, "请选择需删除项!");
    }

    /**
     * 显示删除收藏提示框
     * @param delPositionMap
     * @param triggerView
     */
    private void showDeleteDialog(final Map<Integer, Integer> delPositionMap, final View triggerView){
        final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(activity);
        dialog.setCenterContent("是否删除当前选中收藏？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 删除收藏
                delFavorite(delPositionMap);
            }
        });
        dialog.setNegativeButton("取消", null);
        // Re-enables the view that triggered the delete once the dialog reports that it is
        // attached.
        dialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
            @Override
            public void onAttachedListener() {
                triggerView.setEnabled(true);
            }
        });
        dialog.show();
    }

    /**
     * 删除收藏
     * @param delPositionMap
     */
    public void delFavorite(final Map<Integer, Integer> delPositionMap){

        // The progress dialog stays up until the delete response reaches onFinish, which dismisses
        // it.
        progressDialog = CustomProgressDialog.show(activity, null, "正在删除...");
        new Thread(new Runnable() {
            @Override
            public void run() {
            String ids = "";
            // Appends each selected row's id followed by "!". For example, rows with ids 12 and 15
            // give "12!15!", trailing separator included, in the map's key order.
            for (int pos : delPositionMap.keySet()) {
                SmAskQuestionJson smAskQuestionJson = jsonList.get(pos);
                ids += smAskQuestionJson.getSmAskQuestionId() + "!";
            }

            // The same map is handed to the response handler, which reuses its positions to drop
            // the rows locally after the server reports success.
            myFavoriteManager.delStarsignTarotFavorite(getActivity(),
                    userSystem.getUserId(), ids, 0, new MyAsyncHttpResponseHandler(2, delPositionMap));
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Only the footer's load-more area is registered with this listener, in createFooterView.
        if (R.id.ll_load_more == v.getId()) {
            // 显示正在加载
            footerViewHolder.ll_load_more.setVisibility(View.GONE);
            footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
            // 加载更多数据
            loadMore();
        }
    }

    @Override
    public void onRefresh() {
        // 显示数据加载提示
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
            // While the failure tip is showing, it switches to the loading text; message 1 hides
            // it after a successful refresh.
            tvDataLoadTip.setText(R.string.str_data_loading);
        }
        pullDownToRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row has position jsonList.size(), so with 10 rows a tap on position 10 is
        // ignored by this check.
        if (position < jsonList.size()) {
            SmAskQuestionJson smAskQuestionJson = jsonList.get(position);
            Intent intent = null;
            // Types 1 and 2 pass the id as "smAskQuestionId"; type 3 passes the same id as "stId"
            // together with its kind.
            if (1 == favoriteType) {
                intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("smAskQuestionId", smAskQuestionJson.getSmAskQuestionId());
            } else if (2 == favoriteType) {
                intent = new Intent(getActivity(), InformationDetailActivity.class);
                intent.putExtra("smAskQuestionId", smAskQuestionJson.getSmAskQuestionId());
            } else if (3 == favoriteType) {
                intent = new Intent(getActivity(), StarsignTarotDetailActivity.class);
                intent.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
                intent.putExtra("kind", smAskQuestionJson.getKind());
            }
            startActivity(intent);
        }
    }

    /**
     * The spinner is turned on through the view's message queue so that setRefreshing runs once
     * the view is attached, and the initial load looks like a user pull. The request itself starts
     * 100 ms later through the same pullDownToRefresh that a manual pull uses.
     */
    private void startLoadDetail() {
        // 显示"开始下拉刷新"
        srlFavorite.post(new Runnable() {
            @Override
            public void run() {
                srlFavorite.setRefreshing(true);
            }
        });

        // 发送下拉刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownToRefresh();
            }
        }, 100);
    }

    /**
     * 下拉刷新
     */
    private void pullDownToRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resetting to 0 makes the next loadMore ask for page 1.
                page = 0;
                myFavoriteManager.getMyFavorites(getActivity(), userSystem.getUserId(),
                        favoriteType, page, 0, new MyAsyncHttpResponseHandler(0));
            }
        }).start();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request so that it names the page being fetched. Case 1
                // of onFinish decrements it on failure so that a retry asks for the same page. For
                // example, 2 becomes 3, the load fails, page returns to 2, and the next tap asks
                // for 3 again.
                page++;
                myFavoriteManager.getMyFavorites(getActivity(), userSystem.getUserId(),
                        favoriteType, page, 0, new MyAsyncHttpResponseHandler(1));
            }
        }).start();
    }

    private void setAdapter() {
        // A fresh adapter is built on every successful refresh; moreData and message 6 reuse
        // whichever adapter was built last.
        favoriteListAdapter = new MyFavoriteListAdapter(getActivity(), favoriteType, imageLoader);
        favoriteListAdapter.setJsonList(jsonList);

        if (jsonList.size() > 0) {
            // Removing the previous footer keeps repeated refreshes from stacking several footers.
            // The footer and the item background are added only when there are rows.
            if (footerView != null) {
                lvFavorite.removeFooterView(footerView);
            }
            lvFavorite.addFooterView(createFooterView());
            lvFavorite.setBackgroundResource(R.drawable.bg_starsign_tarot_item_unpress);
        }

        lvFavorite.setAdapter(favoriteListAdapter);
    }

    private View createFooterView() {
        // Replaces footerViewHolder, so messages 3 and 5 and moreData act on the footer that is
        // currently attached.
        footerViewHolder  = new FooterViewHolder();
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_starsign_tarot_detail_footer, null);
        footerViewHolder.ll_load_more = (LinearLayout) footerView.findViewById(R.id.ll_load_more);
        footerViewHolder.ll_load_more.setOnClickListener(this);
        footerViewHolder.ll_loading = (LinearLayout) footerView.findViewById(R.id.ll_loading);
        footerViewHolder.ll_no_more = (LinearLayout) footerView.findViewById(R.id.ll_no_more);
        return footerView;
    }

    private void moreData() {
        favoriteListAdapter.setJsonList(jsonList);
        favoriteListAdapter.notifyDataSetChanged();
        // 显示更多按钮,隐藏正在加载
        footerViewHolder.ll_loading.setVisibility(View.GONE);
        footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
    }

    private class FooterViewHolder {
        LinearLayout ll_load_more;
        LinearLayout ll_loading;
        LinearLayout ll_no_more;
    }

    /**
     * One instance per request. onSuccess keeps the body, onFailure only logs, and onFinish, which
     * runs after either of them, branches on reqType. After a failure, response stays null, so
     * every branch falls through to its failure message.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        private int reqType; // 0下拉刷新  1加载更多  2删除收藏
        private String response;
        private Map<Integer, Integer> delPositionMap;

        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        public MyAsyncHttpResponseHandler(int reqType, Map<Integer, Integer> delPositionMap) {
            this.reqType = reqType;
            this.delPositionMap = delPositionMap;
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG, "onFailure reqType " + reqType, throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset.
            response = new String(responseBody);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "favoriteType " + favoriteType + " reqType " + reqType + " response " + response);
            switch (reqType) {
                // 下拉刷新
                case 0:
                    // 下拉刷新完成
                    mHandler.sendEmptyMessage(0);
                    // The spinner is stopped first, so it stops whether the refresh then succeeds
                    // or fails.
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // A body of exactly "1" is treated as an empty favorites list; any
                            // other body is parsed as a JSON list of SmAskQuestionJson.
                            if ("1".equals(response)) {
                                jsonList = new ArrayList<SmAskQuestionJson>();
                            } else {
                                List<SmAskQuestionJson> jsonListTemp = (List<SmAskQuestionJson>)
                                        FactoryManager.getFromJson().fromJson(response, "SmAskQuestionJson");
                                // If parsing returns null, the previous jsonList is kept and
                                // message 1 rebuilds the adapter from it. Only when no list
                                // existed before does the code fall through to message 2.
                                if (jsonListTemp != null) {
                                    jsonList = jsonListTemp;
                                }
                            }

                            if (jsonList != null) {
                                // 设置Adapter
                                mHandler.sendEmptyMessage(1);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "favoriteType " + favoriteType + " reqType " + reqType, e);
                    }
                    // 数据加载失败,检测网络
                    mHandler.sendEmptyMessage(2);
                    break;
                // 加载更多
                case 1:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // For load-more, "1" is taken as no further pages, so the footer
                            // switches to its no-more state and page is not rolled back.
                            if ("1".equals(response)) {
                                mHandler.sendEmptyMessage(3);
                                return;
                            } else {
                                List<SmAskQuestionJson> jsonListTemp = (List<SmAskQuestionJson>)
                                        FactoryManager.getFromJson().fromJson(response, "SmAskQuestionJson");
                                if (jsonListTemp != null) {
                                    // The check is on the rows already shown, not on the new page.
                                    // With rows present, the page is appended through message 4;
                                    // otherwise message 3 shows the no-more state.
                                    if (jsonList.size() > 0) {
                                        // 更多数据获得完毕
                                        mHandler.obtainMessage(4, jsonListTemp).sendToTarget();
                                    } else {
                                        // 无更多数据
                                        mHandler.sendEmptyMessage(3);
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "favoriteType " + favoriteType + " reqType " + reqType, e);
                    }
                    // 数据加载失败,检测网络
                    page--;
                    // Reached on an empty body, a parse exception or a null parse result. Message
                    // 5 restores the load-more button so the user can retry the failed page.
                    mHandler.sendEmptyMessage(5);
                    break;
                // 删除收藏
                case 2:
                    // Dismissed before the outcome is checked, so the progress dialog closes on
                    // both success and failure.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    try {
                        if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                            // Rows are collected as objects and removed with removeAll, because
                            // removing by index would shift later rows. With positions 1 and 3 in
                            // a 5-row list, removing index 1 first would move the row at position
                            // 3 to index 2.
                            List<SmAskQuestionJson> removeList = new ArrayList<SmAskQuestionJson>();
                            for (int pos : delPositionMap.keySet()) {
                                removeList.add(jsonList.get(pos));
                            }
                            jsonList.removeAll(removeList);
                            // 删除收藏成功
                            mHandler.sendEmptyMessage(6);
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "favoriteType " + favoriteType + " reqType " + reqType, e);
                    }
                    // 删除收藏失败
                    mHandler.sendEmptyMessage(7);
                    break;
            }

        }
    }
}
