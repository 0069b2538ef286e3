/*
 * Takes a number the user types, sends it with the test id from the launching intent to a remote
 * service, and shows the returned HTML in a web view inside a scroll view. A progress dialog
 * covers the request and is closed by the asyncHttp callbacks, which also reveal the result panel
 * once the page has loaded. Sharing goes through a static social controller: doOauthVerify
 * authorizes a platform if needed, then directShare posts and reports the outcome. Share results
 * also arrive through MyReceiver. Every change to the share-progress dialog and popup goes through
 * the handler as numbered messages.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.json.bean.SmSelfTestingValuesJson;
import com.galbedex.zzysds.listeners.LotteryService;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.util.LotteryUtil;
import com.galbedex.zzysds.util.StringUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.util.List;

import org.apache.http.Header;

/**
 * 号码测试
 */
public class LicensePlateNumberActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageButton backBtn = null;
    private Dialog dialog = null;
    /**
     * Read from the launching intent; -1 when the extra is absent, and it is sent unchanged with
     * every request.
     */
    private int smSelfTestingId;// 测试编号id

    private SmSelfTestingValuesJson smJson;

    private List<SmSelfTestingValuesJson> valuesList = null;
    private EditText inputNumber;
    private boolean isLogin = false;
    private String phoneNum = null;
    private LinearLayout query_result_ok;
    private PopupWindow popupWindow;
    private LinearLayout up_result;
    private Button startTest;
    /**
     * Becomes true after the first parsed response; until then tapping the result panel only shows
     * a toast.
     */
    private boolean isHasTest = false;
    private WebView result_web;// 测算结果
    private TextView numText = null;
    private MyReceiver receiver;// 分享接受者
    /**
     * Share-progress dialog, kept apart from dialog, which covers the calculation request; only
     * handler messages create and dismiss it.
     */
    private ProgressDialog dialogs;
    private TextView numberText = null;
    private ScrollView scroll_con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenseplatenumber_two);
        smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
        init();
        setListener();

        // The controller lives in a shared static field, so doOauthVerify and directShare use
        // whichever controller was created most recently, even one from another activity.
        Configuration.mController = UMServiceFactory.getUMSocialService("http://ai.app.example", RequestType.SOCIAL);
        setSsoHandler();
        supportPlatform();
        setShareContent("http://test.app.example/sm/media/default/test/test03.jpg", "号码也有配对，号码也有灵气，你沾上了没有？http://ai.app.example", "http://ai.app.example");
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.share");
        // The receiver gets share results sent with the "com.galbedex.share" action; onDestroy
        // unregisters it, keeping registration and removal paired.
        registerUnexported(this, receiver, filter);
    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        inputNumber = (EditText) findViewById(R.id.inputNumber);
        query_result_ok = (LinearLayout) findViewById(R.id.query_result_ok);
        up_result = (LinearLayout) findViewById(R.id.up_result);// 重新测试
        startTest = (Button) findViewById(R.id.startTest);
        numText = (TextView) findViewById(R.id.numbertxt);
        numText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A bold typeface and fake-bold painting are both applied, so the text is drawn bold even
        // when the font has no real bold face.
        numText.getPaint().setFakeBoldText(true);
        numberText = (TextView) findViewById(R.id.number_txt);
        result_web = (WebView) findViewById(R.id.phone_result_web);
        // As an ARGB int, 1 has zero alpha, so the web view background is fully transparent.
        result_web.setBackgroundColor(1);
        scroll_con = (ScrollView) findViewById(R.id.scroll_con);
        findViewById(R.id.ll_share).setVisibility(View.GONE);
    }

    /**
     * Only the back, result, retest and start controls are given this activity as click listener
     * here.
     */
    private void setListener() {
        backBtn.setOnClickListener(this);
        query_result_ok.setOnClickListener(this);
        up_result.setOnClickListener(this);
        startTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA plateform;
        switch (v.getId()) {
            case R.id.startTest:// 开始测试
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, whether or not the input turns out to
                // be valid.
                imm.hideSoftInputFromWindow(inputNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                phoneNum = inputNumber.getText().toString();
                // Input such as "   " fails the trimmed check; any other text, letters included,
                // is sent exactly as typed.
                if (TextUtils.isEmpty(phoneNum) || "".equals(phoneNum.trim())) {
                    showErrorMsg("请输入正确的号码");
                } else {
                    // 请求数据
                    getData();
                }
                break;
            case R.id.query_result_ok:// 查询结果
                // The panel opens only after a successful response; the start button is then
                // relabelled for a retest.
                if (isHasTest) {
                    query_result_ok.setVisibility(View.GONE);
                    scroll_con.setVisibility(View.VISIBLE);
                    startTest.setText("重新测试");
                } else {
                    Toast.makeText(LicensePlateNumberActivity.this, "您还输入号码呢！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.up_result:// 重新测试
                // Returns to the input panel without clearing isHasTest, so the old result can be
                // opened again.
                query_result_ok.setVisibility(View.VISIBLE);
                scroll_con.setVisibility(View.GONE);
                break;
            case R.id.share_sina:
                plateform = platforms[4];
                // WeChat platforms share without authorization; for any other platform
                // doOauthVerify returns true only when it is already authorized, otherwise it
                // starts authorization and its listener shares on success.
                if (SHARE_MEDIA.WEIXIN.equals(plateform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(plateform) || doOauthVerify(plateform)) {
                    directShare(plateform);
                }
                break;
            case R.id.share_weixin:
                plateform = platforms[0];
                // WeChat shares need the WeChat app; if it is missing the user is prompted to
                // install it and nothing is shared.
                if (SHARE_MEDIA.WEIXIN.equals(plateform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(plateform)) {
                    // 微信没有安装 提示安装
                    if (!LoginDialog.isAppInstalled(LicensePlateNumberActivity.this, "com.tencent.mm")) {
                        LoginDialog.InstallWechat(LicensePlateNumberActivity.this);
                    } else {
                        directShare(plateform);
                    }
                } else if (doOauthVerify(plateform)) {
                    directShare(plateform);
                }
                break;
            case R.id.share_qq:
                plateform = platforms[2];
                if (SHARE_MEDIA.WEIXIN.equals(plateform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(plateform) || doOauthVerify(plateform)) {
                    directShare(plateform);
                }
                break;
            case R.id.share_kzone:
                plateform = platforms[1];
                if (SHARE_MEDIA.WEIXIN.equals(plateform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(plateform) || doOauthVerify(plateform)) {
                    directShare(plateform);
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Callbacks for the calculation request started in getData; each path closes the progress
     * dialog stored in dialog.
     */
    AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset; if HasData rejects it,
            // nothing is shown and only onFinish closes the dialog.
            String json = new String(responseBody);
            if (null != json && HasData(json)) {

                try {
                    smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(json, SmSelfTestingValuesJson.class);
                    hiderjp(inputNumber);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    handler.sendEmptyMessage(5);
                    numberText.setText(phoneNum);
                    // The client is set before the load so that the page-finished event opens the
                    // result panel by simulating a tap on query_result_ok.
                    result_web.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            query_result_ok.performClick();
                        }
                    });
                    result_web.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
                    // The load is asynchronous and onPageFinished comes later on the main thread,
                    // so this flag is already true when the simulated tap checks it and the result
                    // opens instead of the toast.
                    isHasTest = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMsg("获取测试结果失败，请稍后重试");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            showErrorMsg("获取测试结果失败，请稍后重试");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
            }

        }

        @Override
        public void onFinish() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
            }
        }
    };
    /**
     * Message codes: 0 shows the sharing dialog, 4 the coin-reward dialog, 1 closes whichever of
     * them is open, 2 closes the platform popup, and 3 does nothing; returning false lets the
     * Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                dialogs = CustomProgressDialog.show(LicensePlateNumberActivity.this, null, "分享中...");
            } else if (1 == msg.what) {
                try {
                    if (dialogs != null && dialogs.isShowing()) {
                        dialogs.dismiss();
                        dialogs = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (4 == msg.what) {
                dialogs = CustomProgressDialog.show(LicensePlateNumberActivity.this, null, "分享成功,正在赠送金币...");
            } else if (3 == msg.what) {

            } else if (2 == msg.what) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            return false;
        }
    });

    private void getData() {
        // Kept in dialog so the asyncHttp callbacks can close it.
        dialog = CustomProgressDialog.show(LicensePlateNumberActivity.this, null, "测算中···");
        FactoryManager.getGetObject().GetValues(this, smSelfTestingId, phoneNum, asyncHttp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes platforms directly, so the list shown must follow that array's order.
        SHARE_MEDIA plateform = platforms[position];
        if (!SHARE_MEDIA.WEIXIN.equals(plateform) && !SHARE_MEDIA.WEIXIN_CIRCLE.equals(plateform)) {
            if (doOauthVerify(plateform)) {
                directShare(plateform);
            }
        } else if (!LoginDialog.isAppInstalled(LicensePlateNumberActivity.this, "com.tencent.mm")) {
            // 微信没有安装 提示安装
            LoginDialog.InstallWechat(LicensePlateNumberActivity.this);
        } else {
            directShare(plateform);
        }
    }

    /**
     * Returns true only when the platform is already authorized; otherwise it returns false and
     * either asks for the Sina app to be installed or starts authorization, whose listener shares
     * by itself on success.
     */
    private boolean doOauthVerify(final SHARE_MEDIA plateform) {
        boolean result = false;

        if (OauthHelper.isAuthenticated(LicensePlateNumberActivity.this, plateform)) {
            result = true;
        } else {
            // 未安装新浪
            if (SHARE_MEDIA.SINA.equals(plateform) && !LoginDialog.isAppInstalled(LicensePlateNumberActivity.this, "com.sina.weibo")) {
                LoginDialog.InstallSina(LicensePlateNumberActivity.this);
            } else {
                Configuration.mController.doOauthVerify(LicensePlateNumberActivity.this, plateform, new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        handler.sendEmptyMessage(1);
                        showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权失败");
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // A successful authorization must carry a non-empty uid; the share starts
                        // here because the caller already received false.
                        if (null != value && !TextUtils.isEmpty(value.getString("uid"))) {
                            directShare(platform);
                        } else {
                            handler.sendEmptyMessage(1);
                            showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权失败,请重试!");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        handler.sendEmptyMessage(1);
                        showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权被取消");
                    }
                });
            }
        }
        return result;
    }

    private void directShare(SHARE_MEDIA platform) {
        // Message 2 closes the platform popup before posting.
        handler.sendEmptyMessage(2);
        Configuration.mController.directShare(LicensePlateNumberActivity.this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                handler.sendEmptyMessage(1);
                // Only code 200 counts as success; after one, a lottery observer is registered
                // when LotteryUtil says the share lottery should be shown.
                if (eCode == 200) {
                    showErrorMsg(StringUtils.convertPlateformToStr(platform) + "分享成功");
                    if (LotteryUtil.isShownShareLottery(LicensePlateNumberActivity.this))
                        LotteryService.registeredObserver(LicensePlateNumberActivity.this, false);
                } else {
                    handler.sendEmptyMessage(1);
                    showErrorMsg(StringUtils.convertPlateformToStr(platform) + "分享失败");
                }
            }

        });
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast on the share action closes the share-progress dialog first, even one
            // without a shareId extra.
            handler.sendEmptyMessage(1);
            if (intent == null || !intent.hasExtra("shareId")) {
                return;
            }
            int shareId = intent.getIntExtra("shareId", -1);
            // shareId 0 means success; any other value, the -1 default included, is reported as a
            // failure.
            if (shareId == 0) {
                showErrorMsg("分享成功");
                if (LotteryUtil.isShownShareLottery(LicensePlateNumberActivity.this))
                    LotteryService.registeredObserver(LicensePlateNumberActivity.this, false);
            } else
                Toast.makeText(LicensePlateNumberActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Only a positive lotteryServiceKey is removed.
        if (lotteryServiceKey > 0)
            LotteryService.unregisteredObserver(lotteryServiceKey);
    }

}
