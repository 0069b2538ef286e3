/*
 * Runs the gold-coin recharge screen for the logged-in user: it loads the list of recharge
 * packages from the server into a grid, lets the user pick a package and a payment channel in two
 * stacked dialogs, asks the server for a payment order, and hands that order to the Alipay or
 * IAppPay SDK. Every network reply goes through MyAsyncHttpResponseHandler, which branches on a
 * request-type number. Payment outcomes come from a worker thread, the IAppPay callback or a
 * WeChat broadcast, and each is turned into a message code for mHandler, so all UI updates happen
 * on the main thread. The selected package (prepaidJsonB) and paymentMethod are set while the
 * dialogs are built, and they must be in place before getPaymentOrder runs. The caller gets back
 * result code RECHARGE_RESULTCODE with two boolean extras telling whether a recharge succeeded and
 * whether its data needs refreshing.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.MD5;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CouponJson;
import com.galbedex.zzysds.dao.entity.IAppPayCode;
import com.galbedex.zzysds.dao.entity.NewWxPayCode;
import com.galbedex.zzysds.dao.entity.PayCode;
import com.galbedex.zzysds.dao.entity.PrepaidJsonA;
import com.galbedex.zzysds.dao.entity.PrepaidJsonB;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.WXPayCode;
import com.galbedex.zzysds.listeners.LoginUserInfoChangeService;
import com.galbedex.zzysds.net.alipy.Result;
import com.galbedex.zzysds.net.alipy.Rsa;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.MyGridView;
import com.galbedex.zzysds.ui.util.NoticeCustomDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.DepositGridAdapter;
import com.galbedex.zzysds.ui.util.customdialog.UltimateCustomDialog;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.ui.util.niftymodaldialogeffects.Effectstype;
import com.galbedex.zzysds.util.ToastUtils;
import com.galbedex.zzysds.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * The activity is its own click, refresh, grid-item and Handler callback, and it observes
 * login-user changes, so one instance receives every event shown here.
 */
