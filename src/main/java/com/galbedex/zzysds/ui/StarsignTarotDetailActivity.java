/*
 * Shows one detail screen whose layout depends on the kind extra: a header with the author, web
 * content and an optional tarot draw, mental exam, gift-bag panel or fortune grid, above a paged
 * list of replies. onCreate reads the extras and, 100 ms later through the handler, afterCreate
 * builds the grid or title and the list header, then starts the full load. Each network call gets
 * a MyAsyncHttpResponseHandler whose reqType decides how onFinish reads the raw text response, and
 * most outcomes become handler messages acted on in handleMessage. The loaded item in
 * smAskQuestionJson is shared state: load-more appends to its reply list, praise edits it in
 * place, and a full reload replaces it.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AnswerJson;
import com.galbedex.zzysds.dao.entity.Exam;
import com.galbedex.zzysds.dao.entity.ExamResult;
import com.galbedex.zzysds.dao.entity.ExamTopic;
import com.galbedex.zzysds.dao.entity.ExamTopicOption;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.Tarot;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.MyFavoriteManager;
import com.galbedex.zzysds.manager.StarsignTarotManager;
import com.galbedex.zzysds.ui.util.adapter.StarsignOrZodiacTwoWayGridAdapter;
import com.galbedex.zzysds.ui.util.adapter.StarsignTarotDetailReplyListAdapter;
import com.galbedex.zzysds.ui.util.myimageloader.MyImageLoader;
import com.galbedex.zzysds.ui.util.tarot.RotateTarotImageView;
import com.galbedex.zzysds.ui.util.twowaygridview.TwoWayGridView;
import com.galbedex.zzysds.util.RoundImageView;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own handler callback, click listener, refresh listener, reply-row callback,
 * grid-item callback, tarot scale-end callback and radio-group listener, so every event on this
 * screen lands in this one object and shares its fields.
 */
