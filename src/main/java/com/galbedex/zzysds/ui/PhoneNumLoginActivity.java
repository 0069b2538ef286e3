/*
 * Phone-number login screen: the number and password are validated, a progress dialog is shown,
 * and the login request goes through the user manager with the MD5 of the password. MyAsync
 * gathers the response body, and in onFinish it either stores the returned user and opens the main
 * screen or dismisses the dialog through mHandler and shows a toast. The register and
 * forgot-password links open the same screen under request code 0, and a result of 101 fills in
 * the returned phone number. Every activity result is also handed to the social SSO handler
 * registered for that request code.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.util.ActivityManagerUtils;
import com.galbedex.zzysds.util.StringUtils;
import com.galbedex.zzysds.util.SystemInfoUtil;
import com.galbedex.zzysds.util.ToastUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.http.Header;

/**
 * 手机号登录
 * 
 */
public class PhoneNumLoginActivity extends TidyBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private EditText edPhoneNum;
	private EditText edInputPassword;
	private CheckBox tvIsShowPassword;
	private Button btnLogin;
	/**
	 * Set only by judgePhoneNum on success or from a registration result.
	 */
	private String phoneNum;
	/**
	 * Set only when judgePassword accepts the input.
	 */
	private String password;
	private ProgressDialog dialog;
	private TextView tvForgotPassword;
	private TextView tvPhoneRegister;
	private TextView otherLoginMethod;//其它方式登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_login_phonenumber);
		ActivityManagerUtils.getScreenManager().pushActivity(this);
		initView();

	}

	private void initView() {
		edPhoneNum = (EditText) findViewById(R.id.et_write_phone);
		edInputPassword = (EditText) findViewById(R.id.et_write_password);
		tvIsShowPassword = (CheckBox) findViewById(R.id.cb_pwd_shown);
		tvForgotPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvPhoneRegister = (TextView) findViewById(R.id.tv_phone_register);
		otherLoginMethod = (TextView) findViewById(R.id.tv_other_login_method);
		otherLoginMethod.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		tvIsShowPassword.setOnCheckedChangeListener(this);
		tvPhoneRegister.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Short-circuit: when the number is invalid the password is not checked and only the
			// number toast appears.
			if (judgePhoneNum() && judgePassword()) {
				// 登录成功之后，跳转到主页面
				showLoginDialog(R.string.str_phonenum_login);
				// The password is sent as StringUtils.md5(password), never as typed.
				FactoryManager.getUserManager().loginMobile(this, phoneNum,
						StringUtils.md5(password), new MyAsync());
			}
			break;
		case R.id.tv_other_login_method:
			//其它登录方式
			Intent intent = new Intent(this, AppLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.tv_forget_password:
			//忘记密码
			Intent forgetPwd = new Intent(this, NewRigesterActivity.class);
			forgetPwd.putExtra("intent_type", NewRigesterActivity.FORGET_INTENT);
			// Both register and forgot-password use request code 0; onActivityResult tells them
			// apart only by result code 101.
			startActivityForResult(forgetPwd, 0);
			break;
		case R.id.tv_phone_register:
			//手机注册
			Intent regist = new Intent(this, NewRigesterActivity.class);
			regist.putExtra("intent_type", NewRigesterActivity.RIGIST_INTENT);
			startActivityForResult(regist, 0);
			break;
		}
	}
	
	
	/**
	 * 接收注册界面过来的手机号
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only for result 101, where the phoneNum extra is expected.
		if(requestCode==0 && resultCode ==101){
			phoneNum = data.getStringExtra("phoneNum");
			edPhoneNum.setText(phoneNum);
		}
		// Forwarded for every result, so social login flows started from this screen receive their
		// callback when a handler exists for the code.
		UMSsoHandler ssoHandler = Configuration.mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	/**
	 * 密码是否可见
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// HideReturnsTransformationMethod shows the characters in plain text; the label flips
			// so it always names the next action.
			edInputPassword.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			tvIsShowPassword.setText(R.string.str_password_unshown);
		} else {
			edInputPassword.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			tvIsShowPassword.setText(R.string.str_password_shown);
		}
	}

	/**
	 * 显示登录提示框
	 * 
	 * @param strResId
	 *            登录场景描述字符串资源引用标示
	 */
	private void showLoginDialog(int strResId) {
		// Any earlier dialog is closed first so that at most one progress dialog is held in the
		// field.
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}

		@SuppressWarnings("unused")
		String title = getResources().getString(R.string.logining_tips);
		String resultsText = getResources().getString(strResId);
		dialog = CustomProgressDialog.show(this, null, resultsText);
	}

	private boolean judgePassword() {
		String pass = edInputPassword.getText().toString().trim()
				.replace("<br\\\\s*/?>|<p\\\\s*/?>|[\\\\s\\\\n]", "");
		if (TextUtils.isEmpty(pass)) {
			ToastUtils.show(this, R.string.regist_write_password);
		} else {
			// More than 5 characters is required: "abc12" (5) is rejected and "abc123" (6) is
			// accepted.
			if (pass.length() > 5) {
				password = pass;
				return true;
			}
			ToastUtils.show(this, R.string.regist_write_password);
		}
		return false;
	}

	private boolean judgePhoneNum() {
		// \s* removes all whitespace, including inner spaces: "138 0013 8000" becomes
		// "13800138000" before the isMobileNO check.
		String pno = edPhoneNum.getText().toString().trim().replaceAll("\\s*",
				"");
		if (TextUtils.isEmpty(pno)) {
			ToastUtils.show(this, R.string.regist_write_mobile_phone);
		} else {
			if (StringUtils.isMobileNO(pno)) {
				phoneNum = pno;
				return true;
			}
			ToastUtils.show(this, R.string.phone_number_format_error_please_re_enter);
		}
		return false;
	}

	/**
	 * Created on the main thread, so message 1 dismisses the dialog there when it is sent from
	 * onFinish.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	};

	private class MyAsync extends AsyncHttpResponseHandler {
		/**
		 * Stays null when the request fails, so onFinish handles both outcomes through the same
		 * checks.
		 */
		private String response;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			response = new String(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		}

		@Override
		public void onFinish() {
			try {
				if (BaseActivity.HasDatas(response)) {
					// "not_exist" and "-1" are sentinel replies, each with its own toast, and both
					// return before any JSON parsing.
					if ("not_exist".equals(response)) {
						mHandler.sendEmptyMessage(1);
						ToastUtils.show(PhoneNumLoginActivity.this, R.string.login_none_user);
						return;
					} else if ("-1".equals(response)) {
						mHandler.sendEmptyMessage(1);
						ToastUtils.show(PhoneNumLoginActivity.this, R.string.login_failed_data);
						return;
					}
					UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(
							response, UserSystem.class);
					if (us != null) {
						SystemInfoUtil.getInstance(PhoneNumLoginActivity.this)
								.saveRegisterInfo(us.getLoginName(),
										us.getPassword());
						Dao<UserSystem, Integer> dao = FactoryManager
								.getSmDbOpenHelper(PhoneNumLoginActivity.this)
								.getUserSystemDao();
						// Rows matched by DeleteByIsLoginUser with 1 are removed before the new
						// user is stored with the same 1.
						FactoryManager.getUserSystemDao(
								PhoneNumLoginActivity.this).DeleteByIsLoginUser(
								dao, 1);
						FactoryManager.getUserSystemDao(
								PhoneNumLoginActivity.this).InsertOrUpdate(dao,
								us, 1);
						// The main screen opens only when the user manager then reports a login
						// user; otherwise control falls through to the failure toast.
						if (FactoryManager.getUserManager().getLoginUserInfo() != null) {
							HttpUtil.setLoginUser(us);
							Intent intent = new Intent(
									PhoneNumLoginActivity.this,
									MainFragmentActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							if (dialog != null && dialog.isShowing()) dialog.dismiss();
							startActivity(intent);
							finish();
							return;
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on an empty response, a null parse result, a missing login user, or an
			// exception.
			mHandler.sendEmptyMessage(1);
			ToastUtils.show(PhoneNumLoginActivity.this, R.string.login_failed_and_retry);
		}
	}
}
