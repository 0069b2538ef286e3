/*
 * Takes a phone number typed by the user and sends it, with the test id from the launching Intent,
 * to a remote service. The returned JSON carries HTML that is shown in a WebView, and the user can
 * then share through the Umeng social controller. onClick checks the input and calls getData,
 * whose asyncHttp callback parses the reply and fills the result views. When the page finishes
 * loading, the callback clicks query_result_ok to switch to the result panel. Share buttons and
 * list items pick a platform, then either share at once or authorize first through doOauthVerify.
 * Results from directShare, the auth listener and the share broadcast receiver all post codes to
 * handler, which owns the share progress dialog.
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

public class PhoneNumberActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn = null;
	private EditText inputNumber;
	private Button startTest;
	private Dialog dialog = null;
	private List<SmSelfTestingValuesJson> valuesList = null;
	/**
	 * Read from the "smSelfTestingId" extra, -1 when that extra is absent, and passed unchanged to
	 * GetValues with every request.
	 */
	private int smSelfTestingId;
	private boolean isLogin = false;
	private String phoneNum = null;
	private WebView result_web;
	private LinearLayout query_result_ok, up_result;
	/**
	 * Becomes true only after a successful reply has been parsed and its HTML handed to the
	 * WebView; until then query_result_ok shows a toast instead of the result panel.
	 */
	private boolean isHasTest = false;
	private TextView numText = null;
	private TextView numberText = null;
	private ScrollView scroll_con;
	/**
	 * Share progress dialog: created by handler for codes 1 and 4, and dismissed and set to null
	 * on code 0. It is separate from dialog, which covers the test request.
	 */
	private ProgressDialog dialogs;
	private SmSelfTestingValuesJson smJson;
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_number_two);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		// Assigned before the share set-up calls below and before any share click can happen,
		// because doOauthVerify and directShare both read this shared static controller.
		Configuration.mController = UMServiceFactory
				.getUMSocialService("http://share.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://media.example/sm/media/default/test/test03.jpg",
				"号码也有配对，号码也有灵气，你沾上了没有？http://share.example",
				"http://share.example");
		// Listens for "com.galbedex.share" broadcasts that report a share result through a
		// "shareId" extra; onDestroy unregisters it.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerUnexported(this, receiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		inputNumber = (EditText) findViewById(R.id.inputNumber);
		query_result_ok = (LinearLayout) findViewById(R.id.query_result_ok);
		up_result = (LinearLayout) findViewById(R.id.up_result);
		startTest = (Button) findViewById(R.id.startTest);
		numText = (TextView) findViewById(R.id.numbertxt);
		numText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		numText.getPaint().setFakeBoldText(true);
		numberText = (TextView) findViewById(R.id.number_txt);
		result_web = (WebView) findViewById(R.id.phone_result_web);
		result_web.setBackgroundColor(1);
		scroll_con = (ScrollView) findViewById(R.id.scroll_con);
		findViewById(R.id.ll_share).setVisibility(View.GONE);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		query_result_ok.setOnClickListener(this);
		up_result.setOnClickListener(this);
		startTest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.startTest:
			// The soft keyboard is hidden before the request so the progress dialog and results
			// are not covered.
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(inputNumber.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			phoneNum = inputNumber.getText().toString();
			// Only empty or whitespace-only input is rejected, for example "   " trims to "" and
			// shows an error without a request; any other text goes to getData.
			if (TextUtils.isEmpty(phoneNum) || "".equals(phoneNum.trim())) {
				showErrorMsg("请输入正确的号码");
				return;
			} else {
				getData();
			}
			break;
		case R.id.query_result_ok: {
			// Switches from the summary panel to the scroll view and relabels the button as
			// "retest", but only once a test has succeeded.
			if (isHasTest) {
				query_result_ok.setVisibility(View.GONE);
				scroll_con.setVisibility(View.VISIBLE);
				startTest.setText("重新测试");
			} else {
				Toast.makeText(this, "您还输入号码呢！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.up_result: {
			// Goes back from the result scroll view to the summary panel.
			query_result_ok.setVisibility(View.VISIBLE);
			scroll_con.setVisibility(View.GONE);
			break;
		}
		// Each share button uses a fixed index into platforms (sina 4, weixin 0, qq 2, qzone 1). A
		// false from doOauthVerify means authorization was started, and its listener shares on
		// success, so nothing is shared twice.
		case R.id.share_sina:
			final SHARE_MEDIA plat0 = platforms[4];
			if (SHARE_MEDIA.WEIXIN.equals(plat0)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(plat0)) {
				directShare(plat0);
			} else {
				if (doOauthVerify(plat0)) {
					directShare(plat0);
				}
			}
			break;
		case R.id.share_weixin:
			SHARE_MEDIA plat1 = platforms[0];
			if (SHARE_MEDIA.WEIXIN.equals(plat1)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(plat1)) {
				if (!LoginDialog.isAppInstalled(PhoneNumberActivity.this,
						"com.tencent.mm")) {
					LoginDialog.InstallWechat(PhoneNumberActivity.this);
				} else {
					directShare(plat1);
				}
			} else {
				if (doOauthVerify(plat1)) {
					directShare(plat1);
				}
			}
			break;
		case R.id.share_qq:
			final SHARE_MEDIA plat3 = platforms[2];
			if (SHARE_MEDIA.WEIXIN.equals(plat3)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(plat3)) {
				directShare(plat3);
			} else {
				if (doOauthVerify(plat3)) {
					directShare(plat3);
				}
			}
			break;
		case R.id.share_kzone:
			final SHARE_MEDIA plat2 = platforms[1];
			if (SHARE_MEDIA.WEIXIN.equals(plat2)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(plat2)) {
				directShare(plat2);
			} else {
				if (doOauthVerify(plat2)) {
					directShare(plat2);
				}
			}
			break;
		case R.id.ib_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Closed by asyncHttp in onSuccess, onFailure or onFinish, whichever runs first.
		dialog = CustomProgressDialog.show(this, null, "测算中···");
		FactoryManager.getGetObject().GetValues(this, smSelfTestingId,
				phoneNum, asyncHttp);
	}

	/**
	 * 
	 * 分享平台选择
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes platforms directly, so the list's item order must match the array
		// order.
		SHARE_MEDIA plat = platforms[position];
		if (SHARE_MEDIA.WEIXIN.equals(plat)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(plat)) {
			if (!LoginDialog
					.isAppInstalled(PhoneNumberActivity.this, "com.tencent.mm")) {
				LoginDialog.InstallWechat(PhoneNumberActivity.this);
			} else {
				directShare(plat);
			}
		} else {
			if (doOauthVerify(plat)) {
				directShare(plat);
			}
		}

	}

	/**
	 * 平台授权，已授权时返回true，否则发起授权并在授权成功后分享
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		// Returns true only when the platform is already authenticated. For Sina without its app,
		// the user is prompted to install it and the result is false. Otherwise asynchronous OAuth
		// starts, the result is false, and sharing then happens inside onComplete.
		boolean isAuthed = false;
		if (OauthHelper.isAuthenticated(this, platform)) {
			isAuthed = true;
		} else if (SHARE_MEDIA.SINA.equals(platform)
				&& !LoginDialog.isAppInstalled(this, "com.sina.weibo")) {
			LoginDialog.InstallSina(this);
		} else {
			Configuration.mController.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onCancel(SHARE_MEDIA plat) {
							// Code 0 makes handler dismiss the share progress dialog.
							handler.sendEmptyMessage(0);
							showErrorMsg(StringUtils.convertPlateformToStr(plat)
									+ "授权被取消");
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA plat) {
							// A bundle with a non-empty "uid" counts as a successful authorization
							// and triggers the share; a null bundle or missing uid is reported as
							// a failure.
							if (value != null
									&& !TextUtils.isEmpty(value.getString("uid"))) {
								directShare(plat);
							} else {
								handler.sendEmptyMessage(0);
								showErrorMsg(StringUtils.convertPlateformToStr(plat)
										+ "授权失败,请重试!");
							}
						}

						@Override
						public void onError(SocializeException e, SHARE_MEDIA plat) {
							handler.sendEmptyMessage(0);
							showErrorMsg(StringUtils.convertPlateformToStr(plat)
									+ "授权失败");
						}

						@Override
						public void onStart(SHARE_MEDIA plat) {
						}
					});
		}
		return isAuthed;
	}

	/**
	 * 直接分享到指定平台
	 */
	private void directShare(SHARE_MEDIA platform) {
		// Code 2 makes handler dismiss popupWindow before sharing starts.
		handler.sendEmptyMessage(2);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA plat, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(0);
						// Only eCode 200 counts as success, and only then may the lottery observer
						// be registered, when isShownShareLottery allows it.
						if (eCode == 200) {
							showErrorMsg(StringUtils.convertPlateformToStr(plat)
									+ "分享成功");
							if (LotteryUtil.isShownShareLottery(PhoneNumberActivity.this)) {
								LotteryService.registeredObserver(PhoneNumberActivity.this, false);
							}
						} else {
							handler.sendEmptyMessage(0);
							showErrorMsg(StringUtils.convertPlateformToStr(plat)
									+ "分享失败");
						}
					}
				});
	}

	/**
	 * 测试结果回调
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				byte[] responseBody) {
			// Decoded with the platform default charset; the result is never null, so the real
			// gate is HasData.
			String content = new String(responseBody);
			// When HasData rejects the content nothing is shown, and only onFinish closes the
			// progress dialog.
			if (content != null && HasData(content)) {
				try {
					// A failure while parsing or updating the views falls into the catch below and
					// shows an error; onFinish still closes the dialog.
					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content,
							SmSelfTestingValuesJson.class);
					hiderjp(inputNumber);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog.cancel();
					}
					handler.sendEmptyMessage(5);
					numberText.setText(phoneNum);
					// The client is set before loading so that onPageFinished fires for this load.
					// isHasTest is set below, before the asynchronous load reports finish, so the
					// simulated click finds it true and shows the result panel.
					result_web.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							query_result_ok.performClick();
						}
					});
					result_web.loadDataWithBaseURL(null, smJson.getOutMsg(),
							"text/html", "utf-8", null);
					isHasTest = true;

				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("获取测试结果失败，请稍后重试");
				}
			}

		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				byte[] responseBody, Throwable error) {
			showErrorMsg("获取测试结果失败，请稍后重试");
			// onFinish repeats this close; the isShowing check makes the second call do nothing.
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

	private MyReceiver receiver;

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast first dismisses the share dialog. shareId 0 means success; any other
			// value, including the -1 default, means failure; an intent without the extra only
			// dismisses.
			handler.sendEmptyMessage(0);
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					showErrorMsg("分享成功");
					if (LotteryUtil.isShownShareLottery(PhoneNumberActivity.this)) {
						LotteryService.registeredObserver(PhoneNumberActivity.this,false);
					} 
				} else {
					Toast.makeText(PhoneNumberActivity.this, "分享失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * Codes: 1 shows a "sharing" dialog, 4 shows a "shared, giving coins" dialog, 0 dismisses it,
	 * and 2 dismisses popupWindow. Code 3 and other values do nothing. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(android.os.Message msg) {
			int what = msg.what;
			if(1 == what){
				dialogs = CustomProgressDialog.show(PhoneNumberActivity.this, null, "分享中...");
			}else if(what == 0){
				// Dismissing can throw if the window has already gone, so the error is caught and
				// logged here.
				try{
					if(dialogs != null && dialogs.isShowing()){
						dialogs.dismiss();
						dialogs = null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}else if(4 == what){
				dialogs = CustomProgressDialog.show(PhoneNumberActivity.this, null, "分享成功,正在赠送金币...");
			}else if(3 == what){
			}else if (2 == what ){
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			return false;
		}
	});
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		// Only a positive key is unregistered.
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

}
