/*
 * Asks ActivityManager for the top running task or the running processes and tests them against
 * this app.
 */
package com.galbedex.zzysds.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 查询本应用的任务和进程状态
 */
public class RunningTaskUtil {

	/**
	 * 当前任务里除了这个界面是否还有本应用的其它界面
	 */
	public static boolean isOntherActivyRunning(Context context) {
		// Only the foremost task is requested. It counts as having other screens when it holds
		// more than one activity.
		List<ActivityManager.RunningTaskInfo> tasks = getActivityManager(context).getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities > 1;
	}

	/**
	 * 最上面的界面是否是 cls
	 */
	public static boolean isTopActivy(Context context, Class<?> cls) {
		List<ActivityManager.RunningTaskInfo> tasks = getActivityManager(context).getRunningTasks(1);
		// Compares the fully qualified class name of cls with that of the task's top activity.
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& cls.getName().equals(tasks.get(0).topActivity.getClassName());
	}

	/**
	 * 本应用是否在前台
	 */
	public static boolean isAppOnForeground(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager(context)
				.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process whose name equals the package name counts, and it must have
			// foreground importance. A null process list gives false.
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	private static ActivityManager getActivityManager(Context context) {
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
}
