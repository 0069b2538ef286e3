package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the Umeng social SDK's sign-in and share service: no client is installed. OAuth ends
 * in onCancel; share, follow and user-info requests end with a non-200 status (cancelled); removing
 * an authorization succeeds (there is none). Listeners get onStart at once and the end on the main thread.
 */
public class UMSocialService {
	/** The SDK's status for success. */
	private static final int STATUS_OK = 200;
	/** The SDK's status for a cancelled request. */
	private static final int STATUS_CANCEL = 40000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SocializeEntity entity = new SocializeEntity();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Nothing is ever shared, so the text is not kept. */
	public void setShareContent(String content) {
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel(platform);
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(STATUS_OK, entity);
			}
		});
	}

	public void getUserInfo(Context context, final SocializeListeners.FetchUserListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(STATUS_CANCEL, null);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(STATUS_CANCEL, null);
			}
		});
	}

	public void directShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, STATUS_CANCEL, entity);
			}
		});
	}

	public void follow(Context context, SHARE_MEDIA platform,
			final SocializeListeners.MulStatusListener listener, String... uids) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new MultiStatus(), STATUS_CANCEL, entity);
			}
		});
	}
}
