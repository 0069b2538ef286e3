package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.dao.UserFriendsDao;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.util.BearException;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Base of most screens: the DAOs, the image loader and its options, the share platforms and
 * the message helpers.
 */
public class BaseActivity extends FragmentActivity {

	/** The share buttons' order: weixin, qzone, qq, weixin circle, sina, tencent. */
	protected SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT };

	protected Dao<UserSystem, Integer> dao;
	protected Dao<Syhc, Integer> syhcDao;
	protected Dao<MemoryJson, Integer> memoryDao;
	protected Dao<UserFriends, Integer> friendDao;
	protected Dao<SmAskQuestionJson, Integer> askDao;
	protected Dao<Account, Integer> accountDao;
	protected UserFriendsDao ufd;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	/** Key of this screen's LotteryService observer; above 0 while one is registered. */
	protected int lotteryServiceKey;

	private ProgressDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			SmDbOpenHelper helper = getHelper();
			dao = helper.getUserSystemDao();
			syhcDao = helper.getSyhcDao();
			memoryDao = helper.getMemoryJsonDao();
			friendDao = helper.getUserFriendsDao();
			askDao = helper.getSmAskQuestionJsonDao();
			accountDao = helper.getAccountDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ufd = FactoryManager.getUserFriendsDao(this);
		initImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public SmDbOpenHelper getHelper() {
		return FloatDeskApplication.getHelper();
	}

	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = FloatDeskApplication.getOptions();
	}

	/** The logged-in user, or null. */
	public UserSystem getUserSystem(Context context) {
		try {
			return FactoryManager.getUserManager().getUserSystem(dao, context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Whether a reply body holds data: not null, not blank and not "null". */
	public static boolean HasDatas(String content) {
		return content != null && content.trim().length() > 0 && !"null".equals(content.trim());
	}

	/**
	 * Registers a receiver for the app's own broadcasts. RECEIVER_NOT_EXPORTED exists only from
	 * API 33. With it, only broadcasts from this app reach the receiver. Older versions take the
	 * two-argument form.
	 */
	public static void registerUnexported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public boolean HasData(String content) {
		return HasDatas(content);
	}

	/** Shows the loading dialog until stopLoad. */
	public void startLoad() {
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = CustomProgressDialog.show(this, null, "加载中...");
		}
	}

	public void stopLoad() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	public void showErrorMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showErrorMsg(BearException e) {
		showErrorMsg(e.getMessage());
	}

	public void showSuccessMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** A prompt with the message and an OK button. */
	public void initMsgDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(msg).setPositiveButton("确定", null).show();
	}

	public void sendAskQuesChangeBroadcast() {
		Configuration.sendAskQuesChangeBroadcast(this);
	}

	/** Hides the soft keyboard opened for the given field. */
	public void hiderjp(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** Registers the WeChat handler, so that its client check answers for this screen. */
	public void setSsoHandler() {
		new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET").addToSocialSDK();
	}

	/** The share buttons offer {@link #platforms}; the social SDK takes no list of them. */
	public void supportPlatform() {
	}

	public void setShareContent(String imgUrl, String text, String targetUrl) {
		Configuration.mController.setShareContent(text + " " + targetUrl);
	}
}
