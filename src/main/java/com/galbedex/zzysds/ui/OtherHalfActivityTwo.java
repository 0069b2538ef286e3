/*
 * Runs a screen that takes a name and a sex, posts them through FactoryManager's post object and
 * shows the returned "other half" profile, with buttons to share the result. MyAsync parses the
 * JSON reply in onFinish and posts an OtherHalf to myHandler. Message 1 on myHandler closes the
 * progress dialog and calls showResult, which fills the views, sets isHasTest and clicks
 * query_result_ok to reveal the details. Share buttons pick an entry from the platforms array, go
 * through doOauthVerify and then directShare. A second handler shows or clears the shared dialog
 * field by message code, and MyReceiver reports share results that arrive as broadcasts.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 测出你的另一半
 */
public class OtherHalfActivityTwo extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,SpinnerPopWindow.IOnItemSelectListener {

	/**
	 * Intent extra key read in onCreate. When the extra is absent, smSelfTestingId keeps its
	 * default of 0.
	 */
	public static final String SELF_TESTING_ID_EXTRA_NAME = "smSelfTestingId";

    private LinearLayout arrows_down;//下拉按钮
	private LinearLayout ll_with;//下拉列表的参照
	private EditText inputSex;//性别文本框
	private List<String> list;//性别选择列表
	private SpinnerPopWindow spinnerPopWindow;//下拉框
	private Button startTest;//配对按钮
	private LinearLayout query_result_ok;//配对结果
	private LinearLayout up_result;//收起结果
	private ImageView tv_image;//另一半头像
	private ScrollView scroll_con;//资讯内容
	private TextView tv_testname;//另一半标题
	private EditText inputNameEt;//输入名字
	private TextView otherNameTv;//另一半名字
	private TextView otherHeightTv;//另一半身高
	private TextView otherWeightTv;//另一半体重
	private TextView otherStarTv;//另一半星座
	private TextView otherHobbyTv;//另一半爱好
	private ImageView share_sina, share_weixin, share_qq, share_kzone;//分享按钮
	private ProgressDialog dialog;
	private PopupWindow popupWindow;
	
	/**
	 * Set to true only in showResult, and checked by the query_result_ok click before it reveals
	 * the details.
	 */
	private boolean isHasTest = false;//是否已经配对
	/**
	 * Receives the parsed result from MyAsync. Code 0 does nothing; code 1 closes the dialog
	 * opened by the startTest click and hands the possibly null OtherHalf to showResult.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				
			}
			if (msg.what == 1) {//请求成功
					dialog.dismiss();
					showResult((OtherHalf)msg.obj);
			}
		}
	};
	private String inputName;//输入名字
	/**
	 * 1 when the sex field reads "男"; 0 for anything else, including an empty field. showResult
	 * uses it to choose "先生" or "女士".
	 */
	private int sex;// 性别
	private MyReceiver receiver;

