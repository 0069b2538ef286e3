/*
 * Uploads one image as a JPEG over HTTP POST in the background and reports byte progress into a
 * shared dialog, as one step of a batch in which index and count place this task among its
 * siblings. onPreExecute prepares the progress text, doInBackground compresses and streams the
 * image, onProgressUpdate turns the per-file percent into a batch percent, and onPostExecute
 * either broadcasts a final commit or cancels the whole batch. The Context must be an
 * OfferRewardSecondActivity, whose image URL string and task list this task reads and writes.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.net.base.GZIPUtil;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.OfferRewardSecondActivity;
import com.galbedex.zzysds.ui.util.customdialog.PostOfferRewardQuizDialog;
import com.galbedex.zzysds.util.Formater;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 上传图片
 * 
 * 1、上传文件到指定的服务器端 2、显示文件上传的进度
 * 
 */
public class PostOfferRewardQuizTask extends AsyncTask<Void, Integer, String> {

	/**
	 * Execute type that skips the upload: doInBackground returns SUCCESS at once, so onPostExecute
	 * sends the final commit broadcast.
	 */
	public static final int EXECUTE_TYPE_OF_NONE = 0x0000;
	/**
	 * Execute type that uploads the image at imgUrl.
	 */
	public static final int EXECUTE_TYPE_OF_IMG = 0x0001;

	/**
	 * Result markers checked in onPostExecute; on the image path res instead holds the server
	 * reply, unless the request throws and it becomes FAIL.
	 */
	private static String SUCCESS = "success";
	private static String FAIL = "fail";

	private int executeType;// 执行类型

	private int index;// 上传文件集合的索引
	private int count;// 上传文件集合文件的个数
	private String imgUrl;// 图片url

	/**
	 * Running count of bytes written to the connection, used as the numerator of the per-file
	 * percent.
	 */
	private long totalSize;

	private PostOfferRewardQuizDialog dialog;

	private Context context;

	/**
	 * Progress text pattern taking the kind label, the 1-based file number, the file count and a
	 * percent string; it is set only in onPreExecute for the image type.
	 */
	private String format;
	private Bitmap bitmap;
	private InputStream inputStream;

	/**
	 * Leaves executeType at 0, which is EXECUTE_TYPE_OF_NONE, and dialog null.
	 */
	public PostOfferRewardQuizTask(Context context) {
		this.context = context;
	}

	public PostOfferRewardQuizTask(Context context, int executeType, int index, int count, String imgUrl, PostOfferRewardQuizDialog postOfferRewardQuizDialog) {
		this.context = context;

		this.executeType = executeType;

		this.index = index;
		this.count = count;
		this.imgUrl = imgUrl;

		this.dialog = postOfferRewardQuizDialog;
	}

