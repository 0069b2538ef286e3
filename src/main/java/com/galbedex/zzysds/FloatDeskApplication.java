/*
 * Application subclass that exposes itself, its Context and a lazily opened ORMLite helper through
 * static accessors, and sets up the Universal Image Loader at startup. onCreate must have run
 * before getHelper or sendNoReadMessageBroadcast can work, since both depend on the stored
 * instance. The getOptions variants build display settings that use one drawable for the loading,
 * empty and failed states and cache images in memory and on disk.
 */
package com.galbedex.zzysds;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.listeners.LoginUserInfoChangeService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存应用实例、数据库助手，初始化图片加载器，并发送全局广播
 */
public class FloatDeskApplication extends Application {

	private static FloatDeskApplication instance;
	/** 应用的 Context，供没有 Context 的代码使用 */
	public static Context bmap;
	private static SmDbOpenHelper helper;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		bmap = this;
		// The image loader must be initialised before any display call, so it is done here at
		// process start with default settings.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public static FloatDeskApplication getInstance() {
		return instance;
	}

	public static SmDbOpenHelper getHelper() {
		if (helper == null) {
			// Opened on the first call and reused for the rest of the process; it needs instance
			// set, so a call before onCreate passes null.
			helper = OpenHelperManager.getHelper(instance, SmDbOpenHelper.class);
		}
		return helper;
	}

	public static DisplayImageOptions getOptions() {
		return getOptions(R.drawable.icon_default);
	}

	public static DisplayImageOptions getOptions(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 按性别（"男"/"女"）取头像的显示参数；资源里只有一张默认图，两种性别共用
	 */
	public static DisplayImageOptions getGenderAvatarOptions(String sex) {
		return getOptions(R.drawable.icon_default);
	}

	/**
	 * 登录用户信息变了：通知 LoginUserInfoChangeService 的观察者
	 */
	public static void sendLoginUserInfoChangeBroadcast() {
		LoginUserInfoChangeService.notifyChanged();
	}

	/**
	 * 未读消息数变了：MyInfoFragment 收到后刷新角标
	 */
	public static void sendNoReadMessageBroadcast() {
		// Before onCreate the instance is null, and the broadcast is skipped instead of throwing.
		if (instance != null) {
			instance.sendBroadcast(new Intent("com.myinfo.noread"));
		}
	}
}
