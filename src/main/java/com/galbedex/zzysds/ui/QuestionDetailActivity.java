/*
 * Shows one question and its replies, with actions to favorite it, up-vote it, reply, accept or
 * reward a reply, up-vote a reply and page through further replies. onCreate reads the question id
 * from the launching intent and wires the views, then posts a delayed message whose handling
 * (afterCreate) creates the managers and the adapter and starts the first load. Every network call
 * is given its own MyAsyncHttpResponseHandler with a numeric request type, and onFinish switches
 * on that type to parse the raw response string and update the shared state. That shared state is
 * mainly smAskQuestionJson, the reply page counter and the open progress dialog. On back press, a
 * caller that passed a list index gets the updated question back with result code 113.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.MyFavoriteManager;
import com.galbedex.zzysds.manager.SmAskQuestionManager;
import com.galbedex.zzysds.manager.StarsignTarotManager;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.ui.util.CustomWarmPromptDialog;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.NewCustomDialog;
import com.galbedex.zzysds.ui.util.RewardDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.EvaluationChoiceAdapter;
import com.galbedex.zzysds.ui.util.adapter.QuestionDetailCommentsRecyclerAdapter;
import com.galbedex.zzysds.util.ScreenUtils;
import com.galbedex.zzysds.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * ClassName：QuestionDetailActivity
 * Description：星座塔罗提问及回复详情
 */
