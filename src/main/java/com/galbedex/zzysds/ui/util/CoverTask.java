/*
 * Uploads a Bitmap as JPEG bytes in an HTTP POST on a background thread, then reports the outcome
 * by broadcast. doInBackground runs uploadImage, which compresses the bitmap into memory, adds
 * client type and version code to the URL through addAndroidCheck, streams the bytes while
 * publishing percent progress, and returns the server's reply text or FAIL. onPostExecute recycles
 * the bitmap and picks a broadcast action by isFromUS, with an isFrom code telling success from
 * failure. The error text passes from the worker thread to the UI thread through the erro_msg
 * field.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.util.Formater;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.UUID;

public class CoverTask extends AsyncTask<String, Integer, String> {
		
		private Context mContext;
		/**
		 * Holds the in-memory JPEG bytes while they are streamed; it is closed in uploadImage's
		 * finally block.
		 */
		private InputStream fStream;
		/**
		 * Owned by this task after construction: it is recycled in onPostExecute on success and
		 * failure alike, so the caller must not draw or reuse it afterwards.
		 */
		private Bitmap bitmap;
		private String erro_msg;//上传错误提示
		/**
		 * Running count of bytes written, used as the numerator of the progress percentage.
		 */
		private long totalSize;
		/**
		 * Chooses the broadcast action and the isFrom codes: 0 for success and 1 for failure when
		 * true, 4 and 5 when false.
		 */
		private boolean isFromUS;
		
		public CoverTask(Context context ,Bitmap bp,boolean isFromUS) {
			mContext = context;
			bitmap = bp;
			this.isFromUS = isFromUS;
		}
		
		@Override
		protected String doInBackground(String... params) {
			return uploadImage();
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			// FAIL comes only from uploadImage's catch block, which sets erro_msg just before
			// returning it, so the toast has text here.
			if (result.equals(FAIL)) {
				Toast.makeText(mContext, erro_msg, Toast.LENGTH_SHORT).show();
				if(isFromUS){
					Intent intent = new Intent("com.user.share");
					intent.putExtra("isFrom",1);
					mContext.sendBroadcast(intent);
				}else{
					Intent intent = new Intent("com.galbedex.photozoom");
					intent.putExtra("isFrom", 5);
					mContext.sendBroadcast(intent);
				}
			}else if(isFromUS){
				Intent intent = new Intent("com.user.share");
				intent.putExtra("isFrom", 0);
				// On success the whole response body, its lines joined without separators, is sent
				// as imgurl.
				intent.putExtra("imgurl", result);
				mContext.sendBroadcast(intent);
				
			}else {
				Intent intent = new Intent("com.galbedex.photozoom");
				intent.putExtra("isFrom", 4);
				intent.putExtra("imgurl", result);
				mContext.sendBroadcast(intent);
			}
		}
		
		/**
		 * 验证地址
		 * @param actionUrl
		 * @return android验证地址
		 */
@Override
protected String addAndroidCheck(String actionUrl) {
	// indexOf <= 0 also treats a URL that starts with clientType= as lacking it, and the
	// parameters are added at most once. Example: a URL that already has ?, as the upload URL
	// does, ends in &clientType=1&versionCode=N; one without ? ends in
	// ?clientType=1&versionCode=N.
	if (actionUrl.indexOf("clientType=") <= 0) {
		if (actionUrl.indexOf("?") > 0) {
			actionUrl += "&clientType=" + 1+"&versionCode="+getVersionCode(mContext);
		} else {
			actionUrl += "?clientType=" + 1+"&versionCode="+getVersionCode(mContext);
		}
	}
	return actionUrl;
}
		
private static int getVersionCode(Context context) {
		// 57 is returned when the package lookup fails; a null context falls back to the service's
		// static deskService, which must be set by then.
		int verCode = 57;
		try {
			if (context == null) {
				context = SmBackService.deskService;
			}
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			verCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
		private String uploadImage(){
			
			String boundary = UUID.randomUUID().toString();
			String result = null;
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			
			DataOutputStream dataOut = null;
			// The file name is cli_a_, then Formater.formatAsNumbShort() output, then a random
			// number from 0 to 999, then .jpg.
			String imgUrl = "http://test.upload-host.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileSize=sm&kind=2&fileName=cli_a_"+Formater.formatAsNumbShort()+(new Random()).nextInt(1000)+".jpg";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 keeps the most detail, and the whole JPEG is held in memory before any
			// byte is sent.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();
			fStream = new ByteArrayInputStream(bitmapByte);
			imgUrl = addAndroidCheck(imgUrl);
			URL url;
			HttpURLConnection conn = null;
			BufferedReader bufferReader = null;
			try {
				url = new URL(imgUrl);
				conn = (HttpURLConnection) url.openConnection();
				
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
				 		+ boundary);
				
				dataOut = new DataOutputStream(conn.getOutputStream());
				int length = -1;
				// On a fresh ByteArrayInputStream, available() is the full byte count, so it
				// serves as the progress total.
				int uploadLength = fStream.available();
				while ((length = fStream.read(buffer)) != -1) {
					dataOut.write(buffer, 0, length);
					totalSize += length;
					// Example: a 2500-byte image reports 1024*100/2500 = 40, then 81, then 100
					// after the last 452-byte chunk.
					publishProgress((int) (totalSize * 100 / uploadLength));
				}
				dataOut.flush();
				
				// The response body, read line by line, becomes the task's result.
				InputStream is = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				bufferReader = new BufferedReader(isr);
				String inputLine = null;
				StringBuffer resultBuffer = new StringBuffer();
				while ((inputLine = bufferReader.readLine()) != null) {
					resultBuffer.append(inputLine);
					
				}
				bufferReader.close();
				result = resultBuffer.toString();
				is.close();
				return result;
			} catch (Exception e) {
				erro_msg = "上传被中断";
				return FAIL;
			}finally {
				try {
					if (bufferReader != null) {
						bufferReader.close();
					}
					if (dataOut != null) {
						dataOut.close();
					}
					if (fStream != null) {
						fStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
