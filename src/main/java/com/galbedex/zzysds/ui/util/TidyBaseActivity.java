/*
 * Base activity that other screens extend to share analytics session tracking and lazily created
 * helpers. onResume and onPause report the session to the analytics agent and resume or pause the
 * shared image loader, but only once getBaseImageLoader has created it. Each getter builds or
 * fetches its object on first call and caches it in a protected field, which subclasses may also
 * read or replace directly. The database DAOs come from the application's helper; if that fails,
 * the stack trace is printed and null is returned, and the next call tries again.
 */
package com.galbedex.zzysds.ui.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.SmAskQuestionManager;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.util.SDCardUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class TidyBaseActivity extends FragmentActivity {

	/**
	 * Three distinct int constants for subclasses to use as request codes for the photo steps.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	protected ImageLoader baseImageLoader;
	protected DisplayImageOptions baseOptions;
	protected String appPath;
	protected Long imgName;
	protected UserSystem loginUser;

	protected Dao<UserSystem, Integer> userDao;

	protected SmAskQuestionManager askQuesManager;

	protected Dao<SmAskQuestionJson, Integer> askQuesDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is given every resume and pause of the activity so it can measure
		// sessions.
		MobclickAgent.onResume(this);
		// The null check means that screens which never asked for the loader skip this call.
		if (baseImageLoader != null) {
			baseImageLoader.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (baseImageLoader != null) {
			baseImageLoader.pause();
		}
	}

	public ImageLoader getBaseImageLoader() {
		if (baseImageLoader == null) {
			baseImageLoader = ImageLoader.getInstance();
		}
		return baseImageLoader;
	}

	public DisplayImageOptions getBaseOptions() {
		// Built once and shared by every caller on this activity. Placeholder, empty-URI and
		// failure images are all the default icon, images are cached in memory and on disk, and
		// they are stretched to fill the target view.
		if (baseOptions == null) {
			baseOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_default)
					.showImageForEmptyUri(R.drawable.icon_default)
					.showImageOnFail(R.drawable.icon_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.resetViewBeforeLoading(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(100)).build();
		}
		return baseOptions;
	}

	/**
	 * Builds a new options object on every call using the given drawable as the placeholder. The
	 * local variable shadows the field, so the cached default options are untouched. Unlike the
	 * no-argument version, no scale type is set.
	 */
	public DisplayImageOptions getBaseOptions(int reImgId) {
		DisplayImageOptions baseOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(reImgId).showImageForEmptyUri(reImgId)
				.showImageOnFail(reImgId).cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		return baseOptions;
	}

	public String getAppPath() {
		if (appPath == null) {
			appPath = SDCardUtil.getInstance().getAppPath();
		}
		return appPath;
	}

	public void setImgName() {
		// The current time in milliseconds becomes the image name; getImgName returns null until
		// this has been called.
		this.imgName = System.currentTimeMillis();
	}

	public Long getImgName() {
		return imgName;
	}

	public Dao<UserSystem, Integer> getUserDao() {
		// A failed lookup leaves the field null, so the caller receives null and the lookup is
		// retried on the next call.
		if (userDao == null) {
			try {
				userDao = FloatDeskApplication.getHelper().getUserSystemDao();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userDao;
	}

	public SmAskQuestionManager getAskQuesManager() {
		if (askQuesManager == null) {
			askQuesManager = new SmAskQuestionManagerImpl();
		}
		return askQuesManager;
	}

	public Dao<SmAskQuestionJson, Integer> getAskQuesDao() {
		if (askQuesDao == null) {
			try {
				askQuesDao = FloatDeskApplication.getHelper()
						.getSmAskQuestionJsonDao();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return askQuesDao;
	}

	public UserSystem getLoginUser() {
		// Cached once it is non-null, so a later change of the logged-in user is not seen until
		// the field is cleared.
		if (loginUser == null) {
			loginUser = FactoryManager.getUserManager().getLoginUserInfo();
		}
		return loginUser;
	}
}
