/*
 * Runs a background service after login that chains HTTP requests and local database work, then
 * stops itself. onCreate opens the ORMLite helper and DAOs, loads the current user, prepares a
 * coin sound and registers a receiver. onStart begins the chain only when no earlier run is
 * active. Every request gets a MyAsyncHttpResponseHandler tagged with a type number: onSuccess
 * stores or applies the response, and onFinish picks the next step, for example type 5 leads to
 * type 6, and types 6, 11 and 13 end the service. Dialogs and the nickname popup rely on the
 * static context and parent view set beforehand through the static setters.
 */
package com.galbedex.zzysds.ui.util;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.ConsRelationDao;
import com.galbedex.zzysds.dao.ConsResultDDao;
import com.galbedex.zzysds.dao.ConsResultSDao;
import com.galbedex.zzysds.dao.ConstellationDao;
import com.galbedex.zzysds.dao.SyhcDao;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.entity.AndroidVersion;
import com.galbedex.zzysds.dao.entity.Constellation;
import com.galbedex.zzysds.dao.entity.ConstellationRelation;
import com.galbedex.zzysds.dao.entity.ConstellationResultD;
import com.galbedex.zzysds.dao.entity.ConstellationResultS;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.SignCycleJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.TarotParaphrase;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.impl.ConsDaoImpl;
import com.galbedex.zzysds.dao.impl.ConsRelationDaoImpl;
import com.galbedex.zzysds.dao.impl.ConsResultDaoImpl;
import com.galbedex.zzysds.dao.impl.ConsResultSDaoImpl;
import com.galbedex.zzysds.util.AppendGoldKeeper;
import com.galbedex.zzysds.util.GoldKeeper;
import com.galbedex.zzysds.util.JudgeUtil;
import com.galbedex.zzysds.util.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AfterLoginService extends Service implements OnClickListener {
	/**
	 * Run states kept in mServiceStatu; onStart only starts a run from NORMAL or END, and
	 * onDestroy moves it to END.
	 */
	private static final int SERVICE_STATUS_NORMAL = -1;
	private static final int SERVICE_STATUS_START = 0;
	private static final int SERVICE_STATUS_END = 2;
		
	/**
	 * Static and volatile so the guard in onStart holds across service instances; a start while a
	 * run is in progress (START) does nothing.
	 */
	private static volatile int mServiceStatu = SERVICE_STATUS_NORMAL;
	/**
	 * Screen context supplied through setContext; used for the progress dialog and the update
	 * dialog, which are shown on a screen rather than on the service.
	 */
	private static Context context;
	private UserSystem user;	
	//数据库帮助类及各表的Dao
	private SmDbOpenHelper dataHelper = null;
	private Dao<Syhc, Integer> syhcDao;
	private Dao<UserSystem,Integer> userDao;
	private Dao<TarotParaphrase,Integer> tarotDao;
	
	/**
	 * 昵称输入框
	 */
	private EditText nameText;
	/**
	 * 随机昵称
	 */
	private String[] strs;
	/**
	 * 昵称
	 */
	private String name,sign;
	/**
	 * 修改昵称
	 */
	private static View parent;
	private PopupWindow inputNamePop;
	
	/**
	 * Set by the type 0 response; isShowGetPoint uses it to choose between the unclaimed-prize
	 * query and going straight to the update check.
	 */
	private boolean isActivityTime = false;
	
	/**
	 * 进度窗口
	 */
	private Dialog dialog;
	
	/**
	 * 设置昵称账号，显示的view
	 */
	public static void setPopupWinParent(View parent) {
		// When left null, myHandler saves a device-based nickname instead of showing the input
		// popup.
		AfterLoginService.parent = parent;
	}
	/**
	 * 设置进入显示窗口的context
	 * @param context
	 */
	public static void setContext(Context context) {
		AfterLoginService.context = context;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			if (dataHelper == null) {
				// The helper is released in onDestroy, pairing with this getHelper call.
				dataHelper = OpenHelperManager.getHelper(AfterLoginService.this, SmDbOpenHelper.class);
			}
			syhcDao = dataHelper.getSyhcDao();
			userDao = dataHelper.getUserSystemDao();
			tarotDao = dataHelper.getTarotParapharaseDao();
			// Any failure here is only printed, so user and the DAOs can stay null for the rest of
			// the run.
			user = FactoryManager.getUserManager().getUserSystem(userDao, getApplicationContext());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		//音效
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		anim_tag = soundPool.load(this, R.raw.bgm_coin_01, 1);
		//注册Reciver
		myReceiver = new onKeyDownReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tomome.onkeydown");
		registerReceiver(myReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only the first start of a run does work; later starts while the status is START stop
		// after the superclass call.
		if (mServiceStatu == SERVICE_STATUS_NORMAL
				|| mServiceStatu == SERVICE_STATUS_END) {
			mServiceStatu = SERVICE_STATUS_START;
			runInfo();
		}
	}

	public void runInfo() {
		try {
			// Tells receivers of this action to show guide and popups with the value 0;
			// isShowGetPoint sends the same broadcast.
			Intent intent2 = new Intent("com.galbedex.zzysds_tc");
			intent2.putExtra("showGuidAndPopups", 0);
			sendBroadcast(intent2);
			
			//获取测试用户列表
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs on its own thread; the type 12 response replaces the local test users
					// of this user.
					FactoryManager.getTestUserManager().getTestUserList(AfterLoginService.this, user.getUserId(), 1, 0, new MyAsyncHttpResponseHandler(12));
				}
			}).start();
			//判断程序版本，是否直接弹出对话框
			isUpdateApp();
		} catch (Exception e) {
			e.printStackTrace();
			// Ends the run early if the broadcast or request setup throws.
			stopSelf();
		}
	}
	
	/**
	 * 按返回键关闭弹窗口
	 */
	private class onKeyDownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the key press as a click on closeBtn only while the give-points popup is
			// up, so the close button's own handler does the work.
			if(showGivePointsPop!=null && showGivePointsPop.isShowing()){
				if(closeBtn != null)
					closeBtn.performClick();
			}
		}
	}
	private onKeyDownReceiver myReceiver;
	
	/**
	 * One handler per request; type selects both how onSuccess reads the body and which step
	 * onFinish takes next.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		/**
		 * 用来判断是什么功能的请求
		 * 0：为判断是否送金币
		 * 1：获取随机昵称
		 * 2：获取是否有未兑换的奖品
		 * 3：判断领取现金充值卡资格
		 * 5：获取分享成功后获取的金币数目
		 * 6：获取广告栏的读取情况信息
		 * 7：获取模块追问获取的金币数目
		 * 8：是否为手机充值的免费用户
		 * 9：设备号保存昵称
		 * 10：保存输入的昵称
		 * 11：检查版本更新
		 * 12：同步测试用户数据
		 * 13：获取登记签到数据
		 */
		private int type = -1;
		public MyAsyncHttpResponseHandler(int type) {
			this.type = type;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Decoded with the platform default charset.
			String content = new String(responseBody);
			Log.e("onSuccess",type+"<=>"+content);
			try {
				switch (type) {
				case 0:
					//判断是否送金币
					if (!TextUtils.isEmpty(content)) {
						// Expects fields split by #: flag, which gift, amount. For "1#3#50"
						// isActivityTime becomes true, whatToGivePoints 3 and givePointsNum 50; a
						// non-numeric field throws into the outer catch, keeping the fields
						// already set.
						String[] strs = content.split("#");
						if(strs.length>0){
							if("1".equals(strs[0])){
								isActivityTime = true;
							}else{
								isActivityTime = false;
							}
						}
						if(strs.length>1){
							whatToGivePoints = Integer.parseInt(strs[1]);
						}
						if(strs.length>2){
							givePointsNum = Integer.parseInt(strs[2]);
						}
					}
					break;
				case 5:
					//获取分享成功后获取的金币数目
					if(!TextUtils.isEmpty(content)){
						GoldKeeper.keepAccessToken(getApplicationContext(), Integer.parseInt(content));
					}
					break;
				case 7:
					//获取模块追问获取的金币数目
					if(!TextUtils.isEmpty(content)){
						System.out.println("登录后服务返回的追问的金币："+content);
						AppendGoldKeeper.keepAccessToken(getApplicationContext(), Integer.parseInt(content));
					}
					break;
				case 1:
					//获取随机昵称
					if(!TextUtils.isEmpty(content)) {
						strs = content.split(",");
						// Math.random() is in [0,1), so the truncated product is always a valid
						// index; with 5 names and 0.83 it gives 4. nameText was set in
						// showInputName before this request was sent.
						int i = Integer.valueOf((int)(Math.random()*strs.length));
						nameText.setText(strs[i]);
					}
					break;
				case 2:
					//获取是否有未兑换的奖品
					if(!TextUtils.isEmpty(content) && !"0".equals(content)) {
						JSONObject jsonObject = new JSONObject(content);
						// optInt gives 0 when prize is missing; values 1 to 4 are remapped to 4,
						// 2, 0 and 6, and any other value is kept unchanged.
						prizeId = jsonObject.optInt("prize");
						switch (prizeId) {
						case 1:
							prizeId = 4;
							break;
						case 2:
							prizeId = 2;
							break;
						case 3:
							prizeId = 0;
							break;
						case 4:
							prizeId = 6;
							break;
						}
					}
					break;
				case 3:
					//判断领取现金充值卡资格
					if (!TextUtils.isEmpty(content)) {
						awardQualification = Integer.parseInt(content);
					}
					break;
				case 6:
					//获取读取广告信息数据
					if(!TextUtils.isEmpty(content)){
						SyhcDao dao = FactoryManager.getSyhcDao(getApplicationContext());
						// Marks the daily message entry as updated, then stores the body under
						// dynamicMessage.
						dao.hadUpdate(syhcDao, "DyMsgEveryday");
						dao.saveUpdateDate(syhcDao, "dynamicMessage", content);
					}
					break;
				case 8:
					//判断是否为手机充值的免费用户
					if (content != null && content.length() > 0 && !content.equals("0")) {
						//是免费用户，修改系统参数
						FactoryManager.getSyhcDao(getApplicationContext()).saveUpdateDate(syhcDao, "IsFreeTb", content);
					}
					break;
				case 9:
					//设备号保存昵称
					try {
						// Only a body of exactly 1 counts as saved; then the device nickname is
						// cached locally and on the in-memory user. The type 9 onFinish continues
						// with the give-points check either way.
						if (content != null && content.length() > 0 && content.equals("1")) {
							FactoryManager.getUserManager().CacheUserSystem1(getApplicationContext(), user.getUserId(), null, null, sign, null, null, null, "2", userDao);
							user.setUserName(sign);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 10:
					//保存输入的昵称
					try {
						// Unless caching throws, both branches post message 1, which dismisses the
						// progress dialog, shows the text and continues with isShowGetPoint.
						if (content != null && content.length() > 0 && content.equals("1")) {
							FactoryManager.getUserManager().CacheUserSystem1(getApplicationContext(), user.getUserId(), null, null, name, null, null, null, "2", userDao);
							user.setUserName(name);
							myHandler.obtainMessage(1, "昵称保存成功！").sendToTarget();
						} else {
							myHandler.obtainMessage(1, "昵称保存失败！").sendToTarget();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				case 11:
					//判断是否需要提醒升级
					if (content != null && content.length()>0) {
						// Marks the upgrade check as done whenever a body arrives; a body of no
						// means no update is offered.
						FactoryManager.getSyhcDao(getApplicationContext()).hadUpdate(syhcDao, "isUpgradeApp");
						if (!"no".equals(content)) {
							try {
								AndroidVersion androidVersion = (AndroidVersion) FactoryManager.getFromJson().fromJsonIm1(content, AndroidVersion.class);
								if (androidVersion != null) {
									// versionCode was read in isUpdateApp just before the request
									// was sent.
									LoginDialog.createAppUpdateDialog(context, androidVersion, versionCode);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 12:
					//用服务端的测试用户替换本地数据
					if (!TextUtils.isEmpty(content) && !"-1".equals(content) && !"1".equals(content)) {
						try {
							List<TestUser> serverTestUsers = FactoryManager.getFromJson().fromJson(content, "TestUserJsonJ");
							if (serverTestUsers != null) {
								// Local rows are deleted only after the server list parsed to
								// non-null, so a parse error leaves the local data as it was.
								for (TestUser localTestUser : FactoryManager.getTestUserManager().getTestUserList4LocalDB(user.getUserId())) {
									FactoryManager.getTestUserManager().delTestUser4LocalDB(localTestUser);
								}
								for (TestUser serverTestUser : serverTestUsers) {
									FactoryManager.getTestUserManager().addTestUser2LocalDB(serverTestUser);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 13:
					//获取登记签到数据
					Log.e("AfterLoginService","getSignInInfoindex "+content);
					if (!TextUtils.isEmpty(content) && !"-1".equals(content)) {
						try {
							// Body is a two-item array: index 0 an array of sign cycles, index 1
							// the almanac object. The cycle list needs at least three entries, or
							// get(2) throws into the catch and nothing is broadcast.
							JSONArray jsonArray = new JSONArray(content);
							JSONArray jsonArray1 = jsonArray.getJSONArray(0);
							JSONObject jsonObject = jsonArray.getJSONObject(1);
							List<SignCycleJson> signCycleJsons = FactoryManager.getFromJson().fromJson(jsonArray1.toString(), "SignCycleJson");
							HuangliJson huangliJson = (HuangliJson) FactoryManager.getFromJson().fromJsonIm1(jsonObject.toString(), HuangliJson.class);
							if (signCycleJsons != null && huangliJson != null) {
								Intent intent = new Intent("com.galbedex.zzysds_sign");
								intent.putExtra("SignCycleJson1", signCycleJsons.get(0));
								intent.putExtra("SignCycleJson2", signCycleJsons.get(1));
								intent.putExtra("SignCycleJson3", signCycleJsons.get(2));
								intent.putExtra("HuangliJson", huangliJson);
								sendBroadcast(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// Only type 5 has a fallback; failures of other types leave their fields at the
			// defaults.
			switch (type) {
			case 5:
				//请求失败时以1代替
				GoldKeeper.keepAccessToken(getApplicationContext(), 1);
				break;
			default:
				break;
			}
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after each request, success or failure, and chains the next call: 0 leads to
			// the nickname step or the give-points check, 2 to 3, 3 to the update check, 5 to 6, 9
			// to the give-points check; 6, 11 and 13 stop the service.
			switch (type) {
			case 0:
				//是否送金币请求完毕
				if (user != null && user.getLoginName().startsWith("yj") && (user.getUserName() == null || "".equals(user.getUserName()))) {
					myHandler.sendEmptyMessage(0);
				} else {
					isShowGetPoint();
				}
				break;
			case 2:
				//是否有未兑换的奖品
				isQualifications();
				break;
			case 3:
				//是否存在领取资格
				isToLuckDraw();
				break;
			case 5:
				//获取顶部动态消息
				getTopMsg();
				break;
			case 6:
				//结束服务
				stopSelf();
				break;
			case 9:
				isShowGetPoint();
				break;
			case 11: //检查版本更新
				stopSelf();
				break;
			case 13: //获取登记签到数据
				stopSelf();
				break;
			default:
				break;
			}
		}
	}
	
	private void showToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//点击换一批按钮，是随机昵称，切换的逻辑
		case R.id.login_change_btn:
			
			// strs is filled by the type 1 response; before it arrives the button does nothing.
			if (strs != null && strs.length > 0) {
				int i = Integer.valueOf((int)(Math.random()*strs.length));
				nameText.setText(strs[i]);
				nameText.setCursorVisible(false);
			}
			
			break;
		case R.id.login_save_btn:
			//保存昵称到网络服务端
			name = nameText.getText().toString().trim();
			// An empty name keeps the popup open and sends nothing.
			if (name == null || "".equals(name)) {
				showToast("请输入昵称！");
				return;
			}
			if (inputNamePop != null && inputNamePop.isShowing())
				inputNamePop.dismiss();
			if (context != null)
				dialog = LoginDialog.publicShow(context, "昵称保存中···");
			FactoryManager.getPostObject().upuser(getApplicationContext(), user.getUserId(), null, null, name, null, null, null, "2", new MyAsyncHttpResponseHandler(10));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改昵称的view
	 * @return
	 */
	protected PopupWindow showInputName() {
		// Built fresh on each call; myHandler stores the returned popup in inputNamePop so the
		// save button can dismiss it.
		View inputName = LayoutInflater.from(getApplicationContext()).inflate(R.layout.login_one, null);
		PopupWindow popups = new PopupWindow(inputName, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
		popups.setFocusable(true);
		popups.setOutsideTouchable(true);
		//动画效果
		LinearLayout linear = (LinearLayout) inputName.findViewById(R.id.login_one_linear);
		nameText = (EditText) inputName.findViewById(R.id.login_input);
		Button changeBtn = (Button) inputName.findViewById(R.id.login_change_btn);
		Button saveBtn = (Button) inputName.findViewById(R.id.login_save_btn);
		//获取昵称
		FactoryManager.getParameterManager().getBackNameString(getApplicationContext(), new MyAsyncHttpResponseHandler(1));
		
		nameText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moves the cursor to the end of the trimmed text; returning false lets the normal
				// touch handling go on.
				int index = nameText.getText().toString().trim().length();
				nameText.setSelection(index);
				nameText.setCursorVisible(true);
				return false;
			}
		});
		changeBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		
		//设置动画
		AnimationSet animationSet = new AnimationSet(true);
		// Fades the content in from transparent to opaque over 1000 ms after a 100 ms delay.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(100);
		animationSet.addAnimation(alphaAnimation);
		linear.startAnimation(animationSet);
		return popups;
	}

	/**
	 * 送金币的view
	 */
	private PopupWindow showGivePointsPop;
	/**
	 * Filled from the type 0 response; -1 and 0 remain when no answer was parsed.
	 */
	private int whatToGivePoints = -1;
	private int givePointsNum = 0;
	private SoundPool soundPool;
	private int anim_tag;
	private Button closeBtn;
	
	/**
	 * 奖励活动（抽奖活动）
	 */
	private int prizeId = -1;
	/**
	 * 可以提现资格
	 */
	private int awardQualification = -1;
	
	/**
	 * Bound to the looper of the thread that creates the service; messages come from response
	 * handlers and from the seeding thread in isInsertLocalData.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//无显示窗口时以设备号保存昵称，否则弹出修改昵称的view
				if (parent == null) {
					// Falls back to a random 8-character string when no device id exists; a longer
					// id keeps only its last 8 characters, so a 15-character id gives substring 7
					// to 15. A shorter id is used whole.
					sign = LoginUtil.getInstance().getDeviceId(getApplicationContext());
					if (sign == null) {
						sign = StringUtils.randomString(8);
					} else if (sign.length() >= 8) {
						sign = sign.substring(sign.length()-8, sign.length());
					}
					FactoryManager.getPostObject().upuser(getApplicationContext(), user.getUserId(), null, null, sign, null, null, null, "2", new MyAsyncHttpResponseHandler(9));
				} else {
					inputNamePop = showInputName();
					// Shown centered over the view set through setPopupWinParent.
					inputNamePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
				break;
			case 1:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				showToast((String) msg.obj);
				isShowGetPoint();
				break;
			case 2: //结束本服务
				stopSelf();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 判断是否显示送金币弹窗
	 */
	private void isShowGetPoint() {
		// Called from the type 0 and 9 responses and after a nickname save; the broadcast below
		// repeats the one sent in runInfo.
		if(isActivityTime){
			//查询是否有未兑换的奖品
			unclaimed();
		}else{
			System.out.println("判断是否显示送金币弹窗 isShowGetPoint ");
			isUpdateApp();
		}
		Intent intent2 = new Intent("com.galbedex.zzysds_tc");
		intent2.putExtra("showGuidAndPopups", 0);
		sendBroadcast(intent2);
	}
	
	/**
	 * 判断用户获取的数秘奖品是否有未兑换的
	 */
	private void unclaimed() {
		// Type 2; its onFinish goes on to the qualification check whatever the answer.
		FactoryManager.getGetObject().unclaimed(getApplicationContext(), user, new MyAsyncHttpResponseHandler(2));
	}
	
	/**
	 * 判断是否可以领取现金充值卡开始
	 */
	private void isQualifications() {
		FactoryManager.getGetObject().qualifications(getApplicationContext(), user, new MyAsyncHttpResponseHandler(3));
	}
	
	/**
	 * 判断是否跳转到幸运大抽奖界面
	 */
	private void isToLuckDraw() {
		System.out.println("是否跳转到幸运大抽奖界面 isToLuckDraw");
		isUpdateApp();
	}
	
	
	/**
	 * 判断是否提示升级
	 */
	private String versionName;
	private int versionCode;
	private void isUpdateApp() {
		// Both values are kept in fields for the type 11 response; with an empty version name no
		// request is made and nothing further is chained from here.
		versionName = JudgeUtil.getInstallApkInfo(getApplicationContext());
		versionCode = JudgeUtil.getVersionCode(getApplicationContext());
		if (versionName != null && versionName.length()>0) {
			//从网络获取升级信息
			FactoryManager.getPostObject().checkUpdateApp(versionName, getApplicationContext(), new MyAsyncHttpResponseHandler(11));
		}
	}
	
	
	/**
	 * 获取分享成功后获取的金币数目
	 */
	private void getShareGold() {
		// Type 5; on failure 1 is stored instead, and onFinish then requests the top message.
		FactoryManager.getGetObject().getAddGolds(getApplicationContext(), new MyAsyncHttpResponseHandler(5));
	}
	
	/**
	 * 获取顶部动态消息
	 */
	private void getTopMsg() {
		FactoryManager.getGetObject().getTopDynamicMessage(getApplicationContext(), new MyAsyncHttpResponseHandler(6));
	}
	
	/**
	 * 获取模块追问获取的金币数目
	 */
	private void getAppendAskGold() {
		// Type 7 has no onFinish step; the amount is only stored.
		FactoryManager.getGetObject().getAppendAskGolds(getApplicationContext(), new MyAsyncHttpResponseHandler(7));
	}
	
	/**
	 * 获取登记签到数据
	 */
	private void getSignInInfoindex() {
		// Type 13; its response is broadcast for the sign-in screen and its onFinish stops the
		// service.
		FactoryManager.getPostObject().getSignInInfoindex(getApplicationContext(), user.getUserId(), new MyAsyncHttpResponseHandler(13));
	}

	/**
	 * 数据插入
	 */
	private void isInsertLocalData() {
		// Seeds the local tables from bundled XML on a worker thread and always ends with message
		// 2, which stops the service.
		new Thread(new Runnable() {//在线程中执行
			
			@Override
			public void run() {
				List<TarotParaphrase> tpList  =null;
				try{
					tpList = FactoryManager.getTarotParaphraseDao().selectAll(tarotDao);
				}catch(Exception e){
				}
				// A failed query leaves tpList null and is treated like an empty table, so the XML
				// is loaded.
				if(tpList==null|| tpList.size()<=0){
					try{
						XmlResourceParser tp_parser = getResources().getXml(R.xml.tarot_paraphrase);
						tpList = new ArrayList<TarotParaphrase>();
						int eventType = tp_parser.getEventType();
						while(eventType != XmlPullParser.END_DOCUMENT) {
							if(eventType == XmlPullParser.START_TAG) {
								if(tp_parser.getName().equalsIgnoreCase("tarot")) {
									TarotParaphrase tp= new TarotParaphrase();
									// Attributes are read by position, 0 to 6, so their order in
									// the XML must match; a missing number attribute becomes 0.
									tp.setTarotNo(tp_parser.getAttributeIntValue(0, 0));
									tp.setTarotName(tp_parser.getAttributeValue(1));
									tp.setRelatedWords(tp_parser.getAttributeValue(2));
									tp.setHoroscope(tp_parser.getAttributeValue(3));
									tp.setInterpret(tp_parser.getAttributeValue(4));
									tp.setUpright(tp_parser.getAttributeValue(5));
									tp.setReversed(tp_parser.getAttributeValue(6));
									tpList.add(tp);
								}
							}
							eventType = tp_parser.next();
						}
						if(tpList.size()>0){
							FactoryManager.getTarotParaphraseDao().insertObject(tarotDao, tpList);
						}
					}catch(Exception e){
					}
				}
				// Each of the four tables is seeded only if it is empty, using parser type 1 to 4
				// for its XML; since one try covers all of them, an exception skips every table
				// not yet seeded.
				try{
					//**********星座*************
					ConstellationDao cons_dao = new ConsDaoImpl();
					ConsResultSDao cons_dao_s = new ConsResultSDaoImpl();
					ConsResultDDao cons_dao_d = new ConsResultDaoImpl();
					ConsRelationDao cons_dao_r = new ConsRelationDaoImpl();
					Dao<Constellation, Integer> dao_cons=dataHelper.getConstellationDao();
					Dao<ConstellationResultS, Integer> dao_cons_s=dataHelper.getConsResultSDao();
					Dao<ConstellationResultD, Integer> dao_cons_d=dataHelper.getConsResultDDao();
					Dao<ConstellationRelation, Integer>dao_cons_r=dataHelper.getConsRelationDao();
					ArrayList<Constellation> list_resultDB_01=(ArrayList<Constellation>) cons_dao.selectAll(dao_cons);
					ArrayList<ConstellationResultS> list_resultDB_02=(ArrayList<ConstellationResultS>) cons_dao_s.selectAll(dao_cons_s);
					ArrayList<ConstellationResultD> list_resultDB_03=(ArrayList<ConstellationResultD>) cons_dao_d.selectAll(dao_cons_d);
					ArrayList<ConstellationRelation> list_resultDB_04=(ArrayList<ConstellationRelation>) cons_dao_r.selectAll(dao_cons_r);	
					if (list_resultDB_01.size() <= 0) {
						XmlResourceParser constellationParser = getResources().getXml(
								R.xml.constellation);
						ArrayList<Constellation> list_result = parserXMl(
								constellationParser, 1);
						if (list_result.size() > 0) {
							cons_dao.insertObject(dao_cons, list_result);
						}
					}
					if(list_resultDB_02.size()<=0){
						XmlResourceParser constellationParser2 = getResources().getXml(R.xml.single_result);
						 ArrayList<ConstellationResultS> list_result2 =parserXMl(constellationParser2,2);
						 if(list_result2.size()>0){
							 cons_dao_s.insertObject(dao_cons_s, list_result2);
						 }
					}
					if(list_resultDB_03.size()<=0){
						XmlResourceParser constellationParser3 = getResources().getXml(R.xml.double_result);
						 ArrayList<ConstellationResultD> list_result3 =parserXMl(constellationParser3,3);
						 if(list_result3.size()>0){
							 cons_dao_d.insertObject(dao_cons_d, list_result3);
						 }
					}
					if(list_resultDB_04.size()<=0){
						XmlResourceParser constellationParser4 = getResources().getXml(R.xml.constellation_relation);
						 ArrayList<ConstellationRelation> list_result4 =parserXMl(constellationParser4,4);
						 if(list_result4.size()>0){
							 cons_dao_r.insertObject(dao_cons_r, list_result4);
						 }
					}
					//******************************
				}catch(SQLException e){
					e.printStackTrace();
				}catch (XmlPullParserException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(2);
			}
		}).start();
		
	}
	
	/**
	 * Delegates to ConstellationXmlParse; type picks which kind of record is built, so the caller
	 * must use the element type matching that type.
	 */
	public ArrayList parserXMl(XmlResourceParser constellationParser,int type) throws XmlPullParserException, IOException{
		ArrayList list_result=new ArrayList();
		ConstellationXmlParse cons_parser=new  ConstellationXmlParse();
		list_result=cons_parser.parseConstellationXml(constellationParser, type);
		return list_result;
	}

	/**
	 * 判断只能在是一天内执行一次
	 * @return: 只能执行一次
	 */
	private boolean judgeToday() {
		// Compares the saved date with today's yyyy-MM-dd string: the very first call, or the
		// first call on a new day, saves today and returns true; later calls on the same day
		// return false.
		boolean flag = false;
		SharedPreferences pref = getApplicationContext().getSharedPreferences("sign_for_index", MODE_APPEND);
		String date = pref.getString("date",null);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String toady = sdf.format(new Date().getTime());
		if (TextUtils.isEmpty(date)) {
			flag = true;
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("date", toady);
			editor.commit();
		} else if (!date.equals(toady)) {
			flag = true;
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("date", toady);
			editor.commit();
		}
		return flag;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration and helper acquisition from onCreate.
		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
		}
		if(soundPool!=null){
			soundPool.stop(anim_tag);
			soundPool.release();
		}
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
		// Lets the next onStart begin a new run.
		mServiceStatu = SERVICE_STATUS_END;
	}

}
