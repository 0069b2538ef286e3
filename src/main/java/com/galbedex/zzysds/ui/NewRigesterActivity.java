/*
 * Drives a phone-number form that serves two flows, chosen by the intent_type extra: creating an
 * account (0) or resetting a forgotten password (1); a missing or negative value closes the
 * screen. The user requests an SMS code through SMSSDK, whose EventHandler routes results to
 * afterGet and afterSubmit. A successful request starts a one-second countdown on mHandler that
 * relabels the code button until it is re-enabled. A verified code leads to an HTTP call carrying
 * the MD5 of the password, whose reply MyAsyncHttpResponseHandler reads in onFinish; in the reset
 * flow a success triggers a login handled by MyAsync, which stores the user and opens the main
 * screen. The progress dialog and mHandler are shared by all of these steps.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.listeners.SMSReceiver;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.util.ActivityManagerUtils;
import com.galbedex.zzysds.util.StringUtils;
import com.galbedex.zzysds.util.SystemInfoUtil;
import com.galbedex.zzysds.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that mHandler delivers its countdown and dialog messages to
 * handleMessage.
 */
public class NewRigesterActivity extends TidyBaseActivity implements Handler.Callback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public static final String PHONE_NUM_EXTRA_NAME = "phone_num";
    public static final String INTENT_TYPE_EXTRA_NAME = "intent_type";
    public static final int RIGIST_INTENT = 0;
    public static final int FORGET_INTENT = 1;
    /**
     * Read once in onCreate, with -1 when the extra is absent; it selects the labels, the server
     * call in afterSubmit and the target of the other-login link in onClick.
     */
    private int intentType;// 标记是注册还是忘记密码进入
    private static final String TAG = "RegistOrForgotPwdActivity";
    private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
    private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
    private CheckBox cbPwd_shown;
    private EditText etWritePhone, etWriteIden, etWritePwd;
    private TextView btnGetIden, textOfRegister, tvAgree, otherLoginMethod;
    private Button btnRegist;
    private boolean isAgree = true;
    /**
     * These fields are filled only by the judge* checks when they pass, so afterSubmit hashes and
     * sends whatever the last successful check stored.
     */
    private String password;
    private String verificationCode, phoneNum;
    private ProgressDialog progressDialog;
    private EventHandler eventHandler;

    private Handler mHandler;
    private BroadcastReceiver smsReceiver;
    /**
     * Seconds shown before the code button is re-enabled; time counts down from it and is reset to
     * it on reaching zero, so a later request starts again at 60.
     */
    private static final int RETRY_INTERVAL = 60;
    private int time = RETRY_INTERVAL;
    /**
     * Kept so the register flow can put the phone number into it and hand it back through
     * setResult.
     */
    private Intent intent;

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes are private to this class: 31 carries the remaining seconds in obj, 30
        // ends the countdown and 0 hides the progress dialog; returning true marks every message
        // as handled.
        switch (msg.what) {
            case 31: {
                // The resource is a format pattern, and the Integer cast matches obtainMessage(31,
                // time) in countDown, which boxes the int.
                String format = getResources().getString(R.string.resend_virificaition_code);
                btnGetIden.setText(String.format(format, (Integer) msg.obj));
            }
                break;
            case 30:
                btnGetIden.setText(R.string.get_identify_code);
                btnGetIden.setEnabled(true);
                break;
            case 0:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_new_register);
        ActivityManagerUtils.getScreenManager().pushActivity(NewRigesterActivity.this);
        // Created on the main thread in onCreate, so its messages and posted runnables run there
        // and may touch views.
        mHandler = new Handler(this);
        // 启动短信验证sdk
        SMSSDK.initSDK(this, APPKEY, APPSECRET);
        intent = getIntent();
        // The default -1 means no type was passed, and that case reaches finish() below without
        // wiring any views or callbacks.
        intentType = intent.getIntExtra(INTENT_TYPE_EXTRA_NAME, -1);
        phoneNum = intent.getStringExtra(PHONE_NUM_EXTRA_NAME);
        textOfRegister = (TextView) findViewById(R.id.phone_text);
        otherLoginMethod = (TextView) findViewById(R.id.tv_other_login_method);
        // 传过来的intent不是注册或忘记密码时关闭界面
        if (intentType >= 0) {
            // Any non-negative type wires the form, but only 0 and 1 get their own titles and
            // button text.
            etWritePhone = (EditText) findViewById(R.id.et_write_phone);
            // A number passed in by the caller pre-fills the field; judgePhoneNum re-reads the
            // field later, so the user's edits take effect.
            if (!TextUtils.isEmpty(phoneNum)) {
                etWritePhone.setText(phoneNum);
            }
            tvAgree = (TextView) findViewById(R.id.tv_agree);
            etWriteIden = (EditText) findViewById(R.id.et_write_identify);
            btnGetIden = (TextView) findViewById(R.id.btn_get_verification_code);
            btnGetIden.setOnClickListener(this);

            etWritePwd = (EditText) findViewById(R.id.et_write_password);
            cbPwd_shown = (CheckBox) findViewById(R.id.cb_pwd_shown);
            cbPwd_shown.setOnCheckedChangeListener(this);

            btnRegist = (Button) findViewById(R.id.btn_regist);
            btnRegist.setOnClickListener(this);
            if (intentType == RIGIST_INTENT) {
                tvAgree.setOnClickListener(this);
                SpannableString styledText = new SpannableString(tvAgree.getText().toString());
                // The offsets are character positions in the agreement text with an exclusive end;
                // SpannableString.setSpan throws if the text is shorter than the end index.
                styledText
                .setSpan(
                        new TextAppearanceSpan(this, R.style.RegistAgreeTextStyle),
                        6, 10,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText
                .setSpan(
                        new TextAppearanceSpan(this, R.style.RegistAgreeTextStyle),
                        11, 15,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvAgree.setText(styledText, TextView.BufferType.SPANNABLE);

                btnRegist.setText(R.string.str_regist_title);
                SpannableString tiltle = new SpannableString(textOfRegister
                        .getText().toString());
                // The same rule applies here: characters 11 and 12 of the title get the style, so
                // the title must be at least 13 characters long.
                tiltle.setSpan(new TextAppearanceSpan(this,
                                R.style.NewRegistAgreeTextStyle), 11, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textOfRegister.setText(tiltle, TextView.BufferType.SPANNABLE);
                otherLoginMethod.setText(R.string.other_login);
            } else if (intentType == FORGET_INTENT) {
                textOfRegister.setText(R.string.find_back_password);
                otherLoginMethod.setText(R.string.back_phonenumber_login);
                tvAgree.setVisibility(View.GONE);
                btnRegist.setText(R.string.str_save);
                // The cast assumes the button sits in a RelativeLayout; the top margin is
                // converted from 60 dip, for example to 120 px on a density-2.0 screen.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnRegist.getLayoutParams();
                layoutParams.topMargin = dip2px(this, 60);
                btnRegist.setLayoutParams(layoutParams);
            }
            otherLoginMethod.setOnClickListener(this);;

            // Back presses and outside touches cannot cancel it, so it stays up until
            // handleMessage case 0 or one of the callbacks dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // 创建EventHandler对象
            eventHandler = new EventHandler() {
                // Both branches hand off to methods that post to the UI thread, because those
                // methods touch the dialog and the buttons.
                public void afterEvent(int event, int result, Object data) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        afterGet(result, data);
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        afterSubmit(result, data);
                    }
                }
            };

            // When a verification SMS is recognised, the code is written into the field on the UI
            // thread; the user still has to press the submit button.
            smsReceiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
                @Override
                public void onReadVerifyCode(final String verifyCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etWriteIden.setText(verifyCode);
                        }
                    });
                }
            });

            // 注册一个事件回调
            if (eventHandler != null) {
                // Registered here and again in onResume; onPause and onDestroy undo the
                // registration.
                SMSSDK.registerEventHandler(eventHandler);
            }
            if (smsReceiver != null) {
                registerReceiver(smsReceiver, new IntentFilter(
                        "android.provider.Telephony.SMS_RECEIVED"));
            }
        } else {
            finish();
        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding positive input to the nearest pixel:
     * 60 dip at density 1.5 gives 60*1.5+0.5 = 90.5, which truncates to 90.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                // The checks short-circuit from left to right, so only the first failing field
                // shows its toast; each passing check stores its value for afterSubmit.
                if(judgePhoneNum() && judgeIdentify() && judgePassword()){
                    // Stays disabled until afterSubmit fails or the HTTP reply's onFinish
                    // re-enables it, which blocks duplicate submits while a request is in flight.
                    btnRegist.setEnabled(false);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog.setMessage(getResources().getString(R.string.wait));
                    progressDialog.show();
                    // 提交验证码，其中的code表示验证码，如“1357”
                    SMSSDK.submitVerificationCode("86", phoneNum, verificationCode);
                }
                break;
            case R.id.tv_agree:
                // Opening the agreement screen also closes this one, so the form's entries are not
                // kept.
                Intent agree = new Intent(this,RegistAgreeActivity.class);
                startActivity(agree);
                finish();
                break;
            case R.id.tv_other_login_method:
                // Each flow returns to its own login screen; CLEAR_TOP reuses an instance already
                // in the task and closes the activities above it.
                if (intentType == FORGET_INTENT) {
                    Intent intent = new Intent(this, PhoneNumLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (intentType == RIGIST_INTENT) {
                    Intent intent = new Intent(this, AppLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_get_verification_code:
                // judgePhoneNum stores the cleaned number in phoneNum, and the SDK call below
                // relies on that field.
                if (judgePhoneNum()) {
                    // Re-enabled either by the countdown's message 30 or, when the request fails,
                    // by afterGet.
                    btnGetIden.setEnabled(false);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog.setMessage(getResources().getString(R.string.wait));
                    progressDialog.show();
                    // 请求验证码，其中country表示国家代码，如“86”；phone表示手机号码
                    SMSSDK.getVerificationCode("86", phoneNum);
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_pwd_shown:
                // HideReturnsTransformationMethod shows the characters as plain text, and
                // PasswordTransformationMethod masks them again.
                if (isChecked) {
                    // 显示为普通文本
                    etWritePwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    cbPwd_shown.setText(R.string.str_password_unshown);
                } else {
                    // 显示密文
                    etWritePwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    cbPwd_shown.setText(R.string.str_password_shown);
                }
                break;

            case R.id.cb_agree:
                isAgree = isChecked;
                break;
            default:
                break;
        }
    }

    /**
     * 判断输入的手机号码格式是否正确
     */
    private boolean judgePhoneNum() {
        // The trim and the regex together remove every whitespace character, so "1 2 3" is checked
        // as "123"; phoneNum changes only when StringUtils.isMobileNO accepts the number.
        String phone = etWritePhone.getText().toString().trim().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.regist_write_mobile_phone);
        } else if (StringUtils.isMobileNO(phone)) {
            phoneNum = phone;
            return true;
        } else {
            ToastUtils.show(this, R.string.phone_number_format_error_please_re_enter);
        }
        return false;
    }

    /**
     * 判断密码是否存在
     */
    private boolean judgePassword() {
        String pass = etWritePwd.getText().toString().trim().replace(
                "<br\\\\s*/?>|<p\\\\s*/?>|[\\\\s\\\\n]", "");
        // Fewer than six characters after trimming are rejected with the same toast as an empty
        // field: five characters fail and six pass.
        if (TextUtils.isEmpty(pass)|| pass.length()<=5) {
            ToastUtils.show(this, R.string.regist_write_password);
        } else {
            password = pass;
            return true;
        }
        return false;
    }

    /**
     * 判断获取的Identify验证码是否存在
     */
    private boolean judgeIdentify() {
        boolean TorF = false;
        // Only emptiness is checked here; SMSSDK decides whether the code is correct, and
        // afterSubmit handles that result.
        String code = etWriteIden.getText().toString().trim();
        if (!TextUtils.isEmpty(code)) {
            TorF = true;
            verificationCode = code;
        } else {
            ToastUtils.show(this, R.string.write_identify_code);
        }
        return TorF;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each step has its own try, so a failure in one does not skip the other.
        try {
            if (eventHandler != null) {
                SMSSDK.registerEventHandler(eventHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (smsReceiver != null) {
                registerReceiver(smsReceiver, new IntentFilter(
                        "android.provider.Telephony.SMS_RECEIVED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume; unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered, and the catch absorbs it.
        try {
            if (eventHandler != null) {
                SMSSDK.unregisterEventHandler(eventHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Drops every SMSSDK event handler, not only this screen's.
        SMSSDK.unregisterAllEventHandler();
        // onPause has normally unregistered the receiver already, so the IllegalArgumentException
        // raised here is expected and swallowed.
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removing the pending countdown stops it from reposting itself and updating views after
        // the screen is gone.
        try {
            if (mHandler != null) {
                if (runnable != null) {
                    mHandler.removeCallbacks(runnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void afterGet(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On success the countdown starts; on failure the button is freed at once.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    ToastUtils.show(NewRigesterActivity.this, R.string.sms_virificaition_code_sent);
                    countDown();
                } else {
                    btnGetIden.setEnabled(true);
                    try {
                        ((Throwable) data).printStackTrace();
                        // The failure data is expected to be a Throwable whose message is JSON
                        // with a detail text. Null data, a non-Throwable or a non-JSON message
                        // throws inside the try and falls through to the network-error toast, and
                        // so does an empty detail.
                        Throwable throwable = (Throwable) data;
                        String des = new JSONObject(throwable.getMessage()).optString("detail");
                        if (!TextUtils.isEmpty(des)) {
                            ToastUtils.show(NewRigesterActivity.this, des);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.show(NewRigesterActivity.this,
                            getResources().getString(R.string.network_error));
                }
            }
        });
    }

    private void countDown() {
        // Each run lowers time by one. Starting from 60, the first run is posted at once and shows
        // 59, then the runnable reposts every 1000 ms; the 60th run reaches 0, sends message 30
        // and stops reposting, about 59 seconds after the start.
        runnable = new Runnable() {
            public void run() {
                time--;
                if (time == 0) {
                    mHandler.sendEmptyMessage(30);
                    time = RETRY_INTERVAL;
                } else {
                    mHandler.obtainMessage(31, time).sendToTarget();
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        // The runnable is held in a field so onDestroy can remove it; countDown runs only while
        // the code button is disabled, so at most one countdown is active at a time.
        mHandler.post(runnable);
    }

    private Runnable runnable;

    private void afterSubmit(final int result, final Object data) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The password goes to the server only after SMSSDK accepts the code, and it is
                // sent as the MD5 hash that StringUtils.md5 makes of the stored password field.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    String md5Password = StringUtils.md5(password);
                    // The dialog is reused with a new message and stays up until an HTTP handler
                    // sends message 0 or the screen finishes.
                    progressDialog.setMessage(getResources()
                            .getString(R.string.currently_registered));
                    progressDialog.show();
                    if(intentType == RIGIST_INTENT){
                        // The literal 0 equals RIGIST_INTENT, which selects the register branch in
                        // onFinish.
                        FactoryManager.getUserManager().registerMobile(NewRigesterActivity.this,
                                phoneNum, md5Password, new MyAsyncHttpResponseHandler(0));
                    }else if(intentType == FORGET_INTENT){
                        FactoryManager.getUserManager().backMobile(NewRigesterActivity.this,
                                phoneNum, md5Password,new MyAsyncHttpResponseHandler(FORGET_INTENT));
                    }

                } else {
                    if (data != null) {
                        ((Throwable) data).printStackTrace();
                    }
                    ToastUtils.show(NewRigesterActivity.this, R.string.sms_virificaition_code_wrong);
                    // Lets the user correct the code and submit again.
                    btnRegist.setEnabled(true);
                }
            }
        });

    }

    /**
     * Collects the server's plain-text reply in onSuccess and acts on it in onFinish, which
     * AsyncHttpResponseHandler calls after either outcome; after a failure response stays null,
     * which leads to the retry toast.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        private String response;

        private int reqType;
        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decoded with the platform default charset, then compared as exact strings in
            // onFinish.
            response = new String(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }

        @Override
        public void onFinish() {
            // Register replies: "1" means the account was created, the two *_username replies get
            // their own toasts, and anything else, null included, ends in the generic failure
            // toast.
            if(reqType == RIGIST_INTENT){
                mHandler.sendEmptyMessage(0);
                btnRegist.setEnabled(true);
                if (!TextUtils.isEmpty(response)) {
                    if ("1".equals(response)) {
                        ToastUtils.show(NewRigesterActivity.this, "注册成功");
                        intent.putExtra("phoneNum", phoneNum);
                        // Hands the phone number back to the caller under the extra name phoneNum,
                        // with result code 101.
                        setResult(101, intent);
                        finish();
                        return;
                    } else if ("error_username".equals(response)) {
                        ToastUtils.show(NewRigesterActivity.this, "手机号错误");
                        return;
                    } else if ("exist_username".equals(response)) {
                        ToastUtils.show(NewRigesterActivity.this, "该手机号已被注册");
                        return;
                    }
                }
                ToastUtils.show(NewRigesterActivity.this, "注册失败,请重试.");
            }
            // Reset replies: "1" logs in at once with the same phone and hash and leaves the
            // dialog up for MyAsync to close; "0" and any other reply dismiss the dialog and show
            // an error toast.
            if(FORGET_INTENT == reqType){
                btnRegist.setEnabled(true);
                if(!TextUtils.isEmpty(response)){
                    if("1".equals(response)){
                        FactoryManager.getUserManager().loginMobile(NewRigesterActivity.this,
                                phoneNum,StringUtils.md5(password), new MyAsync());
                        return;
                    }else if("0".equals(response)){
                        mHandler.sendEmptyMessage(0);
                        ToastUtils.show(NewRigesterActivity.this, "手机号绑定错误");
                        return;
                    }
                }
                mHandler.sendEmptyMessage(0);
                ToastUtils.show(NewRigesterActivity.this, "重设失败,请重试.");
            }
        }
    }

    /**
     * Handles the login that follows a successful password reset: onFinish parses the reply,
     * stores the user locally and opens the main screen.
     */
    private class MyAsync extends AsyncHttpResponseHandler{
        private String response;

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            response = new String(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }

        @Override
        public void onFinish() {
            try {
                // The two sentinel replies are checked before JSON parsing, and any exception from
                // parsing or from the database calls is caught and ends in the retry toast below.
                if (BaseActivity.HasDatas(response)) {
                    if ("not_exist".equals(response)) {
                        mHandler.sendEmptyMessage(0);
                        ToastUtils.show(NewRigesterActivity.this, R.string.login_none_user);
                        return;
                    }
                    if ("-1".equals(response)) {
                        mHandler.sendEmptyMessage(0);
                        ToastUtils.show(NewRigesterActivity.this, R.string.login_failed_data);
                        return;
                    }
                    // FactoryManager's JSON helper builds a UserSystem from the reply, and a null
                    // result skips straight to the failure path.
                    UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(response,
                            UserSystem.class);
                    if (us != null) { // 登陆成功
                        // Saves the login name and password from the reply, then removes the
                        // stored row marked with 1 and inserts the new user with the same mark.
                        SystemInfoUtil.getInstance(NewRigesterActivity.this).saveRegisterInfo(us.getLoginName(),
                                us.getPassword());
                        // 将登录后用户信息保存到本地数据库
                        Dao<UserSystem, Integer> dao = FactoryManager.getSmDbOpenHelper(NewRigesterActivity.this)
                                .getUserSystemDao();
                        // 删除上一个登陆用户
                        FactoryManager.getUserSystemDao(NewRigesterActivity.this).DeleteByIsLoginUser(dao,
                                1);
                        // 保存当前登陆用户
                        FactoryManager.getUserSystemDao(NewRigesterActivity.this).InsertOrUpdate(dao, us,
                                1);
                        // Navigation happens only when the user manager reports a logged-in user;
                        // otherwise the flow falls through to the failure toast, even though the
                        // row was already saved.
                        if (FactoryManager.getUserManager().getLoginUserInfo() != null) {
                            HttpUtil.setLoginUser(us);
                            ToastUtils.show(NewRigesterActivity.this, "重设成功");
                            Intent intent = new Intent(NewRigesterActivity.this, MainFragmentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every path that did not return reaches this point, which hides the dialog and asks
            // the user to retry.
            mHandler.sendEmptyMessage(0);// 隐藏加载窗口
            ToastUtils.show(NewRigesterActivity.this, R.string.login_failed_and_retry);
        }
    }
}
