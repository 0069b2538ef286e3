/*
 * Shows the profile of one user, picked by an int intent extra, and lets the viewer follow or
 * unfollow them or open related screens. onCreate sets up the views and, after a 500 ms delay,
 * posts message 0 to myHandler, which calls loadData. loadData fires two requests, one refreshing
 * the signed-in user and one fetching the viewed user. Each request is answered by a MyAsync whose
 * onFinish hands the body to a GetUserSystemResponseHandler run on myHandler. Parsing the viewed
 * user stores it in otherUser and posts message 1, which makes showData fill the screen. Following
 * goes through follow, a delayed message 3 and MyAsync(3), unfollowing through MyAsync(2), and
 * both update otherUser, the local friends table and the button's progress state.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.UserFriendsDao;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.ExpandableTextView;
import com.galbedex.zzysds.ui.util.MyGridView;
import com.galbedex.zzysds.ui.util.custombutton.CircularProgressButton;
import com.galbedex.zzysds.ui.util.jgilfelt.BadgeView;
import com.galbedex.zzysds.util.DimensUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.apache.http.Header;

/**
 * Handles its own clicks, retry requests from the loading view and grid item clicks; most click
 * targets only get this listener inside showData, so they do nothing until the viewed user has
 * loaded.
 */
public class OtherUserInfoActivity extends BaseActivity implements View.OnClickListener,DataLoadingView.OnLoadingAgain,AdapterView.OnItemClickListener {
	/**
	 * Intent extra key for the viewed user's id; when the extra is absent the id defaults to -1
	 * and loadData refuses to load.
	 */
	public static final String OTHER_USER_ID_EXTRA_NAME = "otherUserId";
	private int otherUserId;
	private ViewGroup parent;
	private TextView titleText ;
	private ImageView userHeadImg;
	private TextView userName;
	private ImageView userLevel;
	private CircularProgressButton followBtn;
	private TextView chatOtherBtn;
	private LinearLayout masterLinear;
	private TextView percentText;
	private TextView maxText;
	private TextView idTag;
	private TextView id;
	private TextView appellationText;
	private LinearLayout dearcountLinear;
	private TextView countValueText;
	private TextView title;
	private TextView adopt;
	private LinearLayout totalLinear;
	private TextView totalText;
	private ExpandableTextView sign;
	private Button btnQues ;
	private TextView tvQues ;
	private BadgeView unAcceptBadgeView ;
	private Button btnReply ;
	private TextView tvReply ;
	private Button btnFavo;
	private TextView tvFavo ;
	private Button btnFollow ;
	private TextView tvFollow ;
	private Button btnFans ;
	private TextView tvFans ;
	private int appraiseType;
	private String [] titles;
	private MyGridView serverGrid ;
	private int screenWidth ;
	private PopupWindow medalInfoPopup ;
	private UserSystem otherUser;//被查看的用户
	private DisplayImageOptions options2;
	private DataLoadingView loadingView;
	/**
	 * Signed-in user, read in loadData and replaced by the fresh copy parsed in request 0;
	 * showData and follow dereference it.
	 */
	private UserSystem loginUser;
	private int maxLines;
	/**
	 * Set in showData when the viewed id equals the signed-in id; it hides follow, report and chat
	 * and switches the labels to first person.
	 */
	private boolean isMe = false;

