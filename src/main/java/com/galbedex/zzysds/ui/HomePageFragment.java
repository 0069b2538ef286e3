/*
 * Shows a pull-to-refresh, paged list of question entries with sort and adoption-status filters,
 * plus an optional promotion banner. Loads start from a handler message posted after the activity
 * is created, from swipe refresh, from a broadcast, or from a filter change, and all of them call
 * getData for page 1. Scrolling to the last row calls loadMoreData for the next page. Each request
 * gets an AsyncHttp tagged 0, 1 or 2, and its onFinish updates the list, the empty view or the
 * banner. The fields page, isLoadingData and requestGen link these paths, so a refresh can make an
 * in-flight page load be dropped.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.json.bean.ActivitySwitchJson;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.adapter.RewardListAdapter;
import com.galbedex.zzysds.ui.util.adapter.TermAdapter;
import com.galbedex.zzysds.util.DimensUtil;
import com.galbedex.zzysds.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * Fragment that owns the list state, the two filter popups and the refresh broadcast receiver,
 * which is registered in onCreate and unregistered in onDestroy.
 */
public class HomePageFragment extends TidyBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomePageFragment";
    private Activity activity;
    private LinearLayout noMsgLinear;
    private RelativeLayout messLinear;

    private TermAdapter termAdapter;
    private RewardListAdapter rewardListAdapter;
    private SwipeRefreshLayout srl;
    private RecyclerView rView;


    /**
     * Current rows in adapter order. It stays null until the first page-1 response parses, and a
     * refresh replaces it while a load-more appends to it.
     */
    private List<SmAskQuestionJson> jsonList;

    /**
     * One-based page number of the most recent request; loadMoreData raises it before requesting
     * and rolls it back on failure.
     */
    private int page = 1;
    private int size = 10;
    private int isvip;
    /**
     * Both indexes point into the sort and quesStatus arrays, so the labels and popup highlights
     * can be read straight from them; sorttype is mapped to the server code by returnRealSortType.
     */
    private int sorttype = 0;// 排序类型
    private int status = 0;// 采纳状态

    private PopupWindow pw;
    private LinearLayout sortLinear;
    private TextView sortText;
    private ImageView sortImg;

    private LinearLayout adoptLinear;
    private TextView adoptText;
    private ImageView adoptImg;

    private String[] sort = {"综合排序", "金额从高到低", "金额从低到高", "最新发布", "回复最多"};
    private String[] quesStatus = {"全部", "已采纳", "未采纳"};


    private LayoutInflater inflater;
    /**
     * Set before a load-more request and cleared on every finish path of handler 1, so the scroll
     * listener starts at most one load-more at a time.
     */
    private boolean isLoadingData;
    /**
     * Incremented by every getData call; each AsyncHttp records it at construction so a page
     * response that finishes after a newer refresh began can be spotted and dropped.
     */
    private int requestGen;
    private TextView noMsgText;

    private ImageView ac_imageview;
    private Button btn_applying_for_recharge;
    private Button ac_cz_btn;

    private MyReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for adapters, requests, toasts and the layout manager.
        this.activity = activity;


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the refresh broadcast for the fragment's whole lifetime; onDestroy must
        // unregister this same instance.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.refresh.fragment");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.layout_home_page, container, false);

        btn_applying_for_recharge = (Button) view.findViewById(R.id.btn_applying_for_recharge);
        btn_applying_for_recharge.setOnClickListener(this);
        ac_cz_btn = (Button) view.findViewById(R.id.ac_cz_btn);
        ac_cz_btn.setOnClickListener(this);
        view.findViewById(R.id.home_ib_search).setOnClickListener(this);
        messLinear = (RelativeLayout) view.findViewById(R.id.top_mess_linear);
        ac_imageview = (ImageView) view.findViewById(R.id.ac_bg);
        ac_imageview.setOnClickListener(this);
        view.findViewById(R.id.tips_close_btn).setOnClickListener(this);

        sortLinear = (LinearLayout) view.findViewById(R.id.sub_sort_linear);
        sortLinear.setOnClickListener(this);
        sortImg = (ImageView) view.findViewById(R.id.sub_sort_img);
        sortText = (TextView) view.findViewById(R.id.sub_sort_txt);
        adoptLinear = (LinearLayout) view.findViewById(R.id.sub_adopt_linear);
        adoptLinear.setOnClickListener(this);
        adoptImg = (ImageView) view.findViewById(R.id.sub_adopt_img);
        adoptText = (TextView) view.findViewById(R.id.sub_adopt_txt);

        // Fixed to 1 before any request is made, so every question query is sent with this value.
        isvip = 1;
        // Labels are taken from the current indexes, not hard-coded, so a recreated view still
        // shows the selection kept in the fields.
        sortText.setText(sort[sorttype]);
        adoptText.setText(quesStatus[status]);

        srl = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        rView = (RecyclerView) view.findViewById(R.id.listView);
        noMsgLinear = (LinearLayout) view.findViewById(R.id.public_nomsg_linear);
        noMsgText = (TextView) view.findViewById(R.id.no_msg_txt);

        srl.setColorSchemeResources(R.color.app_main_color);
        srl.setOnRefreshListener(this);

        rView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rView.setLayoutManager(linearLayoutManager);

        rView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Offset of the first attached child's top edge, or 0 with no children. Swipe
                // refresh is enabled only while that row is not pushed above the list top, so a
                // pull in mid-list scrolls instead of refreshing.
                int topRowVerticalposition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                srl.setEnabled(topRowVerticalposition >= 0);
                int lastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                int totalItemCount = linearLayoutManager.getItemCount();
                // Needs a downward scroll (dy > 0) with the last item fully visible. With 10 rows
                // loaded, position 9 must be fully shown, and isLoadingData blocks repeats until
                // the response finishes.
                if (!isLoadingData && lastItem == totalItemCount - 1 && dy > 0) {
                    isLoadingData = true;
                    loadMoreData();
                }
            }
        });


        // Built with the still-null jsonList. It is only attached to the RecyclerView once a
        // page-1 response with rows arrives.
        rewardListAdapter = new RewardListAdapter(activity, jsonList, getBaseImageLoader()) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                // Only view type 2 gets a click handler. Adapter positions are shifted by one
                // against jsonList, so adapter position 3 opens jsonList item 2.
                if (2 == viewType) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = viewHolder.getAdapterPosition() - 1;
                            Intent intent = new Intent(activity, QuestionDetailActivity.class);
                            // The index travels with the item so onActivityResult can write the
                            // edited copy back into the same slot.
                            intent.putExtra("smAskQuestionIndex", pos);
                            intent.putExtra("SmAskQuestionJson", (Serializable) jsonList.get(pos));
                            startActivityForResult(intent, 0);
                        }
                    });
                }
                return viewHolder;


            }
        };

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner is shown through post so it starts after the layout has been laid out; the
        // delayed message 0 then starts the first loads.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
        mHandler.sendEmptyMessageDelayed(0, 100);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0x71 with data is accepted; any other result leaves the list as it is.
        if (data == null || resultCode != 0x71) {
            return;
        }
        if (data.hasExtra("SmAskQuestionJson")) {
            SmAskQuestionJson smAskQuestionJson = (SmAskQuestionJson) data.getSerializableExtra("SmAskQuestionJson");
            if (smAskQuestionJson != null && data.hasExtra("smAskQuestionIndex")) {
                int smAskQuestionIndex = data.getIntExtra("smAskQuestionIndex", -1);
                if (smAskQuestionIndex >= 0) {
                    // Replaces the row in place; the adapter is told about index + 1 because of
                    // the same one-row offset used when the detail screen was opened.
                    if (jsonList != null)
                        jsonList.set(smAskQuestionIndex, smAskQuestionJson);
                    if (rewardListAdapter != null) {
                        rewardListAdapter.notifyItemChanged(smAskQuestionIndex + 1);
                    }
                }
            }
        }
    }

    /**
     * The response is handled by AsyncHttp branch 2, which decides whether the banner or the plain
     * recharge button is shown.
     */
    public void activityswitch(Context context, Integer userId) {
        FactoryManager.getGetObject().activityswitch(context, userId, new AsyncHttp(2));
    }


    @Override
    public void onRefresh() {
        // Hides the empty view before reloading so the spinner and list are not covered while page
        // 1 loads.
        if (noMsgLinear.getVisibility() == View.VISIBLE) {
            noMsgLinear.setVisibility(View.GONE);
        }
        page = 1;
        getData();
    }

    /**
     * A broadcast with the right action but without the extra does nothing.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents carrying the "is_refresh" extra trigger a reload, from page 1.
            if (intent != null && intent.hasExtra("is_refresh")) {
                // Resets to page 1 and shows the spinner, the same steps as a swipe refresh.
                page = 1;
                srl.post(new Runnable() {
                    @Override
                    public void run() {
                        srl.setRefreshing(true);
                    }
                });
                getData();
            }
        }
    }

    private void getData() {
        // Incremented before the AsyncHttp is built, so the new handler records the new value and
        // any load-more handler built earlier now holds an older value.
        requestGen++;
        int sorttp = returnRealSortType();

        // Always requests the current page, which callers set to 1 first; the reply goes to
        // AsyncHttp branch 0, which replaces the whole list.
        FactoryManager.getGetObject().getQuestion(activity, getLoginUser().getUserId(), page, 1, size, isvip, sorttp, status, new AsyncHttp(0));
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        int sorttp = returnRealSortType();
        // Incremented before the request; if branch 1 gets no rows or fails, it decrements page so
        // the same page is asked for next time.
        page++;
        FactoryManager.getGetObject().getQuestion(activity, getLoginUser().getUserId(), page, 1, size, isvip, sorttp, status, new AsyncHttp(1));
    }

    /**
     * 将菜单项位置换算为接口使用的排序类型
     *
     * @return
     */
    private int returnRealSortType() {
        // Maps popup positions to the server's sort codes. For example, position 3 (newest) sends
        // 1 and position 1 (amount high to low) sends 3; any index outside 0 to 4 sends 0.
        int sorttp = 0;
        switch (sorttype) {
            case 0:
                sorttp = 0;
                break;
            case 1:
                sorttp = 3;
                break;
            case 2:
                sorttp = 4;
                break;
            case 3:
                sorttp = 1;
                break;
            case 4:
                sorttp = 5;
                break;
        }
        return sorttp;
    }

    /**
     * Runs on the thread that created the fragment, so the UI work from the delayed messages stays
     * on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is posted once from onActivityCreated; it asks for the banner state
                // and the first page together.
                case 0:
                    activityswitch(activity, getLoginUser().getUserId());
                    getData();
                    break;
                // Messages 4 and 5 come 100 ms after a popup choice. They close the popup, update
                // that filter's label and start a page-1 reload through onRefresh with the new
                // index.
                case 4:
                    if (pw != null) {
                        pw.dismiss();
                        pw = null;
                    }
                    sortText.setText(sort[sorttype]);
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(true);
                        }
                    });
                    onRefresh();
                    break;
                case 5:
                    if (pw != null) {
                        pw.dismiss();
                        pw = null;
                    }
                    adoptText.setText(quesStatus[status]);
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(true);
                        }
                    });
                    onRefresh();
                    break;
            }
            return true;
        }
    });

    /**
     * Collects the response body and acts on it in onFinish. pos picks the branch: 0 for a page-1
     * refresh, 1 for load-more and 2 for the banner switch.
     */
    private class AsyncHttp extends AsyncHttpResponseHandler {
        private int pos;
        private String sucContent;
        /**
         * Holds the requestGen value when this handler was created; only branch 1 compares it with
         * the current value.
         */
        private final int gen = requestGen;

        public AsyncHttp(int position) {
            pos = position;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Only success stores a body. After a failure sucContent stays null, and onFinish
            // treats it like an empty reply.
            sucContent = new String(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }

        @Override
        public void onFinish() {
            Log.d("HomePageFragment", pos + " " + sucContent);
            switch (pos) {
                case 0:
                    // The spinner is stopped first so it ends on every outcome of the refresh.
                    srl.setRefreshing(false);
                    if (!TextUtils.isEmpty(sucContent)) {
                        try {
                            List<SmAskQuestionJson> tempJsonList = FactoryManager.getFromJson().fromJson(sucContent, "SmAskQuestionJson");
                            // A non-empty page replaces jsonList and re-attaches the adapter, then
                            // leaves with break. The fallback message below is skipped only on
                            // this path.
                            if (tempJsonList != null && tempJsonList.size() > 0) {
                                jsonList = tempJsonList;
                                noMsgLinear.setVisibility(View.GONE);
                                rewardListAdapter.setSmAskQuestionJsons(jsonList);
                                rewardListAdapter.setmLastPosition(-1);
                                rView.setAdapter(rewardListAdapter);
                                break;
                            } else if (tempJsonList != null) {
                                jsonList = tempJsonList;
                                rewardListAdapter.setSmAskQuestionJsons(jsonList);
                                rewardListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached on an empty page, a parse error or a failed request. With no rows
                    // the empty view is shown; if older rows are still shown, only a failure toast
                    // appears.
                    if (jsonList == null || jsonList.size() <= 0) {
                        noMsgLinear.setVisibility(View.VISIBLE);
                        noMsgText.setText("暂无数据,请下拉重新加载");
                    } else {
                        ToastUtils.show(activity, "加载失败,请下拉重新加载");
                    }
                    break;
                case 1:
                    // A refresh started after this load-more, so its page does not fit the list.
                    // It is dropped without touching page, which the refresh has already set to 1.
                    if (gen != requestGen) {
                        isLoadingData = false;
                        break;
                    }
                    if (!TextUtils.isEmpty(sucContent)) {
                        try {
                            List<SmAskQuestionJson> jsons = (ArrayList<SmAskQuestionJson>) FactoryManager.getFromJson().fromJson(sucContent, "SmAskQuestionJson");
                            if (jsons != null && jsons.size() > 0) {
                                // Rows are appended to the list the adapter already holds, and the
                                // whole adapter is refreshed.
                                jsonList.addAll(jsons);
                                rewardListAdapter.setSmAskQuestionJsons(jsonList);
                                rewardListAdapter.notifyDataSetChanged();
                                isLoadingData = false;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // No rows, a parse error or a failed request. page goes back to the last
                    // loaded value and the list is scrolled by 45 times DimensUtil.getDensity, 90
                    // pixels when that is 2, before the flag is cleared for a retry.
                    page--;
                    rView.scrollBy(0, (int) (DimensUtil.getDensity(activity) * 45.0F));
                    ToastUtils.show(activity, "加载数据失败,请重试!");
                    isLoadingData = false;
                    break;
                case 2:
                    // An empty body, "-1" or "0" hides the banner area and shows the plain
                    // recharge button instead of the banner button.
                    if (TextUtils.isEmpty(sucContent) || "-1".equals(sucContent) || "0".equals(sucContent)) {
                        messLinear.setVisibility(View.GONE);
                        ac_cz_btn.setVisibility(View.GONE);
                        btn_applying_for_recharge.setVisibility(View.VISIBLE);

                    } else {
                        try {
                            ActivitySwitchJson activitySwitchJson = (ActivitySwitchJson) FactoryManager.getFromJson().fromJsonIm1(sucContent, ActivitySwitchJson.class);
                            // The image name is kept in the shared Configuration.ac_url and joined
                            // to a fixed base path to build the image address.
                            Configuration.ac_url = activitySwitchJson.getActivityimg();
                            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
                            // Caches in memory and on disk, clears the view before loading, scales
                            // exactly into the view using RGB_565, and fades the image in over 100
                            // ms.
                            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                                    .cacheOnDisc(true).resetViewBeforeLoading(true)
                                    .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                                    .displayer(new FadeInBitmapDisplayer(100)).build();

                            getBaseImageLoader().displayImage("http://test.media-host.example/sm/media/" + Configuration.ac_url, ac_imageview, options, animateFirstDisplayListener);
                            // The banner and its button are shown right away, before the image
                            // finishes; AnimateFirstDisplayListener hides the banner again if the
                            // load fails.
                            messLinear.setVisibility(View.VISIBLE);
                            ac_cz_btn.setVisibility(View.VISIBLE);
                            btn_applying_for_recharge.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            messLinear.setVisibility(View.GONE);
                            ac_cz_btn.setVisibility(View.GONE);
                            btn_applying_for_recharge.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both recharge buttons and the banner image open the same deposit screen.
            case R.id.btn_applying_for_recharge:
                Intent recharge2 = new Intent(getActivity(), GoldCoinsDepositActivity.class);
                startActivity(recharge2);
                break;
            case R.id.ac_cz_btn:
                Intent recharge3 = new Intent(getActivity(), GoldCoinsDepositActivity.class);
                startActivity(recharge3);
                break;
            case R.id.home_ib_search:
                Intent intent = new Intent(getActivity(), PublicSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ac_bg:
                Intent recharge1 = new Intent(getActivity(), GoldCoinsDepositActivity.class);
                startActivity(recharge1);
                break;
            // Hides the banner only for the life of this view; a later branch-2 reply can show it
            // again.
            case R.id.tips_close_btn:
                messLinear.setVisibility(View.GONE);
                break;
            case R.id.sub_sort_linear:
                // Only one popup exists at a time, so any open one is dismissed before the sort
                // label is highlighted and a new popup is built.
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                }
                sortText.setTextColor(Color.parseColor("#db4852"));
                sortImg.setImageResource(R.drawable.sorting_red_down_arrow);
                showSort();
                break;
            case R.id.sub_adopt_linear:
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                }
                adoptText.setTextColor(Color.parseColor("#db4852"));
                adoptImg.setImageResource(R.drawable.sorting_red_down_arrow);
                showAdopt();
                break;
        }
    }

    /**
     * Builds a fresh popup each time from the shared layout and replaces the shared termAdapter.
     * The adapter is marked with the current sorttype, and a choice sets sorttype and posts
     * message 4.
     */
    private void showSort() {
        View parentView = inflater.inflate(R.layout.question_type_popup, null);
        pw = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable and outside-touch settings let a tap outside close the popup,
        // and the dismiss listener then turns the label grey again.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                sortText.setTextColor(Color.parseColor("#646464"));
                sortImg.setImageResource(R.drawable.sorting_grey_down_arrow);
            }
        });
        ListView termList = (ListView) parentView.findViewById(R.id.ques_term_list);
        termAdapter = new TermAdapter(activity, sort);
        termAdapter.setMap(sorttype);
        termList.setAdapter(termAdapter);
        termList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored and the highlight moved at once; the reload happens through
                // the delayed message so the popup stays up briefly with the new mark.
                sorttype = position;
                termAdapter.setMap(sorttype);
                termAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(4, 100);
            }
        });
        pw.showAsDropDown(sortLinear, 0, 0);
    }

    /**
     * Same pattern as showSort over the quesStatus labels; a choice sets status and posts message
     * 5.
     */
    private void showAdopt() {
        View parentView = inflater.inflate(R.layout.question_type_popup, null);
        pw = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                adoptText.setTextColor(Color.parseColor("#646464"));
                adoptImg.setImageResource(R.drawable.sorting_grey_down_arrow);
            }
        });
        ListView termList = (ListView) parentView.findViewById(R.id.ques_term_list);
        termAdapter = new TermAdapter(activity, quesStatus);
        termAdapter.setMap(status);
        termList.setAdapter(termAdapter);
        termList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status = position;
                termAdapter.setMap(status);
                termAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(5, 100);
            }
        });
        pw.showAsDropDown(adoptLinear, 0, 0);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; the null check covers a destroy without
        // a registered receiver.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Fades in an image only the first time its URI finishes loading through this listener. A new
     * listener is made for each banner reply, so the record of URIs covers only that reply.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Wrapped in Collections.synchronizedList so each contains and add call is synchronized on
         * the list.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Log.d("TAG", "onLoadingComplete");
            // A null bitmap skips the fade and is not recorded, so a later successful load of the
            // same URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = displayedImages.contains(imageUri) ? false : true;
                Log.d("TAG", "onLoadingComplete " + firstDisplay);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            Log.d("TAG", "onLoadingFailed");
            // A failed banner image hides the whole banner area rather than leaving an empty
            // frame.
            messLinear.setVisibility(View.GONE);
        }
    }

}
