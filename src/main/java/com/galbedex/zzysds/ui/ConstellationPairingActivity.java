/*
 * Lets the user pick a sex and a constellation for two people, sends the pair to a server, and
 * shows the returned compatibility scores and HTML text on a result screen in the same activity.
 * Clicks fill a QueryTerm through a bottom wheel-picker dialog; the pair button serializes it into
 * tag and posts it through FactoryManager, with AsyncHttp handling the reply. The reply is parsed
 * off the click path and handed to the Handler as message 0, which swaps the input panel for the
 * result scroll view. Sharing goes through the Umeng social controller, and Handler messages 1 and
 * 2 show and dismiss a progress dialog; a broadcast receiver reports share results for the action
 * it registers. The back button, the back key and the again button all return to an empty input
 * screen by resetting the same fields.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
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
import com.galbedex.zzysds.ui.util.MyGridView;
import com.galbedex.zzysds.ui.util.adapter.SelfShareAdapter;
import com.galbedex.zzysds.ui.util.progress.RoundCornerProgressBar;
import com.galbedex.zzysds.ui.util.time.NewWheelView;
import com.galbedex.zzysds.ui.util.time.TextWheelAdapter;
import com.galbedex.zzysds.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:星座配对
 */
public class ConstellationPairingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton backBtn;
	private TextView titleText;
	private LinearLayout constellationLinear;
	private LinearLayout firstLinear;
	private TextView firstSexText;
	private TextView firstConstellationText;
	private LinearLayout twoLinear;
	private TextView twoSexText;
	private TextView twoConstellationText;
	private Button pairBtn;
	private ScrollView resultScroll;
	private TextView cacText;
	private RoundCornerProgressBar friendshipProgress;
	private TextView friendshipPercentText;
	private RoundCornerProgressBar loveProgress;
	private TextView lovePercentText;
	private RoundCornerProgressBar marriageProgress;
	private TextView marriageText;
	private RoundCornerProgressBar familyBondProgress;
	private TextView familyBondPercentText;
	private WebView resultWeb;
	private MyGridView shareGrid;
	private Button cancalBtn;
	private Button confirmBtn;
	private NewWheelView sexView;
	private NewWheelView constellationView;
	private Dialog dialogs;
	/**
	 * Which person the open picker dialog fills on confirm: 0 for the first, 1 for the second.
	 */
	private int pos;
	private Button againBtn;

	/**
	 * Wheel items; their index is the wheel's current item, and the confirm handler turns "男" into
	 * gender 0 and "女" into gender 1.
	 */
	private String[] sexs = { "男", "女" };
	private String[] constellations = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/**
	 * Selections for both people; it is replaced by a fresh instance on every reset, so old
	 * choices never leak into the next pairing.
	 */
	private QueryTerm queryTerm;
	private SmSelfTestingValuesJson smJson;
	private int smSelfTestingId;
	/**
	 * JSON form of queryTerm, sent as the request payload; null while no request has been built.
	 */
	private String tag = null;
	/**
	 * Progress dialog for both pairing and sharing, kept apart from the picker dialog in dialogs
	 * so that closing one never closes the other.
	 */
	private Dialog dialog = null;
	/**
	 * True while the result screen is shown; back handling uses it to choose between resetting to
	 * the input screen and leaving.
	 */
	private boolean isHasTest = false;
	
	private MyReceiver receiver;

	/**
	 * Message codes: 0 renders smJson on the result screen, 1 shows the sharing progress dialog
	 * and 2 dismisses whichever progress dialog is open. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				isHasTest = true;
				constellationLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Scrolling to the top both at once and smoothly means a result shown after an
				// earlier one starts at the top, not at the old scroll position.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				titleText.setText("星座配对结果");
				cacText.setText("【" + queryTerm.getCon1() + "】" + "和" + "【"
						+ queryTerm.getCon2() + "】星座配对指数");
				try {
					// The scores come as a JSON string in outMsgTag holding frinum, lovenum,
					// marrnum and famnum. For example, {"frinum":80,…} sets the friendship bar to
					// 80 and its label to "80%". An empty or null tag leaves the bars as they
					// were.
					if (smJson.getOutMsgTag() != null && smJson.getOutMsgTag().length()>0) {
						JSONObject object = new JSONObject(
								smJson.getOutMsgTag());
						friendshipProgress
								.setProgress(object.getInt("frinum"));
						friendshipPercentText.setText(object
								.getInt("frinum") + "%");
						loveProgress.setProgress(object.getInt("lovenum"));
						lovePercentText.setText(object.getInt("lovenum") + "%");
						marriageProgress.setProgress(object.getInt("marrnum"));
						marriageText.setText(object.getInt("marrnum") + "%");
						familyBondProgress
								.setProgress(object.getInt("famnum"));
						familyBondPercentText.setText(object
								.getInt("famnum") + "%");
					}
					resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),
							"text/html", "utf-8", null);
				} catch (JSONException e) {
					// On bad score JSON the HTML text is still shown. Bars set before the failing
					// key keep their new values.
					e.printStackTrace();
					resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),
							"text/html", "utf-8", null);
				}
			} else if (msg.what == 1) {
				dialog = CustomProgressDialog.show(
						ConstellationPairingActivity.this, null, "分享中...");
			} else if (msg.what == 2) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.constellationpairing);
		queryTerm = new QueryTerm();
		// A missing extra gives -1, which is passed to the request unchanged.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		//初始化友盟分享
		Configuration.mController = UMServiceFactory.getUMSocialService("http://app.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();

		setShareContent("http://media.example/sm/media/default/test/test07.jpg",
				"爱情城墙里的人想出去，城外的人想进来。进或出，3秒测完便知晓！http://app.example",
				"http://app.example");
		
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		// Paired with unregisterReceiver in onDestroy; the receiver reports share results that
		// come back as a broadcast rather than through the SnsPostListener.
		registerUnexported(this, receiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		titleText = (TextView) findViewById(R.id.sac_title_txt);
		titleText.setText("星座配对");
		constellationLinear = (LinearLayout) findViewById(R.id.constellation_linear);
		firstLinear = (LinearLayout) findViewById(R.id.one_person_linear);
		firstSexText = (TextView) findViewById(R.id.one_sex_txt);
		firstConstellationText = (TextView) findViewById(R.id.one_constellation_txt);
		twoLinear = (LinearLayout) findViewById(R.id.two_person_txt);
		twoSexText = (TextView) findViewById(R.id.two_sex_txt);
		twoConstellationText = (TextView) findViewById(R.id.two_constellation_txt);
		pairBtn = (Button) findViewById(R.id.begin_pair_btn);
		resultScroll = (ScrollView) findViewById(R.id.sac_scroll);
		cacText = (TextView) findViewById(R.id.cac_txt);
		friendshipProgress = (RoundCornerProgressBar) findViewById(R.id.friendship_progress);
		friendshipProgress.setProgressColor(new int[] {
				Color.parseColor("#83e23e"), Color.parseColor("#cdf543") });
		friendshipPercentText = (TextView) findViewById(R.id.friendship_percent_txt);
		loveProgress = (RoundCornerProgressBar) findViewById(R.id.love_progress);
		loveProgress.setProgressColor(new int[] { Color.parseColor("#ff445e"),
				Color.parseColor("#ff76ad") });
		lovePercentText = (TextView) findViewById(R.id.love_percent_txt);
		marriageProgress = (RoundCornerProgressBar) findViewById(R.id.marriage_progress);
		marriageProgress.setProgressColor(new int[] {
				Color.parseColor("#b244ff"), Color.parseColor("#ff76f1") });
		marriageText = (TextView) findViewById(R.id.marriage_percent_txt);
		familyBondProgress = (RoundCornerProgressBar) findViewById(R.id.family_bond_progress);
		familyBondPercentText = (TextView) findViewById(R.id.family_bond_percent_txt);
		familyBondProgress.setProgressColor(new int[] {
				Color.parseColor("#ff7a21"), Color.parseColor("#ffd131") });
		resultWeb = (WebView) findViewById(R.id.sac_result_web);
		// A zero colour is fully transparent, so the result HTML shows over the screen background.
		resultWeb.setBackgroundColor(0);
		againBtn = (Button) findViewById(R.id.sac_again_test);
		shareGrid = (MyGridView) findViewById(R.id.share_sac_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this,
				R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		firstLinear.setOnClickListener(this);
		twoLinear.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			// On the result screen, back returns to an empty input screen instead of closing, the
			// same reset as the again button and the back key.
			if (isHasTest) {
				isHasTest = false;
				titleText.setText("星座配对");
				constellationLinear.setVisibility(View.VISIBLE);
				resultScroll.scrollTo(0, 0);
				resultScroll.setVisibility(View.GONE);
				firstSexText.setText("");
				firstConstellationText.setText("");
				twoSexText.setText("");
				twoConstellationText.setText("");
				tag = null;
				queryTerm = new QueryTerm();
			} else {
				finish();
			}
			break;
		case R.id.one_person_linear:
			setConstellationAndSex(0);
			break;
		case R.id.two_person_txt:
			setConstellationAndSex(1);
			break;
		case R.id.begin_pair_btn:
			// Only the two constellations are required; a gender the user never picked is left as
			// QueryTerm holds it.
			if(!isToTest()){
				showErrorMsg("请输入测算人的星座");
				return;
			}
			tag = FactoryManager.getToJson().toJson(queryTerm);
			// The progress dialog is dismissed by AsyncHttp in both onSuccess and onFailure.
			dialog = CustomProgressDialog.show(
					ConstellationPairingActivity.this, null, "开始配对中···");
			FactoryManager.getGetObject().GetValues(
					ConstellationPairingActivity.this, smSelfTestingId, tag,
					new AsyncHttp());
			break;
		case R.id.sac_again_test:
			isHasTest = false;
			titleText.setText("星座配对");
			constellationLinear.setVisibility(View.VISIBLE);
			resultScroll.scrollTo(0, 0);
			resultScroll.setVisibility(View.GONE);
			firstSexText.setText("");
			firstConstellationText.setText("");
			twoSexText.setText("");
			twoConstellationText.setText("");
			tag = null;
			queryTerm = new QueryTerm();
			break;
		case R.id.sc_dialog_cancal:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			break;
		// Both picker buttons share this activity as their listener. The dialog is closed first,
		// but the wheel fields still point at its views, so their current items can be read
		// afterwards.
		case R.id.sc_dialog_confirm:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			if (pos == 0) {
				firstSexText.setText(sexs[sexView.getCurrentItem()]);
				firstConstellationText
						.setText(constellations[constellationView
								.getCurrentItem()]);
				// For example, wheel item 1 ("女") with constellation item 0 sets gender 1 and
				// "白羊座" for the chosen person.
				if (sexs[sexView.getCurrentItem()].equals("男")) {
					queryTerm.setGender1(0);
				} else if (sexs[sexView.getCurrentItem()].equals("女")) {
					queryTerm.setGender1(1);
				}
				queryTerm
						.setCon1(constellations[constellationView
								.getCurrentItem()]);
			} else if (pos == 1) {
				twoSexText.setText(sexs[sexView.getCurrentItem()]);
				twoConstellationText
						.setText(constellations[constellationView
								.getCurrentItem()]);
				if (sexs[sexView.getCurrentItem()].equals("男")) {
					queryTerm.setGender2(0);
				} else if (sexs[sexView.getCurrentItem()].equals("女")) {
					queryTerm.setGender2(1);
				}
				queryTerm
						.setCon2(constellations[constellationView
								.getCurrentItem()]);
			}
			break;
		}
	}

	private boolean isToTest(){
		if((queryTerm.getCon1()==null || queryTerm.getCon1().length()<=0)
				|| (queryTerm.getCon2()==null || queryTerm.getCon2().length()<=0)){
			return false;
		} 
		return true;
	}
	/**
	 * Builds a new picker dialog on every call and overwrites the wheel and button fields, so the
	 * confirm handler always reads the dialog opened most recently.
	 */
	private void setConstellationAndSex(int pos) {
		// 设置性别和星座信息
		this.pos = pos;
		dialogs = new Dialog(ConstellationPairingActivity.this);
		View v = getLayoutInflater().inflate(R.layout.setsexandconstellation,
				null);
		cancalBtn = (Button) v.findViewById(R.id.sc_dialog_cancal);
		confirmBtn = (Button) v.findViewById(R.id.sc_dialog_confirm);
		sexView = (NewWheelView) v.findViewById(R.id.sc_sex_view);
		constellationView = (NewWheelView) v
				.findViewById(R.id.sc_constellation_view);
		// Only the constellation wheel is cyclic; the two-item sex wheel stops at its ends.
		sexView.setVisibleItems(3);
		sexView.setAdapter(new TextWheelAdapter(sexs));
		constellationView.setAdapter(new TextWheelAdapter(constellations));
		constellationView.setCyclic(true);
		cancalBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		dialogs.getWindow().setContentView(v);
		dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialogs.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics(); // 获取屏幕尺寸
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Sizing the window to the full screen width and pinning it to the bottom makes the picker
		// a bottom sheet; touching outside does not close it.
		wl.width = metrics.widthPixels; // 宽度尽量大
		wl.gravity = Gravity.BOTTOM;
		dialogs.getWindow().setAttributes(wl);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The grid position indexes the inherited platforms array, so the share grid's item order
		// has to match that array.
		SHARE_MEDIA platform = platforms[arg2];
		// 未安装微信之前先安装
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			// The WEIXIN platforms need the app with this package installed and skip OAuth; if it
			// is missing, the user is offered an install instead.
			if (LoginDialog.isAppInstalled(this, "com.tencent.mm")) {
				directShare(platform);
			} else {
				LoginDialog.InstallWechat(this);
			}
		} else {
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
		}
	}

	/**
	 * Returns true only when the platform is already authorized. Otherwise it starts
	 * authorization, or offers to install the SINA app, and returns false; a successful
	 * authorization then shares from onComplete itself, so the caller must not share again.
	 */
	private boolean doOauthVerify(final SHARE_MEDIA platform) {
		// 判断是否已经授权
		if (OauthHelper.isAuthenticated(this, platform)) {
			return true;
		} else {
			// 授权微博时 判断是否安装应用 软件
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
								showErrorMsg(platform + "授权失败");
							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								// Authorization counts as successful only when the returned bundle
								// holds a non-empty uid.
								if (value != null
										&& !TextUtils.isEmpty(value
												.getString("uid"))) {

									directShare(platform);
								} else {
									handler.sendEmptyMessage(2);
									showErrorMsg(platform + "授权失败,请重试!");
								}

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								handler.sendEmptyMessage(2);
								showErrorMsg(platform + "授权被取消");
							}
						});
			}

		}
		return false;
	}

	private void directShare(SHARE_MEDIA platform) {
		// 执行分享
		handler.sendEmptyMessage(1);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(2);
						// A code of 200 counts as success; only then may the lottery observer be
						// registered, if LotteryUtil allows it.
						if (eCode == 200) {
							showErrorMsg(platform + "分享成功");
							if(LotteryUtil.isShownShareLottery(ConstellationPairingActivity.this)){
								LotteryService.registeredObserver(ConstellationPairingActivity.this, false);
							}
						} else {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "分享失败");
						}
					}
				});
	}
	/**
	 * Handles the "com.galbedex.share" broadcast. It always closes the progress dialog, then
	 * reports success for shareId 0 and failure for any other value; an intent without the extra
	 * only closes the dialog.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(2);
			if(intent != null && intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				if(shareId == 0){
					showErrorMsg("分享成功");
					if(LotteryUtil.isShownShareLottery(ConstellationPairingActivity.this)){
						LotteryService.registeredObserver(ConstellationPairingActivity.this, false);
					}
				}else{
					Toast.makeText(ConstellationPairingActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Any exception from decoding or parsing ends in the same failure message as an empty
			// or unusable reply.
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
				// The bytes are decoded with the platform default charset.
				String content = new String(arg2);
				if (content != null && HasData(content)) {
					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content,
							SmSelfTestingValuesJson.class);
					if (smJson != null) {
						// smJson is assigned before message 0 is sent, and the Handler reads it
						// from that field.
						handler.sendEmptyMessage(0);
					} else {
						showErrorMsg("配对失败，请重新配对！");
					}
				} else {
					showErrorMsg("配对失败，请重新配对！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("配对失败，请重新配对！");
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			showErrorMsg("配对失败，请重新配对！");
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		}

	}

	/**
	 * Undoes the receiver registration from onCreate; the lottery observer is removed only when
	 * the inherited key is positive.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if(lotteryServiceKey>0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While results are shown, the back key resets to the input screen and consumes the event;
		// in every other case the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
			isHasTest = false;
			titleText.setText("星座配对");
			constellationLinear.setVisibility(View.VISIBLE);
			resultScroll.scrollTo(0, 0);
			resultScroll.setVisibility(View.GONE);
			firstSexText.setText("");
			firstConstellationText.setText("");
			twoSexText.setText("");
			twoConstellationText.setText("");
			tag = null;
			queryTerm = new QueryTerm();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
