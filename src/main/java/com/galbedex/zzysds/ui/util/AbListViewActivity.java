package com.galbedex.zzysds.ui.util;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.ui.BaseActivity;
import com.galbedex.zzysds.util.SDCardUtil;
import com.j256.ormlite.dao.Dao;

/**
 * BaseActivity for the screens with lists, chat and photos: the message DAO, the photo folder,
 * the list scroll flags, the voice bubble animation and the user-change broadcasts.
 */
public class AbListViewActivity extends BaseActivity {

	protected Dao<Messages, Integer> messDao;
	/** Folder where photos taken for this screen are saved. */
	protected String path;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	/** Loudest level seen while recording; the meter restarts from 0. */
	protected int mPreviousVUMax;
	/** Error to show when recording stops; null when none. */
	protected String mErrorUiMessage;

	private View animView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			messDao = getHelper().getMessagesDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		path = SDCardUtil.getInstance().getAppPath();
	}

	/** Whether the key-flag table holds this key (e.g. a kept "QQ" or "Sina" login). */
	public boolean isKeep(String key) {
		try {
			return FactoryManager.getSyhcDao(this).isExist(syhcDao, key);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Opens the crop screen for a picked photo; screens that crop override it. */
	public void startPhotoZoom(Uri uri) {
	}

	/** Blinks the voice bubble being played until stopAnim. */
	public void startAnim(View view) {
		stopAnim();
		Animation blink = new AlphaAnimation(1f, 0.3f);
		blink.setDuration(400);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		view.startAnimation(blink);
		animView = view;
	}

	public void stopAnim() {
		if (animView != null) {
			animView.clearAnimation();
			animView = null;
		}
	}

	/** The recording popup's meter; screens that record override it. */
	public void updateVUMeterView() {
	}

	public void sendUserInfoChangeBroadcast() {
		Configuration.sendUserInfoChangeBroadcast(getApplicationContext());
	}

	public void sendLoginUserInfoChangeBroadcast() {
		FloatDeskApplication.sendLoginUserInfoChangeBroadcast();
	}
}
