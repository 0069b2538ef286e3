/*
 * Runs a number-reading test and shares the result through the Umeng social SDK. The user enters a
 * number and taps start, and getData sends it with smSelfTestingId to the server. asyncHttp parses
 * the reply and loads its HTML into the WebView, whose page-finished callback flips the screen to
 * the result view. Share buttons go through doOauthVerify and directShare, which use the static
 * Configuration.mController. Outcomes return through the SDK listeners and MyReceiver, which post
 * to handler so the progress dialog in dialogs is closed on the thread that created the activity.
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

public class QQDivinationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn = null;
	private Dialog dialog = null;
	private List<SmSelfTestingValuesJson> valuesList = null;
	private int smSelfTestingId;
	private boolean isLogin = false;
	private Button startTest;
	private SmSelfTestingValuesJson smJson;
	private String qq = null;
	private boolean isHasTest = false;
	private TextView numText = null;
	private TextView numberText = null;

	private EditText inputNumber;
	private WebView result_web;




	private LinearLayout query_result_ok;
	private ScrollView scroll_con;

	private LinearLayout up_result;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqdivination_two);
		// Falls back to -1 when the launching intent has no "smSelfTestingId" extra; the value is
		// passed unchanged to GetValues.
		smSelfTestingId = this.getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		// Stored in a static field because doOauthVerify and directShare read
		// Configuration.mController rather than a local reference, so it must be set before any
		// share button can be used.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://ai.app.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.app.example/sm/media/default/test/test03.jpg",
				"号码也有配对，号码也有灵气，你沾上了没有？http://ai.app.example", "http://ai.app.example");
		// 注册广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		// The receiver is unregistered in onDestroy, so this registration lasts for the activity's
		// whole lifetime.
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
		// Sets both the bold typeface and fake-bold paint.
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

		findViewById(R.id.startTest).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_kzone).setOnClickListener(this);

	}

	/**
	 * dialog belongs only to this request; the share flow uses the separate dialogs field so the
	 * two progress indicators never overwrite each other.
	 */
	private void getData() {
		dialog = CustomProgressDialog.show(this, null, "测算中···");
		FactoryManager.getGetObject().GetValues(QQDivinationActivity.this, smSelfTestingId, qq, asyncHttp);
	}

	// 请求网络数据
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			// If HasData rejects the body, nothing here runs, and only onFinish closes the
			// progress dialog.
			if (content != null && HasData(content)) {
				try {

					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content, SmSelfTestingValuesJson.class);
					hiderjp(inputNumber);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog.cancel();
					}

					// handleMessage has no branch for what 5, so this message falls through and
					// returns false.
					handler.sendEmptyMessage(5);
					numberText.setText(qq);
					result_web.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							// Switches to the result panel through the same path as a user tap;
							// that path needs isHasTest already true, which holds because the page
							// loads asynchronously after the flag is set below.
							query_result_ok.performClick();
						}
					});
					// A null base URL loads the server's HTML as inline data; the content comes
					// from getOutMsg of the parsed reply.
					result_web.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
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
			// Runs after both onSuccess and onFailure, so the isShowing guard keeps the second
			// dismissal from acting on an already closed dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startTest:// 开始测试

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The SHARE_MEDIA local named qq declared later in this switch is only in scope from
			// its declaration on, so this line still writes the field that getData sends.
			qq = inputNumber.getText().toString();
			// Whitespace-only input such as "   " is rejected here as well as an empty field.
			if (TextUtils.isEmpty(qq) || "".equals(qq.trim())) {
				showErrorMsg("请输入正确的号码");
			} else {
				getData();
			}
			break;

		case R.id.query_result_ok:
			// isHasTest only becomes true after a successful parse, so before the first result
			// this shows a toast instead of an empty result panel.
			if (isHasTest) {
				query_result_ok.setVisibility(View.GONE);
				scroll_con.setVisibility(View.VISIBLE);
				startTest.setText("重新测试");
			} else {
				Toast.makeText(this, "您还输入号码呢！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.up_result:
			query_result_ok.setVisibility(View.VISIBLE);
			scroll_con.setVisibility(View.GONE);
			break;
		case R.id.share_sina:
			// The buttons map to fixed slots of platforms: weixin 0, qzone 1, qq 2, sina 4. If the
			// slot is not a WEIXIN type and no authorisation exists yet, doOauthVerify returns
			// false and the share happens later in its onComplete callback.
			SHARE_MEDIA sina = platforms[4];
			if (SHARE_MEDIA.WEIXIN.equals(sina) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(sina) || doOauthVerify(sina)) {
				directShare(sina);
			}
			break;
		case R.id.share_weixin:
			SHARE_MEDIA weixin = platforms[0];
			if (SHARE_MEDIA.WEIXIN.equals(weixin) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(weixin)) {
				// For WEIXIN types, only the presence of the app package is checked, with no OAuth
				// step; if it is missing, the user is prompted to install it.
				if (LoginDialog.isAppInstalled(this, "com.tencent.mm")) {
					directShare(weixin);
				} else {
					LoginDialog.InstallWechat(this);
				}
			} else {
				if (doOauthVerify(weixin)) {
					directShare(weixin);
				}
			}
			break;
		case R.id.share_qq:
			SHARE_MEDIA qq = platforms[2];
			if (SHARE_MEDIA.WEIXIN.equals(qq) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(qq) || doOauthVerify(qq)) {
				directShare(qq);
			}
			break;
		case R.id.share_kzone:
			SHARE_MEDIA qzone = platforms[1];
			if (SHARE_MEDIA.WEIXIN.equals(qzone) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(qzone) || doOauthVerify(qzone)) {
				directShare(qzone);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes platforms directly, so the adapter's item order must match the array
		// order.
		SHARE_MEDIA media = platforms[position];
		if (SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {
			if (LoginDialog.isAppInstalled(this, "com.tencent.mm")) {
				directShare(media);
			} else {
				LoginDialog.InstallWechat(this);
			}
		} else {
			if (doOauthVerify(media)) {
				directShare(media);
			}
		}

	}

	/**
	 * Returns true only when the platform is already authenticated. Every other path returns false
	 * and either prompts installation or starts asynchronous authorisation whose callbacks finish
	 * the share.
	 */
	private boolean doOauthVerify(final SHARE_MEDIA platform) {
		boolean isAuthenticated = OauthHelper.isAuthenticated(this, platform);
		if (isAuthenticated) {
			return true;
		} else {
			// SINA without its app installed leads to an install prompt instead of an
			// authorisation attempt.
			if (SHARE_MEDIA.SINA.equals(platform) && !LoginDialog.isAppInstalled(this, "com.sina.weibo")) {
				LoginDialog.InstallSina(this);
			} else {
				Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA media) {
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA media) {
						handler.sendEmptyMessage(1);
						showErrorMsg(StringUtils.convertPlateformToStr(media) + "授权失败");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA media) {
						// Authorisation counts as successful only if the bundle carries a
						// non-empty "uid"; a null bundle or an empty uid is treated as a failure.
						if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
							directShare(media);
						} else {
							handler.sendEmptyMessage(1);
							showErrorMsg(StringUtils.convertPlateformToStr(media) + "授权失败,请重试!");
						}

					}

					@Override
					public void onCancel(SHARE_MEDIA media) {
						handler.sendEmptyMessage(1);
						showErrorMsg(StringUtils.convertPlateformToStr(media) + "授权被取消");
					}
				});
			}
		}
		return false;
	}

	private void directShare(final SHARE_MEDIA platform) {
		// Message 2 only dismisses popupWindow when it is non-null; no progress dialog is opened
		// here.
		handler.sendEmptyMessage(2);
		Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				handler.sendEmptyMessage(1);
				// Only code 200 counts as success; any other eCode gives the failure message.
				if (eCode == 200) {
					showErrorMsg(StringUtils.convertPlateformToStr(platform) + "分享成功");
					// 成功后触发抽奖服务
					if (LotteryUtil.isShownShareLottery(QQDivinationActivity.this)) {
						LotteryService.registeredObserver(QQDivinationActivity.this, false);
					}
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
			// Sent before the extra is checked, so any matching broadcast closes the share
			// progress dialog.
			handler.sendEmptyMessage(1);
			// A broadcast without "shareId" is ignored after message 1 is sent. shareId 0 means
			// success, and any other value means failure.
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					showErrorMsg("分享成功");
					// 成功后触发抽奖服务
					if (LotteryUtil.isShownShareLottery(QQDivinationActivity.this)) {
						LotteryService.registeredObserver(QQDivinationActivity.this, false);
					}
				} else {
					Toast.makeText(QQDivinationActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Created during activity construction, so it is bound to that thread's looper; SDK callbacks
	 * send message codes here instead of touching dialogs directly. Codes: 0 and 4 open a share
	 * progress dialog, 1 closes it, 2 closes popupWindow, and 3 does nothing.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(final Message msg) {
			int what = msg.what;
			if (0 == what) {
				dialogs = CustomProgressDialog.show(QQDivinationActivity.this, null, "分享中...");
			} else if (1 == what) {
				try {
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
						// Set to null after dismissal, so a repeated 1 (directShare's failure path
						// sends two) finds nothing to dismiss.
						dialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (4 == what) {
				dialogs = CustomProgressDialog.show(QQDivinationActivity.this, null, "分享成功,正在赠送金币...");
			} else if (3 == what) {
			} else if (2 == what) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			return false;
		}

	});

	private ProgressDialog dialogs;

	private PopupWindow popupWindow;
	private MyReceiver receiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Only positive keys are unregistered.
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

}
