/*
 * Sends blocking GET and POST requests and returns the reply as raw bytes in a stream or as UTF-8
 * text. Every request goes through doGet or doPost, which pick a context, add HttpUtil's check
 * parameters, run the sync client with a fresh SyncResponse and hand it to bodyOf. A request that
 * ends in onFailure becomes a BearException with NET_ERROR, and toText turns the bytes into text.
 */
package com.galbedex.zzysds.net.base;

import android.content.Context;

import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.util.BearException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 同步的 http 请求，在调用线程上执行。走 HttpUtil 的同步客户端，
 * 所以和其它请求一样带上 addAndroidCheck 的参数和代理设置。
 * url 带 is_zip=1 时，服务器返回 gzip，读成文字前先解压。
 */
public class HttpClientUtil {

	private static final String NET_ERROR = "网络连接出错,请您检查网络!";

	/**
	 * Fallback for calls whose own context is null.
	 */
	private Context context;

	public HttpClientUtil(Context context) {
		this.context = context;
	}

	/** 收下同步请求的结果 */
	private static class SyncResponse extends AsyncHttpResponseHandler {
		/**
		 * Stays false unless onSuccess ran, so a request that reports nothing counts as failed.
		 */
		boolean ok;
		byte[] body;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			ok = true;
			body = responseBody;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			ok = false;
		}
	}

	private Context contextOf(Context ctx) {
		return ctx != null ? ctx : context;
	}

	private byte[] doGet(String url, Context ctx) throws BearException {
		ctx = contextOf(ctx);
		SyncResponse response = new SyncResponse();
		// The handler's fields are read as soon as this call returns, so the code relies on the
		// sync client having already run onSuccess or onFailure.
		HttpUtil.getSyncHttpClient().get(ctx, HttpUtil.addAndroidCheck(ctx, url), response);
		return bodyOf(response);
	}

	private byte[] doPost(String url, HttpEntity entity, String contentType, Context ctx)
			throws BearException {
		ctx = contextOf(ctx);
		SyncResponse response = new SyncResponse();
		HttpUtil.getSyncHttpClient().post(ctx, HttpUtil.addAndroidCheck(ctx, url), entity,
				contentType, response);
		return bodyOf(response);
	}

	private byte[] bodyOf(SyncResponse response) throws BearException {
		if (!response.ok) {
			throw new BearException(NET_ERROR);
		}
		// A success without a body gives an empty array, which toText turns into an empty string.
		return response.body == null ? new byte[0] : response.body;
	}

	private String toText(String url, byte[] body) throws BearException {
		try {
			// An empty body is not unzipped, since a gzip reader fails on input without a header.
			if (url.contains("is_zip=1") && body.length > 0) {
				body = GZIPUtil.unzip(new ByteArrayInputStream(body));
			}
			return new String(body, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			throw new BearException(NET_ERROR);
		}
	}

	/** GET，返回原始的响应体 */
	public InputStream getInputStream(String url, Context ctx) throws BearException {
		// Not unzipped, even when the url has is_zip=1.
		return new ByteArrayInputStream(doGet(url, ctx));
	}

	public String getHtml(String url, Context ctx) throws BearException {
		return toText(url, doGet(url, ctx));
	}

	public String getStringLight(String url, Context ctx) throws BearException {
		// Same request and decoding as getHtml.
		return toText(url, doGet(url, ctx));
	}

	/** 表单 POST */
	public String postObjectWithResponse(List<NameValuePair> params, String url, Context ctx)
			throws BearException {
		HttpEntity entity;
		try {
			// Form parameters are encoded as UTF-8, and an encoding error is reported as the
			// network error.
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new BearException(NET_ERROR);
		}
		return toText(url, doPost(url, entity, "application/x-www-form-urlencoded", ctx));
	}

	public String postObjectWithResponseLight(List<NameValuePair> params, String url,
			Context ctx) throws BearException {
		// Same request as postObjectWithResponse, and so is the Long variant below.
		return postObjectWithResponse(params, url, ctx);
	}

	public String postObjectWithResponseLightLong(List<NameValuePair> params, String url,
			Context ctx) throws BearException {
		return postObjectWithResponse(params, url, ctx);
	}

	/** 把流的内容作为请求体 POST 上去，返回服务器的文字 */
	public String uploadFile(String url, InputStream inputStream, Context ctx)
			throws BearException {
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole stream is buffered before sending, and it is left open for its owner to
			// close.
			while ((n = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw new BearException("读取文件出错!");
		}
		return toText(url, doPost(url, new ByteArrayEntity(data),
				"application/octet-stream", ctx));
	}

	/** 上传本地文件 */
	public String writeFileToServer(String url, String filePath, Context ctx)
			throws BearException {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			return uploadFile(url, in, ctx);
		} catch (IOException e) {
			e.printStackTrace();
			throw new BearException("读取文件出错!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
