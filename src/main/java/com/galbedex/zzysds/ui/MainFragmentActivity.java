/*
 * Runs the app's main screen: a five-tab FragmentTabHost that opens on the middle tab, plus a
 * floating question button that slides between the centre and a corner as the middle tab is
 * entered or left. onCreate builds the tabs and starts a background check for the guide screen. It
 * then posts message 0 to mHandler, so afterCreate runs 500 ms later to start the push SDK,
 * register the broadcast receiver and either ask for a gold conversion or start AfterLoginService.
 * MyAsyncHttpResponseHandler brings the prize-claim and gold-conversion replies back into the
 * activity, and onDestroy releases the receiver, the ORMLite helper and LotteryService.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.UserSystemDao;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.entity.AndroidVersion;
import com.galbedex.zzysds.dao.entity.LotteryRecord;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.listeners.LotteryService;
import com.galbedex.zzysds.ui.util.AfterLoginService;
import com.galbedex.zzysds.ui.util.DialogProgessView;
import com.galbedex.zzysds.ui.util.FragmentTabHost;
import com.galbedex.zzysds.ui.util.ParseGoldDialog;
import com.galbedex.zzysds.ui.util.UpgradeDialog;
import com.galbedex.zzysds.util.ActivityManagerUtils;
import com.galbedex.zzysds.util.DimensUtil;
import com.galbedex.zzysds.util.LotteryUtil;
import com.galbedex.zzysds.util.PpyUpgradeServices;
import com.galbedex.zzysds.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements Handler.Callback so that mHandler, created with this in onCreate, delivers its
 * messages to handleMessage on the main thread.
 */
public class MainFragmentActivity extends FragmentActivity implements Handler.Callback ,TabHost.OnTabChangeListener, View.OnClickListener{
	
	private static final String TAG = "MainFragmentActivity";
	private Handler mHandler;
	
	public View parent;
	private FragmentTabHost mTabHost;
	private Button btnQues;
	private DialogProgessView pargoldView;
	private MyReceiver receiver;
	private int swidth;
	private int sheight;
	private UserSystem userSystem;
	private ParseGoldDialog parseGoldDialog;
	private UpgradeDialog upgradeDialog;
	AnimationDrawable animationDrawable;
	/**
	 * Set to the newest instance in onCreate; the response handler reads it to reach the database
	 * helper.
	 */
	public static MainFragmentActivity mainFragmentActivity;
	private DialogProgessView dialogProgessView;
	
	@Override
	public boolean handleMessage(Message msg) {
		// What 0 comes from the delayed message in onCreate and what 1 from a successful gold
		// conversion; returning true for every message ends dispatch here.
		switch (msg.what) {
		case 0:
			afterCreate();
			break;
		case 1:
			startAfterLoginService();
			break;
		default:
			break;
		}
		return true;
	}
	
	private void showToast(String s){
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}
	
	private void startScale(View v) {
		if (v != null) {
			 // Grows the view from 0.8 to 1.2 of its size around its own centre, repeating every
			 // two seconds after a 100 ms start delay.
			 ScaleAnimation anim = new ScaleAnimation( 
			 0.8f, 1.2f, //开始和结束时x方向放大缩小的比例 
			 0.8f, 1.2f, //开始和结束时y方向放大缩小的比例 
			 Animation.RELATIVE_TO_SELF, 0.5f,//以自身中心为缩放中心 
			 Animation.RELATIVE_TO_SELF, 0.5f //以自身中心为缩放中心 
			 );
			 anim.setDuration(2*1000);//设置图片放大的持续时间 
			 anim.setRepeatCount(9999);//设置动画重复的次数   -1表示一直执行动画
			 anim.setFillAfter(false);//不保存动画播放后的状态 
			 anim.setStartOffset(100);//动画开始前的延迟 
			 v.setAnimation(anim);
			 anim.startNow();
		}
	}

	/**
	 * 停止缩放动画
	 * 
	 * @param v
	 */
	private void stopScale(View v) {
		if (v != null) {
			v.clearAnimation();
		}
	}
	