public class GoldCoinsDepositActivity extends TidyBaseActivity implements
        View.OnClickListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        LoginUserInfoChangeService.LUIChangeServiceObserver {

    /**
     * Intent extra keys shared with the caller: the deposit type is read in onCreate, the
     * makeup-checkin date is read only for FILL_CHECKIN, and the two result flags are written back
     * on exit.
     */
    public static final String DEPOSIT_TYPE_EXTRA_NAME = "deposit_type";
    public static final String IS_SUC_RECHARGE_EXTRA_NAME = "isSucRecharge";
    public static final String NEED_REFRESH_EXTRA_NAME = "needRefresh";
    public static final String BUQIAN_DATE_EXTRA_NAME = "buqian_date";
    /**
     * Result code set on every exit path (back button, top-bar back, and a successful FILL_CHECKIN
     * recharge), whether or not a payment happened.
     */
    public static final int RECHARGE_RESULTCODE = 1314;

    /**
     * Plain recharge mode; this is the default when the intent carries no deposit type.
     */
    public static final int NORMAL = 1;

    /**
     * Recharge started from a makeup check-in: a successful payment returns to the caller at once,
     * and the first description line is animated in and out.
     */
    public static final int FILL_CHECKIN = 2;
    private static final String TAG = "GoldCoinsDepositActivity";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Either NORMAL or FILL_CHECKIN; it is sent to the server when the package list is requested,
     * and it chooses what happens after a successful payment.
     */
    private int depositType;
    /**
     * Set to true on the first successful payment and returned to the caller as
     * IS_SUC_RECHARGE_EXTRA_NAME.
     */
    private boolean isDepositSuc;
    /**
     * Set to true when an Alipay, IAppPay or WeChat success is reported; returned to the caller as
     * NEED_REFRESH_EXTRA_NAME.
     */
    private boolean needRrefrsh;
    /**
     * Null until the first package list is parsed; after that, startLoadData only refreshes the
     * gold balance instead of reloading the list.
     */
    private PrepaidJsonA prepaidJsonA;
    /**
     * Package currently being bought; its amount, coin counts, id and allowed payment codes feed
     * every order and signing step below.
     */
    private PrepaidJsonB prepaidJsonB;

    private ImageView ivActivityImg;
    private SelectableRoundedImageView srivAvatar;
    private TextView tvNickName;
    private TextView tvUserGold;
    private TextView tvHuilv;
    private TextView tvDescription1;
    private TextView tvDescription2;
    private TextView tvDataLoadTip;
    private SwipeRefreshLayout srlDespoit;
    private MyGridView gvDeposit;

    /**
     * WeChat API handle registered in onCreate; the two startWechatPay paths send their PayReq
     * through it.
     */
    private IWXAPI iwxapi;

    /**
     * Request object reused by genPayReq, whereas the WXPayCode variant of startWechatPay builds
     * its own local PayReq.
     */
    private PayReq req;

    /**
     * Payment code chosen in the dialogs: 1, 2 or 5, with 0 meaning none. getPaymentOrder and the
     * order response both branch on it.
     */
    private int paymentMethod;

    /**
     * Created in showData; both dialog-content builders inflate with it, so they need the package
     * list to have loaded first.
     */
    private LayoutInflater inflater;

    /**
     * Dialog 1 is the package/price dialog and dialog 2 is the channel chooser. Each field is
     * reset to null by its dismiss listener, so a null field means the dialog is closed.
     */
    private UltimateCustomDialog ultimateCustomDialog1, ultimateCustomDialog2;
    /**
     * Payment rows of the most recently built channel list, stored in the order the package's
     * payway string lists them; setPayMode restyles them by index.
     */
    private TextView[] textViews;

    /**
     * Main-thread handler that runs handleMessage. Worker threads and SDK callbacks post message
     * codes 0 to 6 to it instead of touching views directly.
     */
    private Handler mHandler;

    private CustomProgressDialog customProgressDialog;

    private UserSystem loginUser;

    /**
     * The launching intent, reused as the result intent so the result flags are added to the
     * extras it already carries.
     */
    private Intent intent;

    protected Dao<UserSystem, Integer> userDao;
    /**
     * Cleared before each order request and then set from the Alipay or WeChat order response.
     */
    private String prizecode;
    /**
     * Coupon data from the last order response. When it is non-null at the time of a NORMAL
     * success, the screen shows the bonus-coin notice and finishes.
     */
    private CouponJson couponJson;
    /**
     * Receiver for WeChat payment results; registered in onCreate and unregistered in onDestroy.
     */
    private WXPayBroad wxPayBroad;
    private NewWxPayCode newWxPayCode;
    /**
     * Makeup-checkin date, read only in FILL_CHECKIN mode and otherwise left null; it is passed
     * along with every payment-order request.
     */
    private String buqiandate;

    private final String mMode = "01";

    /**
     * 网络访问异步处理类
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        /**
         * Selects the branch in onFinish: 0 package list, 1 payment order, 2 gold balance refresh,
         * 3 payment completion.
         */
        private int reqType;
        /**
         * Stays null when the request fails, so onFinish treats a failure the same way as an empty
         * body.
         */
        private String response;

        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        /**
         * Only stores the body. All handling is left to onFinish, which the library calls after
         * either success or failure.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseByte) {
            response = new String(responseByte);
        }

        /**
         * Deliberately empty: the null response left behind makes each onFinish branch take its
         * failure path.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseByte, Throwable error) {
        }

        @Override
        public void onFinish() {
            // 支付订单的响应含有签名私钥，不写入日志
            Log.d("GoldCoinsDepositActivity", "reqType " + reqType
                    + " response " + (reqType == 1 ? "<hidden>" : response));
            // Runs on the main thread, so the branches below can touch views directly.
            switch (reqType) {
                case 0:
                    srlDespoit.setRefreshing(false);
                    // An empty body or the literal "-1" means the server returned no package list;
                    // the tip text stays visible and shows the failure message.
                    if (TextUtils.isEmpty(response) || "-1".equals(response)) {
                        tvDataLoadTip.setText(R.string.str_data_failed);
                    } else {
                        try {
                            // When parsing succeeds, the tip is hidden and showData fills the
                            // grid. A parse exception or a null result leaves the tip showing the
                            // failure text.
                            PrepaidJsonA tempJson = (PrepaidJsonA) FactoryManager
                                    .getFromJson().fromJsonIm1(response,
                                            PrepaidJsonA.class);
                            if (tempJson == null) {
                                tvDataLoadTip.setText(R.string.str_data_failed);
                            } else {
                                tvDataLoadTip.setVisibility(View.GONE);
                                showData(tempJson);
                            }
                        } catch (Exception e) {
                            tvDataLoadTip.setText(R.string.str_data_failed);
                            e.printStackTrace();
                        }
                    }
                    break;
                // Reply to getPaymentOrder. The progress dialog is closed first because each
                // start*Pay method opens its own.
                case 1:
                    if (customProgressDialog != null) {
                        customProgressDialog.dismiss();
                    }
                    if (TextUtils.isEmpty(response)) {
                    } else {
                        try {
                            // The order JSON format follows the channel: code 1 is parsed as an
                            // Alipay PayCode; codes 2 and 5 are both parsed as IAppPayCode and
                            // differ only in the IAppPay sub-method passed on (403 or 4).
                            if (paymentMethod == 1) {
                                PayCode tempPayCode = (PayCode) FactoryManager
                                        .getFromJson().fromJsonIm(response, PayCode.class);
                                if (tempPayCode == null) {
                                } else {
                                    startAlipayPay(tempPayCode);
                                    // Returning here skips the failure toast below; every path
                                    // that does not start a payment falls through to that toast.
                                    return;
                                }
                            } else if (paymentMethod == 2) {
                                IAppPayCode iAppPayCode = (IAppPayCode) FactoryManager
                                        .getFromJson().fromJsonIm(response, IAppPayCode.class);
                                if (iAppPayCode == null) {
                                } else {
                                    startUnionPayPay(iAppPayCode, 403);
                                    return;
                                }
                            } else if (paymentMethod == 5) {
                                IAppPayCode iAppPayCode = (IAppPayCode) FactoryManager
                                        .getFromJson().fromJsonIm(response, IAppPayCode.class);
                                if (iAppPayCode == null) {
                                } else {
                                    startUnionPayPay(iAppPayCode, 4);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUtils.show(GoldCoinsDepositActivity.this,
                            "支付订单获取失败,请重试!");
                    break;
                // Gold balance reply: a '#'-separated list that the user manager applies to the
                // stored user through userDao.
                case 2:
                    srlDespoit.setRefreshing(false);
                    if (TextUtils.isEmpty(response)) {
                    } else {
                        try {
                            String[] sts = response.split("#");
                            FactoryManager.getUserManager().getMyChangeValue(GoldCoinsDepositActivity.this, sts,userDao);
                            loginUser = FactoryManager.getUserManager().getLoginUserInfo();
                            // Message 4 copies the refreshed points into the balance text; the
                            // broadcast then tells other screens that the user data changed.
                            mHandler.sendEmptyMessage(4);
                            Configuration
                                    .sendLoginUserInfoChangeBroadcast(GoldCoinsDepositActivity.this);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached on an empty body or on any exception while applying the values.
                    ToastUtils.show(GoldCoinsDepositActivity.this,
                            "金币数刷新失败,请下拉尝试再次加载");
                    break;
                // Maps the server's verdict to handler messages: "success" gives 1 (success flow),
                // "-1" gives 2 with a busy text, and an empty or any other body gives 3 (generic
                // payment error).
                case 3:// 支付完成的响应
                {
                    if (customProgressDialog != null) {
                        customProgressDialog.dismiss();
                    }
                    if (TextUtils.isEmpty(response)) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        if ("success".equals(response)) {
                            mHandler.sendEmptyMessage(1);
                        } else if ("-1".equals(response)) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = "系统繁忙";
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Message codes: 0 load data, 1 payment succeeded, 2 toast the String in obj, 3 generic
     * payment-error toast, 4 show the refreshed gold, 5 and 6 slide the first description out and
     * in.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                startLoadData();
                break;
            // Messages of type 1 come from the Alipay worker thread, the IAppPay callback, the
            // WeChat receiver or a server completion reply.
            case 1:// 充值成功
                Toast.makeText(GoldCoinsDepositActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                if (!isDepositSuc) {
                    isDepositSuc = true;
                }
                // In makeup-checkin mode the screen exists only to fund that check-in, so it
                // returns both flags and closes right after success.
                if (depositType == FILL_CHECKIN) {
                    intent.putExtra(IS_SUC_RECHARGE_EXTRA_NAME, isDepositSuc);
                    intent.putExtra(NEED_REFRESH_EXTRA_NAME, needRrefrsh);
                    setResult(RECHARGE_RESULTCODE, intent);
                    finish();
                } else if (depositType == NORMAL) {

                    // The coupon notice is shown only when an order carried coupon data and the
                    // package gives free coins. Even without the notice, non-null coupon data
                    // still finishes the screen.
                    if (couponJson != null) {
                        if (prepaidJsonB.getFreejinbi() > 0) {
                            final NoticeCustomDialog customDialog = new NoticeCustomDialog(
                                    GoldCoinsDepositActivity.this,
                                    R.style.dialog);
                            final String content = String
                                    .format("返送%s金币已存入您的运势大师账户！",
                                            prepaidJsonB.getFreejinbi());
                            SpannableString spannableString = new SpannableString(
                                    content);
                            // Styles only the character at index 2, which is the first character
                            // of the inserted count: with 50 free coins, only the "5" gets
                            // cz_text_styel.
                            spannableString.setSpan(
                                    new TextAppearanceSpan(
                                            GoldCoinsDepositActivity.this,
                                            R.style.cz_text_styel), 2, 3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            customDialog
                                    .setGoldenCount(spannableString,
                                            TextView.BufferType.SPANNABLE);
                            customDialog
                                    .setmPositiveListener(new NoticeCustomDialog.NewCustomPostiveBtnListeren() {

                                        @Override
                                        public void positiveBtnClick() {
                                            customDialog.dismiss();
                                        }
                                    });
                            customDialog.show();
                        }
                        finish();

                    }
                    // In NORMAL mode the balance refresh below runs even after finish, and its
                    // reply arrives as reqType 2.
                    srlDespoit.post(new Runnable() {
                        @Override
                        public void run() {
                            srlDespoit.setRefreshing(true);
                        }
                    });
                    FactoryManager.getGetObject().getMyChangeValue(
                            GoldCoinsDepositActivity.this,
                            loginUser,
                            new GoldCoinsDepositActivity.MyAsyncHttpResponseHandler(2));
                }
                break;
            // obj must be a String; each sender of message 2 shown here puts a String there.
            case 2:
                Toast.makeText(this, (String) message.obj, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "支付异常，请联系客服!", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // Assumes loginUser has already been reloaded, as the reqType 2 branch does just
                // before it posts this message.
                tvUserGold.setText(String.valueOf(loginUser.getUserPoints()));
                break;
            // Codes 5 and 6 are posted by startAnim's end callback, which keeps the description
            // looping out and back in.
            case 5:
                startAnim(tvDescription1, R.anim.slide_out_to_top, View.GONE);
                break;
            case 6:
                startAnim(tvDescription1, R.anim.slide_in_from_top, View.VISIBLE);
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coins_deposit);
        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topbar_title))
                .setText(R.string.gold_coins_deposit_title);
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        // IAppPay is initialised before any startPay call can happen; the IAppPay channels depend
        // on this.
        IAppPay.init(this, 1, Configuration.IPPID);

        ivActivityImg = (ImageView) findViewById(R.id.iv_activity_img);
        srivAvatar = (SelectableRoundedImageView) findViewById(R.id.sriv_avatar);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvUserGold = (TextView) findViewById(R.id.tv_user_gold);
        tvHuilv = (TextView) findViewById(R.id.tv_huilv);
        tvDescription1 = (TextView) findViewById(R.id.tv_description1);
        tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);
        srlDespoit = (SwipeRefreshLayout) findViewById(R.id.srl_deposit);
        gvDeposit = (MyGridView) findViewById(R.id.gv_deposit);
        tvDescription2 = (TextView) findViewById(R.id.tv_description2);

        // The login user must exist here; the avatar, name and balance lines below dereference it
        // without a null check.
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();

        try {
            FloatDeskApplication.getInstance();
            userDao = FloatDeskApplication.getHelper()
                    .getUserSystemDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String headurl = loginUser.getUserHeadUrl();
        if (TextUtils.isEmpty(headurl)) {

        } else {
            // Relative avatar paths are turned into full URLs under the media host; values
            // starting with "http:" are used unchanged.
            if (!(headurl.startsWith("http:"))) {
                headurl = "http://test.host.example/sm/media/" + headurl;
            }
            imageLoader.displayImage(headurl, srivAvatar, FloatDeskApplication
                            .getOptions());
        }
        tvNickName.setText(loginUser.getUserName());
        tvUserGold.setText(String.valueOf(loginUser.getUserPoints()));
        intent = getIntent();
        // A missing extra falls back to NORMAL, so only an explicit FILL_CHECKIN reads the makeup
        // date.
        depositType = intent
                .getIntExtra(DEPOSIT_TYPE_EXTRA_NAME, NORMAL);
        if (depositType == FILL_CHECKIN) {
            buqiandate = intent.getStringExtra(BUQIAN_DATE_EXTRA_NAME);
        }
        req = new PayReq();
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        iwxapi.registerApp("YOUR_WX_APP_ID");
        // WeChat results reach this screen as a local broadcast with action "com.galbedex.wxpay";
        // WXPayBroad turns them into handler messages.
        wxPayBroad = new WXPayBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.wxpay");
        registerReceiver(wxPayBroad, filter);
        LoginUserInfoChangeService.registerObserver(this);
        // Created before the first sendEmptyMessage below, because handleMessage needs mHandler to
        // be set.
        mHandler = new Handler(this);
        srlDespoit.setColorSchemeResources(R.color.app_main_color);
        srlDespoit.setOnRefreshListener(this);
        // Posted so the spinner is turned on after the layout has been attached and measured;
        // calling setRefreshing straight from onCreate may not show it.
        srlDespoit.post(new Runnable() {
            @Override
            public void run() {
                srlDespoit.setRefreshing(true);
            }
        });
        // Message 0 runs startLoadData on a later pass of the main loop, after onCreate has
        // returned.
        mHandler.sendEmptyMessage(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.pause();
        // Closes any order or checkout progress dialog when the activity pauses, for example when
        // a payment SDK screen comes to the front.
        if (customProgressDialog != null) {
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
        }
    }

    /**
     * Replaces the default back action so the caller always receives the result code and both
     * flags.
     */
    @Override
    public void onBackPressed() {
        intent.putExtra(IS_SUC_RECHARGE_EXTRA_NAME, isDepositSuc);
        intent.putExtra(NEED_REFRESH_EXTRA_NAME, needRrefrsh);
        setResult(RECHARGE_RESULTCODE, intent);
        finish();
    }

    /**
     * Observer callback from LoginUserInfoChangeService; it reloads the user and updates the
     * balance text.
     */
    @Override
    public void luiChanged() {
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();
        if (tvUserGold != null) {
            tvUserGold.setText(String.valueOf(loginUser.getUserPoints()));
        }
    }

    /**
     * Undoes the receiver and observer registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxPayBroad != null) {
            unregisterReceiver(wxPayBroad);
        }
        LoginUserInfoChangeService.unregisterObserver(this);
        if (tvDescription1 != null) {
            tvDescription1.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                intent.putExtra(IS_SUC_RECHARGE_EXTRA_NAME, isDepositSuc);
                intent.putExtra(NEED_REFRESH_EXTRA_NAME, needRrefrsh);
                setResult(RECHARGE_RESULTCODE, intent);
                finish();
                break;
            // Row clicks go through setPayMode, which maps row indexes to payment codes and
            // updates the check-mark icons.
            case R.id.tv_wechat_pay:
                setPayMode(0);
                break;
            case R.id.tv_alipay_pay:
                setPayMode(1);
                break;
            case R.id.tv_unionpay_pay:
                setPayMode(2);
                break;
            // Closes the package dialog and opens the channel chooser. Its back button reopens the
            // package dialog for the same package; that dialog then builds a new channel list.
            case R.id.tv_payment_method:
                if (ultimateCustomDialog1 != null) {
                    if (ultimateCustomDialog1.isShowing()) {
                        ultimateCustomDialog1.dismiss();
                    }
                }
                ultimateCustomDialog2 = new UltimateCustomDialog(this);
                ultimateCustomDialog2.setDialogTitle("选择支付方式");
                ultimateCustomDialog2.getColseBtn().setImageResource(R.drawable.dialog_back_btn);
                // By the time this runs, dialog 1's dismiss listener has set it to null, so
                // afterSelectPaymentMethodsDialog builds a new one.
                ultimateCustomDialog2.getColseBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ultimateCustomDialog2.dismiss();
                        afterSelectPaymentMethodsDialog(prepaidJsonB, paymentMethod);
                    }
                });
                ultimateCustomDialog2.addContentView(createChangePaymentMethodsDialogContent());
                // Nulling the field on dismiss lets a later tap on the payment-method row create a
                // new chooser.
                ultimateCustomDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ultimateCustomDialog2 = null;
                    }
                });

                ultimateCustomDialog2.setEffect(Effectstype.Fadein);
                ultimateCustomDialog2.setDuration(400);
                ultimateCustomDialog2.show();
                break;
            case R.id.btn_selected_to_pay:
                if (ultimateCustomDialog1 != null) {
                    if (ultimateCustomDialog1.isShowing()) {
                        ultimateCustomDialog1.dismiss();
                    }
                }
                // Code 0 means no channel was chosen; every other value goes to getPaymentOrder.
                if (paymentMethod != 0) {
                    getPaymentOrder(paymentMethod);
                } else {
                    ToastUtils.show(this, "暂不支持该支付方式，请重试！");
                }
                break;
        }
    }

    /**
     * Maps a row index to a payment code: 0 to 2, 1 to 1, 2 to 5. It then gives the chosen row the
     * pressed circle and the other two the plain one.
     */
    private void setPayMode(int index) {
        // setCompoundDrawables draws with the drawable's own bounds, so every icon is given its
        // intrinsic size first; without bounds nothing would be drawn.
        Drawable nav_up = getResources().getDrawable(
                R.drawable.deposit_dialog_selected_payment_method_item_circle_press);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                nav_up.getMinimumHeight());
        Drawable nav_up1 = getResources().getDrawable(
                R.drawable.deposit_dialog_selected_payment_method_item_circle);
        nav_up1.setBounds(0, 0, nav_up1.getMinimumWidth(),
                nav_up1.getMinimumHeight());

        Drawable deposit_dialog_wechat_pay_icon = getResources().getDrawable(
                R.drawable.deposit_dialog_wechat_pay_icon);
        deposit_dialog_wechat_pay_icon.setBounds(0, 0,
                deposit_dialog_wechat_pay_icon.getMinimumWidth(),
                deposit_dialog_wechat_pay_icon.getMinimumHeight());

        Drawable deposit_dialog_alipay_pay_icon = getResources().getDrawable(
                R.drawable.deposit_dialog_alipay_pay_icon);
        deposit_dialog_alipay_pay_icon.setBounds(0, 0,
                deposit_dialog_alipay_pay_icon.getMinimumWidth(),
                deposit_dialog_alipay_pay_icon.getMinimumHeight());

        Drawable deposit_dialog_unionpay_pay_icon = getResources().getDrawable(
                R.drawable.deposit_dialog_unionpay_pay_icon);
        deposit_dialog_unionpay_pay_icon.setBounds(0, 0,
                deposit_dialog_unionpay_pay_icon.getMinimumWidth(),
                deposit_dialog_unionpay_pay_icon.getMinimumHeight());
        // 支付方式: 1 支付宝, 2 微信, 5 银联
        switch (index) {
            // The rows are indexed by their position in the payway list, so the icons here only
            // line up when the list order is "1,2,5": index 0 alipay, 1 wechat, 2 unionpay.
            case 0:
                paymentMethod = 2;
                textViews[1].setCompoundDrawables(
                        deposit_dialog_wechat_pay_icon, null, nav_up, null);
                textViews[0].setCompoundDrawables(
                        deposit_dialog_alipay_pay_icon, null, nav_up1, null);
                textViews[2].setCompoundDrawables(
                        deposit_dialog_unionpay_pay_icon, null, nav_up1, null);
                break;
            case 1:
                paymentMethod = 1;
                textViews[1].setCompoundDrawables(
                        deposit_dialog_wechat_pay_icon, null, nav_up1, null);
                textViews[0].setCompoundDrawables(
                        deposit_dialog_alipay_pay_icon, null, nav_up, null);
                textViews[2].setCompoundDrawables(
                        deposit_dialog_unionpay_pay_icon, null, nav_up1, null);
                break;
            case 2:
                paymentMethod = 5;
                textViews[1].setCompoundDrawables(
                        deposit_dialog_wechat_pay_icon, null, nav_up1, null);
                textViews[0].setCompoundDrawables(
                        deposit_dialog_alipay_pay_icon, null, nav_up1, null);
                textViews[2].setCompoundDrawables(
                        deposit_dialog_unionpay_pay_icon, null, nav_up, null);
                break;
        }
    }

    /**
     * While nothing has loaded yet, the tip text switches from the failure message to the loading
     * message.
     */
    @Override
    public void onRefresh() {
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
            tvDataLoadTip.setText(R.string.str_data_loading);
        }
        startLoadData();
    }

    /**
     * First call fetches the package list (reqType 0). Once prepaidJsonA is set, pull-to-refresh
     * only refreshes the balance (reqType 2).
     */
    private void startLoadData() {

        if (prepaidJsonA == null) {
            FactoryManager.getPostObject().prepaidlist(
                    this,
                    loginUser.getUserId(),
                    depositType,
                    new MyAsyncHttpResponseHandler(0));
        } else {
            FactoryManager.getGetObject().getMyChangeValue(
                    this,
                    loginUser,
                    new MyAsyncHttpResponseHandler(2));
        }
    }

    /**
     * Stores the list, shows the optional banner, binds the package grid and, in makeup mode,
     * starts the description animation loop.
     */
    private void showData(final PrepaidJsonA prepaidJsonA) {
        this.prepaidJsonA = prepaidJsonA;
        String activityImg = prepaidJsonA.getActivityimg();
        if (TextUtils.isEmpty(activityImg) || "-1".equals(activityImg)) {
        } else {
            if (!(activityImg.contains("http://"))) {
                activityImg = "http://test.host.example/sm/media/" + activityImg;
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true)
                    .resetViewBeforeLoading(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(100)).build();
            imageLoader.displayImage(activityImg, ivActivityImg, options);
            ivActivityImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A value of "-1" or an empty gotopage makes the banner do nothing on click.
                    // Otherwise the value must be a number, because it is parsed as an int article
                    // id.
                    String gotoPage = prepaidJsonA.getGotopage();
                    if (TextUtils.isEmpty(gotoPage) || "-1".equals(gotoPage)) {
                    } else {
                        Intent detail = new Intent(
                                GoldCoinsDepositActivity.this,
                                InformationDetailActivity.class);
                        detail.putExtra("smAskQuestionId",
                                Integer.parseInt(gotoPage));
                        startActivity(detail);
                    }
                }
            });
        }
        tvHuilv.setText(prepaidJsonA.getHuilv());
        // The inflater is created only here, so the dialog builders can run only after a list has
        // loaded, which is also the earliest point at which a grid item can be tapped.
        inflater = LayoutInflater.from(this);
        DepositGridAdapter depositGridAdapter = new DepositGridAdapter(this, inflater,
                imageLoader, prepaidJsonA.getList());
        gvDeposit.setAdapter(depositGridAdapter);
        gvDeposit.setOnItemClickListener(this);
        tvDescription2.setText(prepaidJsonA.getDescription2());
        tvDescription2.setVisibility(View.VISIBLE);
        // Starts the loop in startAnim: slide in, wait 5 s, slide out, wait 3 s, and repeat.
        if (depositType == FILL_CHECKIN) {
            tvDescription1.setText(prepaidJsonA.getDescription1());
            startAnim(tvDescription1, R.anim.slide_in_from_top, View.VISIBLE);
        }
    }

    /**
     * The grid position indexes the package list that was given to the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        PrepaidJsonB prepaidJsonB = (PrepaidJsonB) prepaidJsonA.getList().get(position);
        afterSelectPaymentMethodsDialog(prepaidJsonB, 0);
    }

    /**
     * Does nothing while the package dialog is already open, so repeated taps never stack dialogs.
     * The package and method arguments only take effect when a new dialog is built.
     */
    private void afterSelectPaymentMethodsDialog(PrepaidJsonB prepaidJsonB, int defaultPaymentMethod) {
        if (ultimateCustomDialog1 == null) {
            ultimateCustomDialog1 = new UltimateCustomDialog(this);
            ultimateCustomDialog1.setDialogTitle("选择支付方式");
            ultimateCustomDialog1.addContentView(createSelectPaymentMethodsDialogContent(prepaidJsonB, defaultPaymentMethod));
            ultimateCustomDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    ultimateCustomDialog1 = null;
                }
            });
            ultimateCustomDialog1.setEffect(Effectstype.Fadein);
            ultimateCustomDialog1.setDuration(400);
            ultimateCustomDialog1.show();
        }
    }

    /**
     * Builds the package dialog: the price line, the embedded channel list and the pay button,
     * which is wired to onClick.
     */
    private View createSelectPaymentMethodsDialogContent(PrepaidJsonB prepaidJsonB, int paymentMethod) {
        this.prepaidJsonB = prepaidJsonB;
        // The channel code always starts at 2 whatever argument is passed, so pressing pay without
        // touching a row orders through code 2.
        this.paymentMethod = 2;
        View view = inflater.inflate(
                R.layout.layout_select_payment_methods_dialog_content, null);
        LinearLayout tvPaymentMethod = (LinearLayout) view
                .findViewById(R.id.tv_payment_method);
        TextView dialog_price = (TextView) view.findViewById(R.id.dialog_price);
        // Formats with two decimals: a jine of 6 shows as "¥6.00", and 12.5 as "¥12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String price = df.format(prepaidJsonB.getJine());
        dialog_price.setText("¥" + price);

        prepaidJsonB.getPayway();

        tvPaymentMethod.addView(createChangePaymentMethodsDialogContent());
        view.findViewById(R.id.btn_selected_to_pay).setOnClickListener(this);
        return view;
    }

    /**
     * Builds a new channel list and replaces textViews, so setPayMode always acts on the list that
     * was built last.
     */
    private View createChangePaymentMethodsDialogContent() {
        if (textViews != null) {
            textViews = null;
        }
        textViews = new TextView[3];
        View view = inflater.inflate(
                R.layout.layout_deposit_payment_methods_dialog_content, null);
        int id;
        String payway = prepaidJsonB.getPayway();
        if (TextUtils.isEmpty(payway)) {

        } else {
            // The payway string holds comma-separated codes; for example, "1,5" makes the Alipay
            // and UnionPay rows visible and stores them in textViews[0] and [1].
            String[] paymentMethods = payway.split(",");
            String paymentMethod;
            for (int i = 0; i < paymentMethods.length; i++) {
                id = -1;
                paymentMethod = paymentMethods[i];
                if ("1".equals(paymentMethod)) {
                    id = R.id.tv_alipay_pay;
                } else if ("2".equals(paymentMethod)) {
                    id = R.id.tv_wechat_pay;
                } else if ("5".equals(paymentMethod)) {
                    id = R.id.tv_unionpay_pay;
                }
                TextView tvPaymentMethod = (TextView) view.findViewById(id);
                tvPaymentMethod.setOnClickListener(this);
                tvPaymentMethod.setVisibility(View.VISIBLE);
                textViews[i] = tvPaymentMethod;
            }
        }
        return view;
    }

    /**
     * Closes the channel chooser if it is open and reopens the package dialog for the current
     * package.
     */
    private void afterChangePaymentMethodDialog(int paymentMethod) {
        if (ultimateCustomDialog2 != null) {
            if (ultimateCustomDialog2.isShowing()) {
                ultimateCustomDialog2.dismiss();
            }
        }
        afterSelectPaymentMethodsDialog(prepaidJsonB, paymentMethod);
    }

    /**
     * Records the chosen code, shows a progress dialog that the reqType 1 reply closes, and posts
     * the order request for the current package.
     */
    private void getPaymentOrder(int paymentMethod) {
        this.paymentMethod = paymentMethod;
        customProgressDialog = CustomProgressDialog.show(this, null,
                "获取支付订单...");
        // Clears coupon and prize data left over from an earlier order, so a later success does
        // not show an old coupon notice.
        prizecode = null;
        couponJson = null;
        if (1 == paymentMethod) {
            // The amount is sent as jine times 100; for example, a jine of 6 goes out as 600. The
            // base and free coin counts and the makeup date are sent along with it.
            FactoryManager.getPostObject().getZfbPay(
                    this,
                    loginUser.getUserId(),
                    prepaidJsonB.getJine()*100,
                    prepaidJsonB.getJinbi(),
                    prepaidJsonB.getFreejinbi(), buqiandate,
                    new MyAsyncHttpResponseHandler(1));
        } else if (2 == paymentMethod) {
            // Codes 2 and 5 use the same order request; the order reply later turns them into
            // IAppPay sub-methods 403 and 4.
            FactoryManager.getPostObject().getIapplePay(
                    this,
                    loginUser.getUserId(),
                    prepaidJsonB.getJine()*100,
                    prepaidJsonB.getJinbi(),
                    prepaidJsonB.getFreejinbi(), buqiandate,
                    new MyAsyncHttpResponseHandler(1));
        } else if (5 == paymentMethod) {
            FactoryManager.getPostObject().getIapplePay(
                    this,
                    loginUser.getUserId(),
                    prepaidJsonB.getJine()*100,
                    prepaidJsonB.getJinbi(),
                    prepaidJsonB.getFreejinbi(), buqiandate,
                    new MyAsyncHttpResponseHandler(1));
        }
    }

    /**
     * Alipay's PayTask.pay blocks until the user finishes, so the order is built, signed and paid
     * on a new thread, and results are posted back through mHandler.
     */
    private void startAlipayPay(final PayCode payCode) {
        customProgressDialog = CustomProgressDialog.show(this, null,
                "结算支付订单...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 订单
                try {
                    String out_trade_no = payCode.getOut_trade_no();
                    String subject = "送" + prepaidJsonB.getFreejinbi() + "金币";
                    String body = prepaidJsonB.getJinbi() + "金币+"
                            + prepaidJsonB.getFreejinbi() + "金币";
                    // Builds the order as key="value" pairs joined by '&', with both URLs
                    // URL-encoded. Here total_fee is jine itself, not the times-100 amount sent to
                    // the server.
                    String info = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID"
                            + "\"&out_trade_no=\"" + out_trade_no
                            + "\"&subject=" + "\"" + subject
                            + "\"&body=" + "\"" + body
                            + "\"&total_fee="
                            + "\""
                            + String.valueOf(prepaidJsonB.getJine())
                            + "\""
                            + "&notify_url="
                            + "\""
                            + URLEncoder
                            .encode(payCode.getNotify_url())
                            + "\""
                            + "&service=\"mobile.securitypay.pay\""
                            + "&_input_charset=\"UTF-8\""
                            + "&return_url="
                            + "\""
                            + URLEncoder.encode("http://m.alipay.com")
                            + "\"&payment_type=\"1\"&seller_id=" + "\""
                            + payCode.getSeller_email()
                            + "\"&it_b_pay=\"1m\"";
                    String sign_type = "RSA";
                    // Signs the unsigned pair string with RSA using the private key from the order
                    // reply; the signature is then URL-encoded and appended with sign_type.
                    String sign = Rsa.sign(info, payCode.getPrivate_key());
                    sign = URLEncoder.encode(sign, "UTF-8");
                    info += "&sign=" + "\"" + sign + "\"&sign_type="
                            + "\"" + sign_type + "\"";
                    String orderInfo = info;
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(GoldCoinsDepositActivity.this);
                    // If the string starts with a byte-order mark, it is cut down to the text
                    // between the first '{' and the last '}'.
                    if (orderInfo.startsWith("\uFEFF")) {
                        orderInfo = orderInfo.substring(orderInfo.indexOf("{"),
                                orderInfo.lastIndexOf("}") + 1);
                    }
                    // 调用支付接口
                    String result = alipay.pay(orderInfo);
                    if (TextUtils.isEmpty(result)) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        // A result that contains "9000" counts as success and stores the coupon
                        // and prize data before posting message 1. Any other result is parsed by
                        // Result, and its text is shown through message 2.
                        if (result.contains("9000")) {
                            prizecode = payCode.getPrizecode();
                            couponJson = payCode.getCouponjson();
                            needRrefrsh = true;
                            mHandler.sendEmptyMessage(1);
                        } else {
                            Result alipayResultObj = new Result(result);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = alipayResultObj.getResult();
                            mHandler.sendMessage(msg);
                        }
                    }
                    // Skips the fallback below; only an exception reaches message 3 after the try.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(3);
            }
        }).start();
    }

    /**
     * Builds a WeChat PayReq from a WXPayCode, signs it with SHA-1 and sends it; the outcome
     * arrives later through WXPayBroad.
     */
    private void startWechatPay(WXPayCode wxPayCode) {
        customProgressDialog = CustomProgressDialog.show(this, null, "结算支付订单...");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = wxPayCode.getPartnerid();
        req.prepayId = wxPayCode.getPrepayid();
        req.nonceStr = wxPayCode.getNoncestr();
        req.timeStamp = String.valueOf(wxPayCode.getTimestamp());
        req.packageValue = wxPayCode.getPackage_();
        // The seven parameters are added in ascending key order, and the signature string keeps
        // that order.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("appkey", wxPayCode.getAppkey()));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Joins all but the last pair with '&' and appends the last pair on its own, giving
        // "appid=…&appkey=…&…&timestamp=…" with no trailing '&'.
        for (; i < signParams.size() - 1; i++) {
            sb.append(signParams.get(i).getName());
            sb.append('=');
            sb.append(signParams.get(i).getValue());
            sb.append('&');
        }
        sb.append(signParams.get(i).getName());
        sb.append('=');
        sb.append(signParams.get(i).getValue());
        req.sign = Util.sha1(sb.toString());
        prizecode = wxPayCode.getPrizecode();
        couponJson = wxPayCode.getCouponjson();
        iwxapi.sendReq(req);
    }

    /**
     * Places a unified order over HTTP from the calling thread, then signs and sends the app-side
     * PayReq when WeChat accepts the order.
     */
    private void startWechatPay(NewWxPayCode wxPayCode) {
        customProgressDialog = CustomProgressDialog.show(this, null, "结算支付订单...");
        try {
            String url = String
                    .format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = genProductArgs(wxPayCode);
            byte[] buf = Util.httpPost(url, entity);
            String content = new String(buf);
            // decodeXml returns null on a parse error; result.get then throws inside this try, and
            // that becomes message 3.
            Map<String, String> result = decodeXml(content);
            // Both return_code and result_code must be "SUCCESS". Anything else shows the
            // return_msg through message 2.
            if ("SUCCESS".equals(result.get("return_code")) && "SUCCESS".equals(result.get("result_code"))) {
                newWxPayCode = wxPayCode;
                genPayReq(result, wxPayCode);
            } else {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "支付失败：" + result.get("return_msg");
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Builds the signed unified-order XML body; any exception leaves the result null.
     */
    private String genProductArgs(NewWxPayCode newwxCode) {
        StringBuffer buffer = new StringBuffer();
        String encoded = null;
        try {

            buffer.append("</xml>");

            // Parameters are added in ascending key order because genPackageSign joins them in
            // list order, and the sign is computed over that exact order.
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", newwxCode.getAppid()));
            packageParams.add(new BasicNameValuePair("body", prepaidJsonB.getJinbi() + "金币+" + prepaidJsonB.getFreejinbi() + "金币"));
            packageParams.add(new BasicNameValuePair("mch_id", newwxCode.getMch_id()));
            packageParams.add(new BasicNameValuePair("nonce_str", newwxCode.getNonce_str()));
            packageParams.add(new BasicNameValuePair("notify_url", newwxCode.getNotify_url()));
            packageParams.add(new BasicNameValuePair("out_trade_no", newwxCode.getOut_trade_no()));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", newwxCode.getSpbill_create_ip()));
            // total_fee is jine times 100; for example, 6 becomes "600".
            packageParams.add(new BasicNameValuePair("total_fee", String.valueOf(prepaidJsonB.getJine() * 100)));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            // The sign is computed before it is added to the list, so it covers only the nine
            // fields above it.
            String sign = genPackageSign(packageParams, newwxCode);
            packageParams.add(new BasicNameValuePair("sign", sign));
            String xmlstring = toXml(packageParams);
			// Turns the platform-encoded bytes back into a String through ISO8859-1, so each byte
			// becomes one char for Util.httpPost.
			encoded = new String(xmlstring.toString().getBytes(),
					"ISO8859-1");
        } catch (Exception e) {
        }
        return encoded;
    }

    /**
     * Joins each pair as name=value& in list order, appends key=<API key> and returns the
     * upper-case hex MD5, for example MD5("appid=a&body=b&…&key=K").
     */
    private String genPackageSign(List<NameValuePair> params, NewWxPayCode newwxCode) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(newwxCode.getWX_API_KEY());

        String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return packageSign;
    }

    /**
     * Wraps each pair as <name>value</name> inside one <xml> root, in list order.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    /**
     * Flattens a one-level XML reply: each start tag other than the root "xml" maps to its text. A
     * repeated tag keeps its last value, and any parse error returns null.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        // nextText moves the parser past the element's end tag, so the following
                        // next() goes on to the next element.
                        if (!"xml".equals(nodeName)) {
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Fills the shared req from the unified-order reply and the order data, then signs it and
     * sends it to WeChat.
     */
    private void genPayReq(Map<String, String> result, NewWxPayCode newwxCode) {
        req.appId = newwxCode.getAppid();
        req.partnerId = newwxCode.getMch_id();
        req.prepayId = result.get("prepay_id");
        // "Sign=WXPay" is a fixed package value here, not one taken from the reply.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = newwxCode.getNonce_str();
        req.timeStamp = newwxCode.getTimestamp();

        // Six fields in ascending key order; this is the order genAppSign signs them in.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams, newwxCode);
        sendPayReq();
    }

    private void sendPayReq() {
        iwxapi.sendReq(req);
    }

    /**
     * Same scheme as genPackageSign, applied to the app-side fields: name=value& pairs, then
     * key=<API key>, MD5 in upper-case hex.
     */
    private String genAppSign(List<NameValuePair> params, NewWxPayCode newwxCode) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(newwxCode.getWX_API_KEY());

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    /**
     * Starts an IAppPay payment for the current package. payMethod is the sub-method the order
     * reply chose: 403 for code 2, 4 for code 5.
     */
    private void startUnionPayPay(IAppPayCode iAppPayCode, int payMethod) {
        customProgressDialog = CustomProgressDialog.show(this, null, "结算支付订单...");
        couponJson = iAppPayCode.getCouponjson();
        // The price passed here is jine in its original unit, not times 100; the user id, package
        // id, order number and coin label make up the rest of the transaction.
        startPay(this, getTransdata(String.valueOf(loginUser.getUserId()), prepaidJsonB.getId(), prepaidJsonB.getJine(), iAppPayCode.getOut_trade_no(), prepaidJsonB.getJinbi() + "金币"), payMethod);
    }

    /**
     * @param appuserid 用户id
     * @param waresid   计费点
     * @param price     价格
     * @param cporderid 应用的订单号
     * @param appitem   商品名称
     * @return 签名后的支付串
     */
    private String getTransdata(String appuserid, int waresid, float price, String cporderid, String appitem) {
        // The setters fill the order, and getTransdata signs it with the configured private key;
        // the returned string is the param that startPay passes to IAppPay.
        IAppPayOrderUtils orderUtils = new IAppPayOrderUtils();
        // 应用号
        orderUtils.setAppid(Configuration.IPPID);
        // 计费点
        orderUtils.setWaresid(waresid);
        // 应用的订单号
        orderUtils.setCporderid(cporderid);
        // 用户id
        orderUtils.setAppuserid(appuserid);
        // 订单的金额
        orderUtils.setPrice(price);
        // 商品名称
        orderUtils.setWaresname(appitem);
        // 自定义私有信息，传入用户id
        orderUtils.setCpprivateinfo(appuserid);
        // 支付结果异步通知地址
        orderUtils.setNotifyurl("http://test.host.example:9183/sm/iapppay/callback.html");
        // 生成最后的支付串
        return orderUtils.getTransdata(Configuration.IPPprivateKey);
    }

    /**
     * IAppPay的支付回调的IPayResultCallback实现
     */
    private IPayResultCallback mIPayResultCallback = new IPayResultCallback() {
        @Override
        public void onPayResult(int resultCode, String signvalue, String resultInfo) {
            // Dismisses and drops the checkout progress dialog, so it is not reused for the next
            // order.
            if (customProgressDialog != null) {
                customProgressDialog.dismiss();
                customProgressDialog.cancel();
                customProgressDialog = null;
            }
            switch (resultCode) {
                case 0:
                    // Code 0 only counts as paid when the signature verifies against the public
                    // key; a failed check is reported through message 3.
                    boolean isPaySuccess = IAppPayOrderUtils.checkPayResult(
                            signvalue, Configuration.IPPPublicKey);
                    if (isPaySuccess) {
                        needRrefrsh = true;
                        mHandler.sendEmptyMessage(1);

                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                    break;
                // 其他码直接显示信息即可
                default: {
                    Message msg = new Message();
                    msg.what = 2;
                    // A non-zero code with no info text is shown as a cancellation message.
                    msg.obj = TextUtils.isEmpty(resultInfo) ? "取消操作" : resultInfo;
                    mHandler.sendMessage(msg);
                }
                break;
            }
            Log.d("GoodsActivity", "requestCode:" + resultCode + ",signvalue:"
                    + signvalue + ",resultInfo:" + resultInfo);
        }
    };

    /**
     * 开始支付
     *
     * @param activity  发起支付的Activity
     * @param param     支付交易信息
     * @param subMethod 支付渠道
     */
    public void startPay(Activity activity, String param, int subMethod) {
        // Hands the signed transaction to IAppPay; its outcome comes back through
        // mIPayResultCallback.
        IAppPay.startPay(activity, param, mIPayResultCallback, subMethod);
    }

    /**
     * Turns the errCode extra of a WeChat result broadcast into handler messages: 0 means success,
     * known negative codes get specific texts, and any other code gives message 3.
     */
    private class WXPayBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without errCode defaults to -1, so it shows the general-error text.
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    needRrefrsh = true;
                    mHandler.sendEmptyMessage(1);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    if (errCode == -4) {
                        message.obj = "认证被否决,支付失败!";
                    } else if (errCode == -1) {
                        message.obj = "一般错误,支付失败!";
                    } else if (errCode == -3) {
                        message.obj = "发送失败,支付失败!";
                    } else if (errCode == -5) {
                        message.obj = "不支持错误,支付失败!";
                    } else if (errCode == -2) {
                        message.obj = "用户取消,支付失败!";
                    } else {
                        // Unknown codes send only message 3, and returning here stops the
                        // message-2 object from being sent as well.
                        mHandler.sendEmptyMessage(3);
                        return;
                    }
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Plays animId on v. Visibility is set to VISIBLE when a slide-in starts and to GONE only
     * after a slide-out ends. Each end schedules the opposite slide through mHandler: message 5
     * after 5 s or message 6 after 3 s.
     */
    private void startAnim(final View v, int animId, final int visibility) {
        Animation anim = AnimationUtils.loadAnimation(this, animId);
        // The listener is attached right after the start call, before the first frame runs, so its
        // start and end callbacks still fire.
        v.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Making the view visible at the start means the slide-in can be seen.
                if (visibility == View.VISIBLE) {
                    v.setVisibility(visibility);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible until the slide-out has finished, then becomes GONE, and
                // a slide-in is scheduled 3 s later.
                if (visibility == View.GONE) {
                    v.setVisibility(visibility);
                    mHandler.sendEmptyMessageDelayed(6, 3000);
                } else {
                    // After a slide-in, the text stays for 5 s before message 5 slides it out
                    // again.
                    mHandler.sendEmptyMessageDelayed(5, 5000);
                }
            }
        });
    }
}
