/*
 * Two static helpers: a hex SHA-1 of a UTF-8 string, and a blocking XML POST that returns the raw
 * reply body or null.
 */
package com.galbedex.zzysds.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 微信支付用到的工具
 */
public class Util {

	/**
	 * SHA-1,40位小写十六进制
	 */
	public static String sha1(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking turns a negative byte into 0..255, so -1 prints as "ff" and every byte
				// gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions of getInstance and getBytes surface as an unchecked one.
			throw new RuntimeException(e);
		}
	}

	/**
	 * POST entity(UTF-8),返回响应内容;失败返回 null
	 */
	public static byte[] httpPost(String url, String entity) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(entity.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null, so the caller sees the same null as for a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Covers a bad URL, a null entity and I/O errors alike.
			return null;
		} finally {
			if (conn != null) {
				// Runs on every exit, including the early null return.
				conn.disconnect();
			}
		}
	}
}