	@Override
	protected void onPreExecute() {
		if (EXECUTE_TYPE_OF_NONE != executeType) {
			if (EXECUTE_TYPE_OF_IMG == executeType) {
				String strText = "图片";
				format = context.getResources().getString(R.string.upload_img_progress_text);
				// Only the first task of a batch resets the dialog, so later tasks keep the
				// progress reached so far; with count 3 it shows file 1 of 3 at 0%.
				if (index == 0) {
					dialog.setText(String.format(format, strText, index + 1, count, "0%"));
					dialog.setProgress(0);
				}
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		String res = "";

		if (EXECUTE_TYPE_OF_IMG != executeType) {
			res = SUCCESS;
		} else {

			// The file name joins a short value from Formater and a random number below 1000
			// before the suffix.
			String suffixes = ".jpg";
			String actionUrl = new StringBuilder("http://test.upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileName=cli_a_").append(Formater.formatAsNumbShort()).append(new Random().nextInt(1000))
					.append(suffixes).toString();

			// Re-encodes the image as JPEG at quality 100 into memory so its full size is known
			// before sending.
			bitmap = ImageUtil.getimageIo(imgUrl);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			inputStream = new ByteArrayInputStream(baos.toByteArray());
			// The is_zip test below reads the URL as returned here, after HttpUtil has added its
			// parameters.
			actionUrl = HttpUtil.addAndroidCheck(context, actionUrl);

			String boundary = UUID.randomUUID().toString();
			DataOutputStream dos = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				URL url = new URL(actionUrl);

				conn = (HttpURLConnection) url.openConnection();

				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				conn.setRequestMethod("POST");

				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", new StringBuilder("multipart/form-data;boundary=").append(boundary).toString());

				dos = new DataOutputStream(conn.getOutputStream());

				byte[] b = new byte[1024];
				int rlen;
				// available() on a ByteArrayInputStream is the whole remaining length, so it
				// serves as the total; 4096 bytes sent in 1024-byte chunks publish 25, 50, 75 and
				// 100.
				int sumLen = inputStream.available();
				while ((rlen = inputStream.read(b)) != -1) {
					dos.write(b, 0, rlen);
					totalSize += rlen;
					publishProgress((int) (totalSize * 100 / sumLen));
				}

				dos.flush();

				is = conn.getInputStream();

				// A gzipped reply is unzipped whole, and in this branch the activity's URL list is
				// not extended.
				if (actionUrl.contains("is_zip=1")) {
					res = new String(GZIPUtil.unzip(is));
				} else {
					BufferedReader brc = new BufferedReader(new InputStreamReader(is));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = brc.readLine()) != null) {
						buffer.append(line);
					}
					brc.close();
					res = buffer.toString();

					is.close();

					// Appends the reply plus a "#" separator to the activity's string, so two
					// uploads give "a#b#".
					if (EXECUTE_TYPE_OF_IMG == executeType) {
						String imgNetUrls = ((OfferRewardSecondActivity) context).getImgNetUrls();
						if (TextUtils.isEmpty(imgNetUrls)) {
							imgNetUrls = "";
						}
						imgNetUrls = new StringBuilder(imgNetUrls).append(res).append("#").toString();
						((OfferRewardSecondActivity) context).setImgNetUrls(imgNetUrls);
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
				// FAIL makes onPostExecute cancel the batch and clear the stored URLs.
				res = FAIL;

			} finally {
				// Closes run in order, and an exception on one skips the rest of this try;
				// disconnect still runs because it sits outside it.
				try {
					if (dos != null) {
						dos.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		return res;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		// Maps this file's percent onto the whole batch with integer division: count 4, index 1
		// and 50% give 25*1 + 12 = 37.
		int progress = (100 / count) * index + (values[0] / count);
		System.out.println("count " + count + " index " + index + " progress " + values[0]);
		System.out.println("progress " + progress);

		String strText = "";
		if (executeType == EXECUTE_TYPE_OF_NONE) {
			strText = "图片";
		} else if (EXECUTE_TYPE_OF_IMG == executeType) {
			strText = "图片";
		}

		dialog.setText(String.format(format, strText, index + 1, count, progress + "%"));
		dialog.setProgress(progress);
	}

	@Override
	protected void onPostExecute(String result) {
		// Frees the bitmap's pixels once the upload is over, whatever the result.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		if (SUCCESS.equals(result)) {
			sendAsk_last();
		} else if (FAIL.equals(result)) {
			// On failure every task in the activity's list, this one included, is cancelled, so
			// sibling uploads stop and their onCancelled also clears the URL string.
			List<PostOfferRewardQuizTask> taskList = ((OfferRewardSecondActivity) context).getTaskList();
			for (int i = 0; i < taskList.size(); i++) {
				PostOfferRewardQuizTask task = taskList.get(i);
				if (task != null) {
					task.cancel(true);
				}
			}
			Toast.makeText(context, "上传被中断,请重试!", Toast.LENGTH_SHORT).show();
			((OfferRewardSecondActivity) context).setImgNetUrls("");
			dialog.dismiss();
		}
	}

	/**
	 * Broadcasts the commit_ask_last flag; it is reached only when the result equals SUCCESS.
	 */
	private void sendAsk_last() {
		Intent i = new Intent("com.galbedex.zzysds_sm");
		i.putExtra("commit_ask_last", true);
		context.sendBroadcast(i);
	}

	/**
	 * Clears the collected URLs so that a cancelled batch leaves no partial list.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		((OfferRewardSecondActivity) context).setImgNetUrls("");
	}

}