	//是否显示新手指导页
	boolean isShowGuide = false;
	/**
	 * Created on the main thread as a field, so it uses the main looper and the worker thread in
	 * isShowGuide can reach the UI through it; what 6 opens the guide with request code 0, and its
	 * result returns to onActivityResult.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==6){
				Intent shitiIntent = new Intent(MainFragmentActivity.this,GuideScreenActivity.class);
				startActivityForResult(shitiIntent, 0);
			}
		};
	};
	
	/**
	 * Runs on a worker thread because it reads and writes the database. It keeps the last seen
	 * versionCode as text in the saveDate of the "guide" row. With no row (first install) it
	 * inserts the current code and shows the guide. With stored "56" and installed 57 it stores
	 * "57" and shows it; an equal or lower code shows nothing. A failed insert or a non-numeric
	 * saveDate is caught and leaves the flag false.
	 */
	private void isShowGuide() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					isShowGuide = false;
					try{
						Dao<MemoryJson, Integer> dao1 = FactoryManager.getSmDbOpenHelper(MainFragmentActivity.this).getMemoryJsonDao();
						MemoryJson mj=FactoryManager.getMemoryJsonDao(MainFragmentActivity.this).SelectByLogo(dao1, "guide");
						PackageInfo packageinfo = getApplicationContext().getPackageManager().getPackageInfo(
								getApplicationContext().getPackageName(), 0);
						if(mj==null){//第一次安装
							mj=new MemoryJson();
							mj.setLogoStr("guide");
							mj.setSaveDate(""+packageinfo.versionCode);
							mj.setJson("");
							FactoryManager.getMemoryJsonDao(MainFragmentActivity.this).insertInto(dao1, mj);
							isShowGuide = true;
						}else{
							int localVersionCode=Integer.parseInt(mj.getSaveDate());
							
							if(packageinfo.versionCode>localVersionCode){//版本升级，显示新手指导
								mj.setSaveDate(""+packageinfo.versionCode);
								FactoryManager.getMemoryJsonDao(MainFragmentActivity.this).update(dao1, mj);
								
								isShowGuide = true;
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					if(isShowGuide){
						handler.sendEmptyMessage(6);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	

	
	/**
	 * Keeps at most one logged-in row: with three rows whose isLogin is 1, rows 1 and 2 are
	 * deleted and row 0 is returned. Returns null when there is no such row or a SQLException
	 * occurs, and sets the shared dao field as a side effect.
	 */
	protected UserSystem getUserSystem(Context context){
		try {
			dao=getHelper().getUserSystemDao();
			UserSystemDao userDao=FactoryManager.getUserSystemDao(context);
			List<UserSystem> userSystems = userDao.getByIsLoginUser(dao, 1);
			if (userSystems!=null && userSystems.size()>0) {
				if (userSystems.size()>1) {
					for (int i = 1; i < userSystems.size(); i++) {
						System.out.println("i:"+i);
						userDao.delete(dao,userSystems.get(i));
					}
				}
				return userSystems.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	protected Dao<UserSystem, Integer> dao;
	private int isshow;
	private SmDbOpenHelper dataHelper = null;

	/**
	 * Acquires the helper lazily, once per activity; onDestroy balances it with a single
	 * releaseHelper call.
	 */
	public SmDbOpenHelper getHelper() {
		if(dataHelper == null){
			dataHelper = OpenHelperManager.getHelper(this, SmDbOpenHelper.class);
		}
		return dataHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		
		// Puts the activity on the shared stack so the exit dialog's popAllActivity can close it.
		ActivityManagerUtils.getScreenManager().pushActivity(this);
		
		// Starts only the background check; whether the guide opens is decided later through
		// handler.
		isShowGuide();//判断是否显示新手指导页
		 
		mainFragmentActivity = this;
		mHandler = new Handler(this);
		
		WindowManager wm = this.getWindowManager();
		swidth = wm.getDefaultDisplay().getWidth();
		sheight = wm.getDefaultDisplay().getHeight();
				
		parent = findViewById(R.id.parent);
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab, which needs the fragment manager and the content
		// container.
		mTabHost.setup(this, getSupportFragmentManager(),R.id.real_tabcontent);
		
		btnQues = (Button) findViewById(R.id.btn_ques);
		btnQues.setOnClickListener(this);
		
		// Tab order matters: index 2 is TAB_THIRD_TAG (HomePageFragment), which setCurrentTab(2)
		// here, in ViewOnClick and in MyReceiver rely on.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FIRST_TAG).setIndicator(getIndicatorView(R.string.first_tabspec_indicator_label, R.drawable.selector_first_tabspec_indicator_icon)),
		                NewSelfTestingFragment.class,
		                null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SECOND_TAG).setIndicator(getIndicatorView(R.string.second_tabspec_indicator_label, R.drawable.selector_second_tabspec_indicator_icon)),
		                InformationFragment.class,
		                null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_THIRD_TAG).setIndicator(getIndicatorView(R.string.third_tabspec_indicator_normal_label, R.drawable.selector_third_tabspec_indicator_icon)),
						HomePageFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FOURTH_TAG).setIndicator(getIndicatorView(R.string.fourth_tabspec_indicator_label, R.drawable.selector_fourth_tabspec_indicator_icon)),
		                RankingFragment.class,
		                null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FIFTH_TAG).setIndicator(getIndicatorView(R.string.fifth_tabspec_indicator_label, R.drawable.selector_fifth_tabspec_indicator_icon)),
		                MyInfoFragment.class,
		                null);
		mTabHost.setOnTabChangedListener(this);
		
		// Because i starts at 1, the button counts as already centred, so selecting this tab does
		// not move it.
		mTabHost.setCurrentTab(2);
		
		// May be null when nobody is logged in; afterCreate checks for that before starting
		// services.
		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		mHandler.sendEmptyMessageDelayed(0, 500);
	}
	

	/**
	 * 判断今天是否第一次调用，并记录今天的日期
	 * @return
	 */
	private boolean judgeToday() {
		boolean b = true;
		
		SharedPreferences preferences = getSharedPreferences("ac_dialog",MODE_APPEND);
		
		String date = preferences.getString("date", null);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		String toady = format.format(Long.valueOf((new Date().getTime())));
		
		
		if (TextUtils.isEmpty(date)) {//第一次执行
			
			SharedPreferences.Editor edit = preferences.edit();
			
			edit.putString("date", toady);
			
			edit.commit();
			
			b = true;
			
		}else if(!date.equals(toady)){//判断日期是否一样
			
			SharedPreferences.Editor edit = preferences.edit();
			
			edit.putString("date", toady);
			
			edit.commit();
			
			b = true;
			
		}else {
			
			b = false;
		}
		return b;
	}


	private static final String TAB_FIRST_TAG = "first_tab";
	private static final String TAB_SECOND_TAG = "second_tab";
	private static final String TAB_THIRD_TAG = "third_tab";
	private static final String TAB_FOURTH_TAG = "fourth_tab";
	private static final String TAB_FIFTH_TAG = "fifth_tab";
	
	/**
	 * Scales the icon to a 30 dp height and keeps its aspect ratio. If dip2px gives 90 px, a 60x48
	 * icon gets width 90*60/48 = 112, with the fraction cut by integer division. Multiplying
	 * before dividing keeps that precision, and the icon must have a positive intrinsic height.
	 */
	private View getIndicatorView(int indicatorResId, int iconResId) {
		View indicatorView = getLayoutInflater().inflate(R.layout.layout_tabspec_indicator_view, null);
		TextView indicator = (TextView) indicatorView.findViewById(R.id.tv_tabspec_indicator);
		indicator.setText(indicatorResId);
		
		Drawable d = ContextCompat.getDrawable(this, iconResId);
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		int tbh = DimensUtil.dip2px(this, 30);
		d.setBounds(0, 0, tbh * dw / dh , tbh);
		indicator.setCompoundDrawables(null, d, null, null);
		// The view has not been measured at this point, so the logged height is the unmeasured
		// value.
		Log.d(TAG, "indicatorView " + indicatorView.getMeasuredHeight());
		return indicatorView;
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.d(TAG, "onTabChanged " + tabId);
		
		// i records where the button is, 1 for centred and 0 for the corner; each guard skips a
		// move that would shift it another third of the screen from where it already sits.
		if (TAB_THIRD_TAG.equals(tabId)) {
			if (i!=1) {
				toincenter(btnQues);
			}
		}else {
			if (i!=0) {
				isincenter(btnQues);
			}
		}
	}
	
	/**
	 * Updated inside the delayed runnables, not when a move is requested.
	 */
	private int i=1;
	/**
	 * Waits 100 ms, then over 150 ms slides the button right by a third of the screen width and up
	 * by a sixth of its height. A TranslateAnimation only shifts the drawing, so onAnimationEnd
	 * turns the offset into real RelativeLayout margins.
	 */
	private void isincenter(final View v){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				i=0;
				WindowManager wm = MainFragmentActivity.this.getWindowManager();
			    int swidth=wm.getDefaultDisplay().getWidth();  
			    int sheight=wm.getDefaultDisplay().getHeight();
			    TranslateAnimation anim = new TranslateAnimation(
			    		0.0f, swidth/3,0, -sheight/6  
                        );
			    anim.setDuration(150);
			    anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						int left = v.getLeft()+swidth/3;//getLeft()方法：获取子View左边缘与父View左边缘的距离
						int top = v.getTop()-sheight/6;//getTop()方法：获取子View上边缘与父View上边缘的距离
						int width = v.getWidth();
						v.getHeight();
						// The animation is cleared before the new margins are set; otherwise the
						// translation would be drawn on top of the moved position.
						v.clearAnimation();
						
						RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						// On a 1080x1920 screen a button at left 400, top 1500, width 280 gets
						// left 760, top 1180, right margin 1080-760-280 = 40 and bottom margin
						// 1920/6 = 320.
						ll.setMargins(left,top, swidth-left-width, sheight/6);//设置子View距离父View的上下左右位置
						
						v.setLayoutParams(ll);
					}
				});
			    v.startAnimation(anim);
			}
		}, 100);
	}
	/**
	 * Reverse of isincenter: slides left by a third of the width and down by a sixth of the
	 * height, then fixes the result as margins with a zero bottom margin.
	 */
	private void toincenter(final View v){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				i=1;
				WindowManager wm = MainFragmentActivity.this.getWindowManager();
			    int swidth=wm.getDefaultDisplay().getWidth();  
			    int sheight=wm.getDefaultDisplay().getHeight();
			    TranslateAnimation anim = new TranslateAnimation(
			    		0.0f, -swidth/3,0, sheight/6  
                        );
			    anim.setDuration(150);
			    anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						int left = v.getLeft()-swidth/3;//getLeft()方法：获取子View左边缘与父View左边缘的距离
						int top = v.getTop()+sheight/6;//getTop()方法：获取子View上边缘与父View上边缘的距离
						int width = v.getWidth();
						v.getHeight();
						v.clearAnimation();
						
						RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						ll.setMargins(left,top, 0, 0);//设置子View距离父View的上下左右位置
						// This second call replaces the margins set on the line above. In the
						// earlier example, left 760 and top 1180 go back to 400 and 1500 with
						// right margin 1080-400-280 = 400.
						ll.setMargins(left,top, swidth-left-width, 0);//设置子View距离父View的上下左右位置
						
						v.setLayoutParams(ll);
					}
				});
			    v.startAnimation(anim);
			}
		}, 100);
	}


	public void toggleSlidingMenu() {
	}

	@Override
	public void onClick(View v) {
		
		// Only btn_ques is wired in onCreate; the other ids reach this method only from views that
		// register this activity as their listener.
		switch (v.getId()) {
		
		case R.id.btn_ques:
			Intent ask = new Intent(this, OfferRewardFirstActivity.class);
			startActivity(ask);
		    break;
		
        case R.id.center_btn:
        	// Closes any earlier progress view before making a new one, so at most one is shown;
        	// onFinish of the type 1 handler closes it.
        	if (pargoldView==null) {
    			pargoldView = DialogProgessView.createDialog(this, "正在转换...");
    		}else{
    			DialogProgessView.dismiss(pargoldView);
    			pargoldView = null;
    			pargoldView = DialogProgessView.createDialog(this, "正在转换...");
    		}
			// Needs a logged-in userSystem; the reply goes to the handler with reqType 1.
			FactoryManager.getUserManager().parseMyGold(getApplicationContext(), userSystem.getUserId(), new MyAsyncHttpResponseHandler(1));
			break;

		case R.id.to_upgrade_txt://到达下载更新
			
			UpgradeDialog.dismiss(upgradeDialog);
	        // Closes the upgrade prompt and passes the download address to PpyUpgradeServices in
	        // the "downUrl" extra.
	        Intent intent=new Intent(this,PpyUpgradeServices.class);
	        intent.putExtra("downUrl", "http://test.updates.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
	        startService(intent);
			break;

		case R.id.next_upgrade_txt://等下次升级
			
			UpgradeDialog.dismiss(upgradeDialog);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 2 records today through judgeToday unless isactivity_public is -1, and
		// stores the "SHOWGUIDE" marker; code 113 is passed on to the home fragment.
		if(resultCode==2){
			if (Configuration.isactivity_public != -1) {
				judgeToday();
			}
			
			try {
				FactoryManager.getSyhcDao(this).insertInto(FactoryManager.getSmDbOpenHelper(this).getSyhcDao(), "SHOWGUIDE");
				Log.d(TAG, "isShowGuide TRUE");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (LotteryUtil.isShowLaunchLottery(this)) {
				Log.d("OldMainFragmentActivity", " registeredObserver ");
			}
			
		}else if(resultCode==113){
			// The home fragment is found by TAB_THIRD_TAG, the tag its tab was added with.
			Fragment f=getSupportFragmentManager().findFragmentByTag(TAB_THIRD_TAG);
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key press is consumed and asks for confirmation instead of closing the
		// activity; every other key keeps its default handling.
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			initDialog(R.string.exit_app);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	 private void initDialog(int msg_id) {
			AlertDialog.Builder buider = new AlertDialog.Builder(this);
			buider.setTitle(getString(R.string.tip));
			buider.setMessage(msg_id);
			buider.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// Clearing the static flag lets afterCreate start the login services again on
					// the next start. The analytics SDK is told of the exit before every activity
					// on the stack is closed.
					SmBackService.isStartService = false;
					MobclickAgent.onKillProcess(MainFragmentActivity.this); //在退出程序中加入此代码，注意：必须用Activity的context。
					
					ActivityManagerUtils.getScreenManager().popAllActivity();
				}

			});
			buider.setNegativeButton(getString(R.string.dialog_right),new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// The built dialog is discarded; show() builds and shows one of its own.
			buider.create();
			buider.show();

		}

	private void afterCreate() {
			//开启个推推送
			initGetTui();
			
			// One receiver is registered under two filters; the single unregisterReceiver in
			// onDestroy removes both registrations.
			receiver = new MyReceiver();
			IntentFilter filters = new IntentFilter();
			filters.addAction("com.galbedex.close");//检查更新
			
			registerReceiver(receiver, filters);
			//切换到主页面
			IntentFilter showTabhost = new IntentFilter();
			showTabhost.addAction("com.galbedex.zzysds.action.showcentertab");
			registerReceiver(receiver, showTabhost);
			
				// The static flag makes this run once per process. With versionCode 56 the user is
				// first asked to convert gold, and the service starts only after conversion
				// succeeds; with 57 or higher it starts now.
				if (!SmBackService.isStartService && userSystem!=null) {
					
					if (userSystem.getVersionCode()<57) {
						toParseGold();
					}else{
						startAfterLoginService();
						SmBackService.isStartService=true;
					}
				}
			Log.d(TAG, "tabwidget " + mTabHost.getTabWidget().getMeasuredHeight());
			new RelativeLayout.LayoutParams(ScreenUtils.getWidth(this) / 5, mTabHost.getTabWidget().getMeasuredHeight()+7);
			
			btnQues.setVisibility(View.VISIBLE);
			// Started 100 ms later, after the button becomes visible; the button's background must
			// be an AnimationDrawable for the cast to work.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					animationDrawable = (AnimationDrawable) btnQues.getBackground();
					animationDrawable.setOneShot(false);
					animationDrawable.start();
				}
			}, 100);

			// Shows the pressed image while touched and restarts the looping animation on release;
			// returning false lets the click still reach onClick.
			btnQues.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//移除动画
						if (animationDrawable.isRunning()){
							animationDrawable.stop();
						}
						
						btnQues.setBackgroundResource(R.drawable.ask_btn_press);
						break;
	
					case MotionEvent.ACTION_UP:
						btnQues.setBackgroundResource(R.drawable.ask_btn_ani);
						animationDrawable = (AnimationDrawable) btnQues.getBackground();
						animationDrawable.setOneShot(false);
						//加载动画
						if (!animationDrawable.isRunning()){
							animationDrawable.start();
						}
						break;
					}
					return false;
				}
			});
	}
	
	private void initGetTui(){
		PushManager.getInstance().initialize(this.getApplicationContext());
	}
	
	private void startLotteryService() {
		Intent intent=new Intent(this, LotteryService.class);
		intent.putExtra("userId", userSystem.getUserId());
		startService(intent);
	}
	
	/**
	 * Runs on a worker thread and sends one endedToLottery request for each stored prize record,
	 * skipping null entries. Each request gets its own handler holding that record's drawRecordId,
	 * so a successful reply can delete the matching local record.
	 */
	private void acceptUnacPrize() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				LotteryRecord lotteryRecord;
				try {
					if (userSystem!=null) {
						List<LotteryRecord> lotteryRecords = FactoryManager.getLotteryManager().getLotteryRecordList(userSystem.getUserId());
						Iterator<LotteryRecord> iterator = lotteryRecords.iterator();
						while(iterator.hasNext()){
							lotteryRecord=iterator.next();
							if (lotteryRecord!=null) {
								Log.d("OldMainFragmentActivity", "acceptUnacPrize "+lotteryRecord.getDisPlayPercent());
								FactoryManager.getLotteryManager().endedToLottery(getApplicationContext(),
										userSystem.getUserId(), lotteryRecord.getDrawRecordId(),
										new MyAsyncHttpResponseHandler(0,lotteryRecord.getDrawRecordId()));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void toParseGold() {
		// Closes any open conversion dialog first, so only one stays on screen.
		if (parseGoldDialog!=null) {
			ParseGoldDialog.dismiss(parseGoldDialog);
		}
		parseGoldDialog = ParseGoldDialog.createDialog(this,R.string.notice,R.string.parse_gold_content1,R.string.yes);
	}
	
	private void startAfterLoginService() {
		// The static setters run before startService, so the service already has the popup parent
		// and the context when it starts.
		AfterLoginService.setPopupWinParent(parent);
		AfterLoginService.setContext(this);
		startService(new Intent(this, AfterLoginService.class));
	}
		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing what 0 stops a pending afterCreate from running on a destroyed activity if it
		// is closed within 500 ms of creation.
		if (mHandler != null)
			mHandler.removeMessages(0);
		// receiver stays null when afterCreate never ran, so nothing is unregistered then.
		if (receiver != null)
			unregisterReceiver(receiver);
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
		
		//回收抽奖服务
		stopService(new Intent(this, LotteryService.class));
	}
	
	/**
	 * pos 0 opens the question screen and pos 1 switches to the home tab; any other value does
	 * nothing.
	 */
	private class ViewOnClick implements View.OnClickListener{
		private int pos;
		private ViewOnClick(int pos) {
			this.pos=pos;
		}
		@Override
		public void onClick(View v) {
			if(pos==0){
				Intent ask = new Intent(MainFragmentActivity.this, OfferRewardFirstActivity.class);
				startActivity(ask);
			}else if(pos==1){
				mTabHost.setCurrentTab(2);
			}
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// An isClose extra of true shows the upgrade prompt; false closes the activity and
				// ends the process.
				if (intent.hasExtra("isClose")) {
					boolean close = intent.getBooleanExtra("isClose", false);
					if (close) {//是否提示下载
						AndroidVersion av = (AndroidVersion) intent.getSerializableExtra("AndroidVersion");
						// "#" marks line breaks and one trailing break is dropped: "a#b#" becomes
						// "a\nb\n" and then "a\nb".
						String msg = av.getMsg().replace("#","\n");
						if (msg.endsWith("\n")) {
							msg = msg.substring(0, msg.lastIndexOf("\n"));
						}
						upgradeDialog = UpgradeDialog.createDialog(MainFragmentActivity.this, 
								"亲 , 运势大师升级为"+av.getVersiondes()+"版本了!", 
								msg, 
								"马上升级", 
								"下次再说");
					}else{
						finish();
						System.exit(0);
					}
				}
				// Checked on its own, after the isClose branch, so one intent can both show the
				// prompt and switch to the home tab.
				if ("com.galbedex.zzysds.action.showcentertab".equals(intent.getAction()) && mTabHost != null) {
					mTabHost.setCurrentTab(2);
				}
			}
		}
	}

	/**
	 * 领奖与转换金币请求的回调
	 * 
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		/**
		 * reqType 0 means a prize claim and 1 a gold conversion; recordLotteryId is set only by
		 * the two-argument constructor, which prize claims use.
		 */
		private int reqType;
		private int recordLotteryId;
		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}
		
		public MyAsyncHttpResponseHandler(int reqType, int recordLotteryId) {
			this.reqType = reqType;
			this.recordLotteryId = recordLotteryId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				// An empty body skips both branches, so for a conversion only onFinish runs and
				// closes the progress view.
				String resultData = new String(response);
				if (!TextUtils.isEmpty(resultData)) {
					
					if (reqType==0) {
						Log.d("OldMainFragmentActivity", "endedToLottery onSuccess response "+resultData);
						//删除领奖记录
						if ("1".equals(resultData) || "-1".equals(resultData) || "-2".equals(resultData)) {
							boolean flag = FactoryManager.getLotteryManager().deleteLotteryRecord(recordLotteryId);
							Log.d("OldMainFragmentActivity", "deleteLotteryRecord "+flag);
							//广播发用户信息变更
							Configuration.sendUserInfoChangeBroadcast(getApplicationContext());
						}
					}else if(1==reqType){
						ParseGoldDialog.dismiss(parseGoldDialog);
						mHandler.sendEmptyMessage(1);
						SmBackService.isStartService=true;
						//更新金币版本，以免下次登陆重复提示转换
						userSystem.setVersionCode(57);
						try {
							Dao<UserSystem, Integer> dao = FactoryManager.getSmDbOpenHelper(mainFragmentActivity)
									.getUserSystemDao();
							FactoryManager.getUserSystemDao(MainFragmentActivity.this).updateUser(
									MainFragmentActivity.this, dao, userSystem);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(MainFragmentActivity.this, "转换成功,感谢使用运势大师!",Toast.LENGTH_SHORT).show();
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
			// Only a failed conversion tells the user; a failed prize claim keeps its record
			// without notice.
			if (reqType==1) {
				Toast.makeText(MainFragmentActivity.this, "转换失败,请尝试检查网络,或重新转换!",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, so the conversion progress view closes either
			// way.
			if (reqType == 1) {
				DialogProgessView.dismiss(pargoldView);
			}
		}
	}
	
}
