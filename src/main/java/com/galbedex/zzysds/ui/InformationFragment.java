/*
 * Drives the second main tab: a pull-to-refresh, paged list of headlines topped by HuangliJson and
 * fortune data, plus the flow that customizes the user's personal fortune. Each network call goes
 * through InformationManager or CustomFortuneManager with a MyAsyncHttpResponseHandler. The
 * handler's request type selects the branch of onFinish that parses the reply and updates the
 * views. Loading starts one second after the activity is created, through Handler message 0. A
 * refresh requests page 1 as type 3, and scrolling to the end requests the next page as type 5.
 * The logged-in user is cached in loginUser and kept current by the LoginUserInfoChangeService
 * observer, which is registered in onCreate and removed in onDestroy.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CustomFortuneJson;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.SmAskQuestionKind;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.ZixunToutiaoJson;
import com.galbedex.zzysds.listeners.LoginUserInfoChangeService;
import com.galbedex.zzysds.listeners.LoginUserInfoChangeService.LUIChangeServiceObserver;
import com.galbedex.zzysds.listeners.MyLinearLayoutManager;
import com.galbedex.zzysds.listeners.OnRecyclerViewScrollListener;
import com.galbedex.zzysds.manager.CustomFortuneManager;
import com.galbedex.zzysds.manager.InformationManager;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.CustomWarmPromptDialog;
import com.galbedex.zzysds.ui.util.PinnedHeaderExpandableListView.StickyLayout;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.adapter.InformationExpandableListAdapter;
import com.galbedex.zzysds.ui.util.adapter.NewsRecyclerViewAdapter;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ConstellationUtil;
import com.galbedex.zzysds.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 主界面第二个Tab 资讯界面
 */

