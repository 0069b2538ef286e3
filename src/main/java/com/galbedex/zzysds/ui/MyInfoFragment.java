/*
 * Shows the logged-in user's profile page: a cached UserSystem record is loaded from the local
 * database in onCreate, drawn by refreshUiByUserInfo, and then refreshed through refreshUserInfo.
 * That refresh starts HTTP requests, each answered by a MyAsync tagged with a request type, and
 * worker threads that query the database. Results are stored in fields and passed to mHandler,
 * which redraws on the main thread through handleMessage. MyReceiver, registered on the host
 * activity for five broadcast actions, and the LoginUserInfoChangeService observer trigger partial
 * refreshes. onAttach must set mainFragmentActivity before onCreate, which uses it to register the
 * receiver.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.listeners.LoginUserInfoChangeService;
import com.galbedex.zzysds.manager.SmAskQuestionManager;
import com.galbedex.zzysds.manager.UserManager;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.DialogProgessView;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.ViewUtil;
import com.galbedex.zzysds.ui.util.jgilfelt.BadgeView;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.HomeTitleKeeper;
import com.galbedex.zzysds.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的资料
 */
public class MyInfoFragment extends TidyBaseFragment implements View.OnClickListener,
        Handler.Callback, SwipeRefreshLayout.OnRefreshListener, LoginUserInfoChangeService.LUIChangeServiceObserver {
    private static final String TAG = "MyInfoFragment";
    /**
     * Holds the popup last opened by ShowMsgPopup; each call replaces it with a new window.
     */
    private PopupWindow popupWindow;
    private View rootContainer;
    /**
     * Host activity cast in onAttach; used to register and unregister the receiver and as the
     * context for several requests and the user-manager calls.
     */
    private MainFragmentActivity mainFragmentActivity;
    private SwipeRefreshLayout srlMyInfo;
    private SelectableRoundedImageView rivUserHead;
    private TextView tvNickName;
    private TextView tvUserLevel;
    private TextView tvMyGold;
    private TextView tvSignature;
    private TextView tvMsg;
    private TextView tvMyAccount;
    private TextView tvMyExploit;
    private TextView tvMyAccept;
    private Button btnKaitongqinsuan;
    private Button btnQues;
    private Button btnReply;
    private Button btnMyFavo;
    private Button btnFollow;
    private Button btnFans;
    /**
     * Level taken from the user record; 0 is raised to 1 so it can serve as a 1-based index into
     * titles.
     */
    private int userLevel;
    /**
     * -1 means not read yet; the first refreshUiByUserInfo with a user fixes it, so the titles
     * array is chosen once per fragment instance.
     */
    private int userAppraiseType = -1;
    private String[] titles;
    private MyReceiver receiver;
    /**
     * Progress dialog created when the tv_wodeqinsuan entry starts its request; MyAsync.onFinish
     * dismisses it.
     */
    private DialogProgessView master_pro_view;
    protected Dao<UserSystem, Integer> userDao;
    private Dao<Messages, Integer> messDao;
    private UserManager userManager;
    /**
     * Snapshot of the current user; null means nobody is logged in. It is replaced by server or
     * database results in MyAsync and by luiChanged.
     */
    private UserSystem userSystem;
    protected Dao<SmAskQuestionJson, Integer> askDao;
    private SmAskQuestionManager askQuestionManager;
    private BadgeView unAcceptBadgeView;
    /**
     * Unread-message count written by the worker thread in updateNoReadMessageNum before it sends
     * message 1.
     */
    private int noReadNum = 0;
    private int unAcceptNum = 0;
    /**
     * Number of saved ask-question entries, written by the worker thread in updateAskQuesNum.
     */
    private int askQuesSize = 0;
    /**
     * Created in onCreate, so its messages run on the main thread; worker threads and callbacks
     * use it to get UI updates onto that thread.
     */
    private Handler mHandler;

    /**
     * Message 0 redraws the whole profile, message 2 updates only the gold and fans counts, and
     * other codes change nothing; returning true marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                refreshUiByUserInfo();
                break;
            case 1:
                if (noReadNum == 0) {

                }
                break;
            case 2:
                // The view fields stay null until onCreateView has run, and the user may still be
                // null, so both are checked before drawing.
                if (tvMyGold != null && userSystem != null) {
                    tvMyGold.setText("" + userSystem.getUserPoints());
                }
                if (btnFans != null && userSystem != null) {
                    btnFans.setText("" + userSystem.getFssl());
                }
                break;
        }

        return true;
    }

    /**
     * The cast throws ClassCastException unless the host is a MainFragmentActivity; onCreate
     * depends on the field set here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mainFragmentActivity = (MainFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure here is only logged and can leave the DAOs or userSystem null; a null
        // userSystem later sends onActivityCreated down the login-dialog path.
        try {
            userManager = FactoryManager.getUserManager();
            userDao = FloatDeskApplication.getInstance().getHelper().getUserSystemDao();
            messDao = FloatDeskApplication.getInstance().getHelper().getMessagesDao();
            userSystem = userManager.getUserSystem(userDao, getActivity());
            askQuestionManager = new SmAskQuestionManagerImpl();
            askDao=FloatDeskApplication.getInstance().getHelper().getSmAskQuestionJsonDao();
        } catch (Exception e) {
            Log.e(TAG, "onCreate " + e.toString());
            e.printStackTrace();
        }
        mHandler = new Handler(this);
        receiver = new MyReceiver();
        // Five separate filters all register the same receiver instance, and onReceive tells them
        // apart by action; the single unregisterReceiver call in onDestroy removes every
        // registration of that receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.myinfo.fragment");
        mainFragmentActivity.registerReceiver(receiver, filter);

        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("com.myinfo.noread");
        mainFragmentActivity.registerReceiver(receiver, mfilter);

        IntentFilter afiFilter = new IntentFilter();
        afiFilter.addAction("com.askques.service");
        mainFragmentActivity.registerReceiver(receiver, afiFilter);

        IntentFilter acceptFilter = new IntentFilter();
        acceptFilter.addAction("com.askques.accept");
        mainFragmentActivity.registerReceiver(receiver, acceptFilter);

        //开通亲算完使用的action
        IntentFilter openFilter = new IntentFilter();
        openFilter.addAction("com.master.openqs");
        mainFragmentActivity.registerReceiver(receiver, openFilter);

        // After this, luiChanged is called whenever the service reports a change to the logged-in
        // user.
        LoginUserInfoChangeService.registerObserver(this);
    }

    /**
     * Binds views and click listeners. Only users whose appraise type is 1 keep the withdraw
     * button, the button bound to btnKaitongqinsuan and the tv_tixianzhanghu entry; everyone else
     * has them set to GONE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_left_my_info, container, false);
        view.findViewById(R.id.btn_checkin_2).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_checkin_2).setOnClickListener(this);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);

        srlMyInfo = (SwipeRefreshLayout) view.findViewById(R.id.srl_my_info);
        srlMyInfo.setColorSchemeResources(R.color.app_main_color);
        srlMyInfo.setOnRefreshListener(this);

        rootContainer = view.findViewById(R.id.root_container);
        rivUserHead = (SelectableRoundedImageView) view.findViewById(R.id.sriv_avatar);

        tvMsg = (TextView) view.findViewById(R.id.tv_msg_new);
        tvMsg.setVisibility(View.VISIBLE);
        tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        tvUserLevel = (TextView) view.findViewById(R.id.tv_user_level);
        tvMyGold = (TextView) view.findViewById(R.id.tv_my_gold);
        tvSignature = (TextView) view.findViewById(R.id.tv_signature);
        tvMyAccount = (TextView) view.findViewById(R.id.tv_my_account);
        tvMyExploit = (TextView) view.findViewById(R.id.tv_my_exploit);
        tvMyAccept = (TextView) view.findViewById(R.id.tv_my_accept);
        btnKaitongqinsuan = (Button) view.findViewById(R.id.btn_kaitongqinsuan);
        btnQues = (Button) view.findViewById(R.id.btn_my_info_ques);
        unAcceptBadgeView = (BadgeView) view.findViewById(R.id.bv_my_ques);
        unAcceptBadgeView.hide();

        btnReply = (Button) view.findViewById(R.id.btn_my_info_reply);
        btnMyFavo = (Button) view.findViewById(R.id.btn_my_info_favo);
        btnFollow = (Button) view.findViewById(R.id.btn_my_info_follow);
        btnFans = (Button) view.findViewById(R.id.btn_my_info_fans);


        rivUserHead.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        view.findViewById(R.id.btn_recharge).setOnClickListener(this);


        btnQues.setOnClickListener(this);
        btnReply.setOnClickListener(this);
        btnMyFavo.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        btnFans.setOnClickListener(this);

        view.findViewById(R.id.tv_mianfeizhuanjinbi).setVisibility(View.GONE);
        view.findViewById(R.id.tv_wodehuodong).setOnClickListener(this);
        view.findViewById(R.id.tv_wodeqinsuan).setOnClickListener(this);
        view.findViewById(R.id.tv_daifabuttiwen).setOnClickListener(this);
        view.findViewById(R.id.tv_wodezhangben).setOnClickListener(this);
        // userSystem comes from onCreate; when it is null the else branch runs, so a logged-out
        // user gets the same hidden items as an appraise type other than 1.
        if (userSystem != null && userSystem.getAppraiseType() == 1) {
            view.findViewById(R.id.btn_withdraw).setOnClickListener(this);

            // Protest status 0 gives a clickable button, -1 and 1 give fixed backgrounds without a
            // listener, and any other value leaves the layout's default.
            if (userSystem.getProtest_status() == 0) {
                btnKaitongqinsuan.setOnClickListener(this);
                btnKaitongqinsuan.setBackgroundResource(R.drawable.kaitongqinsuan_btn_selector);
            } else if (userSystem.getProtest_status() == -1) {
                btnKaitongqinsuan.setBackgroundResource(R.drawable.kaitongqinsuan_false_btn);
            } else if (userSystem.getProtest_status() == 1) {
                btnKaitongqinsuan.setBackgroundResource(R.drawable.kaitongqinsuan_true_btn);
            }


            view.findViewById(R.id.tv_tixianzhanghu).setOnClickListener(this);
        } else {
            view.findViewById(R.id.btn_withdraw).setVisibility(View.GONE);
            btnKaitongqinsuan.setVisibility(View.GONE);
            view.findViewById(R.id.tv_tixianzhanghu).setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_qitashezhi).setOnClickListener(this);
        return view;
    }


    @Override
    public void luiChanged() {
        // Reloads the login user from the user manager and redraws; any exception, including one
        // from drawing before the views exist, is only logged.
        try {
            userSystem = FactoryManager.getUserManager().getLoginUserInfo();
            refreshUiByUserInfo();
        } catch (Exception e) {
            Log.e(TAG, "luiChanged", e);
        }
    }

    /**
     * The view exists by now. With no user the login dialog opens. Otherwise the cached record is
     * drawn at once and the network refresh starts 500 ms later, so the first frame shows stored
     * data.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (userSystem == null) {
            LoginDialog.initDialog(mainFragmentActivity, 0);
        } else {
            refreshUiByUserInfo();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshUserInfo();
                }
            }, 500);
        }

    }

    /**
     * The spinner is stopped after a fixed 1500 ms, whether or not the requests started by
     * refreshUserInfo have returned.
     */
    @Override
    public void onRefresh() {
        refreshUserInfo();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                srlMyInfo.setRefreshing(false);
            }
        }, 1500);
    }

    /**
     * Does nothing without a user. It fills every profile field from userSystem and reapplies the
     * button state that depends on protest status.
     */
    private void refreshUiByUserInfo() {
        if (userSystem != null) {
            String headurl = userSystem.getUserHeadUrl();
            // A relative head path such as "a.jpg" gets the fixed image base path in front of it;
            // URLs already starting with http: or https: and empty values are left as they are.
            if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http:") && !headurl.startsWith("https:")) {
                headurl = "http://images.example/sm/media/" + headurl;
            }
            ImageLoader.getInstance().displayImage(headurl,
                    rivUserHead,
                    FloatDeskApplication.getGenderAvatarOptions(userSystem.getSex() == 1 ? "男" : "女"));
            // Resumes ImageLoader in case loading was paused, so the avatar request is carried
            // out.
            ImageLoader.getInstance().resume();
            tvNickName.setText("" + userSystem.getUserName());
            userLevel = userSystem.getUserLevel();
            // Level 0 is shown as LV1, which also keeps the title index below from becoming -1.
            if(userLevel ==0){
                userLevel = 1;
            }
            tvUserLevel.setText("LV" + userLevel);
            tvMyGold.setText("" + userSystem.getUserPoints());
            String signature = userSystem.getFrameOfMind();
            if(TextUtils.isEmpty(signature)){
                // With an empty signature, a default status line is shown; sex 1 selects the male
                // pronoun.
                tvSignature.setText((userSystem.getSex() == 1?"他":"她")+"太懒了，还没更新自己的状态！");
            }else{
                tvSignature.setText(signature);
            }
            // The displayed account number is the user id plus 11111; for example, user id 5 shows
            // "SM11116".
            tvMyAccount.setText("SM" + (userSystem.getUserId() + 11111));
            if (this.userAppraiseType == -1) {
                userAppraiseType = userSystem.getAppraiseType();
                if (userAppraiseType == 1) {
                    titles = getResources().getStringArray(R.array.master_title);
                } else {
                    titles = getResources().getStringArray(R.array.user_title);
                }
            }
            // Titles repeat cyclically by level: with 5 titles, level 7 gives index (7-1)%5 = 1,
            // the second title.
            tvMyExploit.setText(titles[(userLevel - 1) % titles.length]);
            // Shows the larger of the two accepted counts the record carries.
            int accept =  userSystem.getCnts();
            if(accept < userSystem.getAcceptCount()){
                accept = userSystem.getAcceptCount();
            }
            tvMyAccept.setText("" + accept);
            int askCount = userSystem.getAskCount();
            // Counts above 99999 show as "99999+"; the leading "" makes the mixed String or int
            // result of the conditional print as text.
            btnQues.setText("" + (askCount>99999?"99999+":askCount));
            // Shows the larger of zts and the reply count, the same pair applyForMaster-style
            // checks in MyAsync type 2 read via getZts.
            int reply = userSystem.getZts();
            if(reply <userSystem.getReplyCount()){
                reply = userSystem.getReplyCount();
            }
            btnReply.setText("" + (reply>99999?"99999+":reply));
            int cc = userSystem.getCollectionCount();
            btnMyFavo.setText("" + (cc>99999?"99999+":cc));
            int hssl = userSystem.getHssl();
            btnFollow.setText("" + (hssl>99999?"99999+":hssl));
            int fssl = userSystem.getFssl();
            btnFans.setText("" + (fssl > 99999 ? "99999+" : fssl));

            // Only appraise type 1 with status 0 gets a listener; status -1 or 1 clears it for any
            // type. For other users the button is already GONE from onCreateView, so only its
            // background changes.
            if (userSystem != null && userSystem.getAppraiseType() == 1 && userSystem.getProtest_status() == 0) {
                btnKaitongqinsuan.setOnClickListener(this);
                btnKaitongqinsuan.setBackgroundResource(R.drawable.kaitongqinsuan_btn_selector);
            } else if (userSystem.getProtest_status() == -1) {
                btnKaitongqinsuan.setOnClickListener(null);
                btnKaitongqinsuan.setBackgroundResource(R.drawable.kaitongqinsuan_false_btn);
            } else if (userSystem.getProtest_status() == 1) {
                btnKaitongqinsuan.setOnClickListener(null);
                btnKaitongqinsuan.setBackgroundResource(R.drawable.kaitongqinsuan_true_btn);
            }

        }
    }

    /**
     * Starts five independent updates. They finish in no fixed order, and each writes its own
     * fields or views when it completes.
     */
    private void refreshUserInfo() {
        updateUserInfo();
        updateNoReadMessageNum();
        updateUnAcceptNum();
        updateAskQuesNum();
        updateRealTimeUserInfo();
    }

    /**
     * Request type 0 returns the full user record; MyAsync stores it and sends message 0 for a
     * full redraw.
     */
    private void updateUserInfo() {
        if (userSystem != null) {
            FactoryManager.getGetObject().getUserById(getActivity(), userSystem, new MyAsync(0));
        }
    }

    private void updateNoReadMessageNum() {
        // The database count runs off the main thread; with a null userSystem the
        // NullPointerException is caught and logged, and no message is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    noReadNum = FactoryManager.getMessagesDao(getActivity())
                            .getCountNoReadMsg(messDao, userSystem.getUserId());
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    Log.e(TAG, "updateNoReadMessageNum " + e.toString());
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void updateUnAcceptNum() {
        try {
            // Request type 3 returns JSON with noAcceptCount, which MyAsync shows on the badge
            // beside the questions button.
            FactoryManager.getPostObject()
                    .getNoAcceptCount(mainFragmentActivity,
                            userSystem.getUserId(), new MyAsync(3));
        } catch (Exception e) {
            Log.e(TAG, "updateUnAcceptNum " + e.toString());
            e.printStackTrace();
        }
    }

    private void updateAskQuesNum() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The -1 argument is passed unchanged to getSaveList; a null list counts as
                    // zero saved questions.
                    List<SmAskQuestionJson> askList = askQuestionManager.getSaveList(getActivity(), askDao, -1);
                    if (askList == null) {
                        askQuesSize = 0;
                    } else {
                        askQuesSize = askList.size();
                    }
                    mHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    Log.e(TAG, "updateNoReadMessageNum " + e.toString());
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void updateRealTimeUserInfo() {
        try {
            // Request type 1 returns '#'-separated change values; MyAsync saves them through the
            // user manager, reloads the user from the database and sends message 2.
            FactoryManager.getGetObject()
                    .getMyChangeValue(getActivity(), userSystem, new MyAsync(1));
        } catch (Exception e) {
            Log.e(TAG, "updateRealTimeUserInfo " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, so any child activity that returns 88 triggers a
        // re-fetch of the full user record; the request code is not read.
        if (resultCode == 88) {
            updateUserInfo();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the settings row share one branch: both open InitDataActivity for a
            // result when logged in, and the login dialog otherwise.
            case R.id.sriv_avatar:
            case R.id.ll_setting:
                if (userSystem == null) {
                    LoginDialog.initDialog(getActivity(), 0);
                } else {
                    Intent init = new Intent(getActivity(), InitDataActivity.class);
                    startActivityForResult(init, 88);
                }
                break;
            case R.id.btn_checkin_2: {
                Intent dailay = new Intent(getActivity(), DailySignInActivity.class);
                startActivity(dailay);
            }
            break;
            // The click listener is attached only for appraise type 1, so the else branch, which
            // shows a popup, runs only if the type has changed since the view was built.
            case R.id.btn_withdraw:
                if (userSystem.getAppraiseType() == 1) {
                    Intent mentionnow = new Intent(getActivity(), MentionNowActivity.class);
                    startActivity(mentionnow);
                }else {
                    ShowMsgPopup(ViewUtil.ToDBC(getResources().getString(R.string.myinfo_dialog_text_3)));
                }

                break;
            case R.id.btn_recharge:{
                Intent recharge = new Intent(getActivity(), GoldCoinsDepositActivity.class);
                startActivity(recharge);
            }
            break;
            case R.id.btn_kaitongqinsuan:{
                Intent openQinsuan = new Intent(getActivity(), OpenQinSuanActivity.class);
                startActivity(openQinsuan);
            }
            break;
            case R.id.tv_mianfeizhuanjinbi: {
                Intent appTJ = new Intent(getActivity(), AppTJActivity.class);
                startActivity(appTJ);
            }
            break;
            case R.id.tv_wodehuodong: {
                Intent activitiesNews = new Intent(getActivity(), ActivitiesNewsActivity.class);
                startActivity(activitiesNews);
            }
            break;
            case R.id.tv_msg_new: {
                Intent mainNews = new Intent(getActivity(), MainNewsActivity.class);
                startActivity(mainNews);
            }
            break;
            case R.id.tv_wodeqinsuan: {
                if (userSystem == null) {
                    LoginDialog.initDialog(getActivity(), 0);
                    break;
                }
                // The progress dialog is shown before the request. Type 1 users get handler 5 and
                // others handler 4; both save the response with HomeTitleKeeper, and onFinish
                // opens MyDearCountActivity when saved info exists.
                master_pro_view = DialogProgessView.createDialog(getActivity(), "正在请求数据...");
                if (userSystem.getAppraiseType() == 1) {
                    FactoryManager.getPostObject().returnType(getActivity(), userSystem.getUserId(), userSystem.getAppraiseType(), new MyAsync(5));
                } else {
                    FactoryManager.getPostObject().returnType(getActivity(), userSystem.getUserId(), userSystem.getAppraiseType(), new MyAsync(4));
                }
            }
            break;
            case R.id.tv_daifabuttiwen: {
                Intent draftBox = new Intent(getActivity(), MyDraftBoxActivity.class);
                startActivity(draftBox);
            }
            break;
            case R.id.tv_wodezhangben: {
                if (userSystem == null) {
                    LoginDialog.initDialog(getActivity(), 0);
                    break;
                }
                Intent ruck = new Intent(getActivity(), RuckActivity.class);

                // The account screen receives the name, raw head path and user id as extras; the
                // head path is passed without the base-path prefix used for display.
                ruck.putExtra("username", userSystem.getUserName());
                ruck.putExtra("imgulr", userSystem.getUserHeadUrl());
                ruck.putExtra("userid", userSystem.getUserId());
                startActivity(ruck);
            }
            break;
            case R.id.tv_tixianzhanghu: {
                Intent masterIntent = new Intent(getActivity(), EnchashmentActivity.class);
                startActivity(masterIntent);
            }
            break;
            case R.id.tv_qitashezhi: {
                Intent aboutUs = new Intent(getActivity(), OtherSettingsActivity.class);
                startActivity(aboutUs);
            }
            break;

            case R.id.btn_my_info_ques: {
                Intent userQues = new Intent(getActivity(), UserQuesActivity.class);
                userQues.putExtra("UserSystem", userSystem);
                startActivity(userQues);
            }
            break;
            case R.id.btn_my_info_reply: {
                Intent myReply = new Intent(getActivity(), MyReplyActivity.class);
                myReply.putExtra("UserSystem", userSystem);
                startActivity(myReply);
            }
            break;
            case R.id.btn_my_info_favo: {
                Intent myFavorites = new Intent(getActivity(), MyFavoriteActivity.class);
                startActivity(myFavorites);
            }
            break;
            case R.id.btn_my_info_follow: {
                Intent hots = new Intent(getActivity(), MainTabActivity.class);
                // Follows and fans open the same tab activity, told apart by intentvalue 0 or 1.
                hots.putExtra("intentvalue", 0);
                startActivity(hots);
            }
            break;
            case R.id.btn_my_info_fans: {
                Intent mainTab = new Intent(getActivity(), MainTabActivity.class);
                mainTab.putExtra("intentvalue", 1);
                startActivity(mainTab);
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the same activity used for registration; the receiver is always
        // non-null after onCreate.
        if (receiver != null) {
            mainFragmentActivity.unregisterReceiver(receiver);
        }
    }

    //错误提示信息
    private void ShowMsgPopup(String msg) {
        // Full-screen popup anchored at rootContainer. A background drawable is needed for outside
        // touches to dismiss a PopupWindow, and focusable lets the back key close it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.attestation_tips, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView txt = (TextView) view.findViewById(R.id.attes_tips_txt);
        txt.setText(msg);
        popupWindow.showAtLocation(rootContainer, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Maps each registered action to one update. For the actions whose handling checks an extra,
     * only its presence matters; its value is never read.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Logger.d(TAG, "MyReceiver action " + action);
                if ("com.myinfo.fragment".equals(action)) {
                    if (intent.hasExtra("is_refresh")) {
                        updateRealTimeUserInfo();
                    }
                } else if ("com.myinfo.noread".equals(action)) {
                    updateNoReadMessageNum();
                } else if ("com.askques.service".equals(action)) {
                    Logger.d("com.askques.service", "MyReceiver");
                    if (intent.hasExtra("is_change")) {
                        updateAskQuesNum();
                    }
                } else if ("com.askques.accept".equals(action)) {
                    if (intent.hasExtra("hasAccept")) {
                        updateUnAcceptNum();
                    }
                } else if ("com.master.openqs".equals(action)) {
                    updateUserInfo();
                }
            }
        }
    }

    /**
     * Handles every HTTP response of the fragment. The requestType given at construction chooses
     * how the body is read: 0 for the full user, 1 for change values, 2 for master-application
     * thresholds, 3 for the unaccepted count, and 4 or 5 for returnType data.
     */
    private class MyAsync extends AsyncHttpResponseHandler {
        private int requestType;

        public MyAsync(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset.
            String content = new String(responseBody);
            Log.d(TAG, "requestType " + requestType + " content " + content);
            if (requestType == 0) {
                // Only bodies accepted by BaseFragment.HasDatas are parsed; a null parse result
                // leaves the current user unchanged.
                if (BaseFragment.HasDatas(content)) {
                    try {
                        UserSystem us = FactoryManager.getUserManager().
                                getUserSytem(mainFragmentActivity, content, userDao);
                        if (us != null) {
                            userSystem = us;
                            mHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "MyAsync onSuccess requestType " + requestType + " " + e.toString());
                        e.printStackTrace();
                    }
                }
            } else if (1 == requestType) {
                // Bodies without '#' are ignored, so the stored user and the UI stay as they were.
                if (content != null && content.contains("#")) {
                    String[] rst = content.split("#");
                    try {
                        FactoryManager.getUserManager().getMyChangeValue(mainFragmentActivity, rst, userDao);
                        UserSystem us = FactoryManager.getUserManager().getUserSystem(userDao, mainFragmentActivity);
                        if (us != null) {
                            userSystem = us;
                            mHandler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "MyAsync onSuccess requestType " + requestType + " " + e.toString());
                        e.printStackTrace();
                    }
                }
            } else if (2 == requestType) {
                try {
                    if (!TextUtils.isEmpty(content) && content.contains("#")) {
                        String[] contents = content.split("#");
                        // For example, "20#5" gives hfsize 20 and cnsize 5. The user qualifies
                        // with acceptCount of at least 5 and zts strictly above 20; otherwise a
                        // popup states both thresholds.
                        if (contents.length > 1) {
                            int hfsize = Integer.parseInt(contents[0]);
                            int cnsize = Integer.parseInt(contents[1]);

                            if (userSystem != null && userSystem.getAcceptCount() >= cnsize && userSystem.getZts() > hfsize) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ApplyForForecasterActivity.class);
                                startActivityForResult(intent, 0);
                            } else {
                                ShowMsgPopup(ViewUtil.ToDBC("        亲，必须同时满足回复数"
                                        + hfsize + "，采纳数" + cnsize + "个以上，才能申请为认证大师哦，赶快去多多回复吧!"));
                            }
                            // Returning here skips the failure toast, which is shown only when the
                            // body is empty, lacks '#', has fewer than two parts or fails to
                            // parse.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //获取失败
                Toast.makeText(mainFragmentActivity, "认证申请失败,请稍候重试!", Toast.LENGTH_SHORT).show();

            } else if (3 == requestType) {
                // An empty body or "0" leaves the badge as it was instead of hiding it.
                if (!TextUtils.isEmpty(content) && !"0".equals(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int noAcceptCount = jsonObject.getInt("noAcceptCount");
                        if (unAcceptBadgeView != null) {
                            if (noAcceptCount == 0) {
                                unAcceptBadgeView.hide();
                            } else {
                                String ss = "" + noAcceptCount;
                                // Counts above 99 are shown as "99+", so 150 displays "99+" and 42
                                // displays "42".
                                if (noAcceptCount > 99) {
                                    ss = "99+";
                                }
                                unAcceptBadgeView.setText(ss);
                                unAcceptBadgeView.show();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "MyAsync onSuccess requestType " + requestType + " " + e.toString());
                        e.printStackTrace();
                    }
                }
            }else if (4 == requestType) {
                // Types 4 and 5 replace the stored HomeTitleKeeper info with the body when
                // HasDatas accepts it; onFinish then decides whether to open the account screen.
                if(content!=null && BaseFragment.HasDatas(content)){
                    HomeTitleKeeper.clearInfo(getActivity());
                    HomeTitleKeeper.saveInfo(getActivity(), content);
                }
            }else if (5 == requestType) {
                if(content!=null&&BaseFragment.HasDatas(content)){
                    HomeTitleKeeper.clearInfo(getActivity());
                    HomeTitleKeeper.saveInfo(getActivity(), content);
                }
            }
        }

        /**
         * Failures are not handled, but onFinish still runs after them, so the progress dialog is
         * dismissed either way.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Type 0 skips the type-specific steps. Types 4 and 5 open MyDearCountActivity
            // whenever HomeTitleKeeper holds non-empty info, which after a failed or rejected
            // response is whatever was saved before.
            if (requestType != 0) {
                if (2 == requestType) {
                    if (master_pro_view != null) {
                        DialogProgessView.dismiss(master_pro_view);
                    }
                }else if(4==requestType){
                    String string=HomeTitleKeeper.readInfo(getActivity());
                    if(string!=null&&string.length()>0){
                        Intent dearcount=new Intent(getActivity(),MyDearCountActivity.class);
                        startActivity(dearcount);
                    }

                }else if(5==requestType){
                    String string=HomeTitleKeeper.readInfo(getActivity());
                    if(string!=null&&string.length()>0){
                        Intent dearcount=new Intent(getActivity(),MyDearCountActivity.class);
                        startActivity(dearcount);
                    }
                }
            }
            // Dismisses the progress dialog for every request type; the type 2 branch above may
            // already have dismissed it.
            if(master_pro_view!=null){
                DialogProgessView.dismiss(master_pro_view);
            }
        }
    }
}
