/*
 * Lets the user pick a sex and blood type for each of two people from drop-down pop-ups, sends
 * them as a JSON query for the test id passed in the intent, and shows the returned HTML in a
 * WebView, with optional sharing to social platforms. All clicks go through onClick. The network,
 * authorization and share callbacks report back by posting codes to one Handler: 0 closes the
 * progress dialog, 1 renders the result and 2 shows the sharing dialog. The pairing and sharing
 * flows share the dialog field, and isHasTest decides whether the result panel may be revealed.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.galbedex.zzysds.ui.util.view.SpinnerPopWindow;
import com.galbedex.zzysds.util.LotteryUtil;
import com.galbedex.zzysds.util.StringUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.util.Arrays;

import org.apache.http.Header;

/***
 * 血型配对
 */
public class BloodTypeActivityTwo extends BaseActivity implements
		View.OnClickListener ,AdapterView.OnItemClickListener{
	private ImageButton backBtn;// 返回
	private EditText inputSex_top;// 性别
	private EditText inputStar_top;// 血型
	private EditText inputSex_bottom;
	private EditText inputStar_bottom;

	private LinearLayout arrows_down_top_left;
	private LinearLayout arrows_down_top_right;
	private LinearLayout arrows_down_bottom_left;
	private LinearLayout arrows_down_bottom_right;
	private LinearLayout query_result_ok;
	private LinearLayout up_result;
	private Button startTest;
	private LinearLayout ll_sex_top;
	private LinearLayout ll_sex_bottom;
	private LinearLayout ll_star_top;
	private LinearLayout ll_star_bottom;
	private ScrollView scroll_con;// 包装隐藏的布局

	private SpinnerPopWindow sexTop;
	private SpinnerPopWindow sexBottom;
	private SpinnerPopWindow starTop;
	private SpinnerPopWindow starBottom;
	/**
	 * The chosen entry is copied as text into the EditText, and the test turns only the first
	 * entry's text into gender 0.
	 */
	private String[] sexs = new String[] { "男", "女" };
	private String[] bloodtypes = { "A", "B", "AB", "O", "其他" };

	private WebView resultWeb;// 显示匹配结果 的webview
	private QueryTerm queryTerm;
	private SmSelfTestingValuesJson smJson;
	private MyReceiver receiver;
	/**
	 * Stays -1 when the intent has no such extra and is passed to the request unchanged.
	 */
	private int smSelfTestingId;
	/**
	 * JSON form of queryTerm, rebuilt on every test click.
	 */
	private String tag = null;

	/**
	 * Holds whichever progress dialog is showing, for pairing or sharing; a new show replaces the
	 * reference, and handler code 0 dismisses it and sets it back to null.
	 */
	private Dialog dialog = null;// 进度对话框
	/**
	 * Set to true once a result has been received and never reset, so after the first result the
	 * OK panel always reveals the result area.
	 */
	private boolean isHasTest = false;// 是否已经测试过了的标识

	private Dialog dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodtype_pairing_two);
		queryTerm = new QueryTerm();
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();

		// The share controller is a static on Configuration and is replaced on each create; every
		// auth and share call below goes through it, so it must exist before any share click.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://ai.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent(
				"http://test.example/sm/media/default/test/test09.jpg",
				"爱情城墙里的人想出去，城外的人想进来。进或出，3秒测完便知晓！http://ai.example",
				"http://ai.example");
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		// Listens for the share-result broadcast handled by MyReceiver; the matching unregister
		// happens in onDestroy.
		registerUnexported(this, receiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		inputSex_top = (EditText) findViewById(R.id.inputSex_top);
		inputStar_top = (EditText) findViewById(R.id.inputStar_top);
		inputSex_bottom = (EditText) findViewById(R.id.inputSex_bottom);
		inputStar_bottom = (EditText) findViewById(R.id.inputStar_bottom);
		arrows_down_top_left = (LinearLayout) findViewById(R.id.arrows_down_top_left);
		arrows_down_top_right = (LinearLayout) findViewById(R.id.arrows_down_top_right);
		arrows_down_bottom_left = (LinearLayout) findViewById(R.id.arrows_down_bottom_left);
		arrows_down_bottom_right = (LinearLayout) findViewById(R.id.arrows_down_bottom_right);

		resultWeb = (WebView) findViewById(R.id.sac_result_web);
		resultWeb.setBackgroundColor(1);

		ll_sex_top = (LinearLayout) findViewById(R.id.ll_sex_top);
		ll_sex_bottom = (LinearLayout) findViewById(R.id.ll_sex_bottom);
		ll_star_top = (LinearLayout) findViewById(R.id.ll_star_top);
		ll_star_bottom = (LinearLayout) findViewById(R.id.ll_star_bottom);

		startTest = (Button) findViewById(R.id.startTest);
		query_result_ok = (LinearLayout) findViewById(R.id.query_result_ok);
		scroll_con = (ScrollView) findViewById(R.id.scroll_con);
		up_result = (LinearLayout) findViewById(R.id.up_result);

		initSpinnerPopWindow();

		findViewById(R.id.ll_share).setVisibility(View.GONE);
	}

	/**
	 * Each of the four pop-ups starts with index 0 selected and writes the picked item into its
	 * own EditText, and the test click reads those texts back.
	 */
	private void initSpinnerPopWindow() {
		sexTop = new SpinnerPopWindow(this);
		sexTop.refreshData(Arrays.asList(sexs), 0);
		sexTop.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				inputSex_top.setText(sexs[pos]);
			}
		});

		sexBottom = new SpinnerPopWindow(this);
		sexBottom.refreshData(Arrays.asList(sexs), 0);
		sexBottom.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				inputSex_bottom.setText(sexs[pos]);
			}
		});

		starTop = new SpinnerPopWindow(this);
		starTop.refreshData(Arrays.asList(bloodtypes), 0);
		starTop.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				inputStar_top.setText(bloodtypes[pos]);
			}
		});

		starBottom = new SpinnerPopWindow(this);
		starBottom.refreshData(Arrays.asList(bloodtypes), 0);
		starBottom.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				inputStar_bottom.setText(bloodtypes[pos]);
			}
		});
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		arrows_down_top_left.setOnClickListener(this);
		arrows_down_top_right.setOnClickListener(this);
		arrows_down_bottom_left.setOnClickListener(this);
		arrows_down_bottom_right.setOnClickListener(this);

		this.findViewById(R.id.share_sina).setOnClickListener(this);
		this.findViewById(R.id.share_weixin).setOnClickListener(this);
		this.findViewById(R.id.share_qq).setOnClickListener(this);
		this.findViewById(R.id.share_kzone).setOnClickListener(this);

		startTest.setOnClickListener(this);
		query_result_ok.setOnClickListener(this);
		up_result.setOnClickListener(this);

	}

	/**
	 * Maps a list position into platforms; the WEIXIN kinds need the app to be installed, and
	 * others share here only when already authorized, since otherwise the auth callback shares by
	 * itself.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//根据选中的平台进行分享
		SHARE_MEDIA media = platforms[position];
		
		
		if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media) ){
			//先判断是否安装微信
			if(!LoginDialog.isAppInstalled(this, "com.tencent.mm")){
				LoginDialog.InstallWechat(this);
				return;
			}else{
				directShare(media);
			}
		}else{
			
			if(doOauthVerify(media)){
				directShare(media);
			}
		}
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA media;
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.arrows_down_top_left:
			// The width is taken from the row each time before showing, so the pop-up matches the
			// row's current laid-out width.
			sexTop.setWidth(ll_sex_top.getWidth());
			sexTop.showAsDropDown(ll_sex_top);
			break;
		case R.id.arrows_down_top_right:
			starTop.setWidth(ll_star_top.getWidth());
			starTop.showAsDropDown(ll_star_top);
			break;
		case R.id.arrows_down_bottom_left:
			sexBottom.setWidth(ll_sex_bottom.getWidth());
			sexBottom.showAsDropDown(ll_sex_bottom);
			break;
		case R.id.arrows_down_bottom_right:
			starBottom.setWidth(ll_star_bottom.getWidth());
			starBottom.showAsDropDown(ll_star_bottom);
			break;
		case R.id.startTest:
			// Any text other than the first sex entry, including an empty field, gives gender 1.
			queryTerm.setGender1(inputSex_top.getText().toString().equals("男") ? 0 : 1);
			queryTerm.setGender2(inputSex_bottom.getText().toString().equals("男") ? 0 : 1);
			queryTerm.setCon1(inputStar_top.getText().toString());
			queryTerm.setCon2(inputStar_bottom.getText().toString());

			// Only the two blood-type texts are checked; gender always has a value.
			if (isToTest()) {
				// 获取result值
				tag = FactoryManager.getToJson().toJson(queryTerm);
				dialog = CustomProgressDialog.show(BloodTypeActivityTwo.this, null,
						"开始配对中···");
				// The reply is handled by AsyncHttp, which posts code 1 on success and code 0 in
				// every case to close this dialog.
				FactoryManager.getGetObject().GetValues(this, smSelfTestingId, tag,
						new AsyncHttp());
			} else {
				showErrorMsg("请输入测算人的血型");
			}
			break;
		// Hides the result area and brings back the OK panel.
		case R.id.up_result:// 向上箭头
			query_result_ok.setVisibility(View.VISIBLE);
			scroll_con.setVisibility(View.GONE);
			break;
		// A result must already have arrived; otherwise the result area stays hidden and a toast
		// is shown.
		case R.id.query_result_ok:// 点击结果确定
			if (isHasTest) {
				query_result_ok.setVisibility(View.GONE);
				scroll_con.setVisibility(View.VISIBLE);
				startTest.setText("重新配对");
			} else {
				Toast.makeText(this, "您没有输入完整的信息！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.share_sina:
			// Uses a fixed index into platforms, so the order of that array decides which platform
			// each button shares to.
			media = platforms[4];
			if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media) ){
				
			}else{
				// A false result means authorization was started or an install prompt was shown;
				// the auth callback shares on success, so breaking here avoids a second share.
				if(!doOauthVerify(media)){//进行授权判断
					break;
				}
			}
			directShare(media);
			break;

		case R.id.share_weixin:
			media = platforms[0];
			if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media) ){
				//先判断是否安装微信
				if(!LoginDialog.isAppInstalled(this, "com.tencent.mm")){
					LoginDialog.InstallWechat(this);
					break;
				}else{
					directShare(media);
				}
			}else{
				
				if(doOauthVerify(media)){
					directShare(media);
				}
			}
			break;
		case R.id.share_qq:
			media = platforms[2];
			if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media) ){
				
			}else{
				if(!doOauthVerify(media)){//进行授权判断
					break;
				}
			}
			directShare(media);
			break;
		case R.id.share_kzone:
			media = platforms[1];
			if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media) ){
				
			}else{
				if(!doOauthVerify(media)){//进行授权判断
					break;
				}
			}
			directShare(media);
			break;

		default:
			break;
		}
	}

	private boolean isToTest() {
		if (queryTerm.getCon1() == null
				|| queryTerm.getCon1().length() <= 0
				|| queryTerm.getCon2() == null
				|| queryTerm.getCon2().length() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	//授权
	private boolean doOauthVerify(final SHARE_MEDIA plat){
		// Returns true only when the platform is already authorized; in every other case it
		// returns false at once, and any sharing happens later in the auth callback.
		boolean isOk = false;
		if(OauthHelper.isAuthenticated(this, plat)){
			isOk =true;
		}else{
			
			// For SINA without its app installed, an install prompt is shown instead of starting
			// authorization.
			if(SHARE_MEDIA.SINA.equals(plat) && (!LoginDialog.isAppInstalled(this, "com.sina.weibo"))){
				LoginDialog.InstallSina(this);
			}else{
				Configuration.mController.doOauthVerify(BloodTypeActivityTwo.this, plat, new SocializeListeners.UMAuthListener() {
					
					@Override
					public void onStart(SHARE_MEDIA platform) {
						
					}
					
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						handler.sendEmptyMessage(0);
						showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权失败");
						
					}
					
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Success counts only when the returned bundle has a non-empty uid; a null
						// bundle or a missing uid is treated as a failure and closes the dialog.
						if(value!=null && !TextUtils.isEmpty(value.getString("uid"))){
							directShare(platform);
						}else{
							handler.sendEmptyMessage(0);
							showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权失败,请重试!");
						}
					}
					
					@Override
					public void onCancel(SHARE_MEDIA platform) {
						handler.sendEmptyMessage(0);
						showErrorMsg(StringUtils.convertPlateformToStr(platform) + "授权被取消");
						
					}
				});
			}
		}
		return isOk;
	}
	// 直接分享
	private void directShare(SHARE_MEDIA media) {
		// Posts code 2 so the sharing dialog appears before the request starts; onComplete posts
		// code 0 to close it.
		handler.sendEmptyMessage(2);
		Configuration.mController.directShare(BloodTypeActivityTwo.this, media,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA media, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(0);
						// A code of 200 counts as success, and only then may the lottery observer
						// be registered.
						if (eCode == 200) {
							showErrorMsg(StringUtils.convertPlateformToStr(media) +"分享成功");
							if(LotteryUtil.isShownShareLottery(BloodTypeActivityTwo.this)) {
    							//抽取
    							LotteryService.registeredObserver(BloodTypeActivityTwo.this,false);
							}
						} else {
							handler.sendEmptyMessage(0);
							showErrorMsg(StringUtils.convertPlateformToStr(media) +"分享失败");
								
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate.
		unregisterReceiver(receiver);
		// Only a positive key is unregistered, so a key that is zero or less is skipped.
		if(lotteryServiceKey>0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
		
	}

	// 分享结果广播接收者
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes any progress dialog for every broadcast; when there is no shareId extra,
			// nothing else happens.
			handler.sendEmptyMessage(0);
			int shareId = -1;
			if (intent != null && intent.hasExtra("shareId")) {
				shareId = intent.getIntExtra("shareId", -1);
				// shareId 0 means success, and any other value shows the failure toast.
				if (shareId == 0) {
					showErrorMsg("分享成功");
					if(LotteryUtil.isShownShareLottery(BloodTypeActivityTwo.this)) {
    					//抽取
    					LotteryService.registeredObserver(BloodTypeActivityTwo.this,false);
					}
				} else {
					Toast.makeText(BloodTypeActivityTwo.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Built when the activity is created, so its messages run on the activity's thread, where the
	 * views and dialog are touched; the callback returns false for every code.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {// 关闭进度条
				// The null check makes repeated code-0 messages harmless, because the first one
				// clears the field.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 1) {// 显示配对的结果
				isHasTest = true;
				// The client is set before loading, so when the page finishes it clicks the OK
				// panel; isHasTest is already true then, so the result area is shown and the
				// button is relabeled.
				resultWeb.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						query_result_ok.performClick();
					}
				});
				// 结果显示到界面
				resultWeb.loadDataWithBaseURL(null,
						smJson.getOutMsg(), "text/html",
						"utf-8", null);
				
			} else if (msg.what == 2) {
				dialog = CustomProgressDialog.show(BloodTypeActivityTwo.this,
						null, "分享中...");
			}
			return false;
		}
	});

	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// Decodes the body with the platform default charset.
				String cont = new String(responseBody);
				if (cont != null && HasData(cont)) {
					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(
							cont, SmSelfTestingValuesJson.class);
					if (smJson != null) {
						// Code 1 is queued before the code 0 below, so rendering starts and the
						// dialog then closes.
						handler.sendEmptyMessage(1);
					} else {
						showErrorMsg("配对失败，请重新配对！");
					}
				} else {
					showErrorMsg("配对失败，请重新配对！");
				}
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("配对失败，请重新配对！");
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// A network failure only reports the error and closes the dialog, leaving any earlier
			// result and isHasTest as they were.
			showErrorMsg("配对失败，请重新配对！");
			handler.sendEmptyMessage(0);
		}
	}

}
