/*
 * Each start command launches a background thread that streams the file at downUrl to disk,
 * broadcasting whole-percent progress, and then stops the service for that start id. After a
 * complete download it sends 100. When no version extra was given, it also opens the system
 * package installer on the file.
 */
package com.galbedex.zzysds.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: extras downUrl, version。
 * 保存到 SD卡应用目录/upgrade/zhiming<version>.apk,进度(百分比)以广播 com.service.progress 的 downloadCount 发出。
 */
public class PpyUpgradeServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, and then there is nothing to download.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String downUrl = intent.getStringExtra("downUrl");
		final String version = intent.getStringExtra("version");
		final int id = startId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(downUrl, version);
				// stopSelf with this start id does not stop the service while a later start is
				// still pending.
				stopSelf(id);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String downUrl, String version) {
		File file = new File(SDCardUtil.getInstance().getAppPath() + "upgrade/zhiming"
				+ (version == null ? "" : version) + ".apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			long count = 0;
			int lastPercent = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				// getContentLength returns -1 when the size is unknown. In that case no
				// intermediate progress is sent, only the final 100.
				if (total > 0) {
					// The long multiply avoids int overflow on large files. For example, 1,010,000
					// of 2,000,000 bytes gives 50.
					int percent = (int) (count * 100 / total);
					// Only increasing values below 100 are sent, so 100 is reported once, after
					// the stream is fully written.
					if (percent > lastPercent && percent < 100) {
						lastPercent = percent;
						sendProgress(percent);
					}
				}
			}
			out.close();
			in.close();
			sendProgress(100);
			// 强制升级页(传了version)收到100后自己打开安装;其它入口由这里打开安装
			if (version == null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}
		} catch (Exception e) {
			// On any failure the exception is logged, no 100 is sent, and the installer is not
			// opened. The finally block still closes the streams and the connection.
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendProgress(int percent) {
		Intent intent = new Intent("com.service.progress");
		intent.putExtra("downloadCount", percent);
		sendBroadcast(intent);
	}
}
