/*
 * Holds app-wide static state and constants, and wraps the broadcasts that screens use to tell
 * each other about changes. The static fields are plain mutable values that any screen may read or
 * write, so the last writer wins. Each send method builds an Intent whose action string, and extra
 * where present, must match what the receiving screen registers for. Renaming either side stops
 * delivery without any error. The login-user change skips Intents and notifies
 * LoginUserInfoChangeService directly.
 */
package com.galbedex.zzysds;

import android.content.Context;
import android.content.Intent;

import com.galbedex.zzysds.listeners.LoginUserInfoChangeService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 全局配置：分享服务、第三方的 key、本地缓存的键名，以及界面间的广播
 */
public class Configuration {

	/** 友盟分享/登录服务；各界面可替换成自己的 */
	public static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/** 首页活动图片的名字 */
	public static String ac_url;
	/** 充值列表的版本，随 prepaidlist_new 请求发送 */
	public static int prepaidlist = 1;
	/** 分享文字的前缀 */
	public static String publicToast = "我在用手机测算运势，快来一起看看：";
	/** 活动弹窗开关，-1 为关闭 */
	public static int isactivity_public = 0;
	/** 消息页已打开过，需要刷新 */
	public static boolean isResufeNews = false;

	/** Syhc 中待确认的充值记录的键名 */
	public static final String saveCZ = "saveCZ";
	/** Syhc 中刷新次数的键名 */
	public static final String screenorNet = "screenorNet";

	/** 爱贝支付的应用编号和密钥（占位） */
	public static final String IPPID = "3000000000";
	public static final String IPPprivateKey = "IPP_PRIVATE_KEY";
	public static final String IPPPublicKey = "IPP_PUBLIC_KEY";
	/** 阿里百川反馈的 appkey（占位） */
	public static final String BAICHUANKEY = "00000000";

	/** 问题（草稿）变了：MyInfoFragment、MyDraftBoxActivity 刷新 */
	public static void sendAskQuesChangeBroadcast(Context context) {
		// Receivers match on this exact action string and read the boolean extra is_change.
		Intent intent = new Intent("com.askques.service");
		intent.putExtra("is_change", true);
		context.sendBroadcast(intent);
	}

	/** 提问完成：关闭提问流程的界面 */
	public static void sendActivityFinishBroadcast(Context context) {
		context.sendBroadcast(new Intent(
				"com.galbedex.zzysds.action.activityfinish"));
	}

	/** 采纳成功：刷新未采纳数和我的提问 */
	public static void sendAcceptSucBroadcast(Context context) {
		Intent intent = new Intent("com.askques.accept");
		intent.putExtra("hasAccept", true);
		context.sendBroadcast(intent);
	}

	/** 切换到主页的中间页 */
	public static void sendShowCenterTabBroadcast(Context context) {
		context.sendBroadcast(new Intent(
				"com.galbedex.zzysds.action.showcentertab"));
	}

	/** 用户信息变了：MyInfoFragment 从服务器重新取 */
	public static void sendUserInfoChangeBroadcast(Context context) {
		// The extra is an int (1), not a boolean, so a receiver must read it with getIntExtra to
		// see it.
		Intent intent = new Intent("com.myinfo.fragment");
		intent.putExtra("is_refresh", 1);
		context.sendBroadcast(intent);
	}

	/** 登录用户信息变了：通知观察者 */
	public static void sendLoginUserInfoChangeBroadcast(Context context) {
		LoginUserInfoChangeService.notifyChanged();
	}
}
