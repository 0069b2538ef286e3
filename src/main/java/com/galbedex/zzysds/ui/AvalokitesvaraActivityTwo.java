/*
 * Runs a fortune-slip draw that starts from a phone shake or a button, fetches the slip from the
 * server, shows it in two dialogs in turn and offers sharing through the social SDK. Shake
 * readings rotate an image. After a large swing, more than five zero readings post message 5 to
 * the handler, which stops the sensor, shows a progress dialog and sends the request. AsyncHttp
 * parses the reply into smJson and posts message 0 two seconds later, and that message swaps the
 * progress dialog for the slip dialog. The single dialog field is reused by every step, and
 * message 2 is the common way to close whatever it holds.
 */
package com.galbedex.zzysds.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

@SuppressLint("NewApi")
public class AvalokitesvaraActivityTwo extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn;
	private Button autoBtn;
	/**
	 * Built on raw resource cq; its openLing runs when an automatic or repeat draw starts, while
	 * open1 (resource left) runs on each large swing.
	 */
	private OpenLingUtil openling = null;
	private NewSensorManagerHelper sensorHelper;
	/**
	 * Last parsed slip; showDialog and showResDialog read it, so they may only run after a
	 * successful response.
	 */
	private SmSelfTestingValuesJson smJson;
	private boolean isHasTest = false;
	/**
	 * One slot for the progress, slip or explanation dialog; each new dialog overwrites the
	 * reference to the previous one.
	 */
	private Dialog dialog = null;
	private TextView tvQian;
	private Button btnRes;
	private Button btn_again;
	private ImageView shakeImg;
	private MyReceiver receiver;
	/**
	 * Sent with every request; -1 when the launching intent lacks the extra.
	 */
	private int smSelfTestingId;
	private WebView resultWeb;
	private Animation anim;
	/**
	 * Becomes true on the first large swing and stays true, enabling the zero-reading count.
	 */
	private boolean isHasYao = false;
	private OpenLingUtil open1;
	/**
	 * Zero readings seen since the last large swing; the sixth one triggers the draw.
	 */
	private int size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avalokitesvara_two);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		openling = new OpenLingUtil(this, R.raw.cq, syhcDao);
		open1 = new OpenLingUtil(this, R.raw.left, syhcDao);
		anim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
		// init must run before setListener, because setListener attaches click listeners to the
		// buttons that init looks up.
		init();
		setListener();
		// Stored in the shared Configuration field that doOauthVerify and directShare call into.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://app.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.app.example/sm/media/default/test/test11.jpg",
				"刚玩了运势大师的观音灵签，碉堡了！快来看看你的运气如何吧！http://app.example",
				"http://app.example");
		// Receives "com.galbedex.share" broadcasts carrying share results; it is unregistered in
		// onDestroy.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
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
				try {
					// Only readings beyond ±10 count as a swing, so -15 qualifies and 8 does not;
					// a swing also restarts the zero count.
					if (drgee != 0 && (drgee < -10 || drgee > 10)) {
						open1.openLing(AvalokitesvaraActivityTwo.this);
						isHasYao = true;
						size = 0;
					}

					// Pushes the angle 10 degrees further from zero, so 8 becomes 18 and -15
					// becomes -25, while 0 stays 0 and sets the image upright.
					if (drgee < 0) {
						drgee -= 10;
					} else if (drgee > 0) {
						drgee += 10;
					}
					shakeImg.setRotation(drgee);
					// Counting needs an exact zero reading after a swing, because only an original
					// 0 survives the widening above.
					if (isHasYao && drgee == 0) {
						size++;
						if (size > 5) {
							handler.sendEmptyMessage(5);
						}
					}
				} catch (Exception e) {
					// If openLing throws, the rotation and counting for that reading are skipped.
					e.printStackTrace();
				}

			}
		});
		backBtn.setOnClickListener(this);
		autoBtn.setOnClickListener(this);
	}

	/**
	 * Built when the activity is constructed, so network and SDK callbacks run their UI work
	 * through it. Codes 1 and 6 do nothing, and returning false leaves the message unconsumed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// 延迟2秒触发
				dialog.dismiss();
				// The dismiss above closes the progress dialog that message 5 stored, before
				// showDialog replaces the field.
				showDialog();
			} else if (msg.what == 1) {
			} else if (msg.what == 2) {
				// The null check makes repeated code-2 messages harmless; directShare's failure
				// path sends two in a row.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 3) {
				// Shown asynchronously, so the share progress dialog appears only after
				// directShare has returned.
				dialog = CustomProgressDialog.show(
						AvalokitesvaraActivityTwo.this, null, "分享中...");
			} else if (msg.what == 4) {
				FactoryManager.getGetObject().GetValues(
						AvalokitesvaraActivityTwo.this, smSelfTestingId, null,
						new AsyncHttp());
			} else if (msg.what == 5) {
				// Stopping the sensor first keeps further zero readings from posting another draw
				// while this request runs.
				sensorHelper.stop();
				shakeImg.setRotation(0);
				dialog = CustomProgressDialog.show(
						AvalokitesvaraActivityTwo.this, null, "出签中...");
				// 结束摇手机
				FactoryManager.getGetObject().GetValues(
						AvalokitesvaraActivityTwo.this, smSelfTestingId, null,
						new AsyncHttp());
			} else if (msg.what == 6) {

			}

			return false;
		}
	});

	private void showDialog() {
		dialog = new Dialog(this);
		View dialogContentView = View.inflate(this, R.layout.qian_dialog, null);

		tvQian = (TextView) dialogContentView.findViewById(R.id.text_qian);
		btnRes = (Button) dialogContentView.findViewById(R.id.btn_resloution);
		tvQian.setText(smJson.getOutMsgTag() + "");
		// The button closes the slip dialog and opens the explanation dialog in the same field.
		btnRes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showResDialog();
			}
		});

		Window window = dialog.getWindow();
		// Colour 0 is fully transparent, so only the inflated layout is drawn.
		window.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(dialogContentView);
		// With outside taps ignored, the slip dialog is closed only through its button.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	private void showResDialog() {
		dialog = new Dialog(this);
		View resView = View.inflate(this, R.layout.resloution_to_dialog, null);
		btn_again = (Button) resView.findViewById(R.id.aval_again_test);
		resultWeb = (WebView) resView.findViewById(R.id.aval_result_web);
		// Colour int 1 has alpha 0, so the web view is transparent.
		resultWeb.setBackgroundColor(1);
		resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html",
				"utf-8", null);

		resView.findViewById(R.id.share_sina).setOnClickListener(this);
		resView.findViewById(R.id.share_weixin).setOnClickListener(this);
		resView.findViewById(R.id.share_qq).setOnClickListener(this);
		resView.findViewById(R.id.share_kzone).setOnClickListener(this);
		// The share row is GONE, so its four buttons act only if that visibility changes.
		resView.findViewById(R.id.ll_share).setVisibility(View.GONE);

		btn_again.setOnClickListener(this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(resView);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		// removeMessages(5) makes repeated taps within 400 ms produce one draw. If openLing throws
		// SQLException, the spin and the draw are both skipped.
		case R.id.automatic_swing_check_btn:
			try {
				sensorHelper.stop();
				openling.openLing(this);
				shakeImg.startAnimation(anim);
				handler.removeMessages(5);
				handler.sendEmptyMessageDelayed(5, 400);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		// Unlike the automatic branch, any openLing failure is caught here, so the spin and the
		// draw still go ahead.
		case R.id.aval_again_test:
			dialog.dismiss();
			sensorHelper.stop();
			try {
				openling.openLing(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			shakeImg.startAnimation(anim);
			handler.sendEmptyMessageDelayed(5, 400);
			break;
		case R.id.share_weixin:
			// Buttons map to fixed indexes of platforms: 0, 1, 2 and 4.
			platform = platforms[0];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) // 对于微信的特殊处理
			{
				// Sharing to WeChat requires the com.tencent.mm package; otherwise the install
				// prompt is shown.
				if (!LoginDialog.isAppInstalled(this, "com.tencent.mm")) {
					LoginDialog.InstallWechat(this);
				} else {
					directShare(platform);
				}
			} else {
				if (doOauthVerify(platform))
					directShare(platform);
			}
			break;
		case R.id.share_kzone:
			platform = platforms[1];
			// This branch and the two below skip the install check that share_weixin makes.
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
			} else {
				if (doOauthVerify(platform))
					directShare(platform);
			}
			break;
		case R.id.share_qq:
			platform = platforms[2];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
			} else {
				if (doOauthVerify(platform))
					directShare(platform);
			}
			break;
		case R.id.share_sina:
			platform = platforms[4];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				directShare(platform);
			} else {
				if (doOauthVerify(platform))
					directShare(platform);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position indexes platforms directly.
		SHARE_MEDIA platform = platforms[position];
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) // 对于微信的特殊处理
		{
			if (!LoginDialog.isAppInstalled(this, "com.tencent.mm")) {
				LoginDialog.InstallWechat(this);
			} else {
				directShare(platform);
			}
		} else {
			if (doOauthVerify(platform))
				directShare(platform);
		}
	}

	/**
	 * Returns true only when the platform is already authenticated. Otherwise it returns false and
	 * either prompts a Sina install or starts async authorization, whose callback shares on
	 * success. Callers therefore share only on true.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean result = false;
		if (OauthHelper.isAuthenticated(this, platform)) {
			result = true; // 已经验证过了
		} else {
			if (SHARE_MEDIA.SINA.equals(platform)
					&& !LoginDialog.isAppInstalled(this, "com.sina.weibo")) {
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
								handler.sendEmptyMessage(2);
								showErrorMsg(StringUtils
										.convertPlateformToStr(platform)
										+ "授权失败");
							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								// Authorization counts as successful only when the bundle holds a
								// non-empty uid.
								if (value != null
										&& !TextUtils.isEmpty(value
												.getString("uid"))) {
									directShare(platform);
								} else {
									handler.sendEmptyMessage(2);
									showErrorMsg(StringUtils
											.convertPlateformToStr(platform)
											+ "授权失败,请重试!");
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								handler.sendEmptyMessage(2);
								showErrorMsg(StringUtils
										.convertPlateformToStr(platform)
										+ "授权被取消");
							}
						});
			}
		}
		return result;
	}

	private void directShare(SHARE_MEDIA platform) {
		// Message 3 opens the progress dialog; every outcome below closes it with message 2.
		handler.sendEmptyMessage(3);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(2);
						// Only code 200 counts as success, and only then may the activity register
						// with LotteryService.
						if (eCode == 200) {
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform) + "分享成功");
							if (LotteryUtil
									.isShownShareLottery(AvalokitesvaraActivityTwo.this))
								LotteryService.registeredObserver(
										AvalokitesvaraActivityTwo.this, false);
						} else {
							handler.sendEmptyMessage(2);
							showErrorMsg(StringUtils
									.convertPlateformToStr(platform) + "分享失败");
						}
					}
				});
	}

	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String result = new String(arg2);
			// HasData decides whether the body is worth parsing; an empty body or failed parse
			// falls through to the retry message.
			if (result != null && HasData(result)) {
				smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson()
						.fromJsonIm(result, SmSelfTestingValuesJson.class);
				if (smJson != null) {
					// The slip dialog appears two seconds after a good response, through message
					// 0.
					handler.sendEmptyMessageDelayed(0, 2000);
					return;
				}
			}
			handler.sendEmptyMessage(2);
			showErrorMsg("出签失败,请重试!");
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			handler.sendEmptyMessage(2);
			showErrorMsg("出签失败,请重试!");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish follows both success and failure, so the spin animation always stops.
			shakeImg.clearAnimation();
		}

	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes any progress dialog even when the intent has no shareId.
			handler.sendEmptyMessage(2);
			if (intent != null && intent.hasExtra("shareId")) {
				int id = intent.getIntExtra("shareId", -1);
				// shareId 0 means success; any other value, including the -1 default, shows the
				// failure toast.
				if (id == 0) {
					showErrorMsg("分享成功");
					if (LotteryUtil
							.isShownShareLottery(AvalokitesvaraActivityTwo.this))
						LotteryService.registeredObserver(
								AvalokitesvaraActivityTwo.this, false);
				} else
					Toast.makeText(AvalokitesvaraActivityTwo.this, "分享失败",
							Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed messages, such as the 2-second code 0 or 400 ms code 5, so they
		// never run against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		// A positive key means an observer was registered and must be released.
		if (lotteryServiceKey > 0)
			LotteryService.unregisteredObserver(lotteryServiceKey);
	}
}
