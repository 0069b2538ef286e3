/*
 * Computes an MD5 digest of bytes, or of a string's UTF-8 bytes, as lowercase hex, and returns
 * null if the digest or encoding is unavailable.
 */
package com.galbedex.zzysds;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为小写十六进制
 */
public class MD5 {

	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(buffer);
			byte[] md = digest.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// The mask makes the byte unsigned and %02x keeps the leading zero: -1 gives "ff"
				// and 5 gives "05", so 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMD5(String str) {
		try {
			return getMessageDigest(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
