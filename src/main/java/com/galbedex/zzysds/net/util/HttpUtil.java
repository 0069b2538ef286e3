/*
 * Wraps one shared AsyncHttpClient and one shared SyncHttpClient, both with a 22000 ms timeout, in
 * static GET and POST helpers. Before any request goes out, its URL is passed through
 * addAndroidCheck. That method appends client type, version code, device id, login user id,
 * package name and channel, skipping any key the URL already has. The login user is cached in a
 * static field, filled lazily from the database or set by setLoginUser. The asynchronous client's
 * request factory first tries a local hook and falls back to the library's default.
 */
package com.galbedex.zzysds.net.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.UserManager;
import com.galbedex.zzysds.ui.util.LoginUtil;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
	/**
	 * Cached login user shared by every request. It stays null until a lookup succeeds or
	 * setLoginUser is called.
	 */
	private static UserSystem us;
	/**
	 * The client subclass routes every request through getHttpRequest first, so a custom
	 * AsyncHttpRequest can be added there without touching call sites.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(
				DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType,
				ResponseHandlerInterface responseHandler, Context context) {
			AsyncHttpRequest httpRequest = getHttpRequest(client, httpContext,
					uriRequest, contentType, responseHandler, context);
			if (httpRequest == null) {
				httpRequest = super.newAsyncHttpRequest(client, httpContext,
						uriRequest, contentType, responseHandler, context);
			}
			return httpRequest;
		}
	};
	static {
		// The timeout is in milliseconds, so 22 seconds.
		client.setTimeout(22000);
	}
	private static SyncHttpClient syncHttpClient;
	static {
		// The blocking client gets the same 22-second timeout as the async one.
		syncHttpClient = new SyncHttpClient();
		syncHttpClient.setTimeout(22000);
	}

	private static String getMetaDataValue(Context cxt, String name) {
		// "dashi" is kept only when the lookup throws, for example when the app has no meta-data
		// bundle. If the bundle exists but lacks the key, get returns null and String.valueOf
		// yields the text "null".
		String flag = "dashi";
		try {
			ApplicationInfo appInfo = cxt.getPackageManager()
					.getApplicationInfo(cxt.getPackageName(),
							PackageManager.GET_META_DATA);
			flag = String.valueOf(appInfo.metaData.get(name));

		} catch (Exception e) {
			e.printStackTrace();

		}
		return flag;
	}

	private static int getVersionCode(Context cxt) {
		// The version code falls back to 57 when the package lookup fails. A null context is
		// replaced first by SmBackService.deskService, then by FloatDeskApplication.bmap. Only
		// NameNotFoundException is caught here, so if all three are null the NullPointerException
		// propagates.
		int verCode = 57;
		try {
			if (cxt == null)
				cxt = SmBackService.deskService;
			if (cxt == null)
				cxt = FloatDeskApplication.bmap;
			PackageManager manager = cxt.getPackageManager();
			PackageInfo info = manager.getPackageInfo(cxt.getPackageName(), 0);
			verCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	private static String getPackageName(Context cxt) {
		try {
			// This uses the same context fallback chain, but any exception returns the fixed
			// package name instead.
			if (cxt == null)
				cxt = SmBackService.deskService;
			if (cxt == null)
				cxt = FloatDeskApplication.bmap;
			return cxt.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "com.galbedex.zzysds";
	}

	private static int getLoginUserId(Context cxt) {
		// The user is loaded only when no cache exists. -1 means no user or a failed lookup, and
		// because us stays null the next call retries the database.
		if (us == null) {
			try {
				UserManager um = FactoryManager.getUserManager();
				Dao<UserSystem, Integer> dao = FloatDeskApplication.getHelper()
						.getUserSystemDao();
				us = um.getUserSystem(dao, cxt);
				if (us != null)
					return us.getUserId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		} else {
			return us.getUserId();
		}
	}

	/**
	 * This replaces the cached user for all later requests; passing null makes the next request
	 * reload it from the database.
	 */
	public static void setLoginUser(UserSystem user) {
		us = user;
	}

	public static String addAndroidCheck(Context cxt, String url) {
		StringBuffer sBuffer = new StringBuffer(url);
		if (url.indexOf("?") <= 0) { // 如果url中没有参数
			sBuffer.append("?z=1");
		}
		if (!url.contains("clientType=")) {
			sBuffer.append("&clientType=1");
		}
		if (!url.contains("versionCode=")) {
			sBuffer.append("&versionCode=" + getVersionCode(cxt));
		}
		if (!url.contains("uniqueIdentifier=")) {
			sBuffer.append("&uniqueIdentifier="
					+ LoginUtil.getInstance().getDeviceId(cxt));
		}
		if (!url.contains("uid_must=")) {
			int uid = getLoginUserId(cxt);
			// uid_must is left out when no login user is found.
			if (uid != -1)
				sBuffer.append("&uid_must=" + uid);
		}
		if (!url.contains("packname=")) {
			sBuffer.append("&packname=" + getPackageName(cxt));
		}
		// This check looks for "providername" without "=", unlike the other keys.
		if (!url.contains("providername")) {
			sBuffer.append("&providername="+getMetaDataValue(cxt, "UMENG_CHANNEL"));
		}
		return sBuffer.toString();
	}

	// Returning null lets the client fall back to its default request
	private static AsyncHttpRequest getHttpRequest(DefaultHttpClient client,
			HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		return null;
	}

	public static void get(Context context, String urlString,
			AsyncHttpResponseHandler res) { // 不带参数，获取json对象或者字符串
		client.get(addAndroidCheck(context, urlString), res);
	}

	public static void get(Context context, String urlString,
			RequestParams params, AsyncHttpResponseHandler res) { // 带参数，获取json对象或者字符串
		client.get(addAndroidCheck(context, urlString), params, res);
	}

	public static void get(Context context, String urlString,
			JsonHttpResponseHandler res) { // 不带参数，获取json对象或者字符串
		client.get(addAndroidCheck(context, urlString), res);
	}

	public static void get(Context context, String urlString,
			RequestParams params, JsonHttpResponseHandler res) { // 带参数，获取json对象或者字符串
		client.get(addAndroidCheck(context, urlString), params, res);
	}

	public static void get(Context context, String uString,
			BinaryHttpResponseHandler bHandler) { // 下载数据使用，会返回byte数据
		client.get(addAndroidCheck(context, uString), bHandler);
	}

	public static void post(Context context, String uString,
			RequestParams params, AsyncHttpResponseHandler responseHandler) { // 上传数据使用
		client.post(addAndroidCheck(context, uString), params, responseHandler);
	}

	public static void postCancelable(Context context, String uString,
			RequestParams params, AsyncHttpResponseHandler responseHandler) { // 上传数据使用
		// Passing the context tags the request, so the library's cancelRequests for that context
		// can cancel it.
		client.post(context, addAndroidCheck(context, uString), params,
				responseHandler);
	}

	/**
	 * This is the shared instance, so settings changed on it affect every helper in this class.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void syncGet(Context context, String urlString,
			AsyncHttpResponseHandler res) { // 不带参数，获取json对象或者字符串
		// SyncHttpClient runs the request on the calling thread and delivers the handler callbacks
		// before returning, so callers must avoid the main thread.
		syncHttpClient.get(addAndroidCheck(context, urlString), res);
	}

	public static void syncGet(Context context, String urlString,
			RequestParams params, AsyncHttpResponseHandler res) { // 带参数，获取json对象或者字符串
		syncHttpClient.get(addAndroidCheck(context, urlString), params, res);
	}

	public static void syncGet(Context context, String urlString,
			JsonHttpResponseHandler res) { // 不带参数，获取json对象或者字符串
		syncHttpClient.get(addAndroidCheck(context, urlString), res);
	}

	public static void syncGet(Context context, String urlString,
			RequestParams params, JsonHttpResponseHandler res) { // 带参数，获取json对象或者字符串
		syncHttpClient.get(addAndroidCheck(context, urlString), params, res);
	}

	public static void syncGet(Context context, String uString,
			BinaryHttpResponseHandler bHandler) { // 下载数据使用，会返回byte数据
		syncHttpClient.get(addAndroidCheck(context, uString), bHandler);
	}

	public static void syncPost(Context context, String uString,
			RequestParams params, AsyncHttpResponseHandler responseHandler) { // 上传数据使用
		syncHttpClient
				.post(addAndroidCheck(context, uString), params, responseHandler);
	}

	public static void syncGetCancelable(Context context, String urlString,
			AsyncHttpResponseHandler res) { // 不带参数，获取json对象或者字符串
		syncHttpClient.get(context, addAndroidCheck(context, urlString), res);
	}

	public static void syncPostCancelable(Context context, String uString,
			RequestParams params, AsyncHttpResponseHandler responseHandler) { // 上传数据使用
		syncHttpClient.post(context, addAndroidCheck(context, uString), params,
				responseHandler);
	}

	public static SyncHttpClient getSyncHttpClient() {
		return syncHttpClient;
	}

}
