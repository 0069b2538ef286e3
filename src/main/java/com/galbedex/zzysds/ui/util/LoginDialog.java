package com.galbedex.zzysds.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galbedex.zzysds.dao.entity.AndroidVersion;
import com.galbedex.zzysds.ui.AppLoginActivity;
import com.galbedex.zzysds.ui.ForcedUpgradeActivity;
import com.galbedex.zzysds.util.PpyUpgradeServices;

/** The app's small dialogs: log-in prompt, progress, update offers and client installs. */
public class LoginDialog {

	/** Where the update package is downloaded from (as ForcedUpgradeActivity). */
	private static final String DOWN_URL = "http://test.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0";

	/**
	 * Asks the user to log in and opens the login screen. With type 1 the screen needs a login:
	 * declining closes it.
	 */
	public static Dialog initDialog(final Context context, final int type) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("温馨提示")
				.setMessage("您还没有登录，请先登录")
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(context, AppLoginActivity.class);
						intent.putExtra("i", 0);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (type == 1 && context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						if (type == 1 && context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/** A shown, cancelable progress dialog with the message. */
	public static Dialog publicShow(Context context, String message) {
		return ProgressDialog.show(context, null, message, true, true);
	}

	/** Offers the update that the server answered with "yes#info". */
	public static Dialog createDialog(final Context context, final String info, String versionName) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("当前版本：" + versionName + "\n" + info.replace("#", "\n"))
				.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						startDownload(context, info.split("#")[0]);
					}
				}).setNegativeButton("以后再说", null).create();
		dialog.show();
		return dialog;
	}

	/**
	 * For a version newer than the installed one: a forced update opens ForcedUpgradeActivity,
	 * any other is offered by the main screen (broadcast com.galbedex.close with isClose).
	 */
	public static void createAppUpdateDialog(Context context, AndroidVersion av, int versionCode) {
		if (av.getVersioncode() == null || av.getVersioncode() <= versionCode) {
			return;
		}
		if (av.getIsupdate() != null && av.getIsupdate() == 1) {
			Intent intent = new Intent(context, ForcedUpgradeActivity.class);
			intent.putExtra("AndroidVersion", av);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent("com.galbedex.close");
			intent.putExtra("isClose", true);
			intent.putExtra("AndroidVersion", av);
			context.sendBroadcast(intent);
		}
	}

	private static void startDownload(Context context, String version) {
		Intent intent = new Intent(context, PpyUpgradeServices.class);
		intent.putExtra("version", version);
		intent.putExtra("downUrl", DOWN_URL);
		context.startService(intent);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void InstallWechat(Context context) {
		install(context, "微信", "com.tencent.mm");
	}

	public static void InstallWX(Context context) {
		InstallWechat(context);
	}

	public static void InstallSina(Context context) {
		install(context, "新浪微博", "com.sina.weibo");
	}

	/** Says the client is missing and offers its page in the app market. */
	private static void install(final Context context, String name, final String packageName) {
		new AlertDialog.Builder(context).setTitle("温馨提示")
				.setMessage("您还没有安装" + name + "客户端，是否去安装？")
				.setPositiveButton("去安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + packageName)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