	private int smSelfTestingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_half_layout_two);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(SELF_TESTING_ID_EXTRA_NAME)) {
				smSelfTestingId = intent.getIntExtra(SELF_TESTING_ID_EXTRA_NAME,
						-1);
			}
		}


		// Must run before any result arrives, because showResult draws the photo with imageLoader
		// and options.
		initImageLoader();
		init();// 初始化控件
		setListener();// 设置点击事件

		// 分享服务
				Configuration.mController = UMServiceFactory
						.getUMSocialService("http://ai.sample.example", RequestType.SOCIAL);

				// Configuration.mController is a static field assigned just above, and
				// doOauthVerify and directShare work on whatever value it last received.
				setSsoHandler();
				supportPlatform();
				

				setShareContent(
						"http://test.sample.example/sm/share/testShare/tdzx.jpg",
						"OMG！原来我的另一半长这样呀！ 想知道你另一半的长什么样吗？快来测测吧！http://ai.sample.example",
						"http://ai.sample.example");
				// 回调通知receiver
				receiver = new MyReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.galbedex.share");
				// Listens for "com.galbedex.share" broadcasts. onDestroy unregisters this same
				// receiver, so the register and unregister calls must stay paired.
				registerUnexported(this, receiver, filter);
				
	}

	/**
	 * The popup is given the anchor's width so that the dropdown lines up with the field under it.
	 */
	private void showSpinWindow() {
		spinnerPopWindow.setWidth(ll_with.getWidth());
		spinnerPopWindow.showAsDropDown(ll_with);
	}

	/***
	 * 初始化UI
	 */
	private void init() {
		arrows_down = (LinearLayout) findViewById(R.id.arrows_down);
		// Uses the same view id as arrows_down, so the popup anchors to the arrow button itself.
		ll_with = (LinearLayout) findViewById(R.id.arrows_down);
		inputSex = (EditText) findViewById(R.id.inputSex);
		list = new ArrayList<>();
		// The order of the list matters: the position passed to onItemClick(int) indexes this
		// list, and onClick compares the chosen text with "男".
		list.add("男");
		list.add("女");
		spinnerPopWindow = new SpinnerPopWindow(this);
		spinnerPopWindow.refreshData(list, 0);
		spinnerPopWindow.setItemListener(this);
		
		
		startTest = (Button) findViewById(R.id.startTest);
		query_result_ok = (LinearLayout) findViewById(R.id.query_result_ok);
		up_result = (LinearLayout) findViewById(R.id.up_result);
		tv_image = (ImageView) findViewById(R.id.tv_image);
		scroll_con = (ScrollView) findViewById(R.id.scroll_con);
		tv_testname = (TextView) findViewById(R.id.tv_testname);
		inputNameEt = (EditText) findViewById(R.id.inputName);
		
		otherNameTv = (TextView) findViewById(R.id.otherName);
		otherHeightTv = (TextView) findViewById(R.id.otherHeight);
		otherWeightTv = (TextView) findViewById(R.id.otherWeight);
		otherStarTv = (TextView) findViewById(R.id.otherStar);
		otherHobbyTv = (TextView) findViewById(R.id.otherHobby);
		
		// Hides the share row when the screen is built.
		findViewById(R.id.ll_share).setVisibility(View.GONE);
	}

	/***
	 * 设置点击事件
	 */
	private void setListener() {
		findViewById(R.id.ib_back).setOnClickListener(this);// 返回
		arrows_down.setOnClickListener(this);// 下拉框
		query_result_ok.setOnClickListener(this);// 资讯
		up_result.setOnClickListener(this);// 收起结果
		findViewById(R.id.startTest).setOnClickListener(this);// 配对
		findViewById(R.id.share_sina).setOnClickListener(this);// 新浪微博
		findViewById(R.id.share_weixin).setOnClickListener(this);// 微信
		findViewById(R.id.share_qq).setOnClickListener(this);// qq
		findViewById(R.id.share_kzone).setOnClickListener(this);// qq空间
	}

	

	/**
	 * 配对结果
	 */
	private class OtherHalf {

		/**
		 * Each field is filled from the JSON key of the same name. optString gives "" for a
		 * missing key, so a field is never null once parsing succeeds.
		 */
		String photoUrl;
		String otherHalfName;
		String otherHalfHeight;
		String otherHalfWeight;
		String otherHalfConstellation;
		String otherHalfhobby;
		String myName;
		
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA media;
		switch (v.getId()) {
		case R.id.arrows_down:
			showSpinWindow();
			break;
		case R.id.query_result_ok:
			// Before any test, this click only shows a toast. After a test it swaps the summary
			// for the scroll view and relabels the button.
			if(isHasTest){
				query_result_ok.setVisibility(View.GONE);
				scroll_con.setVisibility(View.VISIBLE);
				startTest.setText("重新配对");
			}else{
				Toast.makeText(this, "您还没有开始配对呢！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.up_result:
			query_result_ok.setVisibility(View.VISIBLE);
			scroll_con.setVisibility(View.GONE);
			break;
		case R.id.ib_back:
			finish();
			break;
		case R.id.startTest://重新配对
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard so that it does not cover the progress dialog or the result.
			imm.hideSoftInputFromWindow(inputNameEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputName = inputNameEt.getText().toString();//输入名字
			sex = inputSex.getText().toString().equals("男") ? 1:0;//输入性别
			
			// 判断输入信息是否正确
			if (!TextUtils.isEmpty(inputName) && !"".equals(inputName.trim())) {
				// The dialog goes into the shared field. myHandler message 1 or MyAsync.onFailure
				// closes it.
				dialog = CustomProgressDialog.show(this, null, "正在测试...");
				// 发送测试请求
				FactoryManager.getPostObject().getOtherHalf(this, inputName, sex,
						new MyAsync(1));
			} else {// 显示名字错误提示
				// Reached for a blank name. For example "  " trims to "" and fails the check.
				showErrorMsg("请输入正确的姓名");
			}
			break;
		case R.id.share_sina://新浪分享
			// Each share button takes a fixed index into platforms: 4 here, 0 for WeChat, 2 for QQ
			// and 1 for QQ zone. WeChat targets skip OAuth. Any other target shares at once only
			// when it is already authenticated; otherwise the share starts from the auth callback.
			SHARE_MEDIA targetW = platforms[4];
			
			if(SHARE_MEDIA.WEIXIN.equals(targetW) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(targetW)){
				directShare(targetW);
			}else if(doOauthVerify(targetW))
				directShare(targetW);
			break;
		case R.id.share_weixin://微信分享
			media = platforms[0];
			// 微信分享前检测是否安装微信
			if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)){
				// The WeChat share first checks that the WeChat package is installed and offers an
				// install if it is not.
				if(!LoginDialog.isAppInstalled(this, "com.tencent.mm"))
					LoginDialog.InstallWechat(this);
				else
					directShare(media);
			}else{
				
				if(doOauthVerify(media))
					directShare(media);
			}
			break;
		case R.id.share_qq://Qq分享
			media = platforms[2];
			if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)){
				directShare(media);
			}else if(doOauthVerify(media))
				directShare(media);
			break;
		case R.id.share_kzone://Qq空间
			media = platforms[1];
			if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)){
				directShare(media);
			}else if(doOauthVerify(media))
				directShare(media);
			break;
		}
	}

	/**
	 * @Title: showResult
	 * @Description: 显示结果
	 * @param otherHalf
	 *            测试结果
	 */
	private void showResult(OtherHalf otherHalf) {
		// A null result means the JSON parse threw before an OtherHalf was built.
		if (otherHalf == null) {
			showErrorMsg("测试失败,请重试!");
		} else {
			Log.d("tester", sex + "");
			// For example, myName "张三" with sex 1 produces "张三先生：".
			tv_testname.setText(otherHalf.myName + (sex == 1 ? "先生：" : "女士："));
			
			// photoUrl holds a relative path that is appended to the media base address.
			imageLoader.displayImage("http://test.sample.example/sm/media/"+otherHalf.photoUrl, tv_image, options);
			imageLoader.resume();
			otherNameTv.setText("名字：" + otherHalf.otherHalfName);
			otherHeightTv.setText("身高：" + otherHalf.otherHalfHeight);
			otherWeightTv.setText("体重：" + otherHalf.otherHalfWeight);
			otherStarTv.setText("星座：" + otherHalf.otherHalfConstellation);
			otherHobbyTv.setText("爱好：" + otherHalf.otherHalfhobby);
			isHasTest = true;
			// performClick runs onClick's query_result_ok branch, which now passes its isHasTest
			// check.
			query_result_ok.performClick();
		}
	}

	/**
	 * 异步请求
	 */
	private class MyAsync extends AsyncHttpResponseHandler {
		/**
		 * Holds the body from onSuccess so that onFinish can parse it. It stays null when the
		 * request failed.
		 */
		private String sucContent;
		private int requestType;// 请求类型

		public MyAsync(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Decodes the bytes with the platform default charset.
			String content = new String(arg2);
			sucContent = content;
		}

		@Override
		public void onFinish() {
			// onFinish runs after both success and failure. Only request type 1 is handled.
			if (requestType != 0) {
				if (1 == requestType) {
					if (HasDatas(sucContent)) {
						OtherHalf otherHalf = null;
						try {
							JSONObject jsonObject  = new JSONObject(sucContent);
							otherHalf = new OtherHalf();
							otherHalf.photoUrl = jsonObject.optString("photoUrl");
							otherHalf.otherHalfName = jsonObject.optString("otherHalfName");
							otherHalf.otherHalfHeight = jsonObject.optString("otherHalfHeight");
							otherHalf.otherHalfWeight = jsonObject.optString("otherHalfWeight");
							otherHalf.otherHalfConstellation = jsonObject.optString("otherHalfConstellation");
							otherHalf.otherHalfhobby = jsonObject.optString("otherHalfhobby");
							otherHalf.myName = jsonObject.optString("myName");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Posting through myHandler moves the UI update onto the main looper. If
						// the JSONObject constructor throws, the result sent is null.
						myHandler.obtainMessage(1, otherHalf).sendToTarget();
					} else {
						showErrorMsg("测试失败，请重试!");
					}
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			// Closes the progress dialog on failure. onFinish then runs with sucContent still
			// null.
			if (dialog != null)
				dialog.dismiss();
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes platforms. The same WeChat check and OAuth rule as the share buttons in
		// onClick apply.
		SHARE_MEDIA target = platforms[position];
		if(SHARE_MEDIA.WEIXIN.equals(target) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(target)){
			if(!LoginDialog.isAppInstalled(this, "com.tencent.mm"))
				LoginDialog.InstallWechat(this);
			else
				directShare(target);
		}else if(doOauthVerify(target))
			directShare(target);
	}
	
	/**
	 * Returns true only when the platform is already authenticated. Otherwise it returns false and
	 * either prompts a Weibo install or starts authorization, whose onComplete calls directShare
	 * itself.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform){
		boolean isVerify = false;
		if (OauthHelper.isAuthenticated(OtherHalfActivityTwo.this,
				platform)) {
			isVerify = true;
		} else {
			if(SHARE_MEDIA.SINA.equals(platform) && 
					!LoginDialog
					.isAppInstalled(OtherHalfActivityTwo.this,
							"com.sina.weibo")){
				LoginDialog.InstallSina(OtherHalfActivityTwo.this);
			}else
				Configuration.mController.doOauthVerify(
					OtherHalfActivityTwo.this, platform,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}
			
						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							// Message 1 clears any share progress dialog before the error is
							// shown.
							handler.sendEmptyMessage(1);
							showErrorMsg(StringUtils.convertPlateformToStr(platform)+"授权失败");
						}
			
						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// Authorization counts as successful only when the bundle holds a
							// non-empty "uid".
							if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
								directShare(platform);
							}else{
								handler.sendEmptyMessage(1);
								showErrorMsg(StringUtils.convertPlateformToStr(platform)+"授权失败,请重试!");
							}
						}
			
						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(1);
							showErrorMsg(StringUtils.convertPlateformToStr(platform)+"授权被取消");
			
						}
					});
		}
		return isVerify;
	}
	
	private void directShare(SHARE_MEDIA platform){
		// Message 0 shows the "分享中..." dialog in the shared field. The completion callback closes
		// it.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
		
					@Override
					public void onComplete(
							SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (dialog != null)
							dialog.dismiss();
						// eCode 200 is treated as a successful share; any other code shows the
						// failure toast.
						if (eCode == 200) {
							handler.sendEmptyMessage(1);
							Toast.makeText(
									OtherHalfActivityTwo.this,
									StringUtils
											.convertPlateformToStr(platform)
											+ "分享成功", Toast.LENGTH_SHORT).show();
							//加入分享摇奖
							if(LotteryUtil
									.isShownShareLottery(OtherHalfActivityTwo.this)){
								// A lottery observer is registered only when
								// LotteryUtil.isShownShareLottery returns true.
								LotteryService.registeredObserver(
										OtherHalfActivityTwo.this, false);
							}
						} else {
							handler.sendEmptyMessage(1);
							Toast.makeText(
									OtherHalfActivityTwo.this,
									StringUtils
											.convertPlateformToStr(platform)
											+ "分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	@Override
	public void onItemClick(int pos) {
		// pos comes from SpinnerPopWindow and writes "男" or "女" into the field that onClick reads.
		inputSex.setText(list.get(pos));
	}

	@Override
	public void onDismiss() {
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// A positive lotteryServiceKey is the only case in which an observer is unregistered.
		if (lotteryServiceKey > 0)
			LotteryService.unregisteredObserver(lotteryServiceKey);
	}

	/**
	 * 接收分享回调
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A shareId of 0 means success and any other value means failure. An intent without
			// the extra only closes the dialog.
			if (dialog != null)
				dialog.dismiss();
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					handler.sendEmptyMessage(1);
					Toast.makeText(OtherHalfActivityTwo.this, "分享成功", Toast.LENGTH_SHORT).show();
					//加入分享摇奖
					if(LotteryUtil
							.isShownShareLottery(OtherHalfActivityTwo.this)){
						LotteryService.registeredObserver(
								OtherHalfActivityTwo.this, false);
					}
				}else{
					handler.sendEmptyMessage(1);
					Toast.makeText(OtherHalfActivityTwo.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes any visible dialog when the screen is paused.
		if (dialog != null)
			dialog.dismiss();
	}
	
	/**分享进度*/
	private Handler handler = new Handler(new Handler.Callback() {

		// Message codes: 0 shows the sharing dialog, 1 dismisses it, 4 shows the coin-gift dialog,
		// 3 does nothing and 2 closes popupWindow. Returning false lets the Handler run its own
		// handleMessage as well.
		@Override
		public boolean handleMessage(Message msg) {
			
			if (msg.what == 0) {
				dialog = CustomProgressDialog.show(OtherHalfActivityTwo.this, null, "分享中...");
			} else if (1 == msg.what) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						// Clearing the field makes later null checks skip the dismiss call on an
						// already closed dialog.
						dialog = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (msg.what == 4) {
				dialog = CustomProgressDialog.show(OtherHalfActivityTwo.this, null, "分享成功,正在赠送金币...");
			} else if (3 == msg.what) {
				
			} else if (2 == msg.what) {
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			return false;
		}
	});
}
