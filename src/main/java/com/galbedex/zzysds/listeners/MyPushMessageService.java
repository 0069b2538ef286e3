/*
 * Started service that handles push events passed to it in intent extras: a bind result to report
 * to the server, a pass-through message, or a tapped notification. onCreate gets the shared
 * ORMLite helper and loads the current user and the DAOs that later steps rely on, and onDestroy
 * releases the helper. onStart reads the "what" extra and dispatches. A bind posts to the server
 * and stops in the response handler's onFinish; messages are parsed and may be stored, shown or
 * forwarded; notification payloads open a screen chosen by a pageGoto code. Each of the three
 * handled paths ends in stopSelf, and any exception during dispatch also stops the service.
 */
package com.galbedex.zzysds.listeners;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.FriendChatActivity;
import com.galbedex.zzysds.ui.InformationDetailActivity;
import com.galbedex.zzysds.ui.MainFragmentActivity;
import com.galbedex.zzysds.ui.MainNewsActivity;
import com.galbedex.zzysds.ui.MainTabActivity;
import com.galbedex.zzysds.ui.MentionRecordActivity;
import com.galbedex.zzysds.ui.PublicRecordActivity;
import com.galbedex.zzysds.ui.QuestionDetailActivity;
import com.galbedex.zzysds.ui.ScpActivity;
import com.galbedex.zzysds.ui.StarsignTarotSubTabActivity;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.NotificationHelper;
import com.galbedex.zzysds.util.BaiduCloudPushUtils;
import com.galbedex.zzysds.util.HomeTitleKeeper;
import com.galbedex.zzysds.util.RunningTaskUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 百度消息推送服务
 */
public class MyPushMessageService extends Service {
	/**
	 * Intent extra key whose int value picks the branch in onStart; a missing extra reads as 0,
	 * which matches none of the three start codes below.
	 */
	public final static String WHAT_START_SERVICE = "what";
	public final static int BIND_START = 1;
	/**
	 * String extra read only in the bind branch and sent to the server together with the local
	 * user's id.
	 */
	public final static String USER_ID_EXTRA_NAME = "user_id";// 通知在哪个用户下绑定
	public final static int MESSAGE_START = 2;
	public final static String MESSAGE = "message";
	/**
	 * Extra key for the JSON payload that onNotification parses to pick a screen.
	 */
	public final static String CUSTOM_CONTENT_STRING = "customContentString";
	public final static int NOTIFICATION_START = 3;

	private int what = 0;
	/**
	 * Set once in onCreate; if that fails they stay null, and branches that use user or messDao
	 * throw, which onStart catches.
	 */
	private Dao<UserSystem, Integer> dao;
	private UserSystem user;
	private SmDbOpenHelper dataHelper = null;
	private Dao<Syhc, Integer> syhcDao;
	protected Dao<Messages, Integer> messDao;

