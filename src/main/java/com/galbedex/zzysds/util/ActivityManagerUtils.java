/*
 * Keeps one lazily created instance, returned by a synchronized getter, that holds a stack of
 * pushed activities. popAllActivity later finishes all of them.
 */
package com.galbedex.zzysds.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的Activity,退出程序时统一关闭
 */
public class ActivityManagerUtils {

	private static ActivityManagerUtils instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManagerUtils() {
	}

	public static synchronized ActivityManagerUtils getScreenManager() {
		if (instance == null) {
			instance = new ActivityManagerUtils();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭所有记录的Activity
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			// Pops the last-pushed activity first and skips entries that are null or already
			// finishing. The stack is empty afterwards.
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