	/**
	 * Level badges indexed by level minus one; showData clamps levels at or below zero to 1, so
	 * level 1 maps to the first entry and level 20 to the last.
	 */
	private int[] levels = new int[] { R.drawable.user_level_1,
			R.drawable.user_level_2, R.drawable.user_level_3,
			R.drawable.user_level_4, R.drawable.user_level_5,
			R.drawable.user_level_6, R.drawable.user_level_7,
			R.drawable.user_level_8, R.drawable.user_level_9,
			R.drawable.user_level_10, R.drawable.user_level_11,
			R.drawable.user_level_12, R.drawable.user_level_13,
			R.drawable.user_level_14, R.drawable.user_level_15,
			R.drawable.user_level_16, R.drawable.user_level_17,
			R.drawable.user_level_18, R.drawable.user_level_19,
			R.drawable.user_level_20} ;
	private float density;
	private boolean hasMesure = false;
	private Thread thread;
	private boolean isDeplay = false;
	/**
	 * Message codes: 0 loads, 1 shows data and stops the loading view, 2 reports failure, 3 sends
	 * the follow request. The handler is created in a field initializer during activity
	 * construction, so it binds to the main looper and its work runs on the UI thread.
	 */
	private Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://获得用户个人信息
				loadData();
				break;
			case 1://显示用户信息
				showData(); 
				loadingView.endLoading();
				break;
			case 2://提示获取用户信息失败
				showErrorMsg("查询用户信息失败！");
				loadingView.endLoading();
				break;
			case 3://关注
				// Reached from follow after a one-second delay while the button shows its pending
				// state; the result comes back through MyAsync case 3.
				FactoryManager.getPostObject().makeFriend(OtherUserInfoActivity.this, loginUser.getUserId(), otherUser.getUserId(), new MyAsync(3));
				break;
			default:
				break;
			}
		};
	};
	/**
	 * True when the launching intent carried isFromUSR; together with isClickGZ it decides whether
	 * onDestroy broadcasts.
	 */
	private boolean isFromUSR;
	private static final int MAX = 2;
	/**
	 * Set whenever follow runs, whether or not the request then succeeds.
	 */
	private boolean isClickGZ=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_user_info_layout);
		isFromUSR=getIntent().getBooleanExtra("isFromUSR", false);
		// A missing extra yields -1, which loadData treats as no user to show.
		otherUserId = getIntent().getIntExtra(OTHER_USER_ID_EXTRA_NAME, -1);
		initWidget();
		// Loading is deferred by 500 ms through message 0 instead of being called directly, so
		// loadData runs on the main thread after onCreate has returned.
		myHandler.sendEmptyMessageDelayed(0, 500);
	}
	@Override
	public void onResume() {
	    super.onResume();
	}
	@Override
	public void onPause() {
	    super.onPause();
	}
	

	private void initWidget() {
		parent = (ViewGroup) findViewById(R.id.parent);
		findViewById(R.id.ib_back).setOnClickListener(this) ;
		
		density = getResources().getDisplayMetrics().density;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		// Avatar image options: the default icon covers loading, empty URLs and failures, and
		// images are cached in memory and on disk and decoded as RGB_565.
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_default) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.icon_default) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.icon_default) // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.resetViewBeforeLoading(true)
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.displayer(new FadeInBitmapDisplayer(100)).build();
		titleText = (TextView) findViewById(R.id.other_user_title_txt) ;
		userHeadImg = (ImageView) findViewById(R.id.userHeadImg);
		userName = (TextView) findViewById(R.id.userName);
		userLevel = (ImageView) findViewById(R.id.userLevel);
		//关注按钮
		followBtn = (CircularProgressButton) findViewById(R.id.followBtn);
		// Progress values used in this class: 0 for not followed, 100 for followed, 50 while a
		// follow is pending, and -1 after a failed follow.
		followBtn.setIndeterminateProgressMode(true);
		//与该用户聊天按钮，默认隐藏
		chatOtherBtn = (TextView) findViewById(R.id.chatOtherBtn);
		// Hidden at start; showData attaches its click listener only when viewing someone else.
		chatOtherBtn.setVisibility(View.GONE);
		masterLinear = (LinearLayout) findViewById(R.id.master_bg);
		percentText = (TextView) findViewById(R.id.ma_percent);
		maxText = (TextView) findViewById(R.id.ma_num);
		idTag = (TextView) findViewById(R.id.idTag);
		id = (TextView) findViewById(R.id.id);
		appellationText = (TextView) findViewById(R.id.tdcw_txt);
		title = (TextView) findViewById(R.id.title);
		adopt = (TextView) findViewById(R.id.adopt);
		totalLinear = (LinearLayout) findViewById(R.id.total_golds_linear);
		totalText = (TextView) findViewById(R.id.total_golds_txt);
		sign = (ExpandableTextView) findViewById(R.id.sign);
		btnQues = (Button) findViewById(R.id.btn_my_info_ques);
		tvQues = (TextView) findViewById(R.id.tv_ques);
		unAcceptBadgeView = (BadgeView) findViewById(R.id.bv_my_ques);
		unAcceptBadgeView.hide();
		
		btnReply = (Button) findViewById(R.id.btn_my_info_reply);
		tvReply = (TextView) findViewById(R.id.tv_reply);
		
		btnFavo = (Button) findViewById(R.id.btn_my_info_favo);
		tvFavo = (TextView) findViewById(R.id.tv_favo);
		
		btnFollow = (Button) findViewById(R.id.btn_my_info_follow);
		tvFollow = (TextView) findViewById(R.id.tv_follow);
		
		btnFans = (Button) findViewById(R.id.btn_my_info_fans);
		tvFans = (TextView) findViewById(R.id.tv_fans); 
		dearcountLinear= (LinearLayout) findViewById(R.id.master_dearcount_linear);
		countValueText = (TextView) findViewById(R.id.master_value_txt);
		serverGrid = (MyGridView) findViewById(R.id.serverGrid);
		// Loading view whose retry action calls back into againLoading when request 1 comes back
		// empty.
		loadingView = (DataLoadingView) findViewById(R.id.loadingView);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id. Every branch except back, follow and chat passes the parsed
		// otherUser to the next screen, so these views may only get listeners after otherUser is
		// set, which showData ensures.
		switch (v.getId()) {
		case R.id.ib_back:
			finish() ;
			break;
		case R.id.reportBtn:
			Intent intents=new Intent(this, ReportActivity.class);
			intents.putExtra("other", otherUser);
			startActivity(intents);
			break;
		case R.id.followBtn:
			follow();
			break;
		case R.id.chatOtherBtn://点击跳转到聊天页面
			//已登录且不是自己时才能私聊
				if(loginUser != null && otherUserId!=loginUser.getUserId()){
					Intent intent = new Intent(getApplicationContext(), FriendChatActivity.class);
					intent.putExtra("userId", otherUserId) ;
					startActivity(intent);
				}
				break;
		case R.id.master_bg:
			//到点评详情界面
			Intent masterIntent = new Intent(this, MainEvaluationActivity.class);
			masterIntent.putExtra("user", otherUser);
			startActivity(masterIntent);
			break;
		case R.id.btn_my_info_ques:
			Intent userQues = new Intent(this, UserQuesActivity.class);
			userQues.putExtra("UserSystem", otherUser) ;
			startActivity(userQues);
			break;
		case R.id.btn_my_info_reply:
			//我的回复
			Intent myReply = new Intent(OtherUserInfoActivity.this,MyReplyActivity.class);
			//提交处理用户参数
			myReply.putExtra("UserSystem", otherUser) ;
			startActivity(myReply);
			break;
		case R.id.btn_my_info_favo:
			//收藏
			Intent myFavorites = new Intent(this, MyFavoriteActivity.class);
			myFavorites.putExtra("userSystem", otherUser);
			startActivity(myFavorites);
			break;
		case R.id.btn_my_info_follow:
			//关注
			Intent mainTabFollow=new Intent(this, MainTabActivity.class);
			mainTabFollow.putExtra("UserSystem", otherUser);
			// intentvalue picks what the tab screen shows: 0 here for follows and 1 in the fans
			// branch, both with other set to 1.
			mainTabFollow.putExtra("intentvalue", 0);
			 mainTabFollow.putExtra("other", 1);
			startActivity(mainTabFollow);
			break;
		case R.id.btn_my_info_fans:
			//粉丝
			Intent mainTabFans=new Intent(this, MainTabActivity.class);
			mainTabFans.putExtra("UserSystem", otherUser);
			mainTabFans.putExtra("intentvalue", 1);
			 mainTabFans.putExtra("other", 1);
			startActivity(mainTabFans);
			break;
		case R.id.master_dearcount_linear:
			//点评定价表
			 Intent intent = new Intent(this,MasterProCountActivity.class);
			 // Passes the id and price separately rather than the whole user object.
			 intent.putExtra("userId", otherUser.getUserId());
			 intent.putExtra("price", otherUser.getQc_price());
			startActivity(intent);
			break;
		}
	}
	private void gz(){
		// Opens the main tab screen with only the viewed user attached, without the intentvalue
		// and other extras that the follow and fans branches add.
		Intent mainTabFans=new Intent(this, MainTabActivity.class);
		mainTabFans.putExtra("UserSystem", otherUser);
		startActivity(mainTabFans);
	}
	@Override
	public void againLoading() {
		// A retry from the loading view repeats the full load, both requests included.
		loadData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onBackPressed() {
		// Back first closes the medal popup if it is showing, so one press never both dismisses it
		// and leaves the screen.
		if(medalInfoPopup != null && medalInfoPopup.isShowing()){
			medalInfoPopup.dismiss();
		}else{
			super.onBackPressed();
		}
	}
	/**加载用户信息 **/
	private void loadData() {
		// Reads the signed-in user from local storage; a failure is only logged and leaves
		// loginUser as it was, which may still be null.
		try {
			loginUser = FactoryManager.getUserManager().getUserSystem(dao, this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (loginUser != null && otherUserId != -1) {
			loadingView.startLoading("正在加载用户信息...");
			// Request 0 refreshes the signed-in user and request 1 fetches the viewed one; they
			// run side by side and may finish in either order, and only request 1 ends the loading
			// view.
			FactoryManager.getGetObject().getUserById(this, loginUser,
					new MyAsync(0));
			FactoryManager.getGetObject().getUserById(this, otherUserId,loginUser,
					new MyAsync(1));
		} else {
			// Reached when no user is signed in or the id extra was missing; no request is sent
			// and the loading view is not started.
			showErrorMsg( "显示用户信息失败，请稍后重试！");
		}
	}
	/**显示用户信息**/
	private void showData(){
		// Viewing oneself is detected by comparing ids; isMe is only ever set to true here, never
		// reset.
		if(loginUser.getUserId() == otherUser.getUserId()){
			isMe = true;
		}
		//用户头像
		String userHeadUrl = otherUser.getUserHeadUrl() ;
		// Relative paths get the media base prefix, while full http or https URLs and empty values
		// pass through unchanged, an empty one showing the default icon through options2.
		if(!TextUtils.isEmpty(userHeadUrl)&&!userHeadUrl.startsWith("http")){
			userHeadUrl = "http://test.example/sm/media/"+userHeadUrl ;
		}
		imageLoader.displayImage(userHeadUrl, userHeadImg,
				options2);
		imageLoader.resume();
		//用户名
		String name = otherUser.getUserName() ;
		userName.setText( (HasDatas(name) ? name : "匿名") );
		int level = otherUser.getUserLevel();
		// Clamps nonpositive levels so the index below is at least zero: level 0 shows levels[0],
		// and level 7 shows levels[6].
		if(level<=0){
			level = 1;
		}
		userLevel.setImageResource(levels[level-1]);
		if(isMe){
			followBtn.setVisibility(View.INVISIBLE);
		}else {
			followBtn.setVisibility(View.VISIBLE);
			//显示关注状态，1和3表示已关注
			int gxWme = otherUser.getGxWme();
			// gxWme values 1 and 3 count as followed; any other value shows the unfollowed state.
			if(gxWme == 1 || gxWme == 3) {
				followBtn.setProgress(100);
			} else {
				followBtn.setProgress(0);
			}
			followBtn.setOnClickListener(this);
		}
		
		//如果是大师显示点评信息
		if(otherUser.getAppraiseType() == 1){
			titleText.setText("个人主页");
			masterLinear.setVisibility(View.VISIBLE);
			masterLinear.setOnClickListener(this);
			totalLinear.setVisibility(View.VISIBLE);
			//获取大师的点评价格
			if(otherUser.getQc_price()>0.0){
				dearcountLinear.setVisibility(View.VISIBLE);
				// The price is truncated to an int, so 12.9 displays as 12金币.
				countValueText.setText((int)otherUser.getQc_price() + "金币");
			}else{
				dearcountLinear.setVisibility(View.GONE);
			}
			//显示大师的点评详情
			int good_num = otherUser.getGoodopinion() ;
			int total_num = otherUser.getBadopinion()+otherUser.getNormalopinion()+good_num ;
			// With no ratings the percent and count keep their layout text, which avoids a 0/0
			// float division that would print NaN. Example: 8 good, 1 bad and 1 normal give 80.00%
			// and 10次评价.
			if(total_num != 0){
				percentText.setText(String.format("%.2f", (float)good_num/total_num*100)+"%");
				maxText.setText(total_num + "次评价");
			}
			totalText.setText(otherUser.getTotalPoints()+"");
		}else{
			//用户详情，一些参数需要跟着调整
			titleText.setText("用户资料");
			masterLinear.setVisibility(View.GONE);
			totalLinear.setVisibility(View.GONE);
			dearcountLinear.setVisibility(View.GONE);
		}
		//账号sm
		id.setText("sm" + (otherUser.getUserId()+11111) );
		//查看自己时显示“我的”
		if(isMe){
			idTag.setText("我的账号:");
			appellationText.setText("我的称谓:");
			tvQues.setText("我的提问");
			tvReply.setText("我的回复");
			tvFavo.setText("我的收藏");
			tvFollow.setText("我的关注");
			tvFans.setText("我的粉丝");
		}else{
			//大师的账号
			if(otherUser.getAppraiseType() == 1){
				idTag.setText("大师账号:");
			}else{
				//他（她）的账号
				idTag.setText( (otherUser.getSex()==1?"他":"她") + "的账号:" );
			}
			//他（她）的称谓
			appellationText.setText( (otherUser.getSex()==1?"他":"她") + "的称谓:" );
			//他（她）的提问
			tvQues.setText( (otherUser.getSex()==1?"他":"她") + "的提问" );
			//他（她）的回复
			tvReply.setText( (otherUser.getSex()==1?"他":"她") + "的回复" );
			//他（她）的收藏
			tvFavo.setText( (otherUser.getSex()==1?"他":"她") + "的收藏" );
			//他（她）的关注
			tvFollow.setText( (otherUser.getSex()==1?"他":"她") + "的关注" );
			//他（她）的粉丝
			tvFans.setText( (otherUser.getSex()==1?"他":"她") + "的粉丝" );
		}
		
		//称谓
		titles = getResources().getStringArray(R.array.appellation);
		// Uses the same clamped level as the badge, so the appellation array is also read at level
		// minus one.
		title.setText(titles[level-1]);
		//被采纳数
		adopt.setText(otherUser.getAcceptCount()+"");
		//签名
		String signStr = otherUser.getFrameOfMind() ;
		// A signature made only of whitespace counts as empty and gets the default text.
		if(signStr != null && signStr.trim().length()>0){
			if(otherUser.getAppraiseType() == 1){
				sign.setText("大师简介: " +signStr);
			}else{
				sign.setText("个性签名: " +signStr);
			}
		}else{
			//没有签名，大师和普通用户状态显示的消息不一样
			if(otherUser.getAppraiseType() == 1){
				sign.setText("大师简介: 这位大师太忙了，一直没更新自己的状态！");
			}else{
				//男
				if(otherUser.getSex() == 1){
					sign.setText("个性签名: 他太懒了，还没更新自己的状态！");
				}else{
					sign.setText("个性签名: 她太懒了，还没更新自己的状态！");
				}
			}
		}
		//我的提问
		int askCount = otherUser.getTwCount() ;
		// Each of these five counts is capped for display: 100000 shows as 99999+, while 99999
		// shows as is.
		btnQues.setText(askCount>99999?"99999+":""+askCount);
		//我的回复
		int reply = otherUser.getZts() ;
		btnReply.setText(reply>99999?"99999+":""+reply);
		//我的收藏
		int cc = otherUser.getCollectionCount() ;
		btnFavo.setText(cc>99999?"99999+":""+cc);
		//关注
		int hssl = otherUser.getHssl() ;
		btnFollow.setText(hssl>99999?"99999+":""+hssl);
		//粉丝
		int fssl = otherUser.getFssl() ;
		btnFans.setText(fssl>99999?"99999+":""+fssl);
		//如果是自己隐藏私聊和举报
		if(isMe){
			findViewById(R.id.reportBtn).setVisibility(View.GONE);
			serverGrid.setVisibility(View.GONE);
			chatOtherBtn.setVisibility(View.GONE);
		}else{
			// Report and chat get their listeners only when viewing someone else.
			findViewById(R.id.reportBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.reportBtn).setOnClickListener(this);
			chatOtherBtn.setOnClickListener(this);
		}
		// Listeners are attached here, after otherUser exists, because each of these onClick
		// branches reads otherUser.
		btnQues.setOnClickListener(this);
		btnReply.setOnClickListener(this);
		btnFavo.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnFans.setOnClickListener(this);
		dearcountLinear.setOnClickListener(this);
	}
	
	/**关注或取消关注**/
	private void follow(){
		// Records that a follow action happened, for the broadcast in onDestroy.
		isClickGZ = true;
		// Stays disabled until MyAsync case 2 or 3 re-enables it in onFinish, so a second tap
		// cannot start an overlapping request.
		followBtn.setEnabled(false);
		int gxWme = otherUser.getGxWme();
		// Not followed: show the pending progress and send the follow request through message 3
		// after one second. Followed: unfollow at once with no pending state.
		if(gxWme != 1 && gxWme != 3){
			followBtn.setProgress(50);
			myHandler.sendEmptyMessageDelayed(3, 1000);
		}else{
			FactoryManager.getPostObject().delFriend(this, loginUser.getUserId(), otherUser.getUserId(), new MyAsync(2));
		}
	}
	
	/**通知我的信息页面刷新**/
	private void refreshMyInfo(){
		// deskService is a static field that may be null, so its refresh calls are guarded; the
		// broadcast is sent either way.
		if(SmBackService.deskService != null){
			SmBackService.deskService.setReadMe();
			SmBackService.deskService.setDynamaic();
		}
		Intent intent = new Intent("com.myinfo.fragment");
		intent.putExtra("is_refresh", 2);
		sendBroadcast(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Broadcasts only when the screen was opened with isFromUSR and follow was tapped at least
		// once.
		if(isFromUSR && isClickGZ){
			Intent intent = new Intent("com.galbedex.usersearch");
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Parses a response body on myHandler's thread: type 0 refreshes the stored signed-in user,
	 * and type 1 stores the viewed user and triggers either the display or the error message.
	 */
	private class GetUserSystemResponseHandler implements Runnable{
		private int requestType ;
		private String sucContent ;

		public GetUserSystemResponseHandler(int requestType,String sucContent) {
			this.requestType = requestType ;
			this.sucContent =sucContent ;
		}
		
		@Override
		public void run() {
			switch (requestType) {
			//获取我的个人信息
			case 0:
				UserSystem userS = (UserSystem) FactoryManager.getFromJson().fromJsonIm(sucContent, UserSystem.class) ;
				if(userS != null){
					// The local _id and password are copied from the current loginUser onto the
					// parsed copy before it is written back and replaces loginUser.
					userS.set_id(loginUser.get_id());
					userS.setPassword(loginUser.getPassword());
					try {
						FactoryManager.getUserSystemDao(OtherUserInfoActivity.this).UpdateByIsLoginUser(dao, userS,  1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					loginUser = userS;
				}
				break;
			//获取他人信息
			case 1:
				//判断服务器返回结果是否正确
				if(HasDatas(sucContent)){
					UserSystem userS1 = (UserSystem) FactoryManager.getFromJson().fromJsonIm(sucContent, UserSystem.class) ;
					if(userS1 != null){
						//存入数据库
						try {
							// The viewed user is also written to the friends table under
							// otherUserId; a failure there is logged and the display still goes
							// ahead.
							FactoryManager.getUserFriendsDao(OtherUserInfoActivity.this).update(friendDao,userS1,otherUserId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						otherUser = userS1;
						myHandler.sendEmptyMessage(1);
					}else{
						myHandler.sendEmptyMessage(2);
					}
				}else{
					myHandler.sendEmptyMessage(2);
				}
				break;
			default:
				break;
			}
			
		}
		
	}
	/**
	 * Response handler tagged with a request type: 0 and 1 are the two user fetches, 2 is unfollow
	 * and 3 is follow. onSuccess only keeps the body and all handling happens in onFinish, which
	 * runs after success or failure, so a failed request leaves sucContent null and takes the
	 * failure path.
	 */
	private class MyAsync extends AsyncHttpResponseHandler{
		private int requestType ;
		private String sucContent ;
		
		public MyAsync(int requestType){
			this.requestType = requestType ;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the platform default charset.
			String content = new String(responseBody) ;
			sucContent = content ;
		}
		
		@Override
		public void onFinish() {
			switch (requestType) {
			case 0:
			case 1:
				// An empty result for type 0 is ignored; only type 1 offers a retry through the
				// loading view.
				if(!TextUtils.isEmpty(sucContent)){
					// Posting to myHandler moves parsing and field updates onto the handler's
					// thread.
					myHandler.post(new GetUserSystemResponseHandler(requestType, sucContent));
				}else{
					if(1 == requestType){
						//更新UI界面的提示信息
						loadingView.failedLoading("用户信息加载失败，请重试！", "正在加载用户信息...", OtherUserInfoActivity.this);
					}
				}
				break;
			case 3:
				// Success is signalled by the exact body 1; anything else, including no body at
				// all, is treated as failure.
				if (HasDatas(sucContent) && "1".equals(sucContent)) {
					// 添加到好友
					try {
						UserFriendsDao ufd = FactoryManager
								.getUserFriendsDao(OtherUserInfoActivity.this);
						UserFriends uFriends = ufd.copyUserNearToMyFriend(dao, friendDao,
								otherUser);
						// Deleting by id before inserting keeps a single friends row for this user
						// even when one already exists.
						ufd.deleteByUserId(friendDao, uFriends.getUserId());
						ufd.insertInto(friendDao, uFriends);
					} catch (Exception e) {
						e.printStackTrace();
					}
					otherUser.setGxWme(1);
					// The fan count in otherUser is adjusted by one rather than fetched again.
					otherUser.setFssl(otherUser.getFssl()+1);
					followBtn.setProgress(100);
					showSuccessMsg("关注成功");
				} else {
					// -1 puts the button in its failure state; an unfollow failure in case 2
					// leaves the progress untouched.
					followBtn.setProgress(-1);
					showErrorMsg("关注失败");
				}
				followBtn.setEnabled(true);
				// Both outcomes re-enable the button and ask other screens to refresh.
				refreshMyInfo();
				break;
			case 2:
				if (HasDatas(sucContent) && "1".equals(sucContent)) {
					// 取消关注
					try {
						FactoryManager.getUserFriendsDao(OtherUserInfoActivity.this).deleteByUserId(
								friendDao, otherUser.getUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					otherUser.setGxWme(0);
					otherUser.setFssl(otherUser.getFssl()-1);
					followBtn.setProgress(0);
					showSuccessMsg("已取消关注");
				} else {
					showErrorMsg("取消关注失败");
				}
				followBtn.setEnabled(true);
				refreshMyInfo();
				break;
			default:
				break;
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		}
		
	}
	
	
	/**
	 * Fixed three-row adapter using the view-holder pattern: a row is inflated and tagged only
	 * when no recycled view is passed in, and every row gets the same name and price.
	 */
	private class ServerGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null ;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.master_personally_fortune_telling_server_item, null);
				holder = new ViewHolder() ;
				holder.serverName = (TextView) convertView.findViewById(R.id.serverName) ;
				holder.serverPrice = (TextView) convertView.findViewById(R.id.serverPrice) ;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag() ;
			}
			holder.serverName.setText("精准财运预测姻缘桃花");
			holder.serverPrice.setText("300");
			return convertView ;
		}
		
		private class ViewHolder
		{
			//各个服务的名字
			TextView serverName ;
			//对应的价格
			TextView serverPrice ;
		}
		
	}
	
	/**
	 * Twelve-cell adapter whose rows are sized once, when inflated: the height is (screen width
	 * minus 72dp) divided by 6. For example, a 1080-pixel screen where 72dp is 216 pixels gives
	 * 864 / 6 = 144 pixels, and recycled rows keep that size.
	 */
	private class MedalGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.user_medal_item, null) ;
				int size = DimensUtil.getScreenWidth(OtherUserInfoActivity.this)-DimensUtil.dip2px(OtherUserInfoActivity.this, 72.0F) ;
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size/6) ;
				convertView.setLayoutParams(param);
				ViewHolder holder = new ViewHolder() ;
				holder.medalImg = (ImageView) convertView.findViewById(R.id.medalImg) ;
				convertView.setTag(holder);
			}else{
				ViewHolder holder = (ViewHolder) convertView.getTag() ;
			}
			return convertView ;
		}
		
		private class ViewHolder
		{
			ImageView medalImg;
		}
		
	}
	
}
