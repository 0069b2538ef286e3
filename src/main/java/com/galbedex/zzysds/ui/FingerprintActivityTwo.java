/*
 * Collects the user's gender and one of two pattern choices for each finger, sends them as a JSON
 * query for the test id given by the launching intent, and shows the returned HTML in a WebView.
 * Network, authorization and share callbacks only post message codes to a single Handler: 0 closes
 * the progress dialog, 1 loads the result, and 2 opens the sharing dialog. Share buttons go
 * through doOauthVerify and then directShare, both using the static Configuration.mController that
 * onCreate must set first. Sharing results arrive either from the SnsPostListener or as a
 * "com.galbedex.share" broadcast.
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
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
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
import com.galbedex.zzysds.util.LotteryUtil;
import com.galbedex.zzysds.util.StringUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import org.apache.http.Header;

/**
 * 指纹测试
 * 
 */

public class FingerprintActivityTwo extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


	private ImageButton backBtn;
	private QueryTerm queryTerm;
	/**
	 * Read from the intent extra, or -1 when the extra is missing; passed unchanged to GetValues.
	 */
	private int smSelfTestingId;
	private LinearLayout query_result_ok,up_result;
	// 请求界面
	private LinearLayout topFingerDisplay;
	//请求界面内容
	private RadioButton  boyRadio,girlRadio,thumbLWRadio,thumbLipariteRadio;
	private RadioButton  firstFingerLWRadio,firstFingerLipariteRadio,middleFingerLWRadio,middleFingerLipariteRadio;
	
	private RadioButton  ringFingerLWRadio,ringFingerLipariteRadio,littleFingerLWRadio,littleFingerLipariteRadio;
	
	// 请求
	private Button startTest;
	// 再测一次
	private Button againBtn;
	// 配对
	private Button pairBtn;
	// 标签分享结果
	private ScrollView  scroll_con, resultScroll;

	private WebView resultWeb;
	/**
	 * Holds the single progress dialog currently on screen; message 0 dismisses it and resets it
	 * to null, so repeated 0 messages do nothing.
	 */
	private Dialog dialog = null;
	/**
	 * Set only when message 1 arrives; until then a click on query_result_ok does nothing.
	 */
	private boolean isHasTest = false;
	/**
	 * Written on the HTTP callback before message 1 is sent, and read when that message is
	 * handled.
	 */
	private SmSelfTestingValuesJson smJson ;
	/**
	 * Built during field initialization, so it is bound to the looper of the thread that creates
	 * the activity; callbacks use it to touch views and the dialog on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 1) {// 测试成功
				// Must be set before the page loads, because onPageFinished clicks
				// query_result_ok, and that click switches views only when isHasTest is true.
				isHasTest = true;
				resultWeb.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						query_result_ok.performClick();
					}
				});
				// No base URL, so the server's outMsg HTML is rendered as it stands.
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
			}  else if (msg.what == 2) {
				dialog = CustomProgressDialog.show(FingerprintActivityTwo.this, null, "分享中...");
			}
			return false;
		}
	});

	private MyGridView  shareGrid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fingerprint_two);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		
		// Stored in a static field that doOauthVerify and directShare read, so it has to be set
		// before any share button can be pressed.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://ai.fortune.example",
				RequestType.SOCIAL);
		setSsoHandler();
		// 支持分享到平台
		supportPlatform();
		// 设置分享内容
		setShareContent("http://test.fortune.example/sm/media/default/test/test12.jpg",
				"一指掌天下，大师教你如何指点江山。手指上的财运别这么就让它跑了！http://ai.fortune.example",
				"http://ai.fortune.example");
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerUnexported(this, receiver, filter);
	}
	
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		topFingerDisplay=(LinearLayout) findViewById(R.id.request);//请求界面
		
		boyRadio=(RadioButton) findViewById(R.id.set_boy_radio);
		girlRadio=(RadioButton) findViewById(R.id.set_girl_raido);
		thumbLWRadio=(RadioButton) findViewById(R.id.thumb_lw_radio);
		thumbLipariteRadio=(RadioButton) findViewById(R.id.thumb_liparite_raido);
		firstFingerLWRadio=(RadioButton) findViewById(R.id.firstfinger_lw_radio);
		firstFingerLipariteRadio=(RadioButton) findViewById(R.id.firstfinger_liparite_raido);
		middleFingerLWRadio=(RadioButton) findViewById(R.id.middlefinger_lw_radio);
		middleFingerLipariteRadio=(RadioButton) findViewById(R.id.middle_liparite_raido);
		ringFingerLWRadio=(RadioButton) findViewById(R.id.ringfinger_lw_radio);
		ringFingerLipariteRadio=(RadioButton) findViewById(R.id.ring_liparite_raido);
		littleFingerLWRadio=(RadioButton) findViewById(R.id.littlefinger_lw_radio);
		littleFingerLipariteRadio=(RadioButton) findViewById(R.id.little_liparite_raido);
		startTest = (Button) findViewById(R.id.startTest);//测试请求
		
		scroll_con = (ScrollView) findViewById(R.id.scroll_con);
		up_result = (LinearLayout) findViewById(R.id.up_result);
		query_result_ok = (LinearLayout) findViewById(R.id.query_result_ok);
		resultWeb = (WebView) findViewById(R.id.fingerprint_result_web);
		
		// The share row starts hidden.
		findViewById(R.id.ll_share).setVisibility(View.GONE);//初始隐藏
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		
		startTest.setOnClickListener(this);
		up_result.setOnClickListener(this);
		query_result_ok.setOnClickListener(this);
		topFingerDisplay.setOnClickListener(this);
		findViewById(R.id.startTest).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_kzone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		SHARE_MEDIA platform = null;
		switch (id) {
		// Builds con1 from the checked radio labels, joined by '#'. For example, with labels A, B,
		// C, D and E chosen from thumb to little finger, the result is "A#B#C#D#E", with no '#'
		// after the little finger. A finger with neither option checked is left out entirely, so
		// later values shift position. If neither gender button is checked, setGender1 is never
		// called.
		case R.id.startTest:
			// 发送请求验证
			queryTerm = new QueryTerm();
			// 性别
			if (boyRadio.isChecked()) {
				queryTerm.setGender1(0);
			} else if (girlRadio.isChecked()) {
				queryTerm.setGender1(1);
			}
			// 拇指
			String con1 = "";
			if(thumbLWRadio.isChecked()){
				con1 = thumbLWRadio.getText().toString()+"#";
			}else if(thumbLipariteRadio.isChecked()){
				con1 = thumbLipariteRadio.getText().toString()+"#";
			
			}
			// 食指
			if (firstFingerLWRadio.isChecked()) {
				con1 = con1 + firstFingerLWRadio.getText().toString()+"#";
			} else if (firstFingerLipariteRadio.isChecked()) {
				con1 = con1 + firstFingerLipariteRadio.getText().toString()+"#";
			}
			
			// 中指
			if (middleFingerLWRadio.isChecked()) {
				con1 = con1 + middleFingerLWRadio.getText().toString()+"#";
			} else if (middleFingerLipariteRadio.isChecked()) {
				con1 = con1 + middleFingerLipariteRadio.getText().toString()+"#";
			}
			
			// 无名指
			if (ringFingerLWRadio.isChecked()) {
				con1 = con1 + ringFingerLWRadio.getText().toString()+"#";
			} else if (ringFingerLipariteRadio.isChecked()) {
				con1 = con1 + ringFingerLipariteRadio.getText().toString()+"#";
			}
			
			// 小指
			if (littleFingerLWRadio.isChecked()) {
				con1 = con1 + littleFingerLWRadio.getText().toString();
			} else if (littleFingerLipariteRadio.isChecked()) {
				con1 = con1 + littleFingerLipariteRadio.getText().toString();
			}

			queryTerm.setCon1(con1);
			// json
			String tag = FactoryManager.getToJson()
					.toJson(queryTerm);
			// 显示dialog
			dialog = CustomProgressDialog.show(FingerprintActivityTwo.this, null,
					"测试中···");
			// 请求
			FactoryManager.getGetObject().GetValues(this, smSelfTestingId, tag,
					new AsyncHttp());
			break;

		case R.id.query_result_ok:
			// Moves from the form to the result scroll view and relabels the start button for
			// another try.
			if (isHasTest) {//如果已经测试完毕
				query_result_ok.setVisibility(View.GONE);
				scroll_con.setVisibility(View.VISIBLE);
				topFingerDisplay.setVisibility(View.GONE);//隐藏请求界面
				startTest.setText("重新测试");//按钮更名
			}
			break;

		// Reverses the query_result_ok switch, the same way onBackPressed does.
		case R.id.up_result:
			//点击返回到重新测试界面 
			topFingerDisplay.setVisibility(View.VISIBLE);
			query_result_ok.setVisibility(View.VISIBLE);
			scroll_con.setVisibility(View.GONE);
			break;
			
		// Each button picks its platform by a fixed index into platforms, so these indexes must
		// match that array's order.
		case R.id.share_sina:// 新浪微博
			platform = platforms[4];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
				break;
			}
			// doOauthVerify returns true only when the platform is already authorized; otherwise
			// the share goes ahead from its auth callback, so directShare is not called twice.
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
			break;
		case R.id.share_weixin:// 微信
			platform = platforms[0];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				// Only the WeChat button checks that the app is installed before sharing directly,
				// with no OAuth step.
				if (!LoginDialog.isAppInstalled(FingerprintActivityTwo.this,
						"com.tencent.mm")) {
					LoginDialog.InstallWechat(FingerprintActivityTwo.this);
					break;
				}
				directShare(platform);
				break;
			}
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
			break;
		case R.id.share_qq:// qq好友
			platform = platforms[2];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
				break;
			}
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
			break;
		case R.id.share_kzone:// qq空间
			platform = platforms[1];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
				break;
			}
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
			break;
		case R.id.ib_back:
			this.finish();
			break;
		}
	}

	/**
	 * 点击分享的回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 授权验证
		SHARE_MEDIA platform = platforms[position];
		// Same routing as the share buttons, but the grid position is used as the index into
		// platforms.
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			if (!LoginDialog.isAppInstalled(FingerprintActivityTwo.this, "com.tencent.mm")) {
				LoginDialog.InstallWechat(FingerprintActivityTwo.this);
				return;
			}
			directShare(platform);
			return;
		}
		if (doOauthVerify(platform)) {
			directShare(platform);
		}
	}

	/**
	 * 平台授权验证
	 * 
	 * @return true:已经授权过，false:未授权
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		// Returns false both when authorization is started and when the Weibo app is missing. In
		// the first case onComplete calls directShare itself; in the second the user is only shown
		// the install prompt.
		boolean result = false;
		if (OauthHelper.isAuthenticated(this, platform)) {
			// 已经授权过
			result = true;
		} else {
			// 未授权，先进行授权，成功后继续分享
			if (SHARE_MEDIA.SINA.equals(platform)
					&& !LoginDialog.isAppInstalled(
							FingerprintActivityTwo.this, "com.sina.weibo")) {
				LoginDialog.InstallSina(FingerprintActivityTwo.this);
				return result;
			}
			Configuration.mController.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							// Closes any open dialog before reporting the failure.
							handler.sendEmptyMessage(0);
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform) + "授权失败");

						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// A result with no uid counts as a failed authorization even though
							// onComplete was called.
							if (value == null
									|| TextUtils.isEmpty(value.getString("uid"))) {
								handler.sendEmptyMessage(0);
								showErrorMsg(StringUtils
										.convertPlateformToStr(platform)
										+ "授权失败,请重试!");
								return;
							}
							directShare(platform);
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(0);
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform) + "授权被取消");
						}
					});

		}

		return result;

	}

	/**
	 * 直接分享到平台，并提示分享成功或失败
	 * 
	 * @param platform
	 *            平台名称
	 */
	private void directShare(final SHARE_MEDIA platform) {
		// Opens the "分享中" dialog through message 2; every completion path then sends 0 to close
		// it.
		handler.sendEmptyMessage(2);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(0);
						// Only code 200 counts as success; any other code is reported as a
						// failure.
						if (eCode == 200) {
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform) + "分享成功");
							// After a successful share, registers the lottery observer only when
							// LotteryUtil allows it.
							if (LotteryUtil.isShownShareLottery(FingerprintActivityTwo.this)) {
								LotteryService.registeredObserver(FingerprintActivityTwo.this, false);
							}
						} else {
							handler.sendEmptyMessage(0);
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform) + "分享失败");
						}
					}
				});
	}
	
	/**
	 * Parses the test response into smJson; success is signaled with message 1, and the dialog is
	 * closed with message 0.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {

				// Decoded with the platform's default charset.
				String result = new String(responseBody);
				if (result != null && HasData(result)) {
					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson()
							.fromJsonIm(result,
									SmSelfTestingValuesJson.class);
					// When parsing yields null, only message 0 is sent, so the dialog closes
					// without an error toast.
					if (smJson != null) {// 返回有信息
						handler.sendEmptyMessage(1);
					}
				} else {
					showErrorMsg("测试失败，请重新测试！");
				}
				// Queued after message 1, so the result starts loading before the progress dialog
				// closes.
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or handling error closes the dialog and asks the user to test again.
				handler.sendEmptyMessage(0);
				showErrorMsg("测试失败，请重新测试！");
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A transport failure closes the dialog and shows a network error.
			handler.sendEmptyMessage(0);
			showErrorMsg("网络链接出错，请检查网络!");
		}

	}
	private MyReceiver receiver;
	/**
	 * Handles share results broadcast from elsewhere: shareId 0 means success, any other value
	 * means failure, and a missing extra only closes the dialog.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(0);
			if (intent != null && intent.hasExtra("shareId")) {
				int resultId = intent.getIntExtra("shareId", -1);
				if (resultId == 0) {
					showErrorMsg("分享成功");
					if (LotteryUtil.isShownShareLottery(FingerprintActivityTwo.this)) {
						LotteryService.registeredObserver(FingerprintActivityTwo.this,
								false);
					}
				} else {
					Toast.makeText(FingerprintActivityTwo.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate.
		unregisterReceiver(receiver);
		
		// Only a positive lotteryServiceKey is unregistered.
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	@Override
	public void onBackPressed() {
		// While the result view is showing, Back returns to the form instead of closing the
		// activity.
		if (topFingerDisplay.getVisibility() == View.GONE) {// 如果 测试界面隐藏
			//顯示測試界面
			topFingerDisplay.setVisibility(View.VISIBLE);
			query_result_ok.setVisibility(View.VISIBLE);
			scroll_con.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

}
