/*
 * Drives a phone-number screen that either registers an account or resets a password, chosen by
 * the int extra under INTENT_TYPE_EXTRA_NAME; a missing type closes it at once. The user asks
 * SMSSDK for a code, which the SMS broadcast receiver may also fill in. The main button then
 * validates the inputs and submits the code to SMSSDK. SMSSDK results come through the
 * EventHandler and are handled on the UI thread. A correct code starts a user-manager request with
 * the hashed password, whose reply in MyAsyncHttpResponseHandler sets a result code and finishes.
 * mHandler carries the dialog-dismiss and resend-countdown messages.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.listeners.SMSReceiver;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.util.StringUtils;
import com.galbedex.zzysds.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册或者忘记新密码界面
 */
public class RegistOrForgotPwdActivity extends TidyBaseActivity implements Handler.Callback, View.OnClickListener, 
		CompoundButton.OnCheckedChangeListener{
	private static final String TAG = "RegistOrForgotPwdActivity";
	/**
	 * Main-thread handler backed by handleMessage; the countdown runnable, onDestroy and
	 * MyAsyncHttpResponseHandler send their UI messages through it.
	 */
	private Handler mHandler;
	/** 进度框 */
	private ProgressDialog progressDialog;
	private Button btnRegist;
	/** 输入电话号码 */
	private EditText etWritePhone;
	/** 输入密码 */
	private EditText etWritePwd;
	/** 获得验证码 */
	private Button btnGetIden;
	/** 验证码 */
	private EditText etWriteIden;
	/** 密码显示 */
	private CheckBox cbPwdShown;
	/**
	 * Mirrors the agreement checkbox; judgeAgree recomputes it from cbAgree before each check.
	 */
	private boolean isAgree = true;
	/** 同意注册协议 */
	private CheckBox cbAgree;
	
	/** 手机号码参数名 */
	public static final String PHONE_NUM_EXTRA_NAME = "phone_num";
	/**
	 * Starts as the phone extra, which may be null; judgePhoneNum replaces it with the
	 * whitespace-stripped input, and that value goes to SMSSDK and the server.
	 */
	private String phoneNum;
	/** 密码 */
	private String password;
	/** 跳转类型参数名 */
	public static final String INTENT_TYPE_EXTRA_NAME = "intent_type";
	/** 注册跳转 */
	public static final int RIGIST_INTENT = 0;
	/** 忘记密码跳转 */
	public static final int FORGET_INTENT = 1;
	/**
	 * RIGIST_INTENT or FORGET_INTENT; -1 when the extra is absent, in which case onCreate finishes
	 * without building the screen.
	 */
	private int intentType;
	/**
	 * The launching intent, reused as the result intent so the caller gets the phone number back.
	 */
	private Intent intent;
	
	/** 验证码 */
	private String verificationCode;
	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";//SMSSDK 的 App Key
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";//SMSSDK 的 App Secret
	
	/** 事件处理程序 */
	private EventHandler eventHandler;
	/** 重试时间间隔 */
	private static final int RETRY_INTERVAL = 60;
	/** 剩余时间 */
	private int time = RETRY_INTERVAL;
	/**
	 * Countdown task created by countDown, kept so onDestroy can remove its pending posts.
	 */
	private Runnable runnable;
	/** 短信广播接收者 */
	private BroadcastReceiver smsReceiver;
	@Override
	public boolean handleMessage(Message msg) {
		// What codes: 0 dismisses the progress dialog, 30 ends the resend countdown, 31 shows the
		// seconds left, carried in obj as an Integer.
		switch (msg.what) {
		case 0: {
			if(progressDialog!= null && progressDialog.isShowing()) {
            	progressDialog.dismiss();
			}
			break;
		}
		case 30:
			btnGetIden.setText(R.string.get_identify_code);
			btnGetIden.setEnabled(true);
			break;
		case 31:
			String format = getResources().getString(R.string.resend_virificaition_code);
			// The resend string is a format pattern filled with the remaining seconds, e.g. 42
			// when a 31 message carries 42.
			btnGetIden.setText(String.format(format, (Integer) msg.obj));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_or_forgot_pwd);
		mHandler = new Handler(this);
		// SMSSDK is initialised before any event handler is registered or code requested below.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		intent = getIntent();
		// The default of -1 sends a missing type to the finish() branch at the end.
		intentType=intent.getIntExtra(INTENT_TYPE_EXTRA_NAME, -1);
		phoneNum = intent.getStringExtra(PHONE_NUM_EXTRA_NAME);
		if (intentType >= 0) {//从注册跳转、或者忘记密码跳转
			//返回按钮监听
			findViewById(R.id.ib_back).setOnClickListener(this);
			TextView tvTitle = (TextView)findViewById(R.id.tv_topbar_title);
			//输入手机
			etWritePhone = (EditText)findViewById(R.id.et_write_phone);
			if (!TextUtils.isEmpty(phoneNum)) {
				//设置手机号码
				etWritePhone.setText(phoneNum);
			}
			//输入验证码
			etWriteIden = (EditText)findViewById(R.id.et_write_identify);
			//获得验证码
			btnGetIden = (Button)findViewById(R.id.btn_get_verification_code);
			//获得验证码监听
			btnGetIden.setOnClickListener(this);
			//输入密码
			etWritePwd = (EditText)findViewById(R.id.et_write_password);
			//密码是否可见
			cbPwdShown = (CheckBox)findViewById(R.id.cb_pwd_shown);
			cbPwdShown.setOnCheckedChangeListener(this);
			//注册
			btnRegist = (Button)findViewById(R.id.btn_regist);
			btnRegist.setOnClickListener(this);
			if (intentType == RIGIST_INTENT) {//注册跳转
				tvTitle.setText(R.string.str_regist_title);
				//同意协议
				cbAgree = (CheckBox)findViewById(R.id.cb_agree);
				cbAgree.setOnCheckedChangeListener(this);
				TextView tvAgree = (TextView)findViewById(R.id.tv_agree);
				tvAgree.setOnClickListener(this);
				// Two TextAppearanceSpans restyle characters 6–9 and 11–14 of the agreement label.
				// The indices are fixed, so they must still fit the text if that string resource
				// changes.
				SpannableString styledText = new SpannableString(tvAgree.getText().toString());    
				/** 注册协议关键字 */
			    styledText.setSpan(new TextAppearanceSpan(this, R.style.RegistAgreeTextStyle), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        styledText.setSpan(new TextAppearanceSpan(this, R.style.RegistAgreeTextStyle), 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        tvAgree.setText(styledText, TextView.BufferType.SPANNABLE);  
		        
		        btnRegist.setText(R.string.regist_text);
			} else if(intentType == FORGET_INTENT) {//忘记密码跳转
				// Reset mode hides the logo and the whole agreement row and never looks up
				// cbAgree, so it stays null, which judgeAgree treats as agreed.
				findViewById(R.id.iv_app_logo).setVisibility(View.GONE);
				findViewById(R.id.ll_agree).setVisibility(View.GONE);
				tvTitle.setText(R.string.str_reset_pwd_title);
				btnRegist.setText(R.string.reset_pwd_text);
			}
			//进度对话框
			progressDialog = new ProgressDialog(this);
	        // The user cannot dismiss the dialog; only message 0, afterGet, afterSubmit or the
	        // click handlers close it.
	        progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			// 創建事件處理器
		    eventHandler = new EventHandler() {
		        @Override
		        public void afterEvent(int event, int result, Object data) {
		            // Only the get-code and submit-code events are acted on; other SMSSDK events
		            // are ignored.
		            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码请求
		            	afterGet(result, data);
		            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码请求
		            	afterSubmit(result, data);
		            }
		        }
		    };
			// When the receiver reads a code from an incoming SMS, it is written into the code
			// field on the UI thread, so the user only has to press the main button.
			smsReceiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
				@Override
				/**
				 * 读取到短信内容。
				 * @param verifyCode 短信中的验证码
				 */
		        public void onReadVerifyCode(final String verifyCode) {
		          RegistOrForgotPwdActivity.this.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		              etWriteIden.setText(verifyCode);
		            }
		          });
		        }
			});
			// 注册一个事件回调，用于处理发送验证码操作的结果
		    if(eventHandler != null) {
		    	// Registered here and again in onResume; onPause unregisters both hooks.
		    	SMSSDK.registerEventHandler(eventHandler);
		    }
		    // 注册短信广播接收者
		    if(smsReceiver != null) {
		    	// Listens for the system SMS_RECEIVED broadcast so the receiver can pick up the
		    	// code.
		    	registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		    }
		}else {
			// No valid type: close without setting up any view.
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist://注册
			// The checks run in this order and stop at the first failure, so only one prompt
			// shows. Each passing check stores phoneNum, verificationCode or password for the
			// calls that follow.
			if (judgePhoneNum() && judgeIdentify() && judgePassword() && judgeAgree()) {
            	// Stays disabled until afterSubmit reports a wrong code or the server request
            	// finishes, blocking repeated submits.
            	btnRegist.setEnabled(false);
            	// Any dialog still showing is closed before its message is reset and it is shown
            	// again.
            	if(progressDialog != null && progressDialog.isShowing()) {
                	progressDialog.dismiss();
    			}
            	progressDialog.setMessage(getResources().getString(R.string.wait));
            	progressDialog.show();
		    	// 提交验证码,验证手机号和验证码
            	SMSSDK.submitVerificationCode("86", phoneNum, verificationCode);
			}
			break;
		case R.id.tv_agree://注册协议
        	Intent agree = new Intent(this, RegistAgreeActivity.class);
        	startActivity(agree);
			break;
		case R.id.btn_get_verification_code://获得验证码
			// Only the phone number is needed to request a code. The button stays disabled until
			// afterGet reports a failure or the countdown ends.
			if (judgePhoneNum()) {
				btnGetIden.setEnabled(false);//不响应点击
				if(progressDialog != null && progressDialog.isShowing()) {
                	progressDialog.dismiss();
    			}
            	progressDialog.setMessage(getResources().getString(R.string.wait));
            	progressDialog.show();
				//请求获取验证码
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
		case R.id.cb_pwd_shown://密码是否可见
			if (isChecked) {
				// HideReturnsTransformationMethod shows the password as plain text, and the label
				// switches to the opposite action.
				etWritePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				cbPwdShown.setText(R.string.str_password_unshown);
			}else {
				etWritePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				cbPwdShown.setText(R.string.str_password_shown);
			}
			break;
		case R.id.cb_agree://同意注册协议
            isAgree = isChecked;
			break;
		default:
			break;
		}
	}
	/**
	 * 手机号判断
	 * @return 是否通过手机号判断
	 */
    private boolean judgePhoneNum() {
        // The \s* pattern removes every whitespace character, so spaces typed inside the number
        // are dropped before the format check.
        String pn = etWritePhone.getText().toString().trim().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(pn)) {
        	ToastUtils.show(this, R.string.regist_write_mobile_phone);
        } else if (StringUtils.isMobileNO(pn)) {
        	// Only a number that passes StringUtils.isMobileNO overwrites phoneNum.
        	this.phoneNum = pn;
            return true;
        } else {
        	ToastUtils.show(this, R.string.phone_number_format_error_please_re_enter);
        }
        return false;
    }
    /**
     * 密码判断
     * @return 是否通过密码判断
     */
    private boolean judgePassword() {
        String pwd = etWritePwd.getText().toString().trim().replace("<br\\\\s*/?>|<p\\\\s*/?>|[\\\\s\\\\n]", "");
        if (TextUtils.isEmpty(pwd)) {
        	ToastUtils.show(this, R.string.regist_write_password);
        } else if (pwd.length() > 5) {
        	this.password = pwd;
			return true;
		}else {
        	ToastUtils.show(this, R.string.regist_write_password);
        }
        return false;
    }
    /**
     * 验证码判断
     * @return 是否正确输入验证码
     */
    private boolean judgeIdentify() {
    	boolean bool = false;
        String pwd = etWriteIden.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            // Any non-empty trimmed text is accepted; whether it is right is only known when
            // SMSSDK answers the submit.
            verificationCode = pwd;
            bool = true;
        } else {
        	ToastUtils.show(this, R.string.write_identify_code);
        }
        return bool;
    }
    /**
     * 同意注册协议判断
     * @return 是否通过同意注册协议判断
     */
    private boolean judgeAgree() {
    	boolean bool = false;
    	// 忘记密码界面没有注册协议
    	isAgree = cbAgree == null || cbAgree.isChecked();
        if (isAgree) {
        	bool = true;
        } else {
        	ToastUtils.show(this, R.string.agree_to_regist);
        }
        return bool;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each hook sits in its own try, so a failure in one, such as unregistering a receiver
        // that is not registered, neither skips the other nor escapes the lifecycle call.
        try {
	        if(eventHandler != null) {
	        	SMSSDK.registerEventHandler(eventHandler);
	        }
        } catch (Exception e) {
			e.printStackTrace();
		}
        try {
	        if(smsReceiver != null) {
	        	registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	        }
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    protected void onPause() {
    	super.onPause();
		// Both hooks are dropped while paused, so SMS broadcasts and SMSSDK results are not
		// delivered until onResume registers them again.
		try {
			if(eventHandler != null) {
				SMSSDK.unregisterEventHandler(eventHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(smsReceiver != null) {
				unregisterReceiver(smsReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Queues message 0 so handleMessage dismisses the progress dialog.
		mHandler.sendEmptyMessage(0);
		//回收后注销事件处理器
		SMSSDK.unregisterAllEventHandler();
		try {
			if(smsReceiver != null) {
				unregisterReceiver(smsReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Stops a running countdown so the runnable no longer reposts itself after the
			// activity is gone.
			if(mHandler != null && runnable != null) {
				mHandler.removeCallbacks(runnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 获取验证码后处理
     * @param result
     * @param data
     */
	private void afterGet(final int result, final Object data) {
		// The dialog, toasts and button are only touched inside runOnUiThread; the code makes no
		// assumption about which thread SMSSDK calls back on.
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	if(progressDialog != null && progressDialog.isShowing()) {
                	progressDialog.dismiss();
    			}
	        	// On success the button stays disabled; the countdown re-enables it later.
	        	if (result == SMSSDK.RESULT_COMPLETE) {//API调用完成
	        		//提示验证码已经发送
	        		ToastUtils.show(RegistOrForgotPwdActivity.this, R.string.sms_virificaition_code_sent);
	              	//时间倒计时
	             	countDown();
	        	}else{//API调用失败
	        		//设置获得验证码可以响应点击
	        		btnGetIden.setEnabled(true);
			        // On failure data is treated as a Throwable whose message is JSON. A non-empty
			        // detail field is shown as is; any cast or parse error, or an empty detail,
			        // ends in the generic network-error toast.
			        try {
			        	((Throwable) data).printStackTrace();
				        Throwable throwable = (Throwable) data;
				        JSONObject object = new JSONObject(throwable.getMessage());
				        String des = object.optString("detail");
				        if (!TextUtils.isEmpty(des)) {
				        	ToastUtils.show(RegistOrForgotPwdActivity.this, des);
				        	return;
					    }
			        } catch (Exception e) {
						e.printStackTrace();
					}
			        ToastUtils.show(RegistOrForgotPwdActivity.this, getResources().getString(R.string.network_error));
	        	}
	        }
	    });
	}
	/**
	* 时间倒计时
	*/
	private void countDown() {
		// time starts at RETRY_INTERVAL (60). The first run, posted at once, drops it to 59 and
		// shows 59, and each later run a second apart shows 58 down to 1. The run 59 seconds after
		// the start reaches 0, sends 30 to re-enable the button and resets time to 60 without
		// reposting.
		runnable = new Runnable() {
			@Override
			public void run() {
				time--;
				if(time == 0) {
					mHandler.sendEmptyMessage(30);
					time= RETRY_INTERVAL;
				} else {
					mHandler.obtainMessage(31, time).sendToTarget();
					mHandler.postDelayed(this, 1000);
				}
			}
		};
		// Posting rather than calling directly runs the first tick through mHandler, like the
		// later delayed ones.
		mHandler.post(runnable);
	}
	
	/**
     * 验证码验证后处理
     * @param result
     * @param data
     */
	private void afterSubmit(final int result, final Object data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Only a correct code leads to the server request, and only the value
				// StringUtils.md5 returns for the password is passed on.
				if (result == SMSSDK.RESULT_COMPLETE) {// 验证码正确
					String md5Password = StringUtils.md5(RegistOrForgotPwdActivity.this.password);
					// The same dialog covers the server request;
					// MyAsyncHttpResponseHandler.onFinish closes it through message 0.
					progressDialog.setMessage(getResources().getString(R.string.currently_registered));
					progressDialog.show();
					if(intentType == RIGIST_INTENT) {//注册跳转
						FactoryManager
						.getUserManager()
						.registerMobile(RegistOrForgotPwdActivity.this, RegistOrForgotPwdActivity.this.phoneNum, 
								md5Password, new MyAsyncHttpResponseHandler(RigistRequest));
					} else if(intentType == FORGET_INTENT) {//忘记密码跳转
						FactoryManager
						.getUserManager()
						.backMobile(RegistOrForgotPwdActivity.this, RegistOrForgotPwdActivity.this.phoneNum, 
								md5Password, new MyAsyncHttpResponseHandler(ForgetRequest));
					}
				} else {// 验证码错误
					// The error is printed only when data is present; the main button is
					// re-enabled so the user can correct the code.
					if (data != null) {
						((Throwable) data).printStackTrace();
					}
					ToastUtils.show(RegistOrForgotPwdActivity.this, R.string.sms_virificaition_code_wrong);
					btnRegist.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Stores the server reply in onSuccess and acts on it in onFinish, which runs after onSuccess
	 * or onFailure. reqType tells which operation the reply answers.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private int reqType;
		private String response;
		
		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Decoded with the platform default charset; after a failure response stays null, and
			// onFinish shows the retry toast.
			this.response=new String(responseBody);

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}

		@Override
		public void onFinish() {
			// Register replies: "1" returns result code 101 with the phone number and finishes;
			// "error_username" and "exist_username" each get their own message. Any other or empty
			// reply falls through to the generic failure toast.
			if(RigistRequest==reqType){
				mHandler.sendEmptyMessage(0);
				btnRegist.setEnabled(true);
				if(!TextUtils.isEmpty(response)){
					if("1".equals(response)){
						ToastUtils.show(RegistOrForgotPwdActivity.this, "注册成功");
						RegistOrForgotPwdActivity.this.intent.putExtra("phoneNum", phoneNum);
						setResult(101, RegistOrForgotPwdActivity.this.intent);
						RegistOrForgotPwdActivity.this.finish();
						return;
					}else if("error_username".equals(response)){
						ToastUtils.show(RegistOrForgotPwdActivity.this, "手机号错误");
						return;
					}else if("exist_username".equals(response)){
						ToastUtils.show(RegistOrForgotPwdActivity.this, "该手机号已被注册");
						return;
					}
				}
				ToastUtils.show(RegistOrForgotPwdActivity.this, "注册失败,请重试.");
			}
			// Reset replies: "1" returns result code 102 with the phone number and finishes; "0"
			// reports a phone-binding error. Anything else, including no reply, shows the retry
			// toast.
			if(ForgetRequest==reqType){
				mHandler.sendEmptyMessage(0);
				btnRegist.setEnabled(true);
				if(!TextUtils.isEmpty(response)){
					if("1".equals(response)){
						ToastUtils.show(RegistOrForgotPwdActivity.this, "重设成功");
						RegistOrForgotPwdActivity.this.intent.putExtra("phoneNum", phoneNum);
						setResult(102, RegistOrForgotPwdActivity.this.intent);
						RegistOrForgotPwdActivity.this.finish();
						return;
					}else if("0".equals(response)){
						ToastUtils.show(RegistOrForgotPwdActivity.this, "手机号绑定错误");
						return;
					}
				}
				ToastUtils.show(RegistOrForgotPwdActivity.this, "重设失败,请重试.");
			}
		}
	}
	
	/**
	 * Tags passed to MyAsyncHttpResponseHandler; they share the values 0 and 1 with RIGIST_INTENT
	 * and FORGET_INTENT but are separate constants.
	 */
	private final static int RigistRequest=0;
	private final static int ForgetRequest=1;
}
