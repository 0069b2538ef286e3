package com.galbedex.zzysds.ui.util;

import android.content.Context;

import com.galbedex.zzysds.util.BearException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Fetches the chat's voice files once each into the cache folder. */
public class RecorderLoader {

	private static final RecorderLoader INSTANCE = new RecorderLoader();

	public static RecorderLoader getInstance() {
		return INSTANCE;
	}

	/** The local path of the sound at uri, downloaded unless a local path or already cached. */
	public String getSoundByUri(String uri, Context context) throws BearException {
		if (!uri.startsWith("http")) {
			return uri;
		}
		File file = new File(context.getCacheDir(), "voice_" + Integer.toHexString(uri.hashCode()));
		if (file.exists() && file.length() > 0) {
			return file.getPath();
		}
		try (InputStream in = new URL(uri).openStream();
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file.getPath();
		} catch (Exception e) {
			file.delete();
			throw new BearException("语音下载失败");
		}
	}
}
