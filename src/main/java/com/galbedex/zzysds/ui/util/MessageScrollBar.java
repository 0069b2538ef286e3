/*
 * Shows a rotating line of push messages and opens a screen for the one on display when tapped.
 * runInfo opens the database helper and DAOs, then fetches a JSON array through getDynamicMessage.
 * It rebuilds two parallel structures: list of PushMessage records and resources of display
 * strings, each with a fixed entry at index 0. The shared index id picks both the shown text and,
 * in onClick, the record to act on. Attaching opens the DAOs, registers a receiver for
 * refresh_dynamic_message that reruns runInfo, and starts a five-second Timer posting to
 * myHandler; detaching undoes all three.
 */
package com.galbedex.zzysds.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.entity.PushMessage;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.ParameterManager;
import com.galbedex.zzysds.manager.impl.ParameterManagerImpl;
import com.galbedex.zzysds.ui.AboutUsActivity;
import com.galbedex.zzysds.ui.AppTJActivity;
import com.galbedex.zzysds.ui.GoldCoinsDepositActivity;
import com.galbedex.zzysds.ui.GoldConvertActivity;
import com.galbedex.zzysds.ui.InformationDetailActivity;
import com.galbedex.zzysds.ui.PalmistryActivity;
import com.galbedex.zzysds.ui.QuestionDetailActivity;
import com.galbedex.zzysds.ui.RuckActivity;
import com.galbedex.zzysds.ui.ShakeSignActivityTwo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageScrollBar extends TextSwitcher implements ViewSwitcher.ViewFactory, View.OnClickListener {
	/**
	 * One empty entry lets makeView read resources[id] before any data loads, and with a single
	 * entry getNextResId keeps id at 0.
	 */
	private String[] resources = {""};
	/**
	 * Indexes both resources and list, which stay aligned because refreshData builds them
	 * together.
	 */
	private int id = 0;
	private Timer timer;
	private Context myContext;
	protected Dao<UserSystem, Integer> dao;
	private Dao<Syhc, Integer> syhcDao;
	private RefreshDynamicMessageReceiver mReceiver;
	private IntentFilter filter;
	private ParameterManager pm;
	private SmDbOpenHelper dataHelper;
	private List<PushMessage> list = new ArrayList<PushMessage>();

	public MessageScrollBar(Context context) {
		super(context);
		myContext = context;
		initMessageScrollBar(context);
	}

	public MessageScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		initMessageScrollBar(context);
	}

	private void initMessageScrollBar(Context context) {
		setFactory(this);
		setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_top_in));
		setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_top_out));
		this.setOnClickListener(this);
		mReceiver = new RefreshDynamicMessageReceiver();
		filter = new IntentFilter("refresh_dynamic_message");
		runInfo();
	}

	/**
	 * 滚动条的点击事件
	 */
	@Override
	public void onClick(View v) {

		try {
			// A click before data loads, or with id beyond the records, does nothing. The fixed
			// first record has goto 10, which reaches default, so tapping it does nothing either.
			if(id<list.size()){
				/**
				 * 根据推送消息表中的remark参数组合跳转
				 */
				PushMessage pushMessage = list.get(id);
				int goTo = pushMessage.getPushMessageGoto();
				String remark = pushMessage.getPushMessageRemark();
				// remark holds #-separated fields read by position. A missing field or a
				// non-numeric id throws, the outer catch prints it, and the tap is ignored.
				String remarks[] = remark.split("#");
				switch (goTo) {
				case -1:
					Intent zhiFuBao = new Intent(myContext,GoldCoinsDepositActivity.class);
					myContext.startActivity(zhiFuBao);
					break;
				case 1:
					//资讯详细页面
					int information = Integer.parseInt(remarks[0]);
					Intent intent = new Intent(myContext,InformationDetailActivity.class);
					intent.putExtra("smAskQuestionId", information);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intent);
					break;
				// Example: remark 0#1#12 opens ShakeSignActivityTwo with smSelfTestingId 12, and
				// 1#7#5 opens PalmistryActivity with 5. Each break inside these if chains leaves
				// the whole switch, so after a toast no activity starts.
				case 2:
					//判断key值对应的哪些app测试
					Intent it = new Intent();
					int resultTestId = 0;
					if ("0".equals(remarks[0])) {
						//测试类型为1时，摇签
						if ("1".equals(remarks[1])) {
							it.setClass(myContext, ShakeSignActivityTwo.class);
						}
						//类型2、3、4、9不设置跳转页面
						else if ("2".equals(remarks[1])) {
						}
						else if ("3".equals(remarks[1])) {
						}
						else if ("4".equals(remarks[1])) {
						}
						else if ("9".equals(remarks[1])) {
						}
						//其他暂时没有其他app跳转
						else{
							Toast.makeText(myContext, "该功能需更新至最新版才能使用!", Toast.LENGTH_SHORT).show();
							break;
						}
						
						resultTestId = Integer.parseInt(remarks[2]);
					}else if ("1".equals(remarks[0])) {
						//测试类型为7时，手相
						if("7".equals(remarks[1])){
							it.setClass(myContext, PalmistryActivity.class);
						}else{
							Toast.makeText(myContext, "该功能需更新至最新版才能使用!", Toast.LENGTH_SHORT).show();
							break;
						}
						resultTestId = Integer.parseInt(remarks[2]);
					}
					//其他暂时没有其他app跳转
					else{
						Toast.makeText(myContext, "该功能需更新至最新版才能使用!", Toast.LENGTH_SHORT).show();
						break;
					}
					it.putExtra("smSelfTestingId", resultTestId);
					myContext.startActivity(it);
					break;

				case 4:
					//有用户信息时进入RuckActivity
					UserSystem userSystem = FactoryManager.getUserSystemDao(myContext).getUserSystem(dao);
					if (userSystem!=null) {
						Intent intent2 = new Intent(myContext,RuckActivity.class);
					    intent2.putExtra("username", userSystem.getUserName());
					    intent2.putExtra("imgulr", userSystem.getUserHeadUrl());
					    intent2.putExtra("userid", userSystem.getUserId());
					    myContext.startActivity(intent2);
					}
					break;
				case 5:
					//进入提问详细页面
					int answerQues = Integer.parseInt(remarks[0]);
					Intent it2 = new Intent(myContext,QuestionDetailActivity.class);
					it2.putExtra("smAskQuestionId", answerQues);
					myContext.startActivity(it2);
					break;
				case 7:
					// 金币转赠交易大厅
					Intent goldConvert=new Intent(myContext,GoldConvertActivity.class);
					myContext.startActivity(goldConvert);
					break;
				case 8:
					// 关于我们
					Intent aboutUs = new Intent(myContext,AboutUsActivity.class);
					myContext.startActivity(aboutUs);
					break;
				case 9:
					//应用推荐
					Intent appTJ = new Intent(myContext,AppTJActivity.class);
					myContext.startActivity(appTJ);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public View makeView() {
		// setFactory calls this for each of the switcher's two views, so their first text is
		// whatever resources[id] holds at that moment.
		TextView tv = new TextView(myContext);
		tv.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		tv.setTextColor(getResources().getColor(R.color.information_message_scroll_bar_text_color));
		tv.setText(resources[id]);
		return tv;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the view. As a field
	 * initializer it exists before the constructor body reaches runInfo, which posts to it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// refreshData does not reset id, so the entry shown after a reload follows from where
			// the rotation stood.
			id = getNextResId();
			updateText();
		};
	};

	/**
	 * 开始加载数据
	 */
	public void runInfo() {
		// A failure to open the DAOs or load data is only printed, and the current messages stay.
		try {
			openDaos();
			refreshData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the database helper once (onDetachedFromWindow releases it) and reads the DAOs from it.
	 */
	private void openDaos() throws SQLException {
		if (dataHelper == null) {
			dataHelper = OpenHelperManager.getHelper(
					myContext, SmDbOpenHelper.class);
		}
		// The DAOs are read again on every call, including the attach that follows a detach which
		// released the helper.
		syhcDao = dataHelper.getSyhcDao();
		dao = dataHelper.getUserSystemDao();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			openDaos();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered on each attach and unregistered on each detach. The pair must stay balanced,
		// because unregistering a receiver that is not registered throws.
		myContext.registerReceiver(mReceiver, filter);
		timer = new Timer();
		// First switch after five seconds, then every five. A new Timer is made each time, since a
		// cancelled one cannot schedule again.
		timer.scheduleAtFixedRate(new MyTimerTask(), 5000, 5 * 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mReceiver != null) {
			myContext.unregisterReceiver(mReceiver);
		}
		// Releasing pairs with getHelper in openDaos, and clearing dataHelper lets the next
		// openDaos acquire it again.
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
	}

	/**
	 * 重新从服务器加载数据
	 */
	private class RefreshDynamicMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("refresh_dynamic_message".equals(action)) {
					// Runs the same reload as construction, replacing both the messages and the
					// records.
					runInfo();
				}
			}
		}
	};

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts, and the text changes in myHandler.
			myHandler.sendEmptyMessage(0);
		}
	}

	private int getNextResId() {
		// Wraps past the end: with the fixed entry plus three server messages, id 3 gives 4, minus
		// 4, so 0.
		int flag = id + 1;
		if (flag > resources.length - 1) {
			flag = flag - resources.length;
		}
		return flag;
	}

	private void updateText() {
		if (resources != null && id < resources.length) {
			// Shows the entry as is; the guard skips an id outside the current array.
			setText(resources[id]);
		}
	}

	private void refreshData() {
		try {
			pm = new ParameterManagerImpl();
			String json = pm.getDynamicMessage(myContext, syhcDao);
			JSONArray jsonArray = new JSONArray(json);
			List<PushMessage> pmList = new ArrayList<PushMessage>();
			// One slot more than the JSON array, for the fixed entry at index 0, so messages[i+1]
			// matches the record added to pmList for element i.
			String messages[] = new String[jsonArray.length()+1];
			PushMessage pushMessage = new PushMessage();
			pushMessage.setPushMessageContent("每日签到，天天有惊喜！");
			pushMessage.setPushMessageGoto(10);
			pushMessage.setPushMessageId(0);
			pushMessage.setPushMessageRemark("");
			pushMessage.setPushMessageSort(0);
			pushMessage.setPushMessageType(10);
			pmList.add(pushMessage);
			messages[0] = pushMessage.getPushMessageContent();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PushMessage pushMessage2 = new PushMessage();
				// optString and optInt give an empty string and 0 for missing keys. A record
				// without pushMessageGoto therefore has goto 0, which reaches default in onClick.
				pushMessage2.setPushMessageContent(jsonObject.optString("pushMessageContent"));
				pushMessage2.setPushMessageGoto(jsonObject.optInt("pushMessageGoto"));
				pushMessage2.setPushMessageId(jsonObject.optInt("pushMessageId"));
				pushMessage2.setPushMessageRemark(jsonObject.optString("pushMessageRemark"));
				pushMessage2.setPushMessageSort(jsonObject.optInt("pushMessageSort"));
				pushMessage2.setPushMessageType(jsonObject.optInt("pushMessageType"));
				pmList.add(pushMessage2);
				messages[i+1] = pushMessage2.getPushMessageContent();
			}
			// Both fields change only after the whole array parses, so invalid JSON leaves the
			// previous messages and records in place.
			list = pmList;
			resources = messages;
			// Posts one switch at once, so new content appears without waiting for the timer.
			myHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
