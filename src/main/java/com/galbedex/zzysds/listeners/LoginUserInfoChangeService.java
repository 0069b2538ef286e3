/*
 * Static observer registry: screens register a callback, and notifyChanged calls each one.
 * Registration and removal lock on the class object, while notifyChanged copies the list under
 * that same lock and then calls the observers outside it.
 */
package com.galbedex.zzysds.listeners;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户信息变化的通知：界面注册为观察者，信息变化时回调 luiChanged
 */
public class LoginUserInfoChangeService {

	public interface LUIChangeServiceObserver {
		void luiChanged();
	}

	/**
	 * Static and strongly referenced, so a registered observer stays reachable until it is
	 * unregistered.
	 */
	private static final List<LUIChangeServiceObserver> observers = new ArrayList<LUIChangeServiceObserver>();

	public static synchronized void registerObserver(LUIChangeServiceObserver observer) {
		// Null and already-registered observers are ignored, so each observer is called at most
		// once per notification.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static synchronized void unregisterObserver(LUIChangeServiceObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 通知所有观察者；回调中注销自己也不影响本次通知
	 */
	public static void notifyChanged() {
		List<LUIChangeServiceObserver> copy;
		synchronized (LoginUserInfoChangeService.class) {
			copy = new ArrayList<LUIChangeServiceObserver>(observers);
		}
		// The calls run outside the lock, so an observer may register or unregister from inside
		// luiChanged without a ConcurrentModificationException.
		for (LUIChangeServiceObserver observer : copy) {
			observer.luiChanged();
		}
	}
}
