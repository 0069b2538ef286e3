/*
 * Uploads a locally stored image as a POST body to an upload endpoint, or runs a reply step when
 * the first parameter is not IMG, and reports progress in an UploadDialog. doInBackground picks
 * the path. onProgressUpdate fills the dialog row chosen by viewId. onPostExecute branches on the
 * result string and may broadcast the reply. Every upload appends its server response to the
 * static InformationDetailReplyActivity.imgurl, joined with "#". A failure clears that value and
 * cancels the other running tasks in the activity's shared task list.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.net.base.GZIPUtil;
import com.galbedex.zzysds.ui.InformationDetailReplyActivity;
import com.galbedex.zzysds.util.Formater;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class AnswerTask extends AsyncTask<String, Integer, String> {

	/**
	 * May be null; onPreExecute then skips the view lookups, leaving rel_text and progressBar
	 * null.
	 */
	private UploadDialog uploadDialog;
	private ProgressBar progressBar;
	private TextView rel_text;
	private InputStream fStream;
	private String erro_msg;
	private Context context;
	/**
	 * Bytes written so far; it feeds the percentage passed to publishProgress.
	 */
	private long totalSize;
	private boolean NOIMG;
	private Bitmap bmp;
	private int viewId;
	/**
	 * doInBackground compares params[0] only with IMG, so TEXT or any other value leads to
	 * commit_reply.
	 */
	public static String IMG = "0";
	public static String TEXT = "1";
	private String TAG = "AnswerTask";
	private String file;

	/**
	 * Image mode: NOIMG stays false, and viewId selects the dialog row for this file.
	 */
	public AnswerTask(int viewId, UploadDialog uploadDialog, String file,
			Context context) {
		this.uploadDialog = uploadDialog;
		this.viewId = viewId;
		this.context = context;
		this.file = file;
	}

	/**
	 * No-image mode: with SUCCESS, onPostExecute only sends the broadcast and does not touch the
	 * dialog views.
	 */
	public AnswerTask(Context context, UploadDialog uploadDialog, boolean noimg) {
		this.context = context;
		this.NOIMG = noimg;
		this.uploadDialog = uploadDialog;
	}

	@Override
	protected void onPreExecute() {
		if (uploadDialog != null) {
			rel_text = (TextView) UploadDialog.getViewById(uploadDialog,
					R.id.end_tip);
			progressBar = (ProgressBar) UploadDialog.getViewById(uploadDialog,
					R.id.progBar);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		InformationDetailReplyActivity.imgurl = null;
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		String result;
		// params must hold at least one non-null element, or this throws.
		if (params[0].equals(IMG)) {
			result = uploadImage();
		} else {
			result = commit_reply();
		}
		return result;
	}

	private String commit_reply() {
		return SUCCESS;
	}

	private void sendReply() {
		// imgUrl carries the "#"-joined upload responses gathered so far, or null if none were
		// stored.
		Intent intent = new Intent("com.galbedex.zzysds_sm");
		intent.putExtra("commit_reply", true);
		intent.putExtra("imgUrl", InformationDetailReplyActivity.imgurl);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "result: " + result);
		// The bitmap is recycled before branching, so it is freed whatever the result.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		if (result.equals(SUCCESS)) {
			if (NOIMG) {
				sendReply();
			} else {
				rel_text.setText("图片上传完成，开始提交信息...");
				UploadDialog.dismiss(uploadDialog);
				progressBar.setVisibility(View.GONE);
				sendReply();
			}
		} else if (result.equals(FAIL)) {
			Toast.makeText(context, erro_msg, Toast.LENGTH_SHORT).show();
			UploadDialog.dismiss(uploadDialog);
			InformationDetailReplyActivity.imgurl = null;
			// On FAIL, every task in the shared list that is still running is cancelled, and each
			// one's onCancelled also nulls imgurl.
			InformationDetailReplyActivity activity = (InformationDetailReplyActivity) context;
			ArrayList<AnswerTask> taskList = InformationDetailReplyActivity.taskList;
			for (int i = 0; i < taskList.size(); i++) {
				if (taskList.get(i).getStatus() == Status.RUNNING) {
					taskList.get(i).cancel(true);
				}
			}
		} else {
			// any other result is the server response for one uploaded image
			if (!NOIMG) {
				UploadDialog.getProgressView(uploadDialog, viewId).success();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		UploadDialog
				.getProgressViewpro(uploadDialog, viewId)
				.setProgress(values[0]);
		UploadDialog.getProgressViewTextView(uploadDialog, viewId).setText(
				values[0] + "%");
		// At 100 percent the row is hidden and no further progress is shown for it.
		if (values[0] == 100) {
			UploadDialog.getProgressView(uploadDialog, viewId).setViewHide();
			Log.d(TAG, "上传成功" + viewId);
		}
	}

	@Override
	protected String addAndroidCheck(String Url_) {
		// A position above 0 counts as present. For example, "a.html?x=1" becomes
		// "a.html?x=1&clientType=1&versionCode=1", and "a.html" becomes
		// "a.html?clientType=1&versionCode=1".
		if (Url_.indexOf("clientType=") > 0) {

		} else {
			if (Url_.indexOf("?") > 0) {
				Url_ += "&clientType=1&versionCode=1";
			} else {
				Url_ += "?clientType=1&versionCode=1";
			}
		}
		return Url_;
	}

	private String uploadImage() {
		// The name is "cli_a_", then the formatted value, then a random number from 0 to 999, then
		// ".jpg".
		String newName = "cli_a_" + Formater.formatAsNumbShort()
				+ new Random().nextInt(1000) + ".jpg";
		String url = "http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileSize=sm&fileName="
				+ newName;
		String result = FAIL;
		bmp = ImageUtil.getimageIo(file);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is re-encoded as JPEG at quality 100 into memory. available() on the
		// resulting ByteArrayInputStream then gives the full byte count used as fileLength.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		fStream = new ByteArrayInputStream(baos.toByteArray());
		url = addAndroidCheck(url);
		// 边界标识 随机生成
		String BOUNDARY = UUID.randomUUID().toString();
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		DataOutputStream ds = null;
		InputStream is = null;
		HttpURLConnection con = null;
		try {
			URL urlObj = new URL(url);
			con = (HttpURLConnection) urlObj.openConnection();
			// 允许输入输出流
			con.setDoInput(true);
			con.setDoOutput(true);
			// 不允许使用缓存
			con.setUseCaches(false);
			// 使用POST方式请求
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);
			ds = new DataOutputStream(con.getOutputStream());
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = 0;
			int fileLength = fStream.available();
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
				totalSize += length;
				// Percent is cumulative bytes over the total. For example, 2048 of 4096 bytes
				// gives 50.
				publishProgress(Integer
						.valueOf((int) (totalSize * 100 / fileLength)));
			}
			ds.flush();
			// 返回数据
			is = con.getInputStream();
			// In the gzip branch the response is decoded but is not appended to imgurl.
			if (url.contains("is_zip=1")) {
				result = new String(GZIPUtil.unzip(is));
			} else {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer buffer2 = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer2.append(line);
				}
				reader.close();
				result = buffer2.toString();
				is.close();
				// The first response is stored as is; later ones are appended. For example, "a"
				// followed by "b" becomes "a#b".
				if (InformationDetailReplyActivity.imgurl == null) {
					InformationDetailReplyActivity.imgurl = result;
				} else {
					InformationDetailReplyActivity.imgurl = InformationDetailReplyActivity.imgurl
							+ "#" + result;
				}
				Log.d(TAG, "--->+" + InformationDetailReplyActivity.imgurl);
			}
		} catch (Exception e) {
			// Any exception while connecting, writing or reading yields FAIL, and onPostExecute
			// shows this message in a toast.
			result = FAIL;
			erro_msg = "上传被中断";
		} finally {
			// If one close throws, the closes after it are skipped. disconnect still runs because
			// it sits outside this inner try.
			try {
				if (ds != null) {
					ds.close();
				}
				if (fStream != null) {
					fStream.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}

}
