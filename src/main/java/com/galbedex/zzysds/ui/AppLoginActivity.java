/*
 * Drives the login screen: it checks a phone number and password or a device id, and it can also
 * sign in through third-party social authorization. Each login path first opens one shared
 * progress dialog and then hands its request to a MyAsync handler. MyAsync reads the server reply,
 * stores the user locally and opens the main screen. Social logins run a chain of steps:
 * AuthListener gets a uid, UserListener or DataListener fetches the profile, and UserInfoThread
 * registers that profile through MyAsync. Every failure along the way sends message 1 to mHandler,
 * which closes the dialog, and then shows a toast.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.LoginUtil;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.util.StringUtils;
import com.galbedex.zzysds.util.SystemInfoUtil;
import com.galbedex.zzysds.util.ToastUtils;
import com.umeng.socialize.bean.Gender;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * 登录界面
 */
public class AppLoginActivity extends TidyBaseActivity implements Handler.Callback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "AppLoginActivity";

    /**
     * Built in onCreate on the main thread, so handleMessage and any Runnable posted to it,
     * including UserInfoThread, run on the UI thread.
     */
    private Handler mHandler;
    private EditText etWritePhone;
    private EditText etWritePass;

    private CheckBox cbPwdShown;
    /**
     * The single progress dialog shared by all login paths; showLoginDialog replaces it, and
     * message 1 or a successful login dismisses it.
     */
    private ProgressDialog dialog;

    private ImageView ivAppLogo;

    /**
     * Filled only by judgePhoneNum and judgePassword when validation passes; onActivityResult can
     * also prefill phoneNum.
     */
    private String phoneNum;
    private String password;

    private String onceevent_id = "onceregistered id";
    private String onceevent_txt = "一键登录点击";

    private String dengru_id = "dengru id";
    private String dengru_txt = "登入成功";

    /**
     * Message 0 starts the logo animation and message 1 closes the progress dialog; every other
     * code is ignored, and true is returned so the message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                afterCreate();
                break;

            case 1:
                // 取消对话框显示
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_login);
        mHandler = new Handler(this);

        findViewById();
        setOnClickListener();

        // Waits 200 ms before afterCreate runs, so the logo animation starts just after the layout
        // is set.
        mHandler.sendEmptyMessageDelayed(0, 200);

        // The social login rows are hidden from the start; the rest of the screen keeps the phone
        // login, the one-key login, registration and password reset.
        findViewById(R.id.ll_qq_login).setVisibility(View.GONE);
        findViewById(R.id.ll_wechat_login).setVisibility(View.GONE);
        findViewById(R.id.ll_sina_login).setVisibility(View.GONE);
    }

    private void findViewById() {
        ivAppLogo = (ImageView) findViewById(R.id.iv_app_logo);

        etWritePhone = (EditText) findViewById(R.id.et_write_phone);
        etWritePass = (EditText) findViewById(R.id.et_write_password);

        cbPwdShown = (CheckBox) findViewById(R.id.cb_pwd_shown);
    }

    /**
     * Loads the logo animation and starts it; MyAnimationListener makes the logo visible the
     * moment the animation begins.
     */
    private void afterCreate() {
        // 创建和加载动画
        Animation trAnimation = AnimationUtils.loadAnimation(this, R.anim.logint_icon_anim);
        trAnimation.setAnimationListener(new MyAnimationListener(ivAppLogo));
        ivAppLogo.startAnimation(trAnimation);
    }

    // 动画处理类
    private class MyAnimationListener implements Animation.AnimationListener {

        private View view;

        public MyAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * The view is shown here rather than beforehand, so the logo first appears with the
         * animation.
         */
        @Override
        public void onAnimationStart(Animation animation) {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Registers this activity as the click handler for the login button, the registration link,
     * the forgot-password link and the one-key row, and as the checked listener for the
     * show-password box.
     */
    private void setOnClickListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_mobile_regist).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.ll_onekey_login).setOnClickListener(this);
        cbPwdShown.setOnCheckedChangeListener(this);
    }

    /**
     * Calls finish after the default back handling so this screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login: // 手机号登录

                // The && means judgePassword runs only once the phone number is valid, so the user
                // sees one toast at a time.
                if (judgePhoneNum() && judgePassword()) {

                    showLoginDialog(R.string.str_phonenum_login);
                    // The password is sent as an MD5 hash; reqType 2 marks this as the phone login
                    // in the MyAsync log line.
                    FactoryManager.getUserManager().loginMobile(this, phoneNum, StringUtils.md5(password), new MyAsync(2));
                }
                break;
            case R.id.ll_onekey_login:
                // The one-key login needs a device id of at least 5 characters; "1234" is refused
                // with a toast, and no dialog is opened.
                String sign = LoginUtil.getInstance().getDeviceId(getApplicationContext());
                if (!TextUtils.isEmpty(sign) && sign.length() >= 5) {


                    showLoginDialog(R.string.str_onekey_login);
                    FactoryManager.getPostObject().loginOne(this, new MyAsync(0));
                } else {
                    ToastUtils.show(this, R.string.get_diviceid_error);
                }
                break;

            case R.id.ll_qq_login: // QQ登录
                showLoginDialog(R.string.str_qq_login);
                Configuration.mController.doOauthVerify(this, SHARE_MEDIA.QQ, new AuthListener());
                break;

            case R.id.ll_wechat_login: // 微信登录

                // If the required app is missing, LoginDialog offers to install it and no progress
                // dialog is shown.
                boolean isInstall = LoginDialog.isAppInstalled(this, "com.tencent.mm");

                if (!isInstall) {
                    LoginDialog.InstallWechat(this);
                } else {
                    showLoginDialog(R.string.str_wechat_login);
                    Configuration.mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new AuthListener());
                }

                break;
            case R.id.ll_sina_login: // 新浪登录

                boolean isinstall = LoginDialog.isAppInstalled(this, "com.sina.weibo");

                if (!isinstall) {
                    LoginDialog.InstallSina(this);
                } else {
                    showLoginDialog(R.string.str_sina_login);
                    // Authorization starts 500 ms after the progress dialog is shown.
                    this.mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Configuration.mController.doOauthVerify(AppLoginActivity.this, SHARE_MEDIA.SINA, new AuthListener());
                        }
                    }, 500);

                }
                break;

            case R.id.tv_mobile_regist: // 手机号注册
                // Request codes 0 and 1 set apart registration from password reset when
                // onActivityResult gets the returned phone number.
                Intent regist = new Intent(this, RegistOrForgotPwdActivity.class);
                regist.putExtra("intent_type", RegistOrForgotPwdActivity.RIGIST_INTENT);
                startActivityForResult(regist, 0);
                break;

            case R.id.tv_forget_password: // 忘记密码
                Intent forget = new Intent(this, RegistOrForgotPwdActivity.class);
                forget.putExtra("intent_type", RegistOrForgotPwdActivity.FORGET_INTENT);
                startActivityForResult(forget, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Checked shows the password as plain text and switches the box label to its hide text;
     * unchecked masks it again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            etWritePass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            cbPwdShown.setText(R.string.str_password_unshown);
        } else {
            etWritePass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            cbPwdShown.setText(R.string.str_password_shown);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only registration returning 101, or password reset returning 102, prefills the phone
        // field from the "phoneNum" extra; any other pair is ignored.
        if (requestCode == 0 && resultCode == 101) {
            phoneNum = data.getStringExtra("phoneNum");
            etWritePhone.setText(phoneNum);
        }
        if (requestCode == 1 && resultCode == 102) {
            phoneNum = data.getStringExtra("phoneNum");
            etWritePhone.setText(phoneNum);
        }
    }

    // ================ 手机号登录 ================//

    private boolean judgePhoneNum() {

        // All whitespace is stripped, so " 138 0000 0000 " becomes "13800000000" before
        // StringUtils.isMobileNO checks it.
        String phone = etWritePhone.getText().toString().trim().replaceAll("\\s*", "");

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.regist_write_mobile_phone);
            return false;
        } else {
            if (StringUtils.isMobileNO(phone)) {
                this.phoneNum = phone;
                return true;
            } else {
                ToastUtils.show(this, R.string.phone_number_format_error_please_re_enter);
                return false;
            }
        }

    }

    private boolean judgePassword() {

        String pass = etWritePass.getText().toString().trim().replace("<br\\\\s*/?>|<p\\\\s*/?>|[\\\\s\\\\n]", "");

        if (TextUtils.isEmpty(pass)) {
            ToastUtils.show(this, R.string.regist_write_password);
            return false;
        } else {

            // A password needs at least 6 characters; "abcde" fails with the same toast as an
            // empty field.
            if (pass.length() > 5) {
                this.password = pass;
                return true;
            } else {
                ToastUtils.show(this, R.string.regist_write_password);
                return false;
            }
        }
    }

    private void showLoginDialog(int strResId) {
        // Any earlier dialog is dismissed and dropped first, so only one dialog is ever referenced
        // and message 1 closes the current one.
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }

        String titText = this.getResources().getString(R.string.logining_tips);
        String resultsText = this.getResources().getString(strResId);
        dialog = CustomProgressDialog.show(this, null, resultsText);
    }

    /**
     * Handles the HTTP reply of every login and registration request; the body is kept in
     * response, and all decisions wait for onFinish.
     */
    private class MyAsync extends AsyncHttpResponseHandler {
        private String response;
        private int reqType;
        private SHARE_MEDIA platform;

        /**
         * Used for the phone login (2) and the one-key login (0); platform stays null.
         */
        public MyAsync(int reqType) {
            this.reqType = reqType;
        }

        /**
         * Used after social registration; reqType stays 0, so platform is what tells these replies
         * apart.
         */
        public MyAsync(SHARE_MEDIA platform) {
            this.platform = platform;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decodes the body with the platform default charset; onFinish reads the text.
            response = new String(bytes);
        }

        /**
         * Leaves response unset, so onFinish reports the failure through its common fallback.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }

        /**
         * Runs after both success and failure, and it is the only place the reply is acted on;
         * each path that does not reach the success return ends in the failure toast below.
         */
        @Override
        public void onFinish() {
            Log.d(TAG, "MyAsync onFinish reqType=" + reqType + " platform=" + platform);

            try {
                if (BaseActivity.HasDatas(response)) {

                    // The server sends "not_exist" for an unknown user and "-1" for a failed
                    // login; both close the dialog with their own toast and skip the fallback.
                    if ("not_exist".equals(response)) {
                        mHandler.sendEmptyMessage(1);

                        ToastUtils.show(AppLoginActivity.this, R.string.login_none_user);
                        return;
                    }
                    if ("-1".equals(response)) {
                        mHandler.sendEmptyMessage(1);
                        ToastUtils.show(AppLoginActivity.this, R.string.login_failed_data);
                        return;
                    }

                    // Any other text is parsed as a UserSystem JSON object; a parse exception is
                    // caught and leads to the generic failure toast.
                    UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(response, UserSystem.class);

                    if (us != null) {

                        SystemInfoUtil.getInstance(AppLoginActivity.this).saveRegisterInfo(us.getLoginName(), us.getPassword());

                        Dao<UserSystem, Integer> dao = FactoryManager.getSmDbOpenHelper(AppLoginActivity.this).getUserSystemDao();

                        // The record stored under flag 1 is deleted first, and then the new user
                        // is written with that same flag.
                        FactoryManager.getUserSystemDao(AppLoginActivity.this).DeleteByIsLoginUser(dao, 1);
                        FactoryManager.getUserSystemDao(AppLoginActivity.this).InsertOrUpdate(dao, us, 1);

                        // Navigation happens only if the user manager then reports a logged-in
                        // user; a null result falls through to the failure toast.
                        if (FactoryManager.getUserManager().getLoginUserInfo() != null) {

                            HttpUtil.setLoginUser(us);

                            Intent intent = new Intent(AppLoginActivity.this, MainFragmentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            // The reqType 0 branch has an empty body, so one-key success follows
                            // the same steps as the other logins.
                            if (platform == null) {
                                if (reqType == 0) { // 一键注册成功
                                }
                            }

                            // For a SINA login, the follow and share request is sent before this
                            // screen finishes.
                            if (SHARE_MEDIA.SINA.equals(platform)) {
                                shareLoginInfo2Sina(platform);
                            }

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Common fallback for a reply with no data, an unparsable reply, a null user or a
            // missing login record.
            mHandler.sendEmptyMessage(1);
            ToastUtils.show(AppLoginActivity.this, R.string.login_failed_and_retry);
        }
    }

    // ================ 其他登录 ================ //

    private class UserInfoThread implements Runnable {
        private Map<String, Object> info;
        private SocializeUser user;
        private SHARE_MEDIA platform;

        /**
         * Taking a SocializeUser selects the account-list path in run; the Map constructor below
         * selects the profile-map path.
         */
        public UserInfoThread(SHARE_MEDIA platform, SocializeUser user) {
            this.platform = platform;
            this.user = user;
        }

        public UserInfoThread(SHARE_MEDIA platform, Map<String, Object> info) {
            this.platform = platform;
            this.info = info;
        }

        /**
         * Despite its name, this runs on the UI thread through mHandler.post; it builds a
         * UserSystem from the profile and registers it, and each path that does not reach register
         * ends in the failure toast.
         */
        @Override
        public void run() {
            try {

                if (user != null) {
                    Log.d(TAG, "UserInfoThread run user=" + user + " platform=" + platform);
                    for (int i = 0; i < user.mAccounts.size(); i++) {
                        SnsAccount account = user.mAccounts.get(i);
                        Log.d(TAG, "UserInfoThread run accountPlatformName=" + account.getPlatform());
                        {
                            String accountPlatformName = account.getPlatform();
                            Log.d(TAG, "platform.equals(accountPlatformName) IS " + platform.equals(accountPlatformName));
                            // Names are compared as text; only the first account whose platform
                            // name matches is used, and if none matches the loop ends in the
                            // failure toast.
                            if (platform.toString().equals(accountPlatformName.toString())) {
                                String dlname = account.getUsid();

                                // The login name is the account usid with a prefix for each
                                // platform: "txsm__" for "qq" and "xlsm__" for "sina".
                                if ("qq".equals(accountPlatformName)) {
                                    dlname = "txsm__" + dlname;
                                } else if ("sina".equals(accountPlatformName)) {
                                    dlname = "xlsm__" + dlname;
                                }

                                Gender gender = account.getGender();
                                // Gender is coded as 0 for unknown, 1 for male and 2 for female.
                                int sex = 0;
                                if (Gender.MALE == gender) {
                                    sex = 1;
                                } else if (Gender.FEMALE == gender) {
                                    sex = 2;
                                }
                                account.getBirthday();

                                String userName = account.getUserName();
                                // A missing name gets 8 random characters; length is tested on the
                                // trimmed name but cut from the untrimmed one, so "  abcdefghij"
                                // becomes "  abcdef".
                                if (userName == null) {
                                    userName = StringUtils.randomString(8);
                                } else if (userName.trim().length() > 8) {
                                    userName = userName.substring(0, 8);
                                }

                                String userHeadUrl = account.getAccountIconUrl();

                                // The usid is passed here unprefixed; the prefixed dlname goes
                                // separately to register.
                                UserSystem us = LoginUtil.returnUserSystem(userName, userHeadUrl, account.getProfileUrl(), "", sex, 0, 0, 0, "",
                                        account.getUsid(), "", 0, 0);

                                FactoryManager.getPostObject().register(AppLoginActivity.this, dlname, us, new MyAsync(platform));
                                return;
                            }
                        }

                    }
                } else if (info != null) {

                    // Map path: every key and value is logged first; any missing key makes
                    // toString throw, and the catch turns that into the failure toast.
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for (String key : keys) {
                        sb.append(key + "=" + info.get(key).toString() + "\r\n");
                    }
                    Log.d(TAG, "UserInfoThread run info = " + sb.toString());

                    // For WEIXIN, the openid gets the "wxsm__" prefix; the same 8-character name
                    // rule as above follows.
                    String dlname = info.get("openid").toString();
                    if (dlname != null && dlname.length() > 0) {

                        if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                            dlname = "wxsm__" + dlname;
                        }

                        String userName = info.get("nickname").toString();
                        if (userName == null) {
                            userName = StringUtils.randomString(8);
                        } else if (userName.trim().length() > 8) {
                            userName = userName.substring(0, 8);
                        }

                        // sex must be numeric text, or parseInt throws into the failure toast;
                        // province and city are joined with no separator to form the location.
                        int sex = Integer.parseInt(info.get("sex").toString());
                        String headimgurl = info.get("headimgurl").toString();
                        String province = info.get("province").toString();
                        String city = info.get("city").toString();

                        UserSystem us = LoginUtil.returnUserSystem(userName, headimgurl, "", "", sex, 0, 0, 0, province + city, dlname, "", 0, 0);

                        FactoryManager.getPostObject().register(AppLoginActivity.this, dlname, us, new MyAsync(platform));
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached after an exception, after an empty openid, or when no account matched.
            mHandler.sendEmptyMessage(1);
            ToastUtils.show(AppLoginActivity.this, "获取用户信息失败，请重新登录");
        }
    }

    /**
     * Receives the WEIXIN profile map and passes it to UserInfoThread; uid is the one returned by
     * authorization.
     */
    private class DataListener implements SocializeListeners.UMDataListener {

        private SHARE_MEDIA platform;
        private String uid;

        public DataListener(SHARE_MEDIA platform, String uid) {
            this.platform = platform;
            this.uid = uid;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            if (status == 200 && info != null) {
                // If the profile has no openid, the authorized uid is used in its place, so
                // UserInfoThread always finds that key.
                if (!info.containsKey("openid")) {
                    info.put("openid", uid);
                }
                mHandler.post(new UserInfoThread(platform, info));
            } else {
                mHandler.sendEmptyMessage(1);
                ToastUtils.show(AppLoginActivity.this, "获取用户信息失败，请重新登录");
            }
        }
    }

    /**
     * Receives the social user object for QQ or SINA and passes it on only if status is 200 and at
     * least one account is present.
     */
    private class UserListener implements SocializeListeners.FetchUserListener {

        private SHARE_MEDIA platform;

        public UserListener(SHARE_MEDIA platform) {
            this.platform = platform;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(int status, SocializeUser user) {
            if (status == 200 && user != null && user.mAccounts != null && user.mAccounts.size() > 0) {
                mHandler.post(new UserInfoThread(platform, user));
            } else {
                mHandler.sendEmptyMessage(1);
                ToastUtils.show(AppLoginActivity.this, "获取用户信息失败，请重新登录");
            }
        }
    }

    /**
     * First step of social login; it waits for the authorization result and chooses how the
     * profile is fetched.
     */
    private class AuthListener implements SocializeListeners.UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            mHandler.sendEmptyMessage(1);
            ToastUtils.show(AppLoginActivity.this, "登录失败," + platform.name() + "授权操作被取消");
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
            // A uid that is missing or empty counts as failure and falls to the toast below.
            if (value != null && value.containsKey("uid")) {
                final String uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {

                    Log.d(TAG, platform + "AuthListener onComplete " + platform);
                    Log.d(TAG, "QQ.equals " + SHARE_MEDIA.QQ.equals(platform));
                    Log.d(TAG, "SINA.equals " + SHARE_MEDIA.SINA.equals(platform));
                    Log.d(TAG, "WEIXIN.equals " + SHARE_MEDIA.WEIXIN.equals(platform));

                    // QQ and SINA fetch the user and its account list; WEIXIN fetches a profile
                    // map keyed by field name.
                    if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.SINA.equals(platform)) {
                        Configuration.mController.getUserInfo(AppLoginActivity.this, new UserListener(platform));
                    } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                        Configuration.mController.getPlatformInfo(AppLoginActivity.this, platform, new DataListener(platform, uid));
                    }

                    return;
                }
            }
            mHandler.sendEmptyMessage(1);
            ToastUtils.show(AppLoginActivity.this, "登录失败,请尝试重新登录");
        }

        /**
         * Authorization errors show the exception message in the toast after the dialog is closed.
         */
        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {
            mHandler.sendEmptyMessage(1);
            ToastUtils.show(AppLoginActivity.this, "登录失败,授权异常 : " + e.getMessage());
        }
    }

    /**
     * Called only after a SINA login succeeds; the results of both the follow and the share are
     * ignored because their listeners are empty.
     */
    private void shareLoginInfo2Sina(SHARE_MEDIA platform) {
        // Turns off the controller's own toasts before the follow and share requests are sent.
        Configuration.mController.getConfig().closeToast();
        Configuration.mController.follow(this, SHARE_MEDIA.SINA, new SocializeListeners.MulStatusListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(MultiStatus multiStatus, int st, SocializeEntity sd) {
            }
        }, "YOUR_WEIBO_UID");

        // Sets the share text to Configuration.publicToast followed by a link, and shares it
        // straight to the given platform.
        Configuration.mController.setShareContent(Configuration.publicToast + "http://app.example");
        Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            }
        });
    }
}
