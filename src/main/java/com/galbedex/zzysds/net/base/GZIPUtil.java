/*
 * Reads a whole gzip stream into memory in 4096-byte chunks and returns the uncompressed bytes;
 * HttpClientUtil.toText calls it.
 */
package com.galbedex.zzysds.net.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 解压服务器按 is_zip=1 返回的 gzip 数据
 */
public class GZIPUtil {

	public static byte[] unzip(InputStream in) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(in);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closing the GZIPInputStream also closes the stream passed in, even when reading
			// fails.
			gzip.close();
		}
	}
}
