/*
 * Shows a swipe-to-refresh screen with a fixed grid of classic tests and a list of fun tests
 * fetched from the server. onActivityCreated attaches both adapters and queues message 0 on
 * mHandler, and handleMessage answers it by showing the spinner and sending the request. Later
 * pull-downs send the same request through onRefresh. Each request gets a fresh
 * MyAsyncHttpResponseHandler that keeps the body in onSuccess and parses it in onFinish, either
 * filling the list or showing the failure tip. Item clicks open activities or an in-app web page.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.MyListView;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.adapter.ClassicTestingGridAdapter;
import com.galbedex.zzysds.ui.util.adapter.SelfTestingListAdapter;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.util.List;

import org.apache.http.Header;

public class NewSelfTestingFragment extends TidyBaseFragment implements
        Handler.Callback, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "NewSelfTestingFragment";

    /**
     * Stored in onAttach and used as the context for adapters, intents, dp conversion and the
     * request, so it must be set before onActivityCreated runs.
     */
    private Activity activity;

    /**
     * Created with this fragment as its callback, so queued messages reach handleMessage on the
     * main thread.
     */
    private Handler mHandler;

    private ImageLoader imageLoader;

    private UserSystem loginUser;

    /**
     * Visible only after a failed load; onRefresh and onFinish use its visibility to switch
     * between the loading and failed texts.
     */
    private TextView tvDataLoadTip;
    private SwipeRefreshLayout srlSelfTesting;
    private GridView gvClassicTesting;
    private MyListView lvFunTest;

    private ClassicTestingGridAdapter classicTestingGridAdapter;
    private SelfTestingListAdapter funTestAdapter;

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0, queued from onActivityCreated, starts a load; any other code is still
        // reported as handled because true is returned.
        if (msg.what == 0) {
            startLoad();
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        imageLoader = ImageLoader.getInstance();
        // Read once per fragment instance; every request reads its user id, so a logged-in user
        // must exist by the time loading starts.
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_self_testing,
                container, false);

        view.findViewById(R.id.ib_back).setVisibility(View.GONE);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_topbar_title);
        tvTitle.setText(R.string.first_tabspec_indicator_label);

        view.findViewById(R.id.ib_search).setVisibility(View.GONE);

        tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);

        srlSelfTesting = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_self_testing);
        srlSelfTesting.setColorSchemeResources(R.color.app_main_color);
        srlSelfTesting.setOnRefreshListener(this);

        view.findViewById(R.id.rl_more_classic_testing)
                .setOnClickListener(this);
        gvClassicTesting = (GridView) view
                .findViewById(R.id.gv_classic_testing);

        view.findViewById(R.id.rl_more_fun_test).setOnClickListener(this);
        lvFunTest = (MyListView) view.findViewById(R.id.lv_fun_test);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        classicTestingGridAdapter = new ClassicTestingGridAdapter(activity);
        gvClassicTesting.setAdapter(classicTestingGridAdapter);
        // Four is the column count passed in, so the grid is sized to whole rows of four items.
        setGridViewHeightBasedOnChildren(gvClassicTesting, 4);
        gvClassicTesting.setOnItemClickListener(new MyAdapterItemClickListener(
                0));

        funTestAdapter = new SelfTestingListAdapter(activity, imageLoader);
        lvFunTest.setAdapter(funTestAdapter);
        lvFunTest.setOnItemClickListener(new MyAdapterItemClickListener(1));

        // The first load goes through the handler and runs about 100 ms later, not directly inside
        // this callback.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    public void setGridViewHeightBasedOnChildren(GridView grid, int num) {
        ListAdapter listAdapter = grid.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int size = listAdapter.getCount();
        // Only the first item is measured and its height stands for every row, so the adapter must
        // hold at least one item.
        View listItem = listAdapter.getView(0, null, grid);
        // Zero for both specs means UNSPECIFIED, so the item reports its natural height.
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        // Row count is size / num + 1 by integer division: 6 items with num 4 give 1 + 1 = 2 rows,
        // and 9 items give 2 + 1 = 3 rows. With num or fewer items, one row height is kept.
        if (size > num) {
            totalHeight *= (size / num + 1);
        }
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        // The final height is the row total less 8 dp and 2 px.
        params.height = totalHeight - ScreenUtils.dip2px(activity, 8.0F) - 2;
        grid.setLayoutParams(params);
    }

    private void startLoad() {
        // The spinner is switched on through post so the call runs on the layout's message queue;
        // it is switched off again only in onFinish.
        srlSelfTesting.post(new Runnable() {
            @Override
            public void run() {
                srlSelfTesting.setRefreshing(true);
            }
        });

        onPullDownToRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image loading is paused in onPause and resumed here, so list thumbnails are not fetched
        // while the fragment is hidden.
        imageLoader.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        imageLoader.pause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_more_classic_testing:
            Intent classicTesting = new Intent(activity,
                    ClassicTestActivity.class);
            startActivity(classicTesting);
            break;
        case R.id.rl_more_fun_test:
            Intent funTest = new Intent(activity, FunTestActivity.class);
            startActivity(funTest);
            break;
        }
    }

    @Override
    public void onRefresh() {
        // The tip is only relabelled when a previous load failed and left it showing.
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
            tvDataLoadTip.setText(R.string.str_data_loading);
        }
        onPullDownToRefresh();
    }

    private void onPullDownToRefresh() {
        // Both the first load and every pull-down use this one request, with request type 0 so
        // onFinish takes its parsing branch.
        FactoryManager
                .getPostObject()
                .SelfTestingForFiveData(activity, loginUser.getUserId(), 0,
                        new MyAsyncHttpResponseHandler(0));
    }

    /**
     * A new instance per request, so a body stored by one request never leaks into the next.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        private int reqType;
        /**
         * Stays null when the request fails, which makes onFinish treat it as a failed load.
         */
        private String response;

        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                byte[] responseBody) {
            response = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                byte[] responseBody, Throwable error) {

        }

        /**
         * Runs after onSuccess or onFinish's failure path alike, so the spinner is always stopped
         * here whatever the outcome.
         */
        @Override
        public void onFinish() {
            if (reqType == 0) {
                // 自测五大
                srlSelfTesting.setRefreshing(false);

                try {
                    // An empty body or the plain strings "1" or "-1" skip parsing and fall through
                    // to the failed tip.
                    if (!TextUtils.isEmpty(response)
                            && !"1".equals(response)
                            && !"-1".equals(response)) {
                        List<SmAskQuestionJson> jsonList = FactoryManager
                                .getFromJson().fromJson(response,
                                        "SmAskQuestionJson");

                        // An empty or null parse result still hides the tip but leaves the
                        // adapter's previous rows in place.
                        if (jsonList != null && jsonList.size() > 0) {
                            funTestAdapter.setJsonList(jsonList);
                            funTestAdapter.notifyDataSetChanged();
                        }

                        tvDataLoadTip.setVisibility(View.GONE);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvDataLoadTip.setText(R.string.str_data_failed);
                tvDataLoadTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * itemType 0 handles the classic-test grid and 1 handles the fun-test list, matching the
     * values given in onActivityCreated.
     */
    private class MyAdapterItemClickListener implements AdapterView.OnItemClickListener {

        private int itemType;

        public MyAdapterItemClickListener(int itemType) {
            this.itemType = itemType;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (itemType == 0) {
                // The grid adapter's class, id, title and URL arrays are indexed by the same
                // position; a non-null class opens a native screen, while null opens the matching
                // URL in a web view.
                if (classicTestingGridAdapter.getClasses()[position] != null) {
                    Intent intent = new Intent(activity,
                            classicTestingGridAdapter.getClasses()[position]);
                    intent.putExtra("smSelfTestingId",
                            classicTestingGridAdapter.getTestingIds()[position]);
                    startActivity(intent);
                } else {
                    new FinestWebView.Builder(activity)
                            .theme(R.style.RedTheme)
                            .titleDefault(
                                    classicTestingGridAdapter.getStrs()[position])
                            .showUrl(false)
                            .statusBarColorRes(R.color.app_main_color)
                            .toolbarColorRes(R.color.app_main_color)
                            .titleColorRes(R.color.finestWhite)
                            .urlColorRes(R.color.app_main_color)
                            .iconDefaultColorRes(R.color.finestWhite)
                            .progressBarColorRes(R.color.finestWhite)
                            .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                            .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                            .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                            .showSwipeRefreshLayout(true)
                            .swipeRefreshColorRes(R.color.app_main_color)
                            .menuSelector(R.drawable.selector_light_theme)
                            .menuTextGravity(Gravity.CENTER)
                            .menuTextPaddingRightRes(
                                    R.dimen.defaultMenuTextPaddingLeft)
                            .dividerHeight(0).gradientDivider(false)
                            .showMenuOpenWith(false).showIconMenu(false)
                            .toolbarScrollFlags(0)
                            .setWebViewListener(new WebViewListener() {
                                @Override
                                public void onPageStarted(String url) {
                                    // Pages whose URL ends in .apk are also passed to the system
                                    // through ACTION_VIEW, so another app can handle the file.
                                    if (url.endsWith(".apk")) {
                                        Uri uri = Uri.parse(url);
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }

                            })
                            .setCustomAnimations(R.anim.slide_up, R.anim.hold,
                                    R.anim.hold, R.anim.slide_down)
                            .disableIconMenu(true)
                            .show(classicTestingGridAdapter.getUrls()[position]);
                }
            } else if (1 == itemType) {
                // The position indexes the list most recently set by onFinish.
                SmAskQuestionJson json = funTestAdapter
                        .getJsonList().get(position);

                Intent intent = new Intent(activity,
                        StarsignTarotDetailActivity.class);
                intent.putExtra("stId", json.getSmAskQuestionId());

                // The "kind" extra is added only for the tarot and mental exam kinds; any other
                // kind starts the detail screen with just "stId".
                if (json.getKind().shortValue() == StarsignTarotDetailActivity.TAROT_DIVINATION) {
                    intent.putExtra("kind", StarsignTarotDetailActivity.TAROT_DIVINATION);
                } else if (json.getKind().shortValue() == StarsignTarotDetailActivity.MENTAL_EXAM) {
                    intent.putExtra("kind", StarsignTarotDetailActivity.MENTAL_EXAM);
                }

                startActivity(intent);
            }
        }
    }
}
