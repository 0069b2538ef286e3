/*
 * Resolves and creates the sm directory on external storage on each call, and builds files
 * relative to it.
 */
package com.galbedex.zzysds.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡上的应用目录 <外部存储>/sm/
 */
public class SDCardUtil {

	private static SDCardUtil instance;

	public static synchronized SDCardUtil getInstance() {
		if (instance == null) {
			instance = new SDCardUtil();
		}
		return instance;
	}

	/**
	 * 应用目录,以 / 结尾
	 */
	public String getAppPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "sm");
		// Called every time so the directory exists before callers write into it. A failure to
		// create it is not reported.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 建好文件(连同所在目录)
	 */
	public void writeFileToSDCard(String filePath) throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Creates an empty file only if none exists. An existing file is left untouched.
		file.createNewFile();
	}

	/**
	 * 把文本写到应用目录下的 fileName
	 */
	public void writeToFile(String content, String fileName) throws IOException {
		// Overwrites any existing file with the UTF-8 bytes. The stream is closed even when the
		// write fails.
		FileOutputStream out = new FileOutputStream(new File(getAppPath(), fileName));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 应用目录下是否有 fileName
	 */
	public boolean hadFile(String fileName) {
		return new File(getAppPath(), fileName).exists();
	}
}
