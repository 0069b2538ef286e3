/*
 * Android Service that refuses binding and holds a static registry mapping integer keys to weakly
 * held Contexts. Registration and removal are synchronized on the class.
 */
package com.galbedex.zzysds.listeners;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽奖服务：分享成功、可以抽奖的界面登记为观察者，用 registeredObserver 返回的号注销
 */
public class LotteryService extends Service {

	/**
	 * A WeakReference lets a registered Context be garbage-collected even if it is never
	 * unregistered, but its map entry stays until unregisteredObserver removes it.
	 */
	private static final Map<Integer, WeakReference<Context>> observers = new HashMap<Integer, WeakReference<Context>>();
	private static int lastKey = 0;

	public static synchronized int registeredObserver(Context context, boolean isLaunch) {
		// Keys start at 1 and grow by one per call, so the first key is 1 and each later key is
		// one higher.
		lastKey++;
		observers.put(lastKey, new WeakReference<Context>(context));
		return lastKey;
	}

	public static synchronized void unregisteredObserver(int key) {
		observers.remove(key);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
}