public class InformationFragment extends TidyBaseFragment implements Handler.Callback,
        SwipeRefreshLayout.OnRefreshListener,OnClickListener, LUIChangeServiceObserver {

    private static final String TAG = "InformationFragment";

    /**
     * Captured in onAttach and used as the Context for requests, dialogs, toasts and intents, so
     * those calls need the fragment to be attached.
     */
    private Activity activity;
    /**
     * Kept from onCreateView so the dialog content builders can inflate their layouts later.
     */
    private LayoutInflater inflater;
    private LinearLayout llStickyHeader;

    /**
     * Rv、Ptr
     */
    private RecyclerView lvInformation;
    private TextView tvDataLoadTip;
    private SwipeRefreshLayout srlInformation;

    /**
     * 个人运势相关
     */
    private TextView tvMore;
    private TextView tvConstellation;
    private RatingBar rbJrys;
    private TextView tvJrysDefen;
    private SelectableRoundedImageView srivAvatar;
    private TextView tvTodayFortune;

    private InformationExpandableListAdapter informationsAdapter;
    /**
     * Latest parsed page of headline items. A type 3 reply replaces it with the first page and
     * each type 5 reply replaces it with the page just loaded, so its last element's page number
     * is what onLoadMore uses to choose the next page.
     */
    private List<ZixunToutiaoJson> ziXunNews;

    /**
     * Cached logged-in user. It supplies the user id sent with every request and the constellation
     * type, birthday, avatar and sex read by the views, and it is replaced whenever luiChanged
     * fires.
     */
    private UserSystem loginUser;
    private CustomFortuneManager customFortuneManager;
    private InformationManager informationManager;
    /**
     * Fortune from the last successful type 0 or type 2 reply, passed to MyPersonalFortuneActivity
     * as the CustomFortuneJson extra.
     */
    private CustomFortuneJson customFortuneJson;
    private NewsRecyclerViewAdapter adapter;
    /**
     * Measured height of the sticky header, taken at the end of CustomFortuneShown.
     */
    private int topXPosition;
    private int currentPage = 0;

    /**
     * Reset by each type 3 reply: false for "1", an empty body or "-1", and true otherwise. A type
     * 5 reply of "1" also clears it. While it is false, onLoadMore sends no request.
     */
    private boolean hasMoreData = true;
    private MyRecyclerViewScrollListener recyclerScrollListener;

    protected Dao<UserSystem, Integer> userDao;
    private StickyLayout stickyLayout;
    private ImageLoader imageLoader;

    /**
     * Opened by customFortune and dismissed when the matching type 2 reply finishes.
     */
    private ProgressDialog progressDialog;

    /**
     * Constellation name and index returned by ImprovePersonalData with result code 88.
     * customFortune sends the index, and a successful type 2 reply writes both into loginUser.
     */
    private String constellation;

    /**
     * Stays 0 when the result Intent carries no constellationIndex extra.
     */
    private int constellationIndex;

    private View footer;

    /**
     * Bound to this fragment's handleMessage in onCreate and used only to delay the first load.
     */
    private Handler mHandler;

    /**
     * Only what 0 has an effect: it runs startLoad. Every message is reported as handled by
     * returning true.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                startLoad();
                break;

            default:
                break;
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
        try {
            FloatDeskApplication.getInstance();
            userDao = FloatDeskApplication.getHelper().getUserSystemDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();
        customFortuneManager = FactoryManager.getCustomFortuneManager();
        informationManager = FactoryManager.getInformationManager();
        // Paired with unregisterObserver in onDestroy, so luiChanged keeps loginUser current while
        // the fragment exists.
        LoginUserInfoChangeService.registerObserver(this);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_information, container, false);
        // The back button is hidden, and only the search button gets a click listener; onClick
        // handles that listener.
        view.findViewById(R.id.ib_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_topbar_title))
                .setText(R.string.second_tabspec_indicator_label);
        view.findViewById(R.id.ib_search).setOnClickListener(this);
        tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);

        /**
         * SwipeRefreshLayout set
         */
        srlInformation = (SwipeRefreshLayout) view.findViewById(R.id.srl_information);
        srlInformation.setColorSchemeResources(R.color.app_main_color);
        srlInformation.setOnRefreshListener(this);

        FragmentManager fragmentManager = getFragmentManager();

        lvInformation = (RecyclerView) view.findViewById(R.id.lv_information);
        // The scroll listener drives paging: its onStart sets the footer layout on the adapter,
        // and its onLoadMore requests the next page.
        recyclerScrollListener = new MyRecyclerViewScrollListener();
        recyclerScrollListener.setmSwipeRefreshLayout(srlInformation);
        lvInformation.addOnScrollListener(recyclerScrollListener);
        lvInformation.setHasFixedSize(true);
        lvInformation.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        adapter = new NewsRecyclerViewAdapter(this.getActivity(), imageLoader,ziXunNews,fragmentManager);
        lvInformation.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        imageLoader.pause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        srlInformation.post(new Runnable() {
            @Override
            public void run() {
                srlInformation.setRefreshing(true);
            }
        });
        mHandler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                Intent intent = new Intent(activity, PublicSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_today_fortune:
                int constellationtype = loginUser.getConstellationType();
                if (constellationtype > 0 && constellationtype <= 12) {
                    Intent personalFortune = new Intent(activity, MyPersonalFortuneActivity.class);
                    personalFortune.putExtra("CustomFortuneJson", customFortuneJson);
                    startActivity(personalFortune);
                } else {

                    // constellation is assigned only in onActivityResult, so until a completed
                    // profile comes back, any type outside 1 to 12 goes to ImprovePersonalData.
                    if (constellation == null || constellationtype == 0) {
                        // 资料不全
                        Intent improve = new Intent(activity, ImprovePersonalData.class);

                        startActivityForResult(improve, 0);
                    } else {
                        customFortune();
                    }
                }
                break;
        }

    }

    @Override
    public void luiChanged() {
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 88) {
            ToastUtils.show(activity, "个人资料已完善");
            constellation = data.getStringExtra("constellation");
            constellationIndex = data.getIntExtra("constellationIndex", 0);
            final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCloseBtnVisibility(View.GONE);
            dialog.addContentView(createPersonalDataCompleteView(constellation));
            dialog.setPositiveButton("马上定制", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去定制
                    dialog.dismiss();
                    customFortune();
                }
            });
            dialog.show();
        }
    }

    /**
     * Shows the spinner and fetches page 1 the same way a pull does, but without the load-more and
     * footer reset that onRefresh performs.
     */
    private void startLoad() {
        srlInformation.post(new Runnable() {
            @Override
            public void run() {
                srlInformation.setRefreshing(true);
            }
        });
        onPullDownToRefresh();
    }

    @Override
    public void onRefresh() {
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
            tvDataLoadTip.setText(R.string.str_data_loading);
        }
        if (recyclerScrollListener != null) {
            recyclerScrollListener.setLoadingMore(false);
            adapter.setFooterView(0);
        }
        onPullDownToRefresh();
    }

    /**
     * Requests page 1 as type 3, whose single reply carries the fortune, HuangliJson and headline
     * data together.
     */
    private void onPullDownToRefresh() {
        getInformationAllList(1, 3);
    }

    /**
     * 获取资讯band
     */
    private void getInformationKindList() {
        // Reply type 1 parses a SmAskQuestionKind list, and that list only decides whether the tip
        // is hidden.
        informationManager.greatkindlist(activity, loginUser.getUserId(),
                new MyAsyncHttpResponseHandler(1));
    }

    /**
     * 获取资讯详情
     * 
     * @param type 根据是上啦还是下拉加载不同的数据分页数据
     */
    private void getInformationAllList(int page, int type) {
        // type chooses the branch in onFinish: 3 for the first page on a refresh, 5 for each page
        // appended by onLoadMore.
        informationManager.greatalllist(activity, loginUser.getUserId(),
                new MyAsyncHttpResponseHandler(type), page);
    }

    /**
     * Sets the label and colour of tvMore from the constellation type: 1 to 12 gets the detail
     * label in dark grey, and any other value gets the customize label in red.
     */
    private void judgeUserConstellation() {
        int constellationtype = loginUser.getConstellationType();
        if (constellationtype > 0 && constellationtype <= 12) {
            tvMore.setText("[详细]");
            tvMore.setTextColor(Color.parseColor("#323232"));
        } else {
            tvMore.setText("[定制个人运势]");
            tvMore.setTextColor(Color.parseColor("#db4852"));
        }
    }

    /**
     * One handler per request. onSuccess keeps the body as a string, and onFinish dispatches on
     * reqType after either outcome. On failure response stays null, so each branch's empty check
     * treats it as a failed load. onFailure also releases load-more and removes the footer.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        private String response;
        private int reqType;
        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            response = new String(bytes);
        }
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            recyclerScrollListener.setLoadingMore(false);
            adapter.setFooterView(0);
        }
        @Override
        public void onFinish() {

            Log.d(TAG, "reqType " + reqType + " response " + response);
            switch (reqType) {
                // Type 0 is a fortune reply. An empty body, "-1", an unparsable body or a null
                // parse result all stop the spinner, show the failure tip and re-enable the
                // refresh layout. A parsed fortune is cached, shown and used to relabel tvMore.
                case 0:
                    try {
                        if (TextUtils.isEmpty(response) || "-1".equals(response)) {// 获取失败
                            srlInformation.setRefreshing(false);
                            tvDataLoadTip.setText(R.string.str_data_failed);
                            tvDataLoadTip.setVisibility(View.VISIBLE);
                            afterLoadFailedToEnableSRL();
                            break;
                        }
                        CustomFortuneJson temp = (CustomFortuneJson) FactoryManager.getFromJson()
                                .fromJsonIm1(response, CustomFortuneJson.class);
                        if (temp != null) {
                            customFortuneJson = temp;
                            CustomFortuneShown();
                            judgeUserConstellation();
                        } else {
                            srlInformation.setRefreshing(false);
                            tvDataLoadTip.setText(R.string.str_data_failed);
                            tvDataLoadTip.setVisibility(View.VISIBLE);
                            afterLoadFailedToEnableSRL();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        srlInformation.setRefreshing(false);
                        tvDataLoadTip.setText(R.string.str_data_failed);
                        tvDataLoadTip.setVisibility(View.VISIBLE);
                        afterLoadFailedToEnableSRL();
                    }
                    break;
                // Type 1 is the band list. The spinner stops in every case. The tip is hidden only
                // when at least one SmAskQuestionKind is parsed, and a parse exception shows the
                // failure tip.
                case 1:
                    srlInformation.setRefreshing(false);
                    if (TextUtils.isEmpty(response) || "-1".equals(response)) {// 获取失败
                        tvDataLoadTip.setText(R.string.str_data_failed);
                        tvDataLoadTip.setVisibility(View.VISIBLE);
                        break;
                    }
                    try {
                        List<SmAskQuestionKind>
                        tempSQK = FactoryManager.getFromJson().fromJson(response, "SmAskQuestionKind");
                        if (tempSQK != null && tempSQK.size() > 0) {
                            tvDataLoadTip.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {//json解析失败
                        e.printStackTrace();
                        tvDataLoadTip.setText(R.string.str_data_failed);
                        tvDataLoadTip.setVisibility(View.VISIBLE);
                    }

                    break;
                // Type 2 is the reply to customFortune. The progress dialog closes first whatever
                // the outcome, and returning here leaves onFinish just as a break would.
                case 2:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (TextUtils.isEmpty(response) || "-1".equals(response)) {// 获取失败
                        ToastUtils.show(activity, "个人运势定制失败,请重试!");
                        return ;
                    }
                    try {
                        CustomFortuneJson temp = (CustomFortuneJson) FactoryManager.getFromJson()
                                .fromJsonIm1(response, CustomFortuneJson.class);
                        if (temp != null) {
                            customFortuneJson = temp;
                            CustomFortuneShown();
                            // On success, the constellation chosen in ImprovePersonalData is
                            // written into the cached user and saved through the DAO with flag 1.
                            // A broadcast announces the change, and then the success dialog offers
                            // to open the fortune screen.
                            loginUser.setConstellationType(constellationIndex);
                            loginUser.setConstellation(constellation);
                            FactoryManager.getUserSystemDao(activity).UpdateByIsLoginUser(userDao,
                                    loginUser, 1);
                            //发送广播
                            FloatDeskApplication.sendLoginUserInfoChangeBroadcast();
                            final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(activity);
                            dialog.setCenterContent(R.string.custom_fortune_suc);
                            dialog.setPositiveButton(R.string.to_view_personal_fortune,
                                    new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent personalFortune = new Intent(activity,
                                            MyPersonalFortuneActivity.class);
                                    personalFortune.putExtra("CustomFortuneJson", customFortuneJson);
                                    startActivity(personalFortune);

                                }
                            });
                            dialog.show();

                        } else {
                            ToastUtils.show(activity, "个人运势定制失败,请重试!");
                        }
                    } catch (Exception e) {
                        ToastUtils.show(activity, "个人运势定制失败,请重试!");
                        e.printStackTrace();
                    }
                    break;
                // Type 3 is the first page, a JSON array: element 0 is the fortune, element 1 the
                // HuangliJson and element 2 the headline list. For example, a body of "1" sets
                // hasMoreData to false, then fails JSONArray parsing and ends in the failure tip.
                case 3:
                    srlInformation.setRefreshing(false);
                    hasMoreData = !"1".equals(response);
                    if (TextUtils.isEmpty(response) || "-1".equals(response)) {// 获取失败
                        hasMoreData = false;
                        tvDataLoadTip.setText(R.string.str_data_failed);
                        tvDataLoadTip.setVisibility(View.VISIBLE);
                        break;
                    }
                    try {
                        Log.e("Tag", response);

                        JSONArray jsonArray = new JSONArray(response);

                        String customFortuneJsonString = jsonArray.getString(0);
                        // This local variable shadows the field. The fortune from this reply
                        // therefore goes only to the adapter, and MyPersonalFortuneActivity still
                        // receives the field set by type 0 or type 2.
                        CustomFortuneJson customFortuneJson = (CustomFortuneJson) FactoryManager
                                .getFromJson().fromJsonIm(customFortuneJsonString,
                                        CustomFortuneJson.class);
                        HuangliJson huanLiJson = (HuangliJson) FactoryManager
                                .getFromJson().fromJsonIm(jsonArray.getString(1),
                                        HuangliJson.class);
                        if (ziXunNews != null) {
                            ziXunNews.clear();
                        }

                        ziXunNews = FactoryManager.getFromJson().fromJson(
                                jsonArray.getString(2),
                                "ZixunToutiaoJson");

                        // The adapter is updated only when all three parts are present; otherwise
                        // the previous content and tip stay as they were. A null headline list
                        // throws here and lands in the catch.
                        if (customFortuneJson != null && huanLiJson != null
                                && ziXunNews.size() > 0) {
                            tvDataLoadTip.setVisibility(View.GONE);
                            adapter.setJson(huanLiJson,customFortuneJson);
                            adapter.setSmAskQuestionKinds(ziXunNews);
                        }
                        recyclerScrollListener.setLoadingMore(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvDataLoadTip.setText(R.string.str_data_failed);
                        tvDataLoadTip.setVisibility(View.VISIBLE);
                    }
                    break;
                // Type 5 is a following page. "1" marks the end of the data, and any other
                // non-failure body is parsed and appended. Whatever happens, including a parse
                // exception, the footer is removed and loading is released so the next scroll can
                // trigger again.
                case 5:
                    try {
                        if ("1".equals(response)) {
                            hasMoreData = false;
                        }

                        if (!TextUtils.isEmpty(response) && !"-1".equals(response)) {

                            ziXunNews = FactoryManager.getFromJson().fromJson(
                                    response,
                                    "ZixunToutiaoJson");
                            if (ziXunNews != null) {

                                adapter.addListData(ziXunNews);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.setFooterView(0);
                    recyclerScrollListener.setLoadingMore(false);
                    break;
            }
        }
    }

    /**
     * Inflates the dialog body for incomplete personal data; nothing in it is bound.
     */
    private View createPersonalDataNotCompleteView() {
        View view = inflater.inflate(R.layout.layout_personal_data_not_complete_dialog,
                null);
        return view;
    }

    /**
     * Fills the personal_data_constellation format string with the given constellation name for
     * the completion dialog.
     */
    private View createPersonalDataCompleteView(String constellation) {
        View view = inflater
                .inflate(R.layout.layout_personal_data_complete_dialog, null);

        TextView tvConstellation = (TextView) view.findViewById(R.id.tv_constellation);
        String format = activity.getResources().getString(R.string.personal_data_constellation);
        String result = String.format(format, constellation);
        tvConstellation.setText(result);
        return view;
    }

    /**
     * Builds an intro dialog body from customFortuneJson, so it needs a cached fortune. createtime
     * is split on '#', and its first field is parsed as epoch milliseconds for the date line. A
     * non-numeric first field throws NumberFormatException.
     */
    private View createPersonFortuneIntroView() {

        View view = inflater
                .inflate(R.layout.layout_personal_fortune_intro_dialog, null);
        TextView tvSalutation = (TextView) view.findViewById(R.id.tv_salutation);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        TextView tvOverAllFortune = (TextView) view.findViewById(R.id.tv_over_all_fortune);
        final RatingBar rbZongheFortune = (RatingBar) view.findViewById(R.id.rb_zonghe_fortune);
        final RatingBar rbAiqingFortune = (RatingBar) view.findViewById(R.id.rb_aiqing_fortune);
        final RatingBar rbShiyeFortune = (RatingBar) view.findViewById(R.id.rb_shiye_fortune);
        final RatingBar rbCaiYunFortune = (RatingBar) view.findViewById(R.id.rb_caiyun_fortune);

        String dateFormat = getResources().getString(R.string.personal_fortune_intro_date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd号");
        String createTime = customFortuneJson.getCreatetime();
        String[] times = createTime.split("#");
        Date today = new Date(Long.parseLong(times[0]));

        String date = String.format(dateFormat, sdf.format(today));
        tvDate.setText(date);
        String overAllFormat = getResources().getString(
                R.string.personal_fortune_intro_over_all_fortune);
        String overAllFortune = String.format(overAllFormat, customFortuneJson.getOverallfortune());
        SpannableString spannableString = new SpannableString(overAllFortune);
        // Styles everything after the first full-width colon. Given "X：Y", only "Y" is styled;
        // with no colon, indexOf returns -1, the span starts at 0 and the whole text is styled.
        int index = overAllFortune.indexOf("：");

        spannableString.setSpan(new TextAppearanceSpan(activity, R.style.personal_full_fortune),
                index + 1, overAllFortune.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOverAllFortune.setText(spannableString, TextView.BufferType.SPANNABLE);

        // The four bars are set only when allindex splits on '#' into at least four parts, taken
        // in order. For example, "4#3#5#2" gives 4, 3, 5 and 2. A non-integer part throws
        // NumberFormatException.
        String allIndex = customFortuneJson.getAllindex();
        if (allIndex != null && allIndex.contains("#")) {
            String[] indexs = allIndex.split("#");
            if (indexs.length > 3) {
                rbZongheFortune.setRating(Integer.parseInt(indexs[0]));
                rbAiqingFortune.setRating(Integer.parseInt(indexs[1]));
                rbShiyeFortune.setRating(Integer.parseInt(indexs[2]));
                rbCaiYunFortune.setRating(Integer.parseInt(indexs[3]));
            }
        }

        return view;
    }

    /**
     * Shows a progress dialog and sends the cached constellationIndex with reply type 2. The
     * dialog is kept in progressDialog so the type 2 branch can close it.
     */
    private void customFortune() {
        progressDialog = CustomProgressDialog
                .show(activity, null, "正在定制...");
        FactoryManager.getCustomFortuneManager().customfortune(activity,
                loginUser.getUserId(), constellationIndex, new MyAsyncHttpResponseHandler(2));
    }

    /**
     * Returns true at most once per calendar day. It compares the yyyy-MM-dd date stored in the
     * person_funtune preferences with today's date. On a missing or different value it stores
     * today's date and returns true; a second call on the same day finds a match and returns
     * false.
     */
    private boolean judgeToday() {
        String date = null;
        SharedPreferences pref = activity.getSharedPreferences(
                "person_funtune", Context.MODE_APPEND);
        date = pref.getString("date", null);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String toady = sdf.format(new Date().getTime());
        if (TextUtils.isEmpty(date)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("date", toady);
            editor.commit();
            return true;
        } else {
            if (!date.equals(toady)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("date", toady);
                editor.commit();
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the refresh layout back on after a failed type 0 load if it had been disabled, so the
     * user can pull again.
     */
    private void afterLoadFailedToEnableSRL() {
        if (srlInformation != null) {
            boolean status = srlInformation.isEnabled();
            Log.d(TAG, "srlInformation.isEnabled " + status);
            if (!status) {
                srlInformation.setEnabled(true);
            }
        }
    }

    /**
     * Renders the cached fortune into the header. The constellation and its date range come from
     * the user's yyyy-MM-dd birthday, not from the fortune. The first '#' part of allindex is the
     * rating on a five-star bar, and that value times 20 is the score: "4#3#5#2" shows 4 stars and
     * "80". Any exception, such as an unparsable birthday, is printed and leaves the remaining
     * views unchanged.
     */
    private void CustomFortuneShown() {
        try {
            String dayFortuneTime = loginUser.getBirthday();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dayFortuneTime);
            String constellation = ConstellationUtil.getConstellation(date);
            String constellationDay = ConstellationUtil.getConstellationDay(date);
            String format = activity.getResources().getString(R.string.information_today_fortune_constellation);
            String result = String.format(format, constellation, constellationDay);
            tvConstellation.setText(result);
            tvTodayFortune.setText(customFortuneJson.getContext());
            // 指数
            String allIndex = customFortuneJson.getAllindex();
            if (!TextUtils.isEmpty(allIndex) && allIndex.contains("#")) {
                float  zhdf = Float.parseFloat(allIndex.split("#")[0]);
                rbJrys.setIsIndicator(true);
                rbJrys.setNumStars(5);
                rbJrys.setRating(zhdf);
                tvJrysDefen.setText(String.valueOf((int) (zhdf * 20)));
            }
            String headurl = loginUser.getUserHeadUrl();
            // A head URL without an http: or https: prefix is treated as a relative media path and
            // gets the server prefix. Sex 1 selects the 男 default avatar options, and any other
            // value selects the 女 ones.
            if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http:") && !headurl.startsWith("https:")) {
                headurl = "http://test.example/sm/media/" + headurl;
            }
            imageLoader.displayImage(headurl, srivAvatar,
                    FloatDeskApplication.getGenderAvatarOptions(loginUser.getSex() == 1 ? "男" : "女"));
            topXPosition = llStickyHeader.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onStart sets the footer layout on the adapter. onLoadMore asks for the page after the last
     * loaded item while more data is expected: if the last item of ziXunNews reports page 2, page
     * 3 is requested as type 5. Nothing is requested when ziXunNews is null or empty.
     */
    class MyRecyclerViewScrollListener extends OnRecyclerViewScrollListener{

        @Override
        public void onStart() {
            adapter.setFooterView(R.layout.ablistview_footview);
        }

        @Override
        public void onLoadMore() {
            if (hasMoreData == true && ziXunNews != null && !ziXunNews.isEmpty()) {
                getInformationAllList(ziXunNews.get(ziXunNews.size() - 1).getPage() + 1, 5);
            }
        }

        @Override
        public void onFinish(List list) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUserInfoChangeService.unregisterObserver(this);
    }
}
