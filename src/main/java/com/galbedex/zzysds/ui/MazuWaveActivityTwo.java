/*
 * Runs a shake-to-draw fortune-lot screen: shaking the phone or tapping the auto button requests a
 * lot for the id passed in the intent, then shows it in a dialog and a detailed result dialog that
 * can be shared. Shake readings and button taps both end in handler message 5, which stops the
 * sensor, shows a progress dialog and starts the HTTP request whose callbacks post further
 * messages. The single dialog field is shared by the progress, lot and result dialogs, and message
 * 2 closes whichever one it holds. Share results arrive either through the social SDK callbacks or
 * through the "com.galbedex.share" broadcast.
 */
package com.galbedex.zzysds.ui;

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

/**
 * 摇一摇
 */
public class MazuWaveActivityTwo extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn;// 返回键
	private OpenLingUtil openling = null;
	private ImageView shakeImg;
	private Button autoBtn;
	private Animation anim;
	/**
	 * Not read anywhere in this class.
	 */
	private boolean isHasTest = false;
	private Dialog dialog = null;
	private TextView tvQian;
	private Button btnRes;
	private Button btn_again;
	private WebView resultWeb;
	private NewSensorManagerHelper sensorHelper;
	private MyReceiver receiver;
	/**
	 * Set once a shake passes the threshold; only after that do zero readings count toward drawing
	 * a lot.
	 */
	private boolean isHasYao=false;
	/**
	 * The lot id sent with the request; -1 when the intent has no "smSelfTestingId" extra.
	 */
	private int smSelfTestingId;
	/**
	 * The parsed response; showDialog and showResDialog read it, so they may only run after a
	 * successful response.
	 */
	private SmSelfTestingValuesJson smJson;
	/**
	 * Called on each strong shake, while openling is called when drawing starts from a button.
	 */
	private OpenLingUtil open1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mazuwave_two);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		openling = new OpenLingUtil(this, R.raw.cq, syhcDao);
		open1 = new OpenLingUtil(this, R.raw.left, syhcDao);
		anim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
		init();
		setListener();
		
		// The shared controller is replaced on each creation, and every share call in this class
		// goes through it.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://app.fortune.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.fortune.example/sm/media/default/test/test11.jpg",
				"刚玩了运势大师的妈祖灵签，碉堡了！快来看看你的运气如何吧！http://app.fortune.example",
	    		"http://app.fortune.example");
		// Unregistered in onDestroy, so it stays registered for the whole lifetime of the
		// activity.
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerUnexported(this, receiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		shakeImg = (ImageView) findViewById(R.id.shake_aval_img);
		autoBtn = (Button) findViewById(R.id.automatic_swing_check_btn);
	}

	private void setListener() {
		sensorHelper = new NewSensorManagerHelper(MazuWaveActivityTwo.this);
		sensorHelper
				.setOnShakeListener(new NewSensorManagerHelper.OnShakeListener() {

					@Override
					public void shake(int drgee) {
						try {
							if (drgee != 0 && (drgee < -10 || drgee > 10)) {
								open1.openLing(MazuWaveActivityTwo.this);
								isHasYao = true;
								size = 0;
							}
							if (drgee < 0) {
								drgee -= 10;
							} else if (drgee > 0) {
								drgee += 10;
							}
							shakeImg.setRotation(drgee);
							if (isHasYao) {
								if (drgee == 0) {
									size++;
									if (size > 5) {
										handler.sendEmptyMessage(5);
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();        
						}
					}
				});
		backBtn.setOnClickListener(this);
		autoBtn.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void showDialog() {
		// The lot dialog replaces the progress dialog in the shared field; message 0 has already
		// dismissed that progress dialog.
		dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.qian_dialog, null);
		tvQian = (TextView) view.findViewById(R.id.text_qian);
		btnRes = (Button) view.findViewById(R.id.btn_resloution);
		tvQian.setText("" + smJson.getOutMsgTag());
		btnRes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showResDialog();
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

		dialog.setContentView(view);
		// Leaving this dialog is not possible by tapping outside it, so the button that opens the
		// result dialog is the way forward.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showResDialog() {
		// Holds the HTML explanation and the "again" button; the "again" button is handled in
		// onClick.
		dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.resloution_to_dialog, null);

		btn_again = (Button) view.findViewById(R.id.aval_again_test);
		resultWeb = (WebView) view.findViewById(R.id.aval_result_web);
		resultWeb.setBackgroundColor(1);
		resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),
				"text/html", "utf-8", null);
		view.findViewById(R.id.share_sina).setOnClickListener(this);
		view.findViewById(R.id.share_weixin).setOnClickListener(this);
		view.findViewById(R.id.share_qq).setOnClickListener(this);
		view.findViewById(R.id.share_kzone).setOnClickListener(this);
		// The share row is hidden, so its four click listeners only fire if the row is made
		// visible.
		view.findViewById(R.id.ll_share).setVisibility(View.GONE);
		btn_again.setOnClickListener(this);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Number of zero-angle readings since the last strong shake; see the shake listener.
	 */
	private int size = 0;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
				showDialog();
			} else if (msg.what == 1) {

			} else if (msg.what == 2) {
				// The null check and reset let several failure paths post 2 without closing the
				// same dialog twice.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 3) {
				dialog = CustomProgressDialog.show(MazuWaveActivityTwo.this,
						null, "分享中...");
			}else if (msg.what == 4) {
				FactoryManager.getGetObject().GetValues(MazuWaveActivityTwo.this,
						smSelfTestingId, null, new AsyncHttp());
			}else if (msg.what == 5) {
				sensorHelper.stop();
				shakeImg.setRotation(0);
				dialog=CustomProgressDialog.show(MazuWaveActivityTwo.this, null, "出签中...");
				FactoryManager.getGetObject().GetValues(MazuWaveActivityTwo.this,
						smSelfTestingId, null, new AsyncHttp());
			}else if (msg.what==6) {
				
			}
			return false;
		}
	});

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();// 返回
			break;
		case R.id.automatic_swing_check_btn:
			try {
				sensorHelper.stop();
				openling.openLing(this);
				shakeImg.startAnimation(anim);
				// Removing a pending 5 before posting a new one means that rapid taps within 400
				// ms produce a single request.
				handler.removeMessages(5);
				handler.sendEmptyMessageDelayed(5, 400);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.aval_again_test:
			// Restarts the draw from the result dialog. Unlike the auto button, it does not remove
			// an earlier pending message 5.
			dialog.dismiss();
			sensorHelper.stop();
			try {
				openling.openLing(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			shakeImg.startAnimation(anim);
			handler.sendEmptyMessageDelayed(5, 400);
			break;
		case R.id.share_sina: {
			// WeChat targets skip authorization. Other platforms share right away only when
			// doOauthVerify returns true. Otherwise the authorization callback shares by itself,
			// so the share is never started twice.
			SHARE_MEDIA platform = platforms[4];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)
					|| doOauthVerify(platform)) {
				directShare(platform);
			}
		}
			break;
		case R.id.share_weixin: {
			SHARE_MEDIA platform = platforms[0];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
				// WeChat sharing needs the WeChat app; without it the user is prompted to install
				// it.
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
			break;
		case R.id.share_qq: {
			SHARE_MEDIA platform = platforms[2];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)
					|| doOauthVerify(platform)) {
				directShare(platform);
			}
		}
			break;
		case R.id.share_kzone: {
			SHARE_MEDIA platform = platforms[1];
			if (SHARE_MEDIA.WEIXIN.equals(platform)
					|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)
					|| doOauthVerify(platform)) {
				directShare(platform);
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The position is used directly as an index into platforms, so the list must be in the
		// same order as that array.
		SHARE_MEDIA platform = platforms[position];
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
	}

	/**
	 * Returns true only when the platform is already authorized. Otherwise it returns false at
	 * once: for Sina without its app it asks for an install, and for other platforms it starts
	 * asynchronous authorization. A successful authorization, one with a non-empty "uid", then
	 * calls directShare from the callback.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean isAuthenticated = OauthHelper.isAuthenticated(this, platform);
		if (isAuthenticated) {
			return true;
		} else {
			if (SHARE_MEDIA.SINA.equals(platform)
					&& !LoginDialog.isAppInstalled(this, "com.sina.weibo")) {
				LoginDialog.InstallSina(this);
				return isAuthenticated;
			}
			Configuration.mController.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(StringUtils.convertPlateformToStr(platform)
									+ "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							if (value == null
									|| TextUtils.isEmpty(value.getString("uid"))) {
								handler.sendEmptyMessage(2);
								showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权失败,请重试!");
							} else {
								directShare(platform);
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权被取消");
						}
					});
		}
		return isAuthenticated;
	}

	private void directShare(final SHARE_MEDIA platform) {
		// The progress dialog from message 3 is closed by message 2 in onComplete, whatever the
		// result.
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
						// Only code 200 counts as success. On success the lottery observer is
						// registered when LotteryUtil allows it.
						if (eCode == 200) {
							showErrorMsg(StringUtils.convertPlateformToStr(platform) + "分享成功");
							if(LotteryUtil.isShownShareLottery(MazuWaveActivityTwo.this)){
								LotteryService.registeredObserver(MazuWaveActivityTwo.this,false);
							}
						} else {
							handler.sendEmptyMessage(2);
							showErrorMsg(StringUtils.convertPlateformToStr(platform) + "分享失败");
						}
					}
				});
	}

	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the progress dialog even when the broadcast has no "shareId". A shareId of 0
			// means success; any other value, including the default -1, means failure.
			handler.sendEmptyMessage(2);
			if (intent!=null&&intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId==0) {
					showErrorMsg("分享成功");
					if(LotteryUtil.isShownShareLottery(MazuWaveActivityTwo.this)){
						LotteryService.registeredObserver(MazuWaveActivityTwo.this,false);
					}
				}else {
					   Toast.makeText(MazuWaveActivityTwo.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending messages, such as a delayed 0 or 5, so that they cannot open dialogs or
		// start requests after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		if(lotteryServiceKey > 0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	
	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the platform default charset before it is checked and
			// parsed.
			String res = new String(responseBody);
			if (res != null && HasData(res)) {
				smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(res, SmSelfTestingValuesJson.class);
				if (smJson != null) {
					// The 2000 ms delay leaves the progress dialog and animation visible for a
					// moment before message 0 swaps in the lot dialog.
					handler.sendEmptyMessageDelayed(0, 2000);
					return;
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
			// Runs after both success and failure, so the rotation started by the buttons always
			// stops when the request ends.
			shakeImg.clearAnimation();
		}
	}

}