public class QuestionDetailActivity extends TidyBaseActivity implements
        Handler.Callback,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        QuestionDetailCommentsRecyclerAdapter.QuestionDetailCommentsRecyclerAdapterCallback,
        AdapterView.OnItemClickListener {

    /**
     * Log tag for the request and response trace printed in onFinish.
     */
    private static final String TAG = "QuestionDetailActivity";

    /**
     * Parent whose child at index 0 the top-bar title case in onClick toggles between an added
     * TextView and the original content.
     */
    private ViewGroup mContainerView;
    private RecyclerView rvQuestionDetailReplyList;
    private TextView tvForwarded;
    private TextView tvCommented;
    private TextView tvUpVote;
    private CheckBox cbUpVote;
    private CheckBox cbFavorite;
    private TextView tvDataLoadTip;
    /**
     * Pull-to-refresh host; the scroll listener enables it only while the reply list is at its
     * very top.
     */
    private SwipeRefreshLayout srlQuestionDetail;
    private QuestionDetailCommentsRecyclerAdapter mAdapter;

    private ImageLoader imageLoader;
    /**
     * Progress dialog shared by accept, reward and reply up-vote; onFinish dismisses it for
     * request types 3, 5 and 6.
     */
    private Dialog progressDialog;
    /**
     * Created in afterCreate; it fetches the question status, reads the local favorite copy and
     * posts master evaluations.
     */
    private SmAskQuestionManager manager;
    private StarsignTarotManager starsignTarotManager;
    /**
     * Question id used by every request; it stays 0 when it comes from a passed object that is
     * null.
     */
    private int smAskQuestionId;
    /**
     * Question plus its reply list; null until request 0 answers, unless a serialized object came
     * in the intent. Request 0 replaces it, while requests 1, 2, 6 and 10 change it in place.
     */
    private SmAskQuestionJson smAskQuestionJson;
    /**
     * Logged-in user, read in afterCreate; its id goes with every request and is compared with
     * reply authors to block self-actions.
     */
    private UserSystem loginUser;
    /**
     * Zero-based page of replies, raised by load-more and lowered again when that load fails.
     */
    private int page;
    private MyFavoriteManager myFavoriteManager;
    private Handler mHandler;
    /**
     * Reward dialog kept as a field because the reward success case reads its golden count text
     * after the request finishes.
     */
    private RewardDialog dialog;
    /**
     * Name of the reward recipient, reused in the title of the success dialog.
     */
    private String userName;
    /**
     * Left null when opening the local DAO throws; initUi still passes it to getOneFavoriteAsk.
     */
    private Dao<SmAskQuestionJson, Integer> askDao;
    /**
     * Rating choice adapter for the evaluation dialog; it is replaced each time showAdoptDialog
     * builds a dialog.
     */
    private EvaluationChoiceAdapter evaluationAdapter;
    /**
     * Rating sent with a submitted evaluation. It starts at 5 and keeps the last row tapped, even
     * across later dialogs.
     */
    private int ma_level;
    /**
     * The launching intent, reused as the result intent in onBackPressed.
     */
    private Intent intent;
    /**
     * Position of this question in the caller's list; -1 means none was given, and then no result
     * is returned.
     */
    private int smAskQuestionIndex;

    /**
     * 接收其它界面传递过来的sid整数类型.
     */
    public static final String SMASKQUESTIONID_EXTRA_NAME = "smAskQuestionId";
    /**
     * Extra key for that index, used both when reading the intent and when writing the result.
     */
    public static final String SMASKQUESTIONINDEX_EXTRA_NAME = "smAskQuestionIndex";

    /**
     * 接收其它界面传递过来的SmAskQuestionJson对象.
     */
    public static final String SMASKQUESTIONJSON_EXTRA_NAME = "SmAskQuestionJson";

    /**
     * Defaults: no caller index (-1) and a rating of 5 until the user picks one.
     */
    public QuestionDetailActivity() {
        smAskQuestionIndex = -1;
        ma_level = 5;
    }

    /**
     * Message 0, sent by onCreate after 100 ms, runs afterCreate; every message returns true, so
     * none goes on to the Handler's own handleMessage.
     */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                afterCreate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        intent = getIntent();
        // The index is optional; without it the activity sets no result on back press.
        if (intent.hasExtra(SMASKQUESTIONINDEX_EXTRA_NAME)) {
            smAskQuestionIndex = intent.getIntExtra(SMASKQUESTIONINDEX_EXTRA_NAME, -1);
        }
        // An id extra wins over a passed object. In that case smAskQuestionJson stays null, so the
        // first refresh fetches the full detail and not just status and replies.
        if (intent.hasExtra(SMASKQUESTIONID_EXTRA_NAME)) {
            smAskQuestionId = intent.getIntExtra(SMASKQUESTIONID_EXTRA_NAME, 0);
        } else if (intent.hasExtra(SMASKQUESTIONJSON_EXTRA_NAME)) {
            smAskQuestionJson = (SmAskQuestionJson) intent.getSerializableExtra(SMASKQUESTIONJSON_EXTRA_NAME);
            // A null object leaves the id at 0 and the question unset.
            if (smAskQuestionJson != null) {
                smAskQuestionId = smAskQuestionJson.getSmAskQuestionId();
            }
        } else {
            // finish() only schedules closing; the rest of onCreate still runs, including posting
            // the delayed afterCreate message.
            ToastUtils.show(this, "问题也许被删除");
            finish();
        }

        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(R.string.question_detail_title);
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        mContainerView = (ViewGroup) findViewById(R.id.container);
        cbFavorite = (CheckBox) findViewById(R.id.cb_favorite);
        cbFavorite.setOnClickListener(this);
        tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);
        srlQuestionDetail = (SwipeRefreshLayout) findViewById(R.id.srl_question_detail);
        srlQuestionDetail.setColorSchemeResources(R.color.app_main_color);
        srlQuestionDetail.setOnRefreshListener(this);
        rvQuestionDetailReplyList = (RecyclerView) findViewById(R.id.rv_question_detail_reply_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvQuestionDetailReplyList.setLayoutManager(mLayoutManager);
        rvQuestionDetailReplyList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top edge of the first attached child, taken as 0 when nothing is laid out.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // findFirstVisibleItemPosition gives -1 for an empty list, which also counts as
                // being at the top here.
                int first = recyclerView == null ? 0 : ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Refresh is allowed only when item 0 is the first visible one and its top is not
                // above the list's edge; for example, scrolling 5 px into item 0 gives a top of -5
                // and disables it.
                srlQuestionDetail.setEnabled(topRowVerticalPosition >= 0 && first <= 0);
            }
        });

        tvForwarded = (TextView) findViewById(R.id.tv_forwarded);
        findViewById(R.id.ll_forwarded).setVisibility(View.GONE);

        tvCommented = (TextView) findViewById(R.id.tv_commented);
        findViewById(R.id.ll_commented).setOnClickListener(this);

        tvUpVote = (TextView) findViewById(R.id.tv_up_vote);
        cbUpVote = (CheckBox) findViewById(R.id.cb_up_vote);
        findViewById(R.id.ll_up_vote).setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();
        // The Handler is bound to the main thread's looper, with this activity as its callback.
        mHandler = new Handler(this);
        // loginUser, manager and mAdapter stay null until this message is handled and afterCreate
        // runs.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    private void afterCreate() {
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();
        manager = new SmAskQuestionManagerImpl();
        starsignTarotManager = FactoryManager.getStarsignTarotManager();
        try {
            // Failure to open the local database is only printed; askDao then remains null.
            askDao = FactoryManager.getSmDbOpenHelper(this).getSmAskQuestionJsonDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        myFavoriteManager = FactoryManager.getMyFavoriteManager();
        // The adapter calls back into accept, reward, upVote and footerViewClick through the
        // callback interface this activity implements.
        mAdapter = new QuestionDetailCommentsRecyclerAdapter(this, loginUser, imageLoader);
        rvQuestionDetailReplyList.setAdapter(mAdapter);
        // The spinner is started through post so it runs once the layout is attached, and not
        // during this call.
        srlQuestionDetail.post(new Runnable() {
            @Override
            public void run() {
                srlQuestionDetail.setRefreshing(true);
            }
        });
        // ONCREATE lets the refresh use the status-plus-replies path when the question came in the
        // intent.
        onPullDownToRefresh(REFRESH_WAY_ONCREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes image loading paused in onPause, so no images are loaded while the activity is
        // in the background.
        imageLoader.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.pause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_forwarded:
                Intent forward = new Intent(this, InformationShareActivity.class);
                startActivityForResult(forward, 0);
                break;
            // Does nothing until the question is loaded. The reply screen gets the question id,
            // its author's name and id and the current user's id; a result code of 22 from it
            // triggers a reload in onActivityResult.
            case R.id.ll_commented:
                if (smAskQuestionJson == null) {
                    break;
                }
                Intent replyIntent = new Intent(this, InformationDetailReplyActivity.class);
                replyIntent.putExtra("intentType", 0);
                replyIntent.putExtra("parentsId", 0);
                replyIntent.putExtra("appUserId", loginUser.getUserId());
                replyIntent.putExtra("userName", smAskQuestionJson.getUserName());
                replyIntent.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
                replyIntent.putExtra("toappuser", smAskQuestionJson.getAppuserId());
                this.startActivityForResult(replyIntent, 0);
                break;
            case R.id.ll_up_vote:
                if (smAskQuestionJson == null) {
                    break;
                }
                // A question already up-voted (isCz 1) is stopped locally, with no request;
                // otherwise request type 9 updates the count when it answers.
                Integer isCz = smAskQuestionJson.getIsCz();
                if (isCz != null && isCz == 1) {
                    ToastUtils.show(this, "您已赞过!");
                    break;
                }
                starsignTarotManager.addaskcz(this, loginUser.getUserId(), smAskQuestionId,
                        new MyAsyncHttpResponseHandler(9));
                break;
            // The first click inserts a centered 18 sp TextView at index 0 of the container, and a
            // later click removes it again because the first child is then a TextView.
            case R.id.tv_topbar_title:
                View view = mContainerView.getChildAt(0);
                if (view instanceof TextView) {
                    mContainerView.removeViewAt(0);
                } else {
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setText("我是完整的标题");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView.setGravity(Gravity.CENTER);
                    // 16 dp is converted to pixels so the padding looks the same across screen
                    // densities.
                    int padding = ScreenUtils.dp2px(this, 16);
                    textView.setPadding(padding, padding, padding, padding);
                    mContainerView.addView(textView, 0);
                }
                break;
            case R.id.cb_favorite:
                // The CheckBox has already toggled when onClick runs, so checked means the user
                // asked to add. The box is put back to its old state and changed only when request
                // 7 or 8 succeeds; for example, unchecked, then tapped, becomes checked, is reset
                // to unchecked, and the add request's success checks it again.
                if (cbFavorite.isChecked()) {
                    cbFavorite.setChecked(false);
                    //收藏
                    myFavoriteManager.addStarsignTarotFavorite(this, loginUser.getUserId(),
                            smAskQuestionId, 1, new MyAsyncHttpResponseHandler(7));
                } else {//取消收藏
                    cbFavorite.setChecked(true);
                    // Removal sends the question id as a string, while the add call sends it as an
                    // int.
                    myFavoriteManager.delStarsignTarotFavorite(this, loginUser.getUserId(),
                            String.valueOf(smAskQuestionId), 1, new MyAsyncHttpResponseHandler(8));
                }
                break;
            case R.id.ib_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A result is returned only when the caller gave an index and the question is loaded, so
        // the caller can replace its row at that index. setResult must come before
        // super.onBackPressed, which finishes the activity.
        if (intent != null && smAskQuestionIndex >= 0 && smAskQuestionJson != null) {
            intent.putExtra(SMASKQUESTIONINDEX_EXTRA_NAME, smAskQuestionIndex);
            intent.putExtra(SMASKQUESTIONJSON_EXTRA_NAME, smAskQuestionJson);
            this.setResult(113, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 22) {
            // resultCode 22 refreshes with REFRESH_WAY_ONCREATE. When the question object is
            // already held, that takes the status-plus-replies path.
            onPullDownToRefresh(REFRESH_WAY_ONCREATE);
        }
    }


    @Override
    public void onRefresh() {
        // When the failure tip is showing, it is switched to the loading text while the reload
        // runs.
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
            tvDataLoadTip.setText(R.string.str_data_loading);
        }
        // A pull-down always takes the full detail path, because REFRESH_WAY_ONPULLDOWN fails the
        // first test in onPullDownToRefresh.
        onPullDownToRefresh(REFRESH_WAY_ONPULLDOWN);
    }

    private static final int REFRESH_WAY_ONCREATE = 0;
    private static final int REFRESH_WAY_ONPULLDOWN = 1;

    private void onPullDownToRefresh(int refreshWay) {
        // Resetting to 0 makes the next load-more ask for page 1.
        page = 0;
        // Example: opened with a question object, the first load sends two requests: status (type
        // 1) and reply page 0 (type 2). These keep the passed fields and answer in either order,
        // since type 1 only sets the status. Opened with an id only, or on pull-down, a single
        // type 0 request fetches the question with its replies.
        if (refreshWay != REFRESH_WAY_ONPULLDOWN && smAskQuestionJson != null) {
            manager.getAskStatus(this, smAskQuestionId, new MyAsyncHttpResponseHandler(1));
            starsignTarotManager.getStarsignTarotReplys(this, loginUser.getUserId(), smAskQuestionId,
                    page, 1, new MyAsyncHttpResponseHandler(2));
        } else {
            starsignTarotManager.getStarsignTarotDetailAndReplys(this, loginUser.getUserId(), smAskQuestionId, 1,
                    new MyAsyncHttpResponseHandler(0));
        }
    }

    @Override
    public void accept(final SmAskReplyJson smAskReplyJson, final View triggerView) {
        // Users cannot accept their own reply; otherwise a status of 2 is treated as already
        // accepted.
        if (loginUser.getUserId() == smAskReplyJson.getAppuserId()) {
            ToastUtils.show(this, "无法采纳自己的评论");
        } else {
            if (smAskQuestionJson.getStatus() == (short) 2) {
                ToastUtils.show(this, "问题已被采纳");
            } else {
                final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(this);
                dialog.setCenterContent("是否采纳，确认后将无法修改？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirm dialog closes before the progress dialog opens; request type
                        // 3 dismisses the progress dialog. On a "1" answer it broadcasts the
                        // acceptance, reloads the detail and may ask for a master evaluation.
                        dialog.dismiss();
                        progressDialog = LoginDialog.publicShow(QuestionDetailActivity.this, "正在采纳问题...");
                        FactoryManager.getGetObject().acceptReply(QuestionDetailActivity.this,
                                String.valueOf(smAskQuestionJson.getSmAskQuestionId()),
                                smAskReplyJson.getSmAskReplyId(),
                                loginUser,
                                new MyAsyncHttpResponseHandler(3, smAskReplyJson));
                    }
                });
                dialog.setNegativeButton("取消", null);
                // Re-enables the view that triggered the dialog once the dialog is attached.
                dialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
                    @Override
                    public void onAttachedListener() {
                        triggerView.setEnabled(true);
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void reward(final SmAskReplyJson smAskReplyJson, final View triggerView) {
        // The checks and the dialog run on the next pass of the main thread's queue, not inside
        // the adapter's callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loginUser.getUserId() == smAskReplyJson.getAppuserId()) {
                    ToastUtils.show(QuestionDetailActivity.this, "不能自己答谢自己");
                } else {
                    dialog = new RewardDialog(QuestionDetailActivity.this, R.style.dialog);
                    userName = smAskReplyJson.getUserName();
                    dialog.setTextName(userName);
                    // The reward dialog starts with a count of 10.
                    dialog.setRewardGoldenCount(10);
                    dialog.setBtnListener(new RewardDialog.PositiveBtnClickListener() {
                        @Override
                        public void positiveBtnClick(int usePoint) {
                            // The reward must not exceed the user's points; for example, 8 points
                            // with a reward of 10 gives -2, so the toast shows and no request is
                            // sent.
                            if (loginUser.getUserPoints() - usePoint >= 0) {
                                dialog.dismiss();
                                progressDialog = LoginDialog.publicShow(QuestionDetailActivity.this, "正在打赏..");

                                FactoryManager
                                        .getPostObject()
                                        .dsUser(QuestionDetailActivity.this,
                                                loginUser,
                                                smAskReplyJson.getAppuserId(),
                                                usePoint,
                                                new MyAsyncHttpResponseHandler(5));
                            } else {
                                ToastUtils.show(QuestionDetailActivity.this, "余额不足,请充值后再打赏");
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    @Override
    public void upVote(final SmAskReplyJson smAskReplyJson, final int itemPosition) {
        // Users cannot up-vote their own reply; itemPosition is kept in the handler so request
        // type 6 can update that one row.
        if (loginUser.getUserId() == smAskReplyJson.getAppuserId()) {
            ToastUtils.show(this, "不能称赞自己!");
        } else {
            progressDialog = LoginDialog.publicShow(QuestionDetailActivity.this, "正在称赞..");
            FactoryManager.getGetObject().czReply(QuestionDetailActivity.this,
                    String.valueOf(smAskReplyJson.getSmAskReplyId()), loginUser,
                    new MyAsyncHttpResponseHandler(6, smAskReplyJson, itemPosition));
        }
    }

    @Override
    public void footerViewClick() {
        onPullUpToLoadMore();
    }

    private void onPullUpToLoadMore() {
        // The page is raised before the request. Request type 10 lowers it again on any failure,
        // so a retry asks for the same page; for example, a failed load of page 1 resets page to
        // 0, and the next footer tap asks for 1 again.
        page++;
        starsignTarotManager.getStarsignTarotReplys(this, loginUser.getUserId(), smAskQuestionId, page, 1,
                new MyAsyncHttpResponseHandler(10));
    }

    private void initUi() {
        // A 0 from the server is checked against the locally stored favorite copy, and a match
        // there also shows the question as a favorite.
        int isFavorite = smAskQuestionJson.getIsMyFavorites();
        if (isFavorite == 0) {// 从服务器上查询不到，再从本地数据看以前有没有查询到收藏
            SmAskQuestionJson json = manager.getOneFavoriteAsk(this, askDao, smAskQuestionJson.getSmAskQuestionId());
            if (json != null) isFavorite = 1;
        }
        if (isFavorite == 1) {
            cbFavorite.setChecked(true);
        } else {
            cbFavorite.setChecked(false);
        }
        cbFavorite.setVisibility(View.VISIBLE);

        // The share, reply and up-vote counts are written only when above zero; a null or zero
        // count leaves the label's earlier text in place.
        Integer shareCount = smAskQuestionJson.getShareCount();
        if (shareCount != null && shareCount > 0) {
            tvForwarded.setText("(" + shareCount + ")");
        }

        Integer replyCount = smAskQuestionJson.getReplyCount();
        if (replyCount != null && replyCount > 0) {
            tvCommented.setText("(" + replyCount + ")");
        }

        Integer czCount = smAskQuestionJson.getCzCount();
        if (czCount != null && czCount > 0) {
            tvUpVote.setText("(" + czCount + ")");
        }

        Integer isCz = smAskQuestionJson.getIsCz();
        if (isCz != null && isCz == 1) {
            cbUpVote.setChecked(true);
        } else {
            cbUpVote.setChecked(false);
        }
    }

    /**
     * One instance per request; reqType picks the branch in onFinish. The types are: 0 detail with
     * replies, 1 status, 2 first reply page, 3 accept, 4 submitted evaluation, 5 reward, 6 reply
     * up-vote, 7 add favorite, 8 remove favorite, 9 question up-vote, 10 next reply page and 11
     * cancelled evaluation. Type 11 hits the default branch.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        private int reqType;
        private SmAskReplyJson smAskReplyJson;
        private int itemPosition;//需要更新的item的位置
        /**
         * Set only by onSuccess, so after a failure it stays null and every branch takes its
         * empty-response path; onFinish runs after onSuccess or onFailure.
         */
        private String response;

        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        public MyAsyncHttpResponseHandler(int reqType, SmAskReplyJson smAskReplyJson) {
            this.reqType = reqType;
            this.smAskReplyJson = smAskReplyJson;
        }

        public MyAsyncHttpResponseHandler(int reqType, SmAskReplyJson smAskReplyJson, int itemPosition) {
            this.reqType = reqType;
            this.smAskReplyJson = smAskReplyJson;
            this.itemPosition = itemPosition;
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded as a String in the platform's default charset.
            response = new String(responseBody);
        }

        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "reqType " + reqType + " response " + response);
            switch (reqType) {
                case 0:
                    // The spinner is stopped whatever the result.
                    srlQuestionDetail.setRefreshing(false);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            SmAskQuestionJson json = (SmAskQuestionJson) FactoryManager.getFromJson()
                                    .fromJsonIm1(response, SmAskQuestionJson.class);
                            // A parsed question replaces the held one and the break skips the
                            // failure tip; a null result or a parse exception falls through to
                            // show it.
                            if (json != null) {
                                smAskQuestionJson = json;
                                initUi();
                                mAdapter.setSmAskQuestionJson(smAskQuestionJson);
                                mAdapter.notifyDataSetChanged();
                                tvDataLoadTip.setVisibility(View.GONE);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tvDataLoadTip.setText(R.string.str_data_failed);
                    tvDataLoadTip.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(response)) {
                        // Only "0", "1" or "2" is stored as the new status; any other answer
                        // leaves the status unchanged.
                        if (("0").equals(response) || ("1").equals(response) || ("2").equals(response)) {
                            Short status = Short.valueOf(response);
                            smAskQuestionJson.setStatus(status);
                        }
                    }
                    break;
                case 2:
                    srlQuestionDetail.setRefreshing(false);
                    if (!TextUtils.isEmpty(response)) {
                        List<SmAskReplyJson> json = null;
                        try {
                            json = FactoryManager.getFromJson().fromJson(response, "SmAskReplyJson");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An unparsable or null list becomes an empty one. Any non-empty response
                        // therefore renders and hides the tip; only an empty or missing response
                        // shows the failure text.
                        if (json == null) {
                            json = new ArrayList<SmAskReplyJson>();
                        }
                        smAskQuestionJson.setSmAskReplyJsons(json);
                        initUi();
                        mAdapter.setSmAskQuestionJson(smAskQuestionJson);
                        mAdapter.notifyDataSetChanged();
                        tvDataLoadTip.setVisibility(View.GONE);
                        break;
                    }
                    tvDataLoadTip.setText(R.string.str_data_failed);
                    tvDataLoadTip.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Only "1" counts as accepted. The reload uses the pull-down path so the whole
                    // question, including its status, is fetched again.
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                        // 发送广播
                        Configuration.sendAcceptSucBroadcast(QuestionDetailActivity.this);
                        // 完成其它
                        onPullDownToRefresh(REFRESH_WAY_ONPULLDOWN);
                        showAdoptDialog(smAskReplyJson);
                    } else {
                        ToastUtils.show(QuestionDetailActivity.this, "采纳失败");
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                        ToastUtils.show(QuestionDetailActivity.this, "评价成功！");
                    } else {
                        ToastUtils.show(QuestionDetailActivity.this, "评价失败！");
                    }
                    break;
                case 5:
                    progressDialog.dismiss();
                    // The success dialog shows the amount as the reward dialog's count text reads,
                    // and it cannot be cancelled, so only its button closes it.
                    if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                        final NewCustomDialog customDialog = new NewCustomDialog(QuestionDetailActivity.this, R.style.dialog);
                        customDialog.setDialogTiltle(String.format("成功打赏“%s”大师！", userName));
                        customDialog.setGoldenCount(dialog.getTvGoldenCount().getText());
                        customDialog.setmPositiveListener(new NewCustomDialog.NewCustomPostiveBtnListeren() {

                            @Override
                            public void positiveBtnClick() {
                                customDialog.dismiss();
                            }
                        });
                        customDialog.setCancelable(false);
                        customDialog.show();
                    } else {
                        ToastUtils.show(QuestionDetailActivity.this, "打赏没成功,请重试下");
                    }
                    break;
                case 6:
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(response)) {
                        // "0", "n0" and "-2" are error codes; any other answer is parsed as the
                        // reply's new up-vote count.
                        if ("0".equals(response)) {
                            ToastUtils.show(QuestionDetailActivity.this, "用户数据异常");
                        } else if ("n0".equals(response)) {
                            ToastUtils.show(QuestionDetailActivity.this, "不可以称赞自己的");
                        } else if ("-2".equals(response)) {
                            ToastUtils.show(QuestionDetailActivity.this, "已经称赞过");
                        } else {
                            try {
                                // Example: the answer "7" for adapter row 3 sets isCz to 1 and the
                                // count to 7, replaces reply index 2 and redraws row 3, since
                                // adapter rows are one ahead of the reply list. A non-numeric
                                // answer or a bad index is caught and printed.
                                smAskReplyJson.setIsCz(1);
                                smAskReplyJson.setCzCount(Integer.parseInt(response));
                                smAskQuestionJson.getSmAskReplyJsons().set(itemPosition - 1, smAskReplyJson);

                                mAdapter.notifyItemChanged(itemPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastUtils.show(QuestionDetailActivity.this, "称赞失败！");
                    }
                    break;
                case 7:
                    // Both "0" and "1" are treated as a successful add.
                    if (!TextUtils.isEmpty(response) && ("0".equals(response) || "1".equals(response))) {
                        smAskQuestionJson.setIsMyFavorites(1);
                        ToastUtils.show(QuestionDetailActivity.this, "已收藏!");
                        cbFavorite.setChecked(true);
                        Log.d(TAG, "IsMyFavorites " + smAskQuestionJson.getIsMyFavorites());
                    } else {
                        ToastUtils.show(QuestionDetailActivity.this, "收藏失败,请重试!");
                    }
                    break;
                case 8:
                    // Only "1" counts as a successful removal.
                    if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                        smAskQuestionJson.setIsMyFavorites(0);
                        ToastUtils.show(QuestionDetailActivity.this, "删除收藏成功!");
                        cbFavorite.setChecked(false);
                    } else {
                        ToastUtils.show(QuestionDetailActivity.this, "删除收藏失败,请重试!");
                    }
                    break;
                case 9:
                    if (!TextUtils.isEmpty(response)) {
                        // "0" means already up-voted and leaves the count alone; "1" adds one, for
                        // example null goes to 1 and 4 goes to 5. Any non-empty answer checks the
                        // box.
                        if ("0".equals(response)) {
                            ToastUtils.show(QuestionDetailActivity.this, "已赞!");
                        } else if ("1".equals(response)) {
                            ToastUtils.show(QuestionDetailActivity.this, "赞成功!");

                            Integer czCount = smAskQuestionJson.getCzCount();
                            if (czCount == null) czCount = 0;
                            czCount++;
                            smAskQuestionJson.setIsCz(1);
                            smAskQuestionJson.setCzCount(czCount);

                            tvUpVote.setText("(" + czCount + ")");
                        }
                        cbUpVote.setChecked(true);
                    } else {
                        ToastUtils.show(QuestionDetailActivity.this, "赞失败,请重试!");
                    }
                    break;
                case 10:
                    if (!TextUtils.isEmpty(response)) {
                        // "1" means no more pages, and footer status 3 is set without touching the
                        // page counter.
                        if ("1".equals(response)) {
                            mAdapter.setFooterLoadStatus(3);//没有更多
                            // "-1", a null parse result and a parse exception all fall through to
                            // the failure steps below.
                            break;
                        } else if ("-1".equals(response)) {
                            // 按加载失败处理
                        } else {
                            try {
                                List<SmAskReplyJson> json = FactoryManager.getFromJson().fromJson(response,
                                        "SmAskReplyJson");
                                if (json != null) {
                                    if (json.size() > 0) {
                                        // A non-empty page is appended to the list already held;
                                        // an empty page marks the end, like "1".
                                        List<SmAskReplyJson> tempJson = smAskQuestionJson.getSmAskReplyJsons();
                                        tempJson.addAll(json);
                                        smAskQuestionJson.setSmAskReplyJsons(tempJson);
                                        mAdapter.setSmAskQuestionJson(smAskQuestionJson);
                                        mAdapter.notifyDataSetChanged();
                                        mAdapter.setFooterLoadStatus(0);//恢复默认
                                        break;
                                    } else {
                                        mAdapter.setFooterLoadStatus(3);//没有更多
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached only on failure: the page goes back down and the footer shows status
                    // 2 so the user can retry.
                    page--;
                    mAdapter.setFooterLoadStatus(2);//加载失败
                    break;
                default:
                    break;
            }
        }
    }

    private void showAdoptDialog(final SmAskReplyJson smAskReplyJson) {
        // Nothing happens for other user kinds. The evaluation is filled with the question id, the
        // master's user id and the reply id, and the current user is set as reply_userId.
        if (smAskReplyJson.getUserKind() == 1) {// userKind 大师为1
            final MasterEvaluation evaluation = new MasterEvaluation();
            evaluation.setSmAskQuestionId(smAskReplyJson.getSmAskQuestionId());
            evaluation.setMaster_UserId(smAskReplyJson.getAppuserId());
            evaluation.setReply_id(smAskReplyJson.getSmAskReplyId());
            evaluation.setReply_userId(loginUser.getUserId());
            final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(this);
            dialog.setDialogTitle("您已采纳 \"" + smAskReplyJson.getUserName() + "\" 大师的回复");
            // The dialog has no close button and ignores outside taps, so the user ends it through
            // submit or cancel, and both send an evaluation.
            dialog.setCanceledOnTouchOutside(false);//不点击外面消失
            dialog.setCloseBtnVisibility(View.GONE);//不显示关闭按钮
            View view = LayoutInflater.from(this).inflate(R.layout.layout_evaluation_master, null);
            TextView tvTips = (TextView) view.findViewById(R.id.adopt_tips_txt);
            tvTips.setText("请对大师 \"" + smAskReplyJson.getUserName() + "\" 的回复进行评价,以便大师改进!");
            ListView adoptList = (ListView) view.findViewById(R.id.adopt_options_list);
            evaluationAdapter = new EvaluationChoiceAdapter(this);
            adoptList.setAdapter(evaluationAdapter);
            // Taps on a rating row go to onItemClick, which sets ma_level.
            adoptList.setOnItemClickListener(this);

            final EditText appraiseEdit = (EditText) view.findViewById(R.id.adopt_appraise_edit);

            dialog.addContentView(view);
            dialog.setPositiveButton("提交", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String content = appraiseEdit.getText().toString().trim();
                    // Submitting needs non-empty text after trimming; it sends the chosen ma_level
                    // with isDefault 1 as request type 4, which toasts the outcome.
                    if (content == null || content.length() == 0) {
                        Toast.makeText(QuestionDetailActivity.this, "请对大师的回复进行评价!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                        evaluation.setMa_level(ma_level);
                        evaluation.setMa_content(content);
                        evaluation.setIsDefault(1);
                        manager.addMasterAppraise(QuestionDetailActivity.this, evaluation,
                                new MyAsyncHttpResponseHandler(4));
                    }

                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    // Cancelling still posts an evaluation, with level 5, empty content and
                    // isDefault -1. Its type 11 response is not handled in onFinish.
                    evaluation.setMa_level(5);
                    evaluation.setMa_content("");
                    evaluation.setIsDefault(-1);
                    manager.addMasterAppraise(QuestionDetailActivity.this, evaluation, new MyAsyncHttpResponseHandler(11));
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's rating becomes the level for the next submit; the adapter marks that row as
        // selected and redraws.
        ma_level = evaluationAdapter.getRatings()[position];
        evaluationAdapter.setData(position);
        evaluationAdapter.notifyDataSetChanged();

    }
}
