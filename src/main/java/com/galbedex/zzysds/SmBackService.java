/*
 * Started service whose daemon Timer ticks every TICK ms and, on selected ticks, asks GetObject to
 * fetch messages for the logged-in user. Other code reaches it through the static deskService. A
 * chat screen registers a Handler so it is told about new messages, and it sets chatNeedFlash to
 * poll on every tick until the handler is removed.
 */
package com.galbedex.zzysds;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.UserSystem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台服务：登录后定时向服务器取新的私信（GetObject.getMpInScreenOn），
 * 新消息存库后通知聊天界面和“我的”页面
 */
public class SmBackService extends Service {

	public static SmBackService deskService;
	/** 登录后的服务（AfterLoginService）是否已启动，由主界面维护 */
	public static boolean isStartService = false;

	/** 账本界面在前台 */
	public boolean isRuck = false;
	/** 打开的聊天界面的 Handler，收到新消息时发 6 让它刷新 */
	public Handler receiverHandler;

	/** 刚发过私信，需要更快地取回复 */
	private boolean chatNeedFlash = false;
	/** 关注/粉丝已查看 */
	private boolean readMe = false;
	/** 消息动态已查看 */
	private boolean dynamaic = false;

	/** 每 10 秒一拍；平时每 6 拍取一次消息，聊天时每拍都取 */
	private static final long TICK = 10 * 1000;
	private Timer timer;
	private int ticks = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		deskService = this;
		// Daemon thread, so the timer never keeps the process alive; the task runs on this thread,
		// not the main thread.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ticks++;
				// The first run is at 10 s. Normally polls happen at ticks 6, 12, … (every 60 s),
				// and every 10 s while chatNeedFlash is set.
				if (chatNeedFlash || ticks % 6 == 0) {
					pollMessages();
				}
			}
		}, TICK, TICK);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		receiverHandler = null;
		// Clears the static only if it still points at this instance, so a newer instance stays
		// reachable.
		if (deskService == this) {
			deskService = null;
		}
	}

	private void pollMessages() {
		try {
			UserSystem user = FactoryManager.getUserManager().getLoginUserInfo();
			if (user != null) {
				FactoryManager.getGetObject().getMpInScreenOn(this,
						FloatDeskApplication.getHelper().getMessagesDao(), user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收到一条新消息（已存库）
	 */
	public void receiverMsg(Messages messages) {
		if (receiverHandler != null) {
			receiverHandler.sendEmptyMessage(6);
		}
		FloatDeskApplication.sendNoReadMessageBroadcast();
	}

	public void createReceiverHandler(Handler handler) {
		receiverHandler = handler;
	}

	public void deleteReceiverHandler() {
		receiverHandler = null;
		// Leaving the chat drops polling back to the 60-second rate.
		chatNeedFlash = false;
	}

	public void setChatNeedFlash() {
		chatNeedFlash = true;
	}

	public void setReadMe() {
		readMe = true;
	}

	public void setDynamaic() {
		dynamaic = true;
	}
}
