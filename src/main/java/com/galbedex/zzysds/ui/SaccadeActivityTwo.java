/*
 * Runs a form where the user picks a gender, a two-hour time period and an eye from three wheels,
 * sends the choice as JSON to the server and shows the returned HTML in a web view; it also offers
 * sharing to social platforms. A tap on the start button fills the QueryTerm and starts the
 * request, and AsyncHttp reports back only by posting messages to hanlder, which closes the
 * progress dialog (0), renders the result (1) or opens a sharing dialog (2). Both flows share the
 * single dialog field: each opens it and message 0 closes and clears it. Share outcomes arrive
 * either through the listener in directShare or as a broadcast handled by MyReceiver.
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
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.galbedex.zzysds.ui.util.time.TextWheelAdapter;
import com.galbedex.zzysds.ui.util.time.WheelView;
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

public class SaccadeActivityTwo extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton back_btn;
	private WheelView sex;
	private WheelView time;
	private WheelView which_eyes;
	private Button startTest;
	private ScrollView scroll_con;
	private TextView query_sex_txt;
	private WebView saccade_result_web;
	private LinearLayout up_result;
	private LinearLayout query_result_ok;
	private QueryTerm queryTerm;
	/**
	 * Index order matters: onClick maps the first entry to gender 0 and the second to 1, and the
	 * result handler assumes index 1 is the second entry.
	 */
	private String[] sexs = { "男", "女" };
	private String[] positions = { "左", "右" };
	/**
	 * Twelve two-hour ranges covering the whole day; the wheel is cyclic, and the chosen string is
	 * sent to the server unchanged as the query time.
	 */
	private String[] times = { "23:00~01:00(子时)", "01:00~03:00(丑时)",
			"03:00~05:00(寅时)", "05:00~07:00(卯时)", "07:00~09:00(辰时)",
			"09:00~11:00(巳时)", "11:00~13:00(午时)", "13:00~15:00(未时)",
			"15:00~17:00(申时)", "17:00~19:00(酉时)", "19:00~21:00(戌时)",
			"21:00~23:00(亥时)" };

	private MyReceiver receiver;
	/**
	 * Falls back to -1 when the starting intent has no extra, and is passed as is to the server
	 * request.
	 */
	private int smSelfTestingId;
	/**
	 * Holds whichever progress dialog is open, for a test or a share; message 0 to hanlder
	 * dismisses it and resets it to null, so a second close does nothing.
	 */
	private Dialog dialog = null;
	private SmSelfTestingValuesJson smJson;
	/**
	 * Set only when a result has been rendered; until then a tap on query_result_ok is ignored.
	 */
	private boolean isHasTest = false;
	private String sexTag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saccade_two);
		queryTerm = new QueryTerm();
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();

		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://ai.shareapp.example", RequestType.SOCIAL);
		Integer.parseInt("123a", 16);
		setSsoHandler();
		supportPlatform();
		setShareContent(
				"http://test.shareapp.example/sm/media/default/test/test10.jpg",
				"左眼跳财右眼跳祸对吗？告诉你真正的原因！跳着跳着就穿越成土豪了！http://ai.shareapp.example",
				"http://ai.shareapp.example");

		// Listens for "com.galbedex.share" broadcasts that carry a share outcome. It is unregistered
		// in onDestroy, so the two calls must stay paired.
		this.receiver = new MyReceiver();
		IntentFilter fm = new IntentFilter();
		fm.addAction("com.galbedex.share");
		registerUnexported(this, receiver, fm);
	}

	private void init() {
		back_btn = (ImageButton) findViewById(R.id.ib_back);
		sex = (WheelView) findViewById(R.id.sex);
		time = (WheelView) findViewById(R.id.time);
		which_eyes = (WheelView) findViewById(R.id.which_eyes);
		startTest = (Button) findViewById(R.id.startTest);
		scroll_con = (ScrollView) findViewById(R.id.scroll_con);
		query_sex_txt = (TextView) findViewById(R.id.query_sex_txt);
		saccade_result_web = (WebView) findViewById(R.id.saccade_result_web);
		saccade_result_web.setBackgroundColor(1);
		up_result = (LinearLayout) findViewById(R.id.up_result);
		query_result_ok = (LinearLayout) findViewById(R.id.query_result_ok);
		initWheelView();
		findViewById(R.id.ll_share).setVisibility(View.GONE);
	}

	private void initWheelView() {
		// Despite its name, this value is a text size computed from the screen width and applied
		// to all three wheels.
		int paddingTop = adjustFontSize(getWindow().getWindowManager());
		sex.setAdapter(new TextWheelAdapter(sexs));
		which_eyes.setAdapter(new TextWheelAdapter(positions));
		time.setAdapter(new TextWheelAdapter(times));
		time.setCyclic(true);

		sex.TEXT_SIZE = paddingTop;
		which_eyes.TEXT_SIZE = paddingTop;
		time.TEXT_SIZE = paddingTop;
	}

	/**
	 * Picks a wheel text size from the display width in fixed steps; for example, a width of 720
	 * is above 540 and at most 800, so it gets 35, and every width above 1536 gets 75.
	 */
	public static int adjustFontSize(WindowManager windowmanager) {

		int width = windowmanager.getDefaultDisplay().getWidth();
		if (width <= 240) {
			return 10;
		} else if (width <= 320) {
			return 14;
		} else if (width <= 480) {
			return 24;
		} else if (width <= 540) {
			return 26;
		} else if (width <= 800) {
			return 35;
		} else if (width <= 1080) {
			return 55;
		} else if (width <= 1440) {
			return 60;
		} else if (width <= 1536) {
			return 72;
		} else {
			return 75;
		}
	}

	private void setListener() {
		back_btn.setOnClickListener(this);
		startTest.setOnClickListener(this);
		up_result.setOnClickListener(this);
		query_result_ok.setOnClickListener(this);
		findViewById(R.id.startTest).setOnClickListener(this);

		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_kzone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		SHARE_MEDIA platform;
		switch (id) {
		case R.id.startTest:
			// Turns the wheel positions into the numeric codes the server expects: the first
			// gender and the first eye map to 0, the second to 1.
			if (sexs[sex.getCurrentItem()].equals("男")) {
				queryTerm.setGender1(0);
			} else if (sexs[sex.getCurrentItem()].equals("女")) {
				queryTerm.setGender1(1);
			}

			if (positions[which_eyes.getCurrentItem()].equals("左")) {
				queryTerm.setDirection(0);
			} else if (positions[which_eyes.getCurrentItem()].equals("右")) {
				queryTerm.setDirection(1);
			}

			queryTerm.setTime(times[time.getCurrentItem()]);

			// Only the time is checked here; if the check passes, the dialog stays open until
			// AsyncHttp posts message 0.
			if (isToTest()) {
				String list = FactoryManager.getToJson().toJson(queryTerm);
				dialog = CustomProgressDialog.show(this, null, "测试中···");
				FactoryManager.getGetObject().GetValues(this, smSelfTestingId,
						list, new AsyncHttp());
			} else {
				showErrorMsg("请选择哪只眼跳！");
			}
			break;
		case R.id.query_result_ok:
			// After a result is shown, this swaps the result panel for the scrolling form and
			// relabels the start button, so the user can run the test again.
			if (isHasTest) {
				query_result_ok.setVisibility(View.GONE);
				scroll_con.setVisibility(View.VISIBLE);
				startTest.setText("重新测试");
			}
			break;
		case R.id.up_result:
			query_result_ok.setVisibility(View.VISIBLE);
			scroll_con.setVisibility(View.GONE);
			break;

		case R.id.share_sina:
			// Index chosen from the platforms array; WeChat-type platforms share at once, and all
			// others must pass doOauthVerify first.
			platform = platforms[4];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
			} else {
				if (doOauthVerify(platform)) {
					directShare(platform);
				}
			}
			break;

		case R.id.share_weixin:
			// Only this case and onItemClick check that the WeChat app is installed before a
			// WeChat-type share.
			platform = platforms[0];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				if (!LoginDialog.isAppInstalled(this, "com.tencent.mm")) {
					LoginDialog.InstallWechat(this);
				} else {
					directShare(platform);
				}
			} else {
				if (doOauthVerify(platform)) {
					directShare(platform);
				}
			}
			break;

		case R.id.share_qq:
			platform = platforms[2];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
			} else {
				if (doOauthVerify(platform)) {
					directShare(platform);
				}
			}
			break;

		case R.id.share_kzone:
			platform = platforms[1];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
			} else {
				if (doOauthVerify(platform)) {
					directShare(platform);
				}
			}
			break;
		case R.id.ib_back:
			this.finish();
			break;
		}

	}

	private boolean isToTest() {
		return queryTerm != null && queryTerm.getTime() != null
				&& queryTerm.getTime().length() > 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is used directly as an index into platforms, so the adapter rows must
		// be in the same order as that array.
		SHARE_MEDIA platform = platforms[position];

		if ((SHARE_MEDIA.WEIXIN.equals(platform) || (SHARE_MEDIA.WEIXIN_CIRCLE
				.equals(platform)))) {
			if (!LoginDialog.isAppInstalled(this, "com.tencent.mm")) {
				LoginDialog.InstallWechat(this);
			} else {
				directShare(platform);
			}
		} else {
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
		}
	}

	/**
	 * Returns true only if the platform is already authorized; otherwise
	 * starts authorization, which shares by itself once it completes.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean authenticated = false;

		if (OauthHelper.isAuthenticated(this, platform)) {
			authenticated = true;
		} else if (SHARE_MEDIA.SINA.equals(platform)
				&& !LoginDialog.isAppInstalled(this, "com.sina.weibo")) {
			// The user is prompted to install the Weibo app, and false is returned, so no share
			// happens.
			LoginDialog.InstallSina(this);
		} else {
			Configuration.mController.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							hanlder.sendEmptyMessage(0);
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform)
									+ "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// A completed authorization without a uid counts as failure; with a
							// uid, the share starts from here, because the caller already got
							// false.
							if (value == null
									|| TextUtils.isEmpty(value.getString("uid"))) {
								hanlder.sendEmptyMessage(0);
								showErrorMsg(StringUtils
										.convertPlateformToStr(platform)
										+ "授权失败,请重试!");
							} else {
								directShare(platform);
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							hanlder.sendEmptyMessage(0);
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform)
									+ "授权被取消");
						}
					});
		}
		return authenticated;
	}

	private void directShare(SHARE_MEDIA platform) {
		// Opens the sharing progress dialog before the request; every outcome below posts message
		// 0 to close it.
		hanlder.sendEmptyMessage(2);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						hanlder.sendEmptyMessage(0);
						// A code of 200 means success, and only then may the lottery observer be
						// registered; any other code is reported as a failure.
						if (eCode == 200) {
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform)
									+ "分享成功");
							if (LotteryUtil
									.isShownShareLottery(SaccadeActivityTwo.this))
								LotteryService.registeredObserver(
										SaccadeActivityTwo.this, false);
						} else {
							hanlder.sendEmptyMessage(0);
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform)
									+ "分享失败");
						}

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.receiver);
		// The key is kept by the base activity; only a positive value is unregistered.
		if (lotteryServiceKey > 0)
			LotteryService.unregisteredObserver(lotteryServiceKey);
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is closed for every broadcast, even one without a shareId extra, which
			// shows no message.
			hanlder.sendEmptyMessage(0);
			if (intent != null && intent.hasExtra("shareId")) {
				int num = intent.getIntExtra("shareId", -1);
				// A shareId of 0 means success; any other value, including the -1 default, shows a
				// failure toast.
				if (num == 0) {
					showErrorMsg("分享成功");
					if (LotteryUtil.isShownShareLottery(SaccadeActivityTwo.this))
						LotteryService.registeredObserver(
								SaccadeActivityTwo.this, false);
				} else {
					Toast.makeText(SaccadeActivityTwo.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 0: close the progress dialog, 1: show the test result, 2: show the sharing progress dialog
	private Handler hanlder = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 calls dismiss and cancel in turn, then clears the field.
			if (msg.what == 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 1) {
				isHasTest = true;
				// Reads the wheel again when the result arrives, so a wheel moved during the
				// request changes the gender label.
				sexTag = sex.getCurrentItem() == 1 ? "女" : "男";
				query_sex_txt.setText("性别: " + sexTag);
				saccade_result_web.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// Once the HTML has loaded, this acts like a tap on query_result_ok; since
						// isHasTest is already true, it shows the result.
						query_result_ok.performClick();
					}
				});
				saccade_result_web.loadDataWithBaseURL(null,
						smJson.getOutMsg(), "text/html", "utf-8", null);
			} else if (msg.what == 2) {
				dialog = CustomProgressDialog.show(SaccadeActivityTwo.this,
						null, "分享中...");
			}
			return false;
		}
	});

	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				String list = new String(arg2);
				// HasData decides whether the body holds usable data; otherwise the user is asked
				// to test again.
				if (list != null && HasData(list)) {
					smJson = (SmSelfTestingValuesJson) FactoryManager
							.getFromJson().fromJsonIm(list,
									SmSelfTestingValuesJson.class);
					if (smJson != null) {
						// If parsing yields null, no result is shown and no error message appears;
						// only the dialog is closed.
						hanlder.sendEmptyMessage(1);
					}
				} else {
					showErrorMsg("测试失败，请重新测试！");
				}
				// Posted after message 1, so the handler draws the result first and then closes
				// the dialog.
				hanlder.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				hanlder.sendEmptyMessage(0);
				showErrorMsg("测试失败，请重新测试！");
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			hanlder.sendEmptyMessage(0);
			showErrorMsg("网络链接出错，请检查网络后重新测试！");
		}

	}
}
