/*
 * Runs a shake-to-draw fortune-stick screen: phone tilt readings rotate the stick image, and the
 * auto button plays a rotate animation instead. Both paths end in handler message 5, which shows a
 * progress dialog and requests the result for smSelfTestingId from the server. AsyncHttp parses
 * the reply into smJson, and message 0 then swaps the progress dialog for a dialog showing the
 * sign name. From there a second dialog shows the HTML explanation. Sharing goes through the Umeng
 * controller, with OAuth for platforms other than WeChat. Every progress, result and share dialog
 * is kept in the single dialog field, which message 2 closes.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.galbedex.zzysds.ui.util.NewSensorManagerHelper;
import com.galbedex.zzysds.util.LotteryUtil;
import com.galbedex.zzysds.util.OpenLingUtil;
import com.galbedex.zzysds.util.StringUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.sql.SQLException;

import org.apache.http.Header;

/**
 * 黄大仙灵签
 *
 */
public class HuangWaveActivityTwo extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton backBtn;// 返回按钮
    private ImageView shakeImg;// 摇动的签
    private Button autoBtn;//自动摇签
    /**
     * Read from the launching Intent, with -1 when the extra is absent, and sent with every
     * GetValues request.
     */
    private int smSelfTestingId;
    /**
     * Built on R.raw.cq and used by the auto button and the draw-again button; open1 below is
     * built on R.raw.left and used only by the shake path.
     */
    private OpenLingUtil openling = null;
    private Animation anim;
    private SmSelfTestingValuesJson smJson;
    private WebView resultWeb;//内容
    private boolean isHasTest = false;//是否开始逻辑上的测试
    private Button btn_again;
    private MyReceiver receiver;
    private TextView tvQian;// 签名
    private Button btnRes;// 详细解释
    /**
     * Holds whichever dialog is current (progress, sign name, explanation or share progress), so
     * assigning a new one drops the reference to the old one.
     */
    private Dialog dialog = null;
    private OpenLingUtil open1;
    private NewSensorManagerHelper sensorHelper;
    /**
     * Becomes true on the first strong tilt; until then zero readings are not counted toward a
     * draw.
     */
    private boolean isHasYao  = false;
    /**
     * Counts zero-tilt readings since the last strong tilt; only a strong tilt resets it, so weak
     * non-zero readings leave the count as it is.
     */
    private int size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huangwave_two);
        smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
        openling = new OpenLingUtil(HuangWaveActivityTwo.this, R.raw.cq, syhcDao);
        open1 = new OpenLingUtil(HuangWaveActivityTwo.this,R.raw.left,syhcDao);
        anim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        init();
        setListener();
        // Stored in a static field on Configuration, which doOauthVerify and directShare read, so
        // it must be set before any share button can be pressed.
        Configuration.mController = UMServiceFactory.getUMSocialService(
                "http://ai.app.example", RequestType.SOCIAL);
        setSsoHandler();
        supportPlatform();// 支持的平台
        // 设置分享的内容
        setShareContent("http://test.app.example/sm/media/default/test/test11.jpg", "刚玩了运势大师的黄大仙灵签，" +
                "碉堡了！快来看看你的运气如何吧！http://ai.app.example",
                "http://ai.app.example");

        receiver = new MyReceiver();
        // 注册一个接收分享结果的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.share");
        // Paired with unregisterReceiver in onDestroy; the receiver closes the share progress
        // dialog when a share result broadcast arrives.
        registerUnexported(this, receiver, filter);
    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        shakeImg = (ImageView) findViewById(R.id.shake_aval_img);
        autoBtn = (Button) findViewById(R.id.automatic_swing_check_btn);
    }

    private void setListener() {

        sensorHelper = new NewSensorManagerHelper(this);
        sensorHelper.setOnShakeListener(new NewSensorManagerHelper.OnShakeListener() {
            @Override
            public void shake(int drgee) {
                try{
                    // A reading beyond ±10 counts as a real shake, e.g. drgee=12 triggers open1,
                    // sets isHasYao and restarts the zero count.
                    if(drgee!=0&&(drgee<-10||drgee>10)){
                        open1.openLing(HuangWaveActivityTwo.this);
                        isHasYao=true;
                        size = 0;
                    }
                    // Pushes any non-zero reading 10 further from zero, e.g. -3 becomes -13 and 4
                    // becomes 14, while 0 stays 0, so the stick visibly tilts on even a small
                    // movement.
                    if(drgee<0){
                        drgee-=10;
                    }else if(drgee>0){
                        drgee+=10;
                    }

                    shakeImg.setRotation(drgee);
                    if(isHasYao) {
                        // After a strong tilt, the sixth zero reading (size reaches 6) starts the
                        // draw; message 5 stops the sensor, which ends further readings.
                        if (drgee == 0) {
                            size++;
                            if(size>5){
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        backBtn.setOnClickListener(this);
        autoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA media;
        switch (v.getId()) {
            case R.id.automatic_swing_check_btn:// 自动摇签
                try {
                    // Stops the sensor so the shake path cannot send its own message 5 while the
                    // auto draw runs.
                    sensorHelper.stop();
                    openling.openLing(HuangWaveActivityTwo.this);
                    shakeImg.startAnimation(anim);
                    // Drops any message 5 still queued from an earlier tap, so rapid taps lead to
                    // one request 400 ms after the last tap.
                    handler.removeMessages(5);
                    handler.sendEmptyMessageDelayed(5,400);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            //分享
            case R.id.share_sina:
                // Non-WeChat platforms share at once only if doOauthVerify returns true; otherwise
                // doOauthVerify starts authorization and its callback shares.
                media = platforms[4];
                if (SHARE_MEDIA.WEIXIN.equals(media)
                        || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {//微信分享
                    directShare(media);
                } else {
                    if (doOauthVerify(media)) {
                        directShare(media);
                    }
                }
                break;
            case R.id.share_weixin:
                media = platforms[0];
                if (SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {// 微信分享
                    // WeChat needs no OAuth here, but the WeChat app must be installed, or the
                    // user is sent to the install prompt.
                    if (!LoginDialog.isAppInstalled(HuangWaveActivityTwo.this, "com.tencent.mm")) {
                        LoginDialog.InstallWechat(HuangWaveActivityTwo.this);
                    } else {
                        directShare(media);
                    }
                } else {
                    if (doOauthVerify(media)) {
                        directShare(media);
                    }
                }
                break;
            case R.id.share_qq:
                media = platforms[2];
                if (SHARE_MEDIA.WEIXIN.equals(media)
                        || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {//微信分享
                    directShare(media);
                } else {
                    if (doOauthVerify(media)) {
                        directShare(media);
                    }
                }
                break;
            case R.id.share_kzone:
                media = platforms[1];
                if (SHARE_MEDIA.WEIXIN.equals(media)
                        || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {//微信分享
                    directShare(media);
                } else {
                    if (doOauthVerify(media)) {
                        directShare(media);
                    }
                }
                break;
            case R.id.ib_back:// 返回按钮
                this.finish();
                break;
            case R.id.aval_again_test:// 重新摇签
                // This button sits in the explanation dialog, so dialog holds that dialog at this
                // point.
                dialog.dismiss();
                sensorHelper.stop();
                try {
                    openling.openLing(HuangWaveActivityTwo.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shakeImg.startAnimation(anim);
                handler.sendEmptyMessageDelayed(5,400);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes platforms directly, so the list must be in the same order as that
        // array; WeChat and OAuth handling match the share_weixin case.
        SHARE_MEDIA media = platforms[position];
        if (SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {// 微信分享
            if (!LoginDialog.isAppInstalled(HuangWaveActivityTwo.this, "com.tencent.mm")) {
                LoginDialog.InstallWechat(HuangWaveActivityTwo.this);
            } else {
                directShare(media);
            }
        } else {
            if (doOauthVerify(media)) {
                directShare(media);
            }
        }
    }

    /**
     * 展示结果
     */
    private void showDialog() {
        // Called only from message 0, after onSuccess has set smJson; the string concatenation
        // turns the tag into text for the TextView.
        dialog = new Dialog(this);
        View view = View.inflate(HuangWaveActivityTwo.this, R.layout.qian_dialog, null);
        tvQian = (TextView) view.findViewById(R.id.text_qian);
        btnRes = (Button) view.findViewById(R.id.btn_resloution);
        tvQian.setText(smJson.getOutMsgTag() + "");//设置签名

        btnRes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the sign dialog before showResDialog puts the explanation dialog into the
                // same field.
                dialog.dismiss();
                showResDialog();
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        // Outside touches do not close it, so the user moves on through the explanation button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showResDialog() {
        dialog = new Dialog(this);
        View v = View.inflate(this, R.layout.resloution_to_dialog, null);
        btn_again = (Button) v.findViewById(R.id.aval_again_test);
        resultWeb = (WebView) v.findViewById(R.id.aval_result_web);
        resultWeb.setBackgroundColor(1);//网页背景
        // smJson.getOutMsg() is rendered as an HTML string with no base URL.
        resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
        v.findViewById(R.id.share_sina).setOnClickListener(this);
        v.findViewById(R.id.share_weixin).setOnClickListener(this);
        v.findViewById(R.id.share_qq).setOnClickListener(this);
        v.findViewById(R.id.share_kzone).setOnClickListener(this);
        // The share row is hidden, although its buttons keep the click listener set above.
        v.findViewById(R.id.ll_share).setVisibility(View.GONE);
        btn_again.setOnClickListener(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Message codes: 0 shows the result, 2 closes the current dialog, 3 shows share progress, 4
     * fetches without a progress dialog, 5 stops shaking and fetches with one; 1 and 6 do nothing.
     * Returning false lets Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Sent 2000 ms after a parsed reply; the dialog dismissed here is the progress dialog
            // from message 5.
            if (msg.what == 0) { // 展示结果
                dialog.dismiss();
                showDialog();
            } else if (msg.what == 1) {
            } else if (msg.what == 2) {// 关闭窗口
                // The null check lets several paths send message 2 in a row, since the first one
                // clears the field.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                    dialog = null;
                }

            } else if (msg.what == 3) {//开始分享
                dialog = CustomProgressDialog.show(HuangWaveActivityTwo.this, null, "分享中...");
            } else if (msg.what == 4) {//从服务器加载数据
                FactoryManager.getGetObject().GetValues(HuangWaveActivityTwo.this, smSelfTestingId, null,new AsyncHttp());
            }else if(msg.what == 5){
                // Resets the stick to upright before the progress dialog appears.
                sensorHelper.stop();
                shakeImg.setRotation(0);
                dialog =  CustomProgressDialog.show(HuangWaveActivityTwo.this, null, "出签中...");
                FactoryManager.getGetObject().GetValues(HuangWaveActivityTwo.this,smSelfTestingId, null, new AsyncHttp());
            }else if(msg.what == 6){
            }
            return false;
        }
    });

    /**
     * Every outcome either queues message 0 (a parsed result) or message 2 with an error toast.
     */
    private class AsyncHttp extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset.
            String result = new String(responseBody);
            if (result != null) {
                // Only a reply that HasData accepts and that parses into a non-null bean
                // continues; every other case falls through to the failure path below.
                if (HasData(result)) {
                    smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(result, SmSelfTestingValuesJson.class);
                    if(smJson!=null){
                         // The 2 s delay keeps the progress dialog on screen before the result
                         // appears.
                         handler.sendEmptyMessageDelayed(0,2000);
                         return;
                    }
                }
            }
            handler.sendEmptyMessage(2);
            showErrorMsg("出签失败,请重试!");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            handler.sendEmptyMessage(2);
            showErrorMsg("出签失败,请重试!");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after both success and failure, so the auto-draw rotation stops in either case.
            shakeImg.clearAnimation();
        }

    }

    /**
     * 所有第三方分享都进行授权
     *
     * @param platform
     */
    private boolean doOauthVerify(SHARE_MEDIA platform) {
        // Returns true only when the platform is already authorized. Otherwise it returns false
        // and either shows the Sina install prompt or starts authorization, with sharing then done
        // in onComplete.
        boolean isAuthenticated = OauthHelper.isAuthenticated(this, platform);
        if (isAuthenticated) {
            return true;
        } else {
            if (SHARE_MEDIA.SINA.equals(platform) && !LoginDialog.isAppInstalled(HuangWaveActivityTwo.this, "com.sina.weibo")) {
                LoginDialog.InstallSina(HuangWaveActivityTwo.this);
            } else {
                Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // Authorization counts as done only if the returned bundle carries a
                        // non-empty uid.
                        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                            directShare(platform);
                        } else {
                            handler.sendEmptyMessage(2);
                            showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权失败,请重试!");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        handler.sendEmptyMessage(2);
                        showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权被取消");
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        handler.sendEmptyMessage(2);
                        showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权失败");
                    }

                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                });
            }
        }
        return false;
    }

    /**
     * 所有第三方都自动分享
     *
     * @param platform
     */
    private void directShare(final SHARE_MEDIA platform) {
        // Shows the share progress dialog first; message 2 closes it on either outcome in
        // onComplete.
        handler.sendEmptyMessage(3);
        Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                handler.sendEmptyMessage(2);
                // Only code 200 is treated as success, and only success can register the lottery
                // observer.
                if (eCode == 200) {
                    showErrorMsg(StringUtils.convertPlateformToStr(platform) + "分享成功");
                    if (LotteryUtil.isShownShareLottery(HuangWaveActivityTwo.this)) {
                        LotteryService.registeredObserver(HuangWaveActivityTwo.this,
                                false);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                    showErrorMsg(StringUtils.convertPlateformToStr(platform) + "分享失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages such as the delayed 0 or 5, so they cannot run against this
        // finished Activity.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        // lotteryServiceKey is positive only after an observer was registered, so that is the only
        // case where one is removed.
        if(lotteryServiceKey>0){
            LotteryService.unregisteredObserver(lotteryServiceKey);
        }
    }

    /**
     * 分享结果广播接收
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Closes the share progress dialog before the result is read.
            handler.sendEmptyMessage(2);
            if (intent != null && intent.hasExtra("shareId")) {
                // A shareId of 0 means success and any other value means failure; an Intent
                // without the extra only closes the dialog.
                int id = intent.getIntExtra("shareId", -1);
                if (id == 0) {
                    showErrorMsg("分享成功");
                    if (LotteryUtil.isShownShareLottery(HuangWaveActivityTwo.this)) {
                        LotteryService.registeredObserver(HuangWaveActivityTwo.this, false);
                    }
                } else {
                    Toast.makeText(HuangWaveActivityTwo.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