public class StarsignTarotDetailActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, StarsignTarotDetailReplyListAdapter.ItemWidgetClickCallbaceInterface,
        StarsignOrZodiacTwoWayGridAdapter.ItemWidgetClickCallback, RotateTarotImageView.ScaleAnimationEndCallback,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "StarsignTarotDetailActivity";

    /**
     * Values for the kind extra. afterCreate, createHeaderView, setHeaderView,
     * afterHeaderViewContentShowFinished and pullDownToRefresh branch on several of them, and a
     * missing extra falls back to STARSIGN_TOPIC.
     */
    public static final int STARSIGN_INFORMATION = 2;
    public static final int ACTIVITY_GIFTBAG = 4;
    public static final int STARSIGN_TOPIC = 5;
    public static final int STARSIGN_LOVE = 6;
    public static final int ZODIAC_FORTUNE = 7;
    public static final int STARSIGN_FORTUNE = 8;
    public static final int EXPERT_ANSWER = 9;
    public static final int TAROT_DIVINATION = 10;
    public static final int MENTAL_EXAM = 11;
    /**
     * Extra keys read in onCreate; callers must use these exact names or the defaults apply.
     */
    public static final String STARSIGN_TAROT_KIND_EXTRA_NAME = "kind";
    public static final String STID_EXTRA_NAME = "stId";
    public static final String FORTUNE_TIME_TYPE = "fortuneTimeType";
    public static final String FORTUNE_TYPE = "fortuneType";

    private Intent intent;
    private Handler mHandler;
    /**
     * The reply page last requested. It is set back to 0 on each full load that has replies.
     */
    private int page = 1;
    private List<ExamTopic> examTopics;
    private List<AnswerJson> answerJsons;
    private TextView tvDataLoadTip;
    private SwipeRefreshLayout srlDetail;
    private ListView lvReplys;
    private TwoWayGridView twGridView;
    private StarsignOrZodiacTwoWayGridAdapter twGridAdapter;
    private View footerView;
    private FooterViewHolder footerViewHolder;
    private HeaderViewHolder headerViewHolder;
    private StarsignTarotDetailReplyListAdapter replyListAdapter;
    private SmAskQuestionJson smAskQuestionJson;
    private UserSystem userSystem;
    private LayoutInflater inflater;
    private StarsignTarotManager starsignTarotManager;
    private MyFavoriteManager myFavoriteManager;
    private CheckBox cbFavorite;
    private TextView tvTopbarTitle;
    /**
     * stId starts from the extra (default -1) and is overwritten by the loaded item's id in
     * setHeaderView. fortuneTimeType and fortuneType are -1 when not supplied; fortuneType is
     * one-based against the zero-based grid position.
     */
    private int stId, kind, fortuneTimeType, fortuneType;
    /**
     * True while the tarot result panel is shown; the three card click cases do nothing while it
     * is set.
     */
    private boolean isShowResult;
    /**
     * The card view last clicked, replayed by the again button to run the draw animation again.
     */
    private View selectedTarot;
    private ImageLoader imageLoader;
    protected int lotteryServiceKey = -1;
    /**
     * Id of the option last handled by onCheckedChanged, used to drop a repeated callback for the
     * same option.
     */
    private int preCheckedId=-1;

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 0 deferred setup, 1 stop the refresh spinner, 2 full load parsed, 3 full
        // load failed, 4 more replies appended, 5 no more replies, 6 load-more failed, 7 empty
        // detail, 8 delayed exam answer.
        switch (msg.what) {
            case 0:
                // Sent from onCreate with a 100 ms delay, so setup runs after onCreate has
                // returned.
                afterCreate();
                break;
            case 1:
                srlDetail.setRefreshing(false);
                break;
            case 2:
                // The header must be filled before setAdapter, because setAdapter reads the same
                // freshly parsed smAskQuestionJson and resets paging.
                setHeaderView();
                setAdapter();
                tvDataLoadTip.setVisibility(View.GONE);
                break;
            case 3:
                // A visible tip means no content has been shown yet, so the failure text replaces
                // the tip; otherwise old content stays and only a toast appears.
                if (tvDataLoadTip.getVisibility() == View.VISIBLE)
                    tvDataLoadTip.setText(R.string.str_data_failed);
                else
                    Toast.makeText(this, "刷新失败,请重试!", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                moreData();
                break;
            case 5:
                // Swaps the loading row for the no-more row; the load-more row stays hidden, so no
                // further page can be requested.
                footerViewHolder.ll_loading.setVisibility(View.GONE);
                footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
                break;
            case 6:
                // Shows the load-more row again so the user can retry; page was already rolled
                // back in onFinish.
                Toast.makeText(this, "加载失败,请重试!", Toast.LENGTH_SHORT).show();
                footerViewHolder.ll_loading.setVisibility(View.GONE);
                footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
                break;
            case 7:
                tvDataLoadTip.setText(R.string.str_data_empty);
                break;
            case 8:
                // Runs 300 ms after an option is checked; see onCheckedChanged.
                onTopicOptionChecked(msg);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starsign_tarot_detail);
        intent = getIntent();
        // A missing kind gives STARSIGN_TOPIC and missing ids give -1, which later decides which
        // request pullDownToRefresh sends.
        kind = intent.getIntExtra(STARSIGN_TAROT_KIND_EXTRA_NAME, STARSIGN_TOPIC);
        stId = intent.getIntExtra(STID_EXTRA_NAME, -1);
        fortuneTimeType = intent.getIntExtra(FORTUNE_TIME_TYPE, -1);
        fortuneType = intent.getIntExtra(FORTUNE_TYPE, -1);
        imageLoader = ImageLoader.getInstance();
        mHandler = new Handler(this);
        inflater = LayoutInflater.from(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
        tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        cbFavorite = (CheckBox) findViewById(R.id.cb_favorite);
        srlDetail = (SwipeRefreshLayout) findViewById(R.id.srl_starsign_tarot_detail);
        lvReplys = (ListView) findViewById(R.id.lv_starsign_tarot_detail);
        twGridView = (TwoWayGridView) findViewById(R.id.twgv_starsign_or_zodiac);
        findViewById(R.id.btn_reply).setOnClickListener(this);
        tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);
        // Only views are looked up here; managers, the list header and the first load wait for
        // message 0.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    private void afterCreate() {
        // This grid condition must match the one in pullDownToRefresh: STARSIGN_FORTUNE without
        // both fortune extras is handled as a plain detail screen, not a fortune screen.
        if (kind == ZODIAC_FORTUNE || (kind == STARSIGN_FORTUNE && fortuneTimeType != -1 && fortuneType != -1)) {
            twGridView.setStretchMode(0);
            twGridView.setRowHeight(ScreenUtils.dip2px(this, 40));
            twGridView.setNumColumns(12);
            twGridAdapter = new StarsignOrZodiacTwoWayGridAdapter(this, kind, twGridView, this);
            twGridView.setAdapter(twGridAdapter);
            twGridView.setVisibility(View.VISIBLE);
            if (fortuneTimeType != -1) {
                // Converts the one-based fortuneType to a zero-based grid position, for example
                // fortuneType 3 marks position 2; itemWidgetClick does the reverse.
                twGridAdapter.setStatusHashMap(fortuneType-1);
            }
        } else if (kind == TAROT_DIVINATION) {
            tvTopbarTitle.setText("星座塔罗详情");
        } else if (kind == MENTAL_EXAM) {
            tvTopbarTitle.setText("心理测试详情");
        }
        // Managers and the logged-in user are fetched before startLoadDetail, because every
        // request built from here on reads userSystem and the managers.
        userSystem = FactoryManager.getUserManager().getLoginUserInfo();
        starsignTarotManager = FactoryManager.getStarsignTarotManager();
        myFavoriteManager = FactoryManager.getMyFavoriteManager();
        srlDetail.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srlDetail.setOnRefreshListener(this);
        // The header is attached before any adapter is set; setAdapter only runs later after a
        // successful load.
        lvReplys.addHeaderView(createHeaderView());
        startLoadDetail();
    }

    private View createHeaderView() {
        headerViewHolder = new HeaderViewHolder();
        View headerView = inflater.inflate(R.layout.layout_starsign_tarot_detail_header, null);
        headerViewHolder.tv_starsign_tarot_ask = (TextView) headerView.findViewById(R.id.tv_starsign_tarot_ask);
        headerViewHolder.tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        headerViewHolder.riv_user_head = (RoundImageView) headerView.findViewById(R.id.riv_user_head);
        headerViewHolder.tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
        headerViewHolder.tv_notice_time = (TextView) headerView.findViewById(R.id.tv_notice_time);
        headerViewHolder.iv_single_image = (ImageView) headerView.findViewById(R.id.iv_single_image);
        headerViewHolder.wv_content = (WebView) headerView.findViewById(R.id.wv_content);
        // Tarot views are looked up only for kind 10, exam views only for kind 11 and gift-bag views
        // only for kind 4. For any other kind those holder fields stay null, so code using them must
        // check kind first.
        if (TAROT_DIVINATION == kind) {
            headerViewHolder.ll_tarot = (LinearLayout) headerView.findViewById(R.id.ll_tarot);
            headerViewHolder.ll_tarot_test = (LinearLayout) headerView.findViewById(R.id.ll_tarot_test);
            // Three cards share the width left after 56 dp of spacing; on a 1080 px screen at
            // density 3, (1080 - 168) / 3 gives 304 px per card.
            int tarotWidth = (ScreenUtils.getWidth(this) - ScreenUtils.dip2px(this, 56)) / 3;
            // Keeps a 233:412 card shape, so 304 px wide gives 304 * 412 / 233 = 537 px high with
            // integer division, and the card row is sized to that.
            int tarotHeight = tarotWidth * 412 / 233;
            LinearLayout.LayoutParams ll_tarot_test_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tarotHeight);
            ll_tarot_test_lp.setMargins(0, ScreenUtils.dip2px(this, 16), 0, ScreenUtils.dip2px(this, 16));
            headerViewHolder.ll_tarot_test.setLayoutParams(ll_tarot_test_lp);
            headerViewHolder.rtiv_first = (RotateTarotImageView) headerView.findViewById(R.id.rtiv_first);
            headerViewHolder.rtiv_second = (RotateTarotImageView) headerView.findViewById(R.id.rtiv_second);
            headerViewHolder.rtiv_third = (RotateTarotImageView) headerView.findViewById(R.id.rtiv_third);
            headerViewHolder.ll_tarot_result = (LinearLayout) headerView.findViewById(R.id.ll_tarot_result);
            headerViewHolder.tv_tarot_name = (TextView) headerView.findViewById(R.id.tv_tarot_name);
            headerViewHolder.tv_tarot_related_word = (TextView) headerView.findViewById(R.id.tv_tarot_related_word);
            headerViewHolder.tv_tarot_horoscope = (TextView) headerView.findViewById(R.id.tv_tarot_horoscope);
            headerViewHolder.tv_tarot_des = (TextView) headerView.findViewById(R.id.tv_tarot_des);
            headerViewHolder.btn_again = (Button) headerView.findViewById(R.id.btn_again);
        } else if (MENTAL_EXAM == kind) {
            headerViewHolder.ll_exam = (LinearLayout) headerView.findViewById(R.id.ll_exam);
            headerViewHolder.ll_exam_topic = (LinearLayout) headerView.findViewById(R.id.ll_exam_topic);
            headerViewHolder.tv_topic_count = (TextView) headerView.findViewById(R.id.tv_topic_count);
            headerViewHolder.ll_topic = (LinearLayout) headerView.findViewById(R.id.ll_topic);
            headerViewHolder.ll_exam_result = (LinearLayout) headerView.findViewById(R.id.ll_exam_result);
            headerViewHolder.tv_exam_result_content = (TextView) headerView.findViewById(R.id.tv_exam_result_content);
            headerViewHolder.btn_again = (Button) headerView.findViewById(R.id.btn_again);
        } else if (ACTIVITY_GIFTBAG == kind) {
            headerViewHolder.ll_activity_giftbag = (LinearLayout) headerView.findViewById(R.id.ll_activity_giftbag);
            headerViewHolder.ll_red_packet = (LinearLayout) headerView.findViewById(R.id.ll_red_packet);
            headerViewHolder.tv_red_packet_size = (TextView) headerView.findViewById(R.id.tv_red_packet_size);
            headerViewHolder.btn_red_packet_share = (Button) headerView.findViewById(R.id.btn_red_packet_share);
            headerViewHolder.grid_recharge_rebate = (GridView) headerView.findViewById(R.id.grid_recharge_rebate);
        }
        headerViewHolder.ll_normal_share = (LinearLayout) headerView.findViewById(R.id.ll_normal_share);
        headerViewHolder.btn_share = (Button) headerView.findViewById(R.id.btn_share);
        headerViewHolder.btn_share.setVisibility(View.GONE);
        headerViewHolder.tv_reply_size = (TextView) headerView.findViewById(R.id.tv_reply_size);
        headerViewHolder.tv_reply_count = (TextView) headerView.findViewById(R.id.tv_reply_count);
        headerViewHolder.tv_look_count = (TextView) headerView.findViewById(R.id.tv_look_count);
        return headerView;
    }

    /**
     * Each call replaces footerView and footerViewHolder, which is why setAdapter removes the old
     * footerView before adding the new one.
     */
    private View createFooterView() {
        footerViewHolder = new FooterViewHolder();
        footerView = inflater.inflate(R.layout.layout_starsign_tarot_detail_footer, null);
        footerViewHolder.ll_load_more = (LinearLayout) footerView.findViewById(R.id.ll_load_more);
        footerViewHolder.ll_load_more.setOnClickListener(this);
        footerViewHolder.ll_loading = (LinearLayout) footerView.findViewById(R.id.ll_loading);
        footerViewHolder.ll_no_more = (LinearLayout) footerView.findViewById(R.id.ll_no_more);
        return footerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // One button id serves both the tarot and exam headers; kind decides which restart
            // runs.
            case R.id.btn_again:
                if (TAROT_DIVINATION == kind) {
                    headerViewHolder.ll_tarot_result.setVisibility(View.GONE);
                    headerViewHolder.btn_again.setVisibility(View.GONE);
                    isShowResult = false;
                    // With isShowResult cleared, replaying the last card's click sends it back
                    // through the rotate case below and redraws the same card.
                    if (selectedTarot != null)
                        selectedTarot.performClick();
                } else if (MENTAL_EXAM == kind) {
                    Log.d(TAG, " " + headerViewHolder.ll_topic.getVisibility());
                    // Restarting the exam drops every recorded answer and shows the first topic
                    // again, so a new run is submitted with only its own answers.
                    answerJsons.clear();
                    headerViewHolder.ll_exam_result.setVisibility(View.GONE);
                    headerViewHolder.ll_topic.removeAllViews();
                    headerViewHolder.ll_topic.addView(createExamTopicView(examTopics.get(0)));
                    headerViewHolder.ll_exam_topic.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_share:
                Intent share = new Intent(this, InformationShareActivity.class);
                startActivityForResult(share, 0);
                break;
            case R.id.riv_user_head:
                Intent intent = new Intent(this, OtherUserInfoActivity.class);
                intent.putExtra("otherUserId", smAskQuestionJson.getAppuserId());
                startActivity(intent);
                break;
            case R.id.cb_favorite:
                // The click has already toggled the box, so it is set back at once; the final
                // state is only set from the server reply in onFinish case 3 or 4.
                if (cbFavorite.isChecked()) {
                    cbFavorite.setChecked(false);
                    myFavoriteManager.addStarsignTarotFavorite(this, userSystem.getUserId(), stId, 1, new MyAsyncHttpResponseHandler(3));
                } else {
                    cbFavorite.setChecked(true);
                    myFavoriteManager.delStarsignTarotFavorite(this, userSystem.getUserId(), stId + "", 1, new MyAsyncHttpResponseHandler(4));
                }
                break;
            case R.id.btn_reply:
                // Replying needs a loaded item; before the first successful load the button does
                // nothing.
                if (smAskQuestionJson == null)
                    break;
                Intent replyIntent = new Intent(this, StarsignTarotDetailReplyActivity.class);
                // parentsId 0 marks a reply to the item itself, while onReply passes the id of the
                // reply being answered.
                replyIntent.putExtra("parentsId", 0);
                replyIntent.putExtra("appUserId", userSystem.getUserId());
                replyIntent.putExtra("userName", smAskQuestionJson.getUserName() + "");
                replyIntent.putExtra("stId", stId);
                startActivityForResult(replyIntent, 0);
                break;
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.ll_load_more:
                // Hides the load-more row and shows the loading row until onFinish case 1 posts 4,
                // 5 or 6.
                footerViewHolder.ll_load_more.setVisibility(View.GONE);
                footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
                pullUpToLoadMore();
                break;
            case R.id.rtiv_first:
                if (!isShowResult) {
                    // Card views map to tarot entries 0, 1 and 2; the chosen card rotates to its
                    // image and the other two are scaled with the chosen index.
                    Tarot tarot = smAskQuestionJson.getTarots().get(0);
                    headerViewHolder.rtiv_first.startRotate(tarot.getTarotimage());
                    headerViewHolder.rtiv_second.startScale(0);
                    headerViewHolder.rtiv_third.startScale(0);
                    selectedTarot = v;
                }
                break;
            case R.id.rtiv_second:
                if (!isShowResult) {
                    Tarot tarot = smAskQuestionJson.getTarots().get(1);
                    headerViewHolder.rtiv_second.startRotate(tarot.getTarotimage());
                    headerViewHolder.rtiv_first.startScale(1);
                    headerViewHolder.rtiv_third.startScale(1);
                    selectedTarot = v;
                }
                break;
            case R.id.rtiv_third:
                if (!isShowResult) {
                    Tarot tarot = smAskQuestionJson.getTarots().get(2);
                    headerViewHolder.rtiv_third.startRotate(tarot.getTarotimage());
                    headerViewHolder.rtiv_first.startScale(2);
                    headerViewHolder.rtiv_second.startScale(2);
                    selectedTarot = v;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so image loading halts while the screen is not in front.
        imageLoader.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.pause();
    }

    private void startLoadDetail() {
        // The spinner is turned on through post so it runs after the layout has been laid out; the
        // request starts right away without waiting for it.
        srlDetail.post(new Runnable() {

            @Override
            public void run() {
                srlDetail.setRefreshing(true);
            }
        });
        pullDownToRefresh();
    }

    @Override
    public void onRefresh() {
        // If no content has loaded yet the tip is reset to the loading text before retrying.
        if (tvDataLoadTip.getVisibility() == View.VISIBLE)
            tvDataLoadTip.setText(R.string.str_data_loading);
        pullDownToRefresh();
    }

    @Override
    public void onPraise(int position) {
        try {
            // Praising one's own reply is refused locally before any request; any exception while
            // reading the user or the reply shows the failure toast instead.
            int loginUserId = userSystem.getUserId();
            SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(position);
            int replyUserId = smAskReplyJson.getAppuserId();
            if (loginUserId == replyUserId) {
                Toast.makeText(this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
            } else {
                // The position rides along in the handler so a successful reply can update that
                // exact row.
                FactoryManager.getGetObject().czReply(this, smAskReplyJson.getSmAskReplyId() + "", userSystem,
                        new MyAsyncHttpResponseHandler(2, position));
            }
        } catch (Exception e) {
            Log.e(TAG, "赞 " + position, e);
            Toast.makeText(this, "称赞失败,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReply(int position) {
        // Opens the reply screen aimed at this reply, passing its id as parentsId and its author's
        // name.
        SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(position);
        Intent replyIntent = new Intent(this, StarsignTarotDetailReplyActivity.class);
        replyIntent.putExtra("parentsId", smAskReplyJson.getSmAskReplyId());
        replyIntent.putExtra("appUserId", userSystem.getUserId());
        replyIntent.putExtra("userName", smAskReplyJson.getUserName());
        replyIntent.putExtra("stId", stId);
        startActivityForResult(replyIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 22 triggers a full reload; any other result leaves the current
        // content in place.
        if (resultCode == 22)
            startLoadDetail();
    }

    @Override
    public void itemWidgetClick(int position) {
        // Grid positions are zero-based and fortuneType one-based, so position 0 requests
        // fortuneType 1 and then reloads everything.
        fortuneType = position + 1;
        startLoadDetail();
    }

    @Override
    public void onScaleEnd(int visibility, int callbackIndex) {
        // A card finishing its scale to GONE while no result is shown fills and shows the result
        // for tarot callbackIndex; one returning to VISIBLE while the panel is up hides the panel.
        if (View.GONE == visibility && !isShowResult) {
            try {
                Tarot tarot = smAskQuestionJson.getTarots().get(callbackIndex);
                if (tarot != null) {
                    String resultsTextFormat = getResources().getString(R.string.str_tarot_name_kind);
                    // A tarot kind of 1 picks the first orientation label and any other value the
                    // second.
                    String resultsText = String.format(resultsTextFormat, tarot.getTarotname(), tarot.getKind() == 1 ? "正位" : "逆位");
                    headerViewHolder.tv_tarot_name.setText(resultsText);
                    resultsTextFormat = getResources().getString(R.string.str_tarot_relatedwords);
                    resultsText = String.format(resultsTextFormat, tarot.getRelatedwords());
                    headerViewHolder.tv_tarot_related_word.setText(resultsText);
                    resultsTextFormat = getResources().getString(R.string.str_tarot_horoscope);
                    resultsText = String.format(resultsTextFormat, tarot.getHoroscope());
                    headerViewHolder.tv_tarot_horoscope.setText(resultsText);
                    headerViewHolder.tv_tarot_des.setText(tarot.getMoral());
                }
            } catch (Exception e) {
            }
            // These run even when filling the text failed, so the panel and again button still
            // appear with whatever text was there before.
            headerViewHolder.ll_tarot_result.setVisibility(View.VISIBLE);
            isShowResult = true;
            headerViewHolder.btn_again.setVisibility(View.VISIBLE);
        } else if (View.VISIBLE == visibility && headerViewHolder.ll_tarot_result.getVisibility() == View.VISIBLE) {
            headerViewHolder.ll_tarot_result.setVisibility(View.GONE);
            isShowResult = false;
        }
    }

    private void pullDownToRefresh() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Three request shapes: zodiac fortune, star sign fortune when both fortune extras
                // are present, or the plain detail with its replies; all finish through reqType 0.
                if (kind == ZODIAC_FORTUNE)
                    starsignTarotManager.getStarsignTarotFortune(StarsignTarotDetailActivity.this, userSystem.getUserId(), ZODIAC_FORTUNE,
                            fortuneTimeType, fortuneType, 0, new MyAsyncHttpResponseHandler(0));
                else if (kind == STARSIGN_FORTUNE&&fortuneTimeType != -1 && fortuneType != -1)
                    starsignTarotManager.getStarsignTarotFortune(StarsignTarotDetailActivity.this, userSystem.getUserId(), STARSIGN_FORTUNE,
                            fortuneTimeType, fortuneType, 0, new MyAsyncHttpResponseHandler(0));
                else
                    starsignTarotManager.getStarsignTarotDetailAndReplys(StarsignTarotDetailActivity.this, userSystem.getUserId(), stId, 0,
                            new MyAsyncHttpResponseHandler(0));
            }
        }).start();
    }

    private void pullUpToLoadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // page advances before the request, so the first load-more after a full load asks
                // for page 1.
                page++;
                // Uses stId, which after a load holds the id taken from the server item rather
                // than the extra.
                starsignTarotManager.getStarsignTarotReplys(StarsignTarotDetailActivity.this, userSystem.getUserId(), stId, page, 0,
                        new MyAsyncHttpResponseHandler(1));
            }
        }).start();
    }

    private void setHeaderView() {
        // From here on favorites, replies and load-more use the id of the loaded item.
        stId = smAskQuestionJson.getSmAskQuestionId();
        int favoriteStatus = smAskQuestionJson.getIsMyFavorites();
        // Only a value of 1 counts as a favorite; anything else leaves the box unchecked.
        if (1 == favoriteStatus) {
            cbFavorite.setChecked(true);
        } else {
            cbFavorite.setChecked(false);
        }
        // The listener is attached only once a load has succeeded, so taps before that do not send
        // favorite requests.
        cbFavorite.setOnClickListener(this);
        // The expert-answer kind shows the ask label in place of a title; other kinds keep the
        // layout's title when the item's title is empty.
        if (EXPERT_ANSWER == kind) {
            headerViewHolder.tv_starsign_tarot_ask.setVisibility(View.VISIBLE);
            headerViewHolder.tv_title.setVisibility(View.GONE);
        } else {
            String title = smAskQuestionJson.getAskTitle();
            if (!TextUtils.isEmpty(title))
                headerViewHolder.tv_title.setText(title);
        }
        String headUrl = smAskQuestionJson.getUserHeadUrl();
        if (TextUtils.isEmpty(headUrl))
            headerViewHolder.riv_user_head.setImageResource(R.drawable.icon_default);
        else {
            // A relative head path is prefixed with a fixed media base; values already starting
            // with http: or https: are used unchanged.
            if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                headUrl = "http://test.example/sm/media/" + headUrl;
            }
            imageLoader.displayImage(headUrl, headerViewHolder.riv_user_head, FloatDeskApplication.getInstance().getOptions());
        }
        headerViewHolder.riv_user_head.setOnClickListener(this);
        headerViewHolder.tv_user_name.setText(smAskQuestionJson.getUserName() + "");
        headerViewHolder.tv_notice_time.setText(smAskQuestionJson.getAskTime() + "");
        headerViewHolder.iv_single_image.setAdjustViewBounds(true);
        // An isShowImg of 1 hides the single image; every other value shows it.
        if (1 == smAskQuestionJson.getIsShowImg()) {
            headerViewHolder.iv_single_image.setVisibility(View.GONE);
        } else {
            headerViewHolder.iv_single_image.setVisibility(View.VISIBLE);
            String photoUrl = smAskQuestionJson.getPhotoUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                if (!photoUrl.startsWith("http:") && !photoUrl.startsWith("https:"))
                    photoUrl = "http://test.example/sm/media/" + photoUrl;
            }
            // An empty photo url is passed unchanged, so the loader is left to show its
            // placeholder image.
            new MyImageLoader(R.drawable.other_xj_bj).displayImage(photoUrl, headerViewHolder.iv_single_image, null);
        }
        String content = smAskQuestionJson.getQueDes();
        if (TextUtils.isEmpty(content)) {
            afterHeaderViewContentShowFinished();
        } else {
            // Newlines become <br/> only when isShowImg is 0; otherwise the text goes to the
            // WebView as is, where plain newlines do not break lines.
            if (0 == smAskQuestionJson.getIsShowImg() && content.contains("\n"))
                content = com.galbedex.zzysds.util.TextUtils.ToDBC(content.trim().replace("\n", "<br/>"));
            // The client is set before loading so that onPageFinished can run the rest of the
            // header setup; an empty content runs it at once instead.
            headerViewHolder.wv_content.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    afterHeaderViewContentShowFinished();
                }

            });
            final String data=content;
            // The HTML is loaded 50 ms later through a posted task rather than inside this call.
            headerViewHolder.wv_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerViewHolder.wv_content.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                }
            }, 50);
        }
    }

    private void afterHeaderViewContentShowFinished() {
        // The gift-bag kind skips the tarot, exam, share and reply-size setup and only gets the
        // counts set at the end.
        if (ACTIVITY_GIFTBAG == kind) {
            headerViewHolder.ll_activity_giftbag.setVisibility(View.VISIBLE);
            if (smAskQuestionJson.getActivePackageJsons() != null) {
                int size = smAskQuestionJson.getActivePackageJsons().size();
                // Exactly one package shows the red packet with its receive count; zero or several
                // show the rebate grid; a null list shows neither.
                if (size == 1) {
                    headerViewHolder.ll_red_packet.setVisibility(View.VISIBLE);
                    headerViewHolder.btn_red_packet_share.setOnClickListener(this);
                    headerViewHolder.tv_red_packet_size.setText("已领取" + smAskQuestionJson.getActivePackageJsons().get(0).getReceiveCount() + "次");
                } else
                    headerViewHolder.grid_recharge_rebate.setVisibility(View.VISIBLE);
            }
        } else {
            if (TAROT_DIVINATION == kind) {
                // Without tarots the card area stays hidden and the cards never get click or scale
                // callbacks.
                if (smAskQuestionJson.getTarots() != null) {
                    headerViewHolder.ll_tarot.setVisibility(View.VISIBLE);
                    headerViewHolder.rtiv_first.setOnClickListener(this);
                    // Each card reports its own index 0, 1 or 2 to onScaleEnd.
                    headerViewHolder.rtiv_first.setCallback(this, 0);
                    headerViewHolder.rtiv_second.setOnClickListener(this);
                    headerViewHolder.rtiv_second.setCallback(this, 1);
                    headerViewHolder.rtiv_third.setOnClickListener(this);
                    headerViewHolder.rtiv_third.setCallback(this, 2);
                    headerViewHolder.btn_again.setOnClickListener(this);
                }
            } else if (MENTAL_EXAM == kind) {
                Exam exam = smAskQuestionJson.getExam();
                if (exam != null) {
                    headerViewHolder.ll_exam.setVisibility(View.VISIBLE);
                    // The topic list and a fresh answer list are set here on each full load; the
                    // first topic is shown, and later ones follow answers in onTopicOptionChecked.
                    examTopics = exam.getExamTopics();
                    String resultsTextFormat = getResources().getString(R.string.str_mental_exam_topic_count);
                    String resultsText = String.format(resultsTextFormat, examTopics.size());
                    headerViewHolder.tv_topic_count.setText(resultsText);
                    answerJsons = new ArrayList<AnswerJson>();
                    headerViewHolder.ll_topic.removeAllViews();
                    headerViewHolder.ll_topic.addView(createExamTopicView(examTopics.get(0)));
                    // Unlike tarot, the exam's again button is visible from the start so a run can
                    // be restarted at any time.
                    headerViewHolder.btn_again.setVisibility(View.VISIBLE);
                    headerViewHolder.btn_again.setOnClickListener(this);
                }
            }
            headerViewHolder.ll_normal_share.setVisibility(View.VISIBLE);
            String replyCount = smAskQuestionJson.getReplyCount() + "";
            String resultsTextFormat = getResources().getString(R.string.str_starsign_tarot_detail_reply_size);
            String resultsText = String.format(resultsTextFormat, replyCount);
            // The count is colored where it first occurs in the formatted text; a count of 12
            // colors the two characters of the first "12".
            int fstart = resultsText.indexOf(replyCount);
            int fend = fstart + replyCount.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(resultsText);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#D53D50")), fstart, fend,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            headerViewHolder.tv_reply_size.setText(ssb);
            headerViewHolder.btn_share.setOnClickListener(this);
        }
        // Reply and view counts are set for every kind, gift bag included.
        String replyCount = smAskQuestionJson.getReplyCount() + "";
        headerViewHolder.tv_reply_count.setText(replyCount);
        headerViewHolder.tv_look_count.setText(smAskQuestionJson.getLookCount() + "");
    }

    /**
     * Builds one question: the radio group carries the topic as its tag and each option button
     * carries its option, so onCheckedChanged can read both back from the views.
     */
    private View createExamTopicView(ExamTopic examTopic) {
        View view = inflater.inflate(R.layout.layout_starsign_tarot_mental_exam_topic, null, false);
        TextView tv_topic_num = (TextView) view.findViewById(R.id.tv_topic_num);
        String resultsTextFormat = getResources().getString(R.string.str_mental_exam_topic_num);
        String resultsText = String.format(resultsTextFormat, examTopic.getNumber());
        tv_topic_num.setText(resultsText);
        int lineCount = tv_topic_num.getLineCount();
        Log.d(TAG, "lineCount " + lineCount);
        Log.d(TAG, "dfd " + (tv_topic_num.getLineHeight() * lineCount));
        TextView tv_topic_content = (TextView) view.findViewById(R.id.tv_topic_content);
        tv_topic_content.setText(examTopic.getContent() + "");
        RadioGroup rg_topic_option = (RadioGroup) view.findViewById(R.id.rg_topic_option);
        rg_topic_option.setTag(examTopic);
        List<ExamTopicOption> examTopicOptions = examTopic.getExamTopicOptions();
        // All sizes derive from 8 dp: each option is 40 dp high with an 8 dp top margin, padding
        // and drawable gap; at density 2 that is 16 px and an 80 px row.
        int size = ScreenUtils.dip2px(this, 8);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, size * 5);
        layoutParams.setMargins(0, size, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        for (ExamTopicOption examTopicOption : examTopicOptions) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setBackgroundResource(R.drawable.shape_starsign_tarot_mental_exam_topic_option_bg);
            radioButton.setButtonDrawable(android.R.color.transparent);
            Drawable drawable = getResources().getDrawable(R.drawable.account_type_check);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            radioButton.setPadding(size, 0, 0, 0);
            radioButton.setCompoundDrawablePadding(size);
            radioButton.setTag(examTopicOption);
            // The label is the option's byname, a dot and its content, for example B.Sometimes.
            radioButton.setText(examTopicOption.getByname()+"."+examTopicOption.getContent());
            radioButton.setTextColor(Color.parseColor("#686868"));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            rg_topic_option.addView(radioButton);
        }
        rg_topic_option.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A repeat for the option already handled is ignored; otherwise the topic's index is found
        // in examTopics and the answer goes to the handler.
        if(checkedId!=preCheckedId){
            ExamTopic examTopic = (ExamTopic) group.getTag();
            int currentIndex=examTopics.indexOf(examTopic);
            View checkedView=group.findViewById(checkedId);
            if(checkedView!=null){
                ExamTopicOption examTopicOption=(ExamTopicOption)checkedView.getTag();
                if(examTopicOption!=null){
                    Log.d(TAG, "examTopicOption "+ examTopicOption.getByname()+"."+examTopicOption.getContent());
                    Message msg=new Message();
                    msg.what=8;
                    msg.arg1=currentIndex;
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("examTopic",examTopic);
                    bundle.putSerializable("examTopicOption",examTopicOption);
                    msg.setData(bundle);
                    // The 300 ms delay leaves the checked option on screen briefly before
                    // onTopicOptionChecked replaces the question view.
                    mHandler.sendMessageDelayed(msg,300);
                    preCheckedId=checkedId;
                }
            }
        }
    }

    private void onTopicOptionChecked(Message msg){
        Bundle bundle=msg.getData();
        ExamTopic examTopic=(ExamTopic)bundle.getSerializable("examTopic");
        ExamTopicOption examTopicOption=(ExamTopicOption)bundle.getSerializable("examTopicOption");
        int currentIndex=msg.arg1;
        // Each answer is appended in the order answered; with jumps this can differ from topic
        // order.
        AnswerJson answerJson = new AnswerJson(examTopic.getExamtopicid(), examTopic.getNumber(), examTopicOption.getNumber(), examTopicOption.getExamtopicoptionid());
        answerJsons.add(answerJson);
        String jump=examTopicOption.getJump();
        // With no jump the next topic is the following index; past the last one, all answers go to
        // the server as JSON. With 5 topics, answering index 4 gives 5, which is out of range, so
        // it submits.
        if(TextUtils.isEmpty(jump)){//无跳转
            int nextIndex=currentIndex+1;
            if(nextIndex>=0&&nextIndex<examTopics.size()){//有下一题
                headerViewHolder.ll_topic.removeAllViews();
                headerViewHolder.ll_topic.addView(createExamTopicView(examTopics.get(nextIndex)));
            }else{//已经做完所有题
                starsignTarotManager.getStarsignTarotMentalExamResult(this, userSystem.getUserId(), smAskQuestionJson.getExam().getExamid(),
                        new Gson().toJson(answerJsons), 1, new MyAsyncHttpResponseHandler(5));
            }
        }else{//有跳转
            int nextIndex;
            try {
                // A jump holds a one-based topic number, so "3" leads to index 2; a non-number
                // submits the answers at once.
                nextIndex = Integer.parseInt(jump)-1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                starsignTarotManager.getStarsignTarotMentalExamResult(this, userSystem.getUserId(), smAskQuestionJson.getExam().getExamid(),
                        new Gson().toJson(answerJsons), 1, new MyAsyncHttpResponseHandler(5));
                return;
            }
            // A jump outside 1 to the topic count, such as "0" or a number past the end, ends the
            // exam and submits.
            if(nextIndex>=0&&nextIndex<examTopics.size()){//有下一题
                headerViewHolder.ll_topic.removeAllViews();
                headerViewHolder.ll_topic.addView(createExamTopicView(examTopics.get(nextIndex)));
            }else{//已经做完所有题
                starsignTarotManager.getStarsignTarotMentalExamResult(this, userSystem.getUserId(), smAskQuestionJson.getExam().getExamid(),
                        new Gson().toJson(answerJsons), 1, new MyAsyncHttpResponseHandler(5));
            }
        }
    }

    /**
     * Shows the result and hides the question area; the again button restores both.
     */
    private void setMentalExamResult(ExamResult examResult) {
        headerViewHolder.tv_exam_result_content.setText(examResult.getContent());
        headerViewHolder.ll_exam_result.setVisibility(View.VISIBLE);
        headerViewHolder.ll_exam_topic.setVisibility(View.GONE);
    }

    private void setAdapter() {
        // A new adapter is built on each full load so it holds the freshly parsed reply list.
        replyListAdapter = new StarsignTarotDetailReplyListAdapter(this, kind, this, imageLoader);
        replyListAdapter.setSmAskReplyJsons(smAskQuestionJson.getSmAskReplyJsons());
        // The footer appears only when there are replies. An earlier footer is removed first so
        // that a refresh does not stack two, and page restarts at 0.
        if (smAskQuestionJson.getReplyCount() > 0) {
            page = 0;
            if (footerView != null)
                lvReplys.removeFooterView(footerView);
            lvReplys.addFooterView(createFooterView());
        }
        lvReplys.setAdapter(replyListAdapter);
    }

    /**
     * Load-more keeps the existing adapter and only hands it the appended list, so the list keeps
     * its scroll position.
     */
    private void moreData() {
        replyListAdapter.setSmAskReplyJsons(smAskQuestionJson.getSmAskReplyJsons());
        replyListAdapter.notifyDataSetChanged();
        footerViewHolder.ll_loading.setVisibility(View.GONE);
        footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Collects the raw body in onSuccess and acts in onFinish, which runs after success and after
     * failure; after a failure response stays null, so each case takes its failure path.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        private String response;
        private int reqType;
        private int position;

        public MyAsyncHttpResponseHandler(int reqType) {
            // reqType 0 full load, 1 more replies, 2 praise, 3 add favorite, 4 remove favorite, 5
            // exam result.
            this.reqType = reqType;
        }

        /**
         * The position is used only by reqType 2 to find the praised reply.
         */
        public MyAsyncHttpResponseHandler(int reqType, int position) {
            this.reqType = reqType;
            this.position = position;
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG, "onFailure reqType " + reqType, throwable);
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decodes with the platform default charset.
            response = new String(bytes);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "reqType " + reqType + " response " + response);
            switch (reqType) {
                case 0:
                    // The spinner stop is sent before parsing, so it turns off whatever the
                    // outcome.
                    mHandler.sendEmptyMessage(1);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // A bare "1" response is shown as empty data rather than a failure.
                            if ("1".equals(response)) {
                                mHandler.sendEmptyMessage(7);
                                return;
                            } else {
                                SmAskQuestionJson json = (SmAskQuestionJson) FactoryManager.getFromJson().fromJsonIm(response, SmAskQuestionJson.class);
                                if (json != null) {
                                    smAskQuestionJson = json;
                                    mHandler.sendEmptyMessage(2);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    mHandler.sendEmptyMessage(3);
                    break;
                case 1:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            if ("1".equals(response)) {
                                mHandler.sendEmptyMessage(5);
                                return;
                            } else {
                                // A non-empty page is appended to the list already held, then
                                // message 4 refreshes the adapter; an empty page means nothing
                                // more to load.
                                List<SmAskReplyJson> json = FactoryManager.getFromJson().fromJson(response, "SmAskReplyJson");
                                if (json != null) {
                                    if (json.size() > 0) {
                                        List<SmAskReplyJson> tempJson = smAskQuestionJson.getSmAskReplyJsons();
                                        tempJson.addAll(json);
                                        smAskQuestionJson.setSmAskReplyJsons(tempJson);
                                        mHandler.sendEmptyMessage(4);
                                    } else
                                        mHandler.sendEmptyMessage(5);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    // Any failure undoes the page step, so after a full load (page 0) a failed
                    // request for page 1 leaves page at 0 and a retry asks for page 1 again.
                    page--;
                    mHandler.sendEmptyMessage(6);
                    break;
                case 2:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // A "0" only logs and then falls through to the generic failure toast
                            // after the try block.
                            if ("0".equals(response)) {
                                Log.e(TAG, "称赞时用户数据异常");
                            } else if ("n0".equals(response)) {
                                Toast.makeText(StarsignTarotDetailActivity.this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
                                return;
                            } else if ("-2".equals(response)) {
                                Toast.makeText(StarsignTarotDetailActivity.this, "您已赞过!", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Any other non-empty response counts as success: the reply is
                                // marked praised and its count raised by one locally, with no
                                // reload.
                                SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(position);
                                int czCount = smAskReplyJson.getCzCount();
                                smAskReplyJson.setIsCz(1);
                                smAskReplyJson.setCzCount(czCount + 1);
                                smAskQuestionJson.getSmAskReplyJsons().set(position, smAskReplyJson);
                                replyListAdapter.setSmAskReplyJsons(smAskQuestionJson.getSmAskReplyJsons());
                                replyListAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    Toast.makeText(StarsignTarotDetailActivity.this, "称赞失败,请重试!", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // Both "0" and "1" end with the box checked and the same toast; any
                            // other response shows the failure toast and leaves the box unchecked
                            // as set in onClick.
                            if ("0".equals(response)) {
                                Toast.makeText(StarsignTarotDetailActivity.this, "已收藏!", Toast.LENGTH_SHORT).show();
                                cbFavorite.setChecked(true);
                                return;
                            } else if ("1".equals(response)) {
                                Toast.makeText(StarsignTarotDetailActivity.this, "已收藏!", Toast.LENGTH_SHORT).show();
                                cbFavorite.setChecked(true);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    Toast.makeText(StarsignTarotDetailActivity.this, "收藏失败,请重试!", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    try {
                        // Only "1" confirms removal; anything else leaves the box checked as set
                        // in onClick.
                        if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                            Toast.makeText(StarsignTarotDetailActivity.this, "删除收藏成功!", Toast.LENGTH_SHORT).show();
                            cbFavorite.setChecked(false);
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    Toast.makeText(StarsignTarotDetailActivity.this, "删除收藏失败,请重试!", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // A parsed result fills the result panel; an empty or unparsable
                            // response shows the failure toast and leaves the current question on
                            // screen.
                            ExamResult examResult = (ExamResult) FactoryManager.getFromJson().fromJsonIm1(response, ExamResult.class);
                            if (examResult != null) {
                                setMentalExamResult(examResult);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    Toast.makeText(StarsignTarotDetailActivity.this, "测试失败,请重试!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only one of the load-more, loading and no-more rows is meant to be visible at a time;
     * onClick, handleMessage and moreData switch between them.
     */
    private class FooterViewHolder {
        LinearLayout ll_no_more, ll_load_more, ll_loading;
    }

    /**
     * Fields for tarot, exam and gift-bag views are filled only for their own kind; the shared
     * fields are filled for every kind.
     */
    private class HeaderViewHolder {
        TextView tv_starsign_tarot_ask, tv_title, tv_user_name, tv_notice_time, tv_reply_size, tv_reply_count, tv_look_count, tv_red_packet_size,
                tv_tarot_name, tv_tarot_related_word, tv_tarot_horoscope, tv_tarot_des, tv_topic_count;
        RoundImageView riv_user_head;
        ImageView iv_single_image;
        WebView wv_content;
        LinearLayout ll_activity_giftbag, ll_normal_share, ll_red_packet, ll_tarot, ll_tarot_test, ll_tarot_result,ll_exam,ll_exam_topic,ll_topic,ll_exam_result;
        TextView tv_exam_result_content;
        Button btn_share, btn_red_packet_share, btn_again;
        GridView grid_recharge_rebate;
        RotateTarotImageView rtiv_first, rtiv_second, rtiv_third;
    }
}