	public MyPushMessageService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// OpenHelperManager reference-counts the helper, so this getHelper is paired with the
			// releaseHelper in onDestroy.
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(this,
						SmDbOpenHelper.class);
			}
			dao = dataHelper.getUserSystemDao();
			// Loaded once per service instance; every branch reads the local user's id from this
			// object.
			user = FactoryManager.getUserManager().getUserSystem(dao,
					getApplicationContext());
			syhcDao = this.dataHelper.getSyhcDao();
			messDao = dataHelper.getMessagesDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent arg0 ) {
		// Only started through startService; binding gets no interface.
		return null;
	}

	@Override
	public void onDestroy() {
		if (dataHelper != null) {
			// Releasing drops this service's hold on the shared helper, so the database can be
			// closed once no holders remain.
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId ) {
		super.onStart(intent, startId);
		try {
			// A null intent throws here; the catch then stops the service.
			what = intent.getIntExtra(WHAT_START_SERVICE, 0);// 默认用0

			switch (what) {
			case BIND_START:
				// 保存到服务器
				String userId = intent.getStringExtra(USER_ID_EXTRA_NAME);
				// The request is asynchronous; the service stays alive until async's onFinish
				// calls stopSelf.
				FactoryManager.getPostObject().savePushBindInfo(
						this.getApplicationContext(), user.getUserId(), userId,
						async);
				break;
			case MESSAGE_START:// 消息推送
				String message = intent.getStringExtra(MESSAGE);
				String co = intent.getStringExtra(CUSTOM_CONTENT_STRING);
				onMessage(message, co);
				break;
			case NOTIFICATION_START:// Notification推送
				String x = intent.getStringExtra(CUSTOM_CONTENT_STRING);
				onNotification(x);
				break;
			}
		} catch (Exception e) {
			stopSelf();
			e.printStackTrace();
		}
	}

	private void onNotification(String co) {
		Log.e("TestData", "MyPushMessageService-onNotification-co:" + co);
		// 自定义消息数据只要为空，也直接不对消息进行处理
		if (co != null & !TextUtils.isEmpty(co)) {
			try {
				JSONObject json = new JSONObject(co);
				// A missing or null pageGoto stays 0, which no case handles, so the service just
				// stops.
				int pageGoto = 0;
				if (!json.isNull("pageGoto")) {
					pageGoto = json.getInt("pageGoto");
				}
				// Every launch uses FLAG_ACTIVITY_NEW_TASK because an activity started from a
				// Service context has no task to join. Cases that read smqId throw JSONException
				// if it is absent; the catch logs it and no screen opens.
				switch (pageGoto) {
				case 1://官方问答的推送
					Intent detail = new Intent(getApplicationContext(),
							InformationDetailActivity.class);
					detail.putExtra("smAskQuestionId", json.getInt("smqId"));
					detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(detail);
					break;
				case 2://普通用户问答的推送
					// Cases 2, 6, 7 and 8 all open QuestionDetailActivity for smqId, while cases 1
					// and 14 to 19 open InformationDetailActivity under the same extra name.
					toQuesActivity(json.getInt("smqId"));
					break;
				case 3://关注通知的推送
					Intent focus = new Intent(getApplicationContext(),
							MainTabActivity.class);
					focus.putExtra("intentvalue", 1);
					focus.putExtra("userId", user.getUserId());
					focus.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(focus);
					break;
				case 4://系统消息的推送
					Intent message = new Intent(getApplicationContext(),
							MainNewsActivity.class);
					message.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(message);
					break;
				case 5://浏览推送
					break;
				case 6://评论通知的推送
					toQuesActivity(json.getInt("smqId"));
					break;
				case 7://回复通知的推送
					toQuesActivity(json.getInt("smqId"));
					break;
				case 8://赞通知推送
					toQuesActivity(json.getInt("smqId"));
					break;
				case 9://充值记录推送
					Intent scanInstall = new Intent(getApplicationContext(),
							PublicRecordActivity.class);
					scanInstall.putExtra("titleName", "充值记录");
					scanInstall.putExtra("type", 1);
					scanInstall.putExtra("userId", user.getUserId());
					scanInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(scanInstall);
					break;
				case 10://应用推荐推送
					Intent activityGroup = new Intent(getApplicationContext(),MainFragmentActivity.class);
					// CLEAR_TOP finishes the activities above an existing MainFragmentActivity in
					// its task instead of stacking a new copy.
					activityGroup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(activityGroup);
					break;
				case 11://应用激活推送
					Intent scpActivity = new Intent(getApplicationContext(),ScpActivity.class);
					scpActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(scpActivity);
					break;
				case 12://消费记录推送
					Intent recordIntent = new Intent(getApplicationContext(),MentionRecordActivity.class);
					recordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(recordIntent);
					break;
				case 14://届运势的推送
					Intent activityPackage = new Intent(getApplicationContext(),InformationDetailActivity.class);
					activityPackage.putExtra("smAskQuestionId", json.getInt("smqId"));
					activityPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(activityPackage);
					break;
				case 15://今日话题
					Intent starsignTopic = new Intent(getApplicationContext(),InformationDetailActivity.class);
					starsignTopic.putExtra("smAskQuestionId",json.getInt("smqId"));
					starsignTopic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(starsignTopic);
					break;
				case 16://星座恋爱
					Intent starsignLove = new Intent(getApplicationContext(),InformationDetailActivity.class);
					starsignLove.putExtra("smAskQuestionId",json.getInt("smqId"));
					starsignLove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(starsignLove);
					break;
				case 17://星座运势
					Intent zodiac = new Intent(getApplicationContext(), InformationDetailActivity.class);
					zodiac.putExtra("smAskQuestionId",json.getInt("smqId"));
					zodiac.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(zodiac);
					break;
				case 18://星座运势
					Intent starsignFortune = new Intent(getApplicationContext(), InformationDetailActivity.class);
					starsignFortune.putExtra("smAskQuestionId",json.getInt("smqId"));
					starsignFortune.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(starsignFortune);
					break;
				case 19://专家解答的推送
					Intent expertAnswer = new Intent(getApplicationContext(),InformationDetailActivity.class);
					expertAnswer.putExtra("smAskQuestionId", json.getInt("smqId"));
					expertAnswer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(expertAnswer);
					break;
				case 20://塔罗占卜的推送
					Intent tarotDivination = new Intent(getApplicationContext(),StarsignTarotSubTabActivity.class);
					// Cases 20 and 21 share StarsignTarotSubTabActivity; the kind extra picks the
					// tab, and smqId is passed on under the name stId.
					tarotDivination.putExtra("kind", StarsignTarotSubTabActivity.TAROT_DIVINATION);
					tarotDivination.putExtra("stId", json.getInt("smqId"));
					tarotDivination.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(tarotDivination);
					break;
				case 21://心理测试的推送
					Intent mentalTest = new Intent(getApplicationContext(),StarsignTarotSubTabActivity.class);
					mentalTest.putExtra("kind", StarsignTarotSubTabActivity.MENTAL_EXAM);
					mentalTest.putExtra("stId", json.getInt("smqId"));
					mentalTest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mentalTest);
					break;
				case 22://应用评价推送
					// The branches differ only in the handler: appraise type 1 gives MyAsync(1)
					// and any other value gives MyAsync(0). The type itself is also sent with the
					// request.
					if (user.getAppraiseType() == 1) {	
						FactoryManager.getPostObject().returnType(getApplicationContext(), user.getUserId(), user.getAppraiseType(), new MyAsync(1));
					} else {
						FactoryManager.getPostObject().returnType(getApplicationContext(), user.getUserId(), user.getAppraiseType(), new MyAsync(0));
					}
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("TestData", "MyPushMessageService-onNotification-error:" + e);
			}
		}
		// Reached on every outcome, including empty input and parse errors.
		stopSelf();
	}
	
	/**
	 * Opens QuestionDetailActivity for question qid in a new task, as a Service context requires.
	 */
	private void toQuesActivity(int qid) {
		Intent intent=new Intent(getApplicationContext(),QuestionDetailActivity.class);
		intent.putExtra("smAskQuestionId",qid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 百度消息推送(接收PUSH消息方法)
	 */
	private void onMessage(String message, String customContentString) {
		// 自定义消息数据只要为空，也直接不对消息进行处理
		if (message != null & !TextUtils.isEmpty(message)) {
			try {
				JSONObject json = new JSONObject(message);
				// Expected shape, e.g. {"messgeType":{"messgeType":"1"},"json":{...}}, with the
				// type inside a nested object under the same key. A missing outer key throws and
				// skips straight to stopSelf.
				JSONObject _json = json.getJSONObject("messgeType");// 获得传递的json对象，判断消息类型
				String messgeType = "";
				if (!_json.isNull("messgeType")) {
					messgeType = _json.getString("messgeType");
				}
				if ("1".equals(messgeType)) {
					parsePMMessage(json.getJSONObject("json"));
				} else if ("2".equals(messgeType)) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs even after a parse failure.
		stopSelf();
	}

	/**
	 * Builds a Messages row from the payload and stores it, then decides how to alert the user:
	 * refresh an open chat, broadcast to the main screen, or post a notification.
	 */
	private void parsePMMessage(JSONObject json) {
		Messages mymes = new Messages();
		
		try {
			// Without mediaType nothing is filled or stored. Each getInt or getString below that
			// has no isNull guard throws if its key is missing, which aborts before the insert;
			// only userName and userHeadUrl are optional.
			if (!json.isNull("mediaType")) {
				mymes.setMediaType(json.getInt("mediaType"));
				mymes.set_id(json.getInt("_id"));
				mymes.setKind(json.getInt("kind"));
				mymes.setSubType(json.getInt("subType"));
				mymes.setUserId(json.getInt("userId"));
				if (!json.isNull("userName")) {
					mymes.setUserName(json.getString("userName"));
				}
				if (!json.isNull("userHeadUrl")) {
					mymes.setUserHeadUrl(json.getString("userHeadUrl"));
				}
				mymes.setUserSex(json.getInt("userSex"));
				mymes.setLoginName(json.getString("loginName"));
				mymes.setMsgType(json.getInt("msgType"));
				mymes.setMrVideoId(json.getInt("mrVideoId"));
				mymes.setStatus(json.getInt("status"));
				mymes.setIsRead(json.getInt("isRead"));
				mymes.setDoTime(json.getString("doTime"));
				mymes.setMessage(json.getString("message"));
				// fileUrl is required only when mediaType is 4.
				if (4 == mymes.getMediaType()) {
					String url = json.getString("fileUrl");
					mymes.setFileUrl(url);
				}

				mymes.setMyUserId(json.getInt("myUserId"));

				// 保存到数据库中
				FactoryManager.getMessagesDao(getApplicationContext())
						.insertInto(messDao, mymes);
			}

			// 登陆用户为聊天接收者的时候才有操作，否则无
			if (mymes.getMyUserId() != 0
					&& mymes.getMyUserId() == user.getUserId()) {
				// 在会话页面里
				if (RunningTaskUtil.isTopActivy(getApplicationContext(),
						FriendChatActivity.class)) {
					// Example: a message from user 42 while FriendChatActivity shows user 42 only
					// signals the handler and returns. A message from user 7 falls through, and
					// since MainFragmentActivity is not on top it gets a notification.
					if (mymes.getUserId() == FriendChatActivity
							.getHeUserId()) {
						// 直接发送进行数据更新
						if (SmBackService.deskService.receiverHandler != null) {
							SmBackService.deskService.receiverHandler
									.sendEmptyMessage(6);
						}
						return;
					}
				}

				if (RunningTaskUtil.isAppOnForeground(getApplicationContext())
						&& RunningTaskUtil.isTopActivy(getApplicationContext(),
								MainFragmentActivity.class)) {
					// Receivers of "com.myinfo.noread" update the visible main screen; no
					// notification is posted in this case.
					Intent intent = new Intent("com.myinfo.noread");
					sendBroadcast(intent);
				}
				else {
					// 存入通知栏和播放提示音
					Intent myIntent = new Intent(getApplicationContext(),
							FriendChatActivity.class);
					myIntent.putExtra("userId", mymes.getUserId());
					myIntent.setAction(Intent.ACTION_MAIN);
					myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					String contentText = mymes.getMessage();
					// Each occurrence of "f109" is removed from the shown text only; the stored
					// message keeps it.
					if(mymes.getMessage().contains("f109")){
						contentText = mymes.getMessage().replace("f109", "");
					}
					NotificationHelper.notify(getApplicationContext(), 0,
							R.drawable.icon, mymes.getUserName() + "发来一条私信!", 0,
							mymes.getUserName(),
							contentText, myIntent,
							Notification.FLAG_AUTO_CANCEL, 6);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the bind-save response and records the bind state locally. onFinish runs after
	 * either outcome and stops the service.
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// 绑定失败修改绑定状态
			BaiduCloudPushUtils.setBind(getApplicationContext(), false);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String result = new String(responseBody);
			// A body of "1" marks the device bound, any other non-empty body marks it unbound, and
			// an empty body leaves the stored state unchanged.
			if (!TextUtils.isEmpty(result)) {
				if ("1".equals(result)) {
					// 绑定成功后
					BaiduCloudPushUtils.setBind(getApplicationContext(), true);
				} else {
					// 绑定失败
					BaiduCloudPushUtils.setBind(getApplicationContext(), false);
				}
			}
		}

		@Override
		public void onFinish() {
			stopSelf();
		}
	};
	
	/**
	 * Response handler for the appraisal request in case 22; requestType is the value chosen
	 * there, 0 or 1.
	 */
	private class MyAsync extends AsyncHttpResponseHandler{
		private int requestType;

		public MyAsync(int requestType) {
			this.requestType = requestType;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			// For either type, a body that BaseFragment.HasDatas accepts replaces the saved
			// HomeTitleKeeper info, which is cleared before the new body is written. Any other
			// requestType, or a failed request, leaves the saved info untouched.
			if (requestType ==  0) {
				if(content!=null&&BaseFragment.HasDatas(content)){
					HomeTitleKeeper.clearInfo(getApplicationContext());
					HomeTitleKeeper.saveInfo(getApplicationContext(), content);
				}
			} else if(1 ==  requestType){
				if(content!=null&&BaseFragment.HasDatas(content)){
					HomeTitleKeeper.clearInfo(getApplicationContext());
					HomeTitleKeeper.saveInfo(getApplicationContext(), content);
				}
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
		}
	}
}
