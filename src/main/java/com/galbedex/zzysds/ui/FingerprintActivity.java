/*
 * Runs a fingerprint self-test: the user picks a gender and, for each of five fingers, one of two
 * print types, and the choices are sent as JSON to a remote lookup whose HTML answer replaces the
 * input form. Button clicks build the request, and the asynchronous HTTP callback hands its result
 * to a main-thread Handler that swaps the views and dismisses the progress dialog. The isHasTest
 * flag records which view is showing, so the back button, the back key and the retest button
 * return to the form instead of closing. A share grid drives social sharing through the shared
 * Configuration.mController, with auth, install prompts and result broadcasts all reported back
 * through the same Handler.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.QueryTerm;
import com.galbedex.zzysds.json.bean.SmSelfTestingValuesJson;
import com.galbedex.zzysds.listeners.LotteryService;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.MyGridView;
import com.galbedex.zzysds.ui.util.adapter.SelfShareAdapter;
import com.galbedex.zzysds.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import org.apache.http.Header;

public class FingerprintActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /** '返回' */
    private ImageButton backBtn;
    /** '标题' */
    private TextView titleText;
    /** '背景图' */
    private ImageView resultImg;
    /** '滑动条' */
    private ScrollView termScroll;
    /** '男' */
    private RadioButton boyRadio;
     /** '女' */
    private RadioButton girlRadio;
    /** 拇指 斗 */
    private RadioButton thumbLWRadio;
    /** 拇指 箕 */
    private RadioButton thumbLipariteRadio;
    /** 食指 斗 */
    private RadioButton firstFingerLWRadio;
    /** 食指 箕 */
    private RadioButton firstFingerLipariteRadio;
    /** 中指 斗 */
    private RadioButton middleFingerLWRadio;
    /** 中指 箕 */
    private RadioButton middleFingerLipariteRadio;
    /** 无名指 斗 */
    private RadioButton ringFingerLWRadio;
    /** 无名指 箕 */
    private RadioButton ringFingerLipariteRadio;
    /** 小指 斗 */
    private RadioButton littleFingerLWRadio;
    /** 小指 箕 */
    private RadioButton littleFingerLipariteRadio;
    /** '开始测试' */
    private Button pairBtn;
    /** '测试结果' */
    private ScrollView resultScroll;
    /** '内容' */
    private WebView resultWeb;
    /** '分享' */
    private MyGridView shareGrid;
     /**重新测试'*/
    private Button againBtn;

    /**
     * Rebuilt on every test request from the current radio selections.
     */
    private QueryTerm queryTerm;
    /**
     * Progress dialog currently on screen, either testing or sharing; null when none is shown, so
     * handler message 0 can run more than once without harm.
     */
    private Dialog dialog = null;
    /**
     * True only while the result view is shown; back handling and the retest button reset it to
     * false together with the view swap.
     */
    private boolean isHasTest = false;
    /**
     * Parsed response written by the HTTP callback before it sends message 1; the handler reads
     * getOutMsg from it.
     */
    private SmSelfTestingValuesJson smJson;
    /**
     * Registered in onCreate and unregistered in onDestroy; it is kept in a field so the same
     * instance can be removed.
     */
    private MyReceiver receiver;
    /**
     * Test identifier from the launching Intent, passed unchanged to the lookup request.
     */
    private int smSelfTestingId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingerprint);

        // Defaults to -1 when the launching Intent carries no such extra.
        smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
        init();
        setListener();

        // Static controller shared across screens; it is assigned here, before the share setup
        // calls that follow and before doOauthVerify and directShare use it.
        Configuration.mController = UMServiceFactory.getUMSocialService(
                "http://ai.app.example", RequestType.SOCIAL);
        setSsoHandler();
        supportPlatform();//支持的分享平台
        setShareContent("http://test.app.example/sm/media/default/test/test12.jpg",
                "一指掌天下，大师教你如何指点江山。手指上的财运别这么就让它跑了！" + "http://ai.app.example",
                "http://ai.app.example");
        receiver = new MyReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.galbedex.share");
        // Listens only for the share action, whose result arrives as a broadcast handled by
        // MyReceiver.
        registerUnexported(this, receiver, iFilter);
    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        titleText = (TextView) findViewById(R.id.fingerprint_title_txt);
        resultImg = (ImageView) findViewById(R.id.finger_result_img);
        termScroll = (ScrollView) findViewById(R.id.fingerprint_term_scroll);
        boyRadio = (RadioButton) findViewById(R.id.set_boy_radio);
        girlRadio = (RadioButton) findViewById(R.id.set_girl_raido);
        thumbLWRadio = (RadioButton) findViewById(R.id.thumb_lw_radio);
        thumbLipariteRadio = (RadioButton) findViewById(R.id.thumb_liparite_raido);
        firstFingerLWRadio = (RadioButton) findViewById(R.id.firstfinger_lw_radio);
        firstFingerLipariteRadio = (RadioButton) findViewById(R.id.firstfinger_liparite_raido);
        middleFingerLWRadio = (RadioButton) findViewById(R.id.middlefinger_lw_radio);
        middleFingerLipariteRadio = (RadioButton) findViewById(R.id.middle_liparite_raido);
        ringFingerLWRadio = (RadioButton) findViewById(R.id.ringfinger_lw_radio);
        ringFingerLipariteRadio = (RadioButton) findViewById(R.id.ring_liparite_raido);
        littleFingerLWRadio = (RadioButton) findViewById(R.id.littlefinger_lw_radio);
        littleFingerLipariteRadio = (RadioButton) findViewById(R.id.little_liparite_raido);
        pairBtn = (Button) findViewById(R.id.fingerprint_begin_pair_btn);
        resultScroll = (ScrollView) findViewById(R.id.fingerprint_result_scroll);
        resultWeb = (WebView) findViewById(R.id.fingerprint_result_web);
        // Color 0 is fully transparent, letting the layout behind show through the HTML.
        resultWeb.setBackgroundColor(0);
        againBtn = (Button) findViewById(R.id.finger_again_test);
        shareGrid = (MyGridView) findViewById(R.id.share_finger_grid);
        SelfShareAdapter selfAdapter = new SelfShareAdapter(this,R.color.test_button_color);
        shareGrid.setAdapter(selfAdapter);
    }

    private void setListener() {
        backBtn.setOnClickListener(this);
        pairBtn.setOnClickListener(this);
        againBtn.setOnClickListener(this);
        shareGrid.setOnItemClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back: {
                // With a result on screen, back returns to the input form; only from the form does
                // it close the screen.
                if (isHasTest) {
                    isHasTest = false;
                    titleText.setText("指纹吉凶");
                    resultImg.setVisibility(View.GONE);
                    termScroll.setVisibility(View.VISIBLE);
                    resultScroll.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
                break;
            case R.id.fingerprint_begin_pair_btn: {
                // Each finger needs one of its two radios checked; if any finger has neither, the
                // error is shown and break leaves the switch without sending a request.
                if (!(thumbLWRadio.isChecked() || thumbLipariteRadio.isChecked())
                        || !(firstFingerLWRadio.isChecked() || firstFingerLipariteRadio.isChecked())
                        || !(middleFingerLWRadio.isChecked() || middleFingerLipariteRadio.isChecked())
                        || !(ringFingerLWRadio.isChecked() || ringFingerLipariteRadio.isChecked())
                        || !(littleFingerLWRadio.isChecked() || littleFingerLipariteRadio.isChecked())) {
                    showErrorMsg("请选择每个手指的指纹类型");
                    break;
                }
                queryTerm = new QueryTerm();
                // Boy maps to 0 and girl to 1; if neither is checked, gender1 is left at the
                // QueryTerm default.
                if (boyRadio.isChecked()) {
                    queryTerm.setGender1(0);
                } else if (girlRadio.isChecked()) {
                    queryTerm.setGender1(1);
                }
                // Validation above guarantees a thumb radio is checked, so con1 is non-null before
                // the += steps below.
                String con1 = null;

                if (thumbLWRadio.isChecked()) {
                    con1 = thumbLWRadio.getText().toString() + "#";
                } else if (thumbLipariteRadio.isChecked()) {
                    con1 = thumbLipariteRadio.getText().toString() + "#";
                }
                if (firstFingerLWRadio.isChecked()) {
                    con1 += firstFingerLWRadio.getText().toString() + "#";
                } else if (firstFingerLipariteRadio.isChecked()) {
                    con1 += firstFingerLipariteRadio.getText().toString() + "#";
                }
                if (middleFingerLWRadio.isChecked()) {
                    con1 += middleFingerLWRadio.getText().toString() + "#";
                } else if (middleFingerLipariteRadio.isChecked()) {
                    con1 += middleFingerLipariteRadio.getText().toString() + "#";
                }
                if (ringFingerLWRadio.isChecked()) {
                    con1 += ringFingerLWRadio.getText().toString() + "#";
                } else if (ringFingerLipariteRadio.isChecked()) {
                    con1 += ringFingerLipariteRadio.getText().toString() + "#";
                }
                // The little finger is appended without a trailing '#', so con1 is five radio
                // labels joined by four '#', e.g.
                // thumbText#firstText#middleText#ringText#littleText.
                if (littleFingerLWRadio.isChecked()) {
                    con1 += littleFingerLWRadio.getText().toString();
                } else if (littleFingerLipariteRadio.isChecked()) {
                    con1 += littleFingerLipariteRadio.getText().toString();
                }
                queryTerm.setCon1(con1);
                // The whole QueryTerm, gender and con1, goes out as a JSON string.
                String tag = FactoryManager.getToJson().toJson(queryTerm);

                // Stored in the field so that message 0 from the HTTP callback can dismiss it.
                dialog = CustomProgressDialog.show(FingerprintActivity.this, null, "测试中···");
                FactoryManager.getGetObject().GetValues(FingerprintActivity.this, smSelfTestingId, tag,
                        new AsyncHttp());

            }
                break;
            case R.id.finger_again_test: {//重新测试
                // Same reset as the back button and back key: the flag is cleared and the form
                // replaces the result.
                isHasTest = false;
                titleText.setText("指纹吉凶");
                resultImg.setVisibility(View.GONE);
                termScroll.setVisibility(View.VISIBLE);
                resultScroll.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * On success, message 1 shows the result before message 0 dismisses the progress dialog. Both
     * go through the handler, so the views are touched on its thread. An exception thrown here
     * still sends message 0 and shows an error.
     */
    private class AsyncHttp extends AsyncHttpResponseHandler {
        /**
         * new String(arg1) decodes with the platform default charset; a null body throws
         * NullPointerException, which the catch turns into a dismiss and an error. If parsing
         * yields null, only the dialog is dismissed and nothing is shown.
         */
        @Override
        public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
            try {
                String con = new String(arg1);
                if (con != null && HasData(con)) {
                    smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(con,
                            SmSelfTestingValuesJson.class);
                    if (smJson != null) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    showErrorMsg("测试失败，请重新测试！");
                }
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
                showErrorMsg("测试失败，请重新测试！");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable e) {
            // Dismisses the testing dialog before reporting the network error.
            handler.sendEmptyMessage(0);
            showErrorMsg("网络链接出错，请检查网络!");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Assumes the grid positions line up with the inherited platforms array order.
        SHARE_MEDIA platform = platforms[position];
        if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
            // These two platforms skip auth: sharing runs only if the app package is installed,
            // otherwise the user is prompted to install it.
            if (LoginDialog.isAppInstalled(this, "com.tencent.mm"))
                directShare(platform);
            else
                LoginDialog.InstallWechat(this);
        } else {
            // Shares immediately only when already authenticated; otherwise the share, if any,
            // comes later from the auth listener.
            if (doOauthVerify(platform))
                directShare(platform);
        }
    }

    /**
     * Returns true only for an already-authenticated platform. Otherwise it returns false after
     * either prompting the install for SINA when its app is missing, or starting asynchronous auth
     * whose onComplete calls directShare itself when a non-empty uid comes back.
     */
    private boolean doOauthVerify(final SHARE_MEDIA platform) {
        boolean oauthClient = false;
        if (OauthHelper.isAuthenticated(this, platform)) {
            oauthClient = true;
        } else if (SHARE_MEDIA.SINA.equals(platform) && !LoginDialog.isAppInstalled(this,
                "com.sina.weibo")) {
            LoginDialog.InstallSina(this);
        } else {
            Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

                @Override
                public void onStart(SHARE_MEDIA arg0) {

                }

                @Override
                public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
                    // Each failure path sends message 0 so any open progress dialog closes before
                    // the error is shown.
                    handler.sendEmptyMessage(0);
                    showErrorMsg(arg1 + "授权失败");
                }


                @Override
                public void onComplete(Bundle arg0, SHARE_MEDIA platform) {
                    if (arg0 != null && !TextUtils.isEmpty(arg0.getString("uid"))) {
                        directShare(platform);
                    } else {
                        handler.sendEmptyMessage(0);
                        showErrorMsg(platform + "授权失败,请重试!");
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA arg0) {
                    handler.sendEmptyMessage(0);
                    showErrorMsg(arg0 + "授权被取消");
                }
            });
        }
        return oauthClient;
    }

    private void directShare(SHARE_MEDIA platform) {
        // Message 2 opens the sharing dialog on the handler thread; the completion listener sends
        // 0 to close it.
        handler.sendEmptyMessage(2);
        Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity arg2) {
                handler.sendEmptyMessage(0);
                // Only code 200 counts as success; on success the lottery observer is registered
                // when LotteryUtil allows it.
                if (eCode == 200) {
                    showErrorMsg(platform + "分享成功");
                    if (LotteryUtil.isShownShareLottery(FingerprintActivity.this))
                        LotteryService.registeredObserver(FingerprintActivity.this, false);
                } else {
                    handler.sendEmptyMessage(0);
                    showErrorMsg(platform + "分享失败");
                }
            }
        });
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes any sharing dialog first. An Intent without shareId shows nothing; shareId 0
            // is success, and any other value, including the -1 default, is failure.
            handler.sendEmptyMessage(0);
            if (intent != null && intent.hasExtra("shareId")) {
                int shareId = intent.getIntExtra("shareId", -1);
                if (shareId == 0) {
                    showErrorMsg("分享成功");
                    if (LotteryUtil.isShownShareLottery(FingerprintActivity.this))
                        LotteryService.registeredObserver(FingerprintActivity.this, false);
                } else {
                    Toast.makeText(FingerprintActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Built with the activity, so messages run on the thread that created it. Message 0 dismisses
     * the dialog, 1 shows the result and 2 opens the sharing dialog; returning false leaves the
     * message unconsumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (dialog != null) {
                    // The field is nulled after dismissal, so a repeated message 0 finds no dialog
                    // and does nothing.
                    dialog.dismiss();
                    dialog.cancel();
                    dialog = null;
                }
            } else if (msg.what == 1) {
                isHasTest = true;
                titleText.setText("查询结果");
                resultImg.setVisibility(View.VISIBLE);
                termScroll.setVisibility(View.GONE);
                resultScroll.setVisibility(View.VISIBLE);
                // Resets the result scroll to the top, both instantly and with a smooth scroll, so
                // a retest does not open at the previous scroll position.
                resultScroll.scrollTo(0, 0);
                resultScroll.smoothScrollTo(0, 0);
                // Loads the response HTML directly with a null base URL and history entry.
                resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
            } else if (msg.what == 2) {
                dialog = CustomProgressDialog.show(FingerprintActivity.this, null, "分享中...");

            }
            return false;
        }
    });

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(receiver);
        // The inherited key is only positive once an observer was registered, so unregistering is
        // skipped otherwise.
        if (lotteryServiceKey > 0)
            LotteryService.unregisteredObserver(lotteryServiceKey);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Mirrors the back button: while a result is shown, the back key restores the form and
        // consumes the event; otherwise normal key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
            isHasTest = false;
            titleText.setText("指纹吉凶");
            resultImg.setVisibility(View.GONE);
            termScroll.setVisibility(View.VISIBLE);
            resultScroll.setVisibility(View.GONE);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
