/*
 * Collects a reply's text and up to three images, picked from the gallery or shot with the camera,
 * and submits it. Tapping reply with no images starts one text AnswerTask; with images it starts
 * one image task per path plus a text task, all kept in the static taskList and shown in an
 * UploadDialog whose abort path cancels the running ones. The server post happens when a
 * commit_reply broadcast reaches MyReceiver, which sends the text and image URLs through
 * StarsignTarotManager; MyAsyncHttpResponseHandler then clears the cached answertext preferences,
 * sets result 22 and finishes on a non-empty response. The imagePaths list is shared by the grid
 * adapter, the picker dialog, the receiver and onActivityResult.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.manager.StarsignTarotManager;
import com.galbedex.zzysds.ui.util.AnswerTask;
import com.galbedex.zzysds.ui.util.AsyncTask;
import com.galbedex.zzysds.ui.util.DialogProgessView;
import com.galbedex.zzysds.ui.util.ExpressionUtils;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.UploadDialog;
import com.galbedex.zzysds.util.SDCardUtil;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 评论页面
 */
public class InformationDetailReplyActivity extends TidyBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Extra keys callers use to open this screen; onCreate reads them, with missing int extras
	 * falling back to 0, except intentType which falls back to -1.
	 */
	public static final String ST_ID_EXTRA_NAME = "stId";
	public static final String APP_USER_ID_EXTRA_NAME = "appUserId";
	public static final String USER_NAME_EXTRA_NAME = "userName";
	public static final String PARENTS_ID_EXTRA_NAME = "parentsId";
	public static final String INTENT_TYPE_EXTRA_NAME = "intentType";
	public static final String TOAPPUSER_EXTRA_NAME = "toappuser";
	private static final String TAG = "InformationDetailReplyActivity";
	private ImageLoader imageLoader;
	private EditText etReply;
	private GridView gvImagePicker;
	private List<String> imagePaths;
	private int replyImgSize;
	private ReplyImagesGridAdapter gridAdapter;
	/**
	 * Maximum images per reply; the picker dialog refuses a pick once imagePaths reaches this size
	 * and otherwise passes the remaining room to the gallery screen.
	 */
	private static final int imgsize = 3;
	private int stId;
	private int appUserId;
	private String userName;
	private int parentsId;
	private int intentType;
	private int toappuser;
	private Intent intent;
	private MyReceiver myReceiver;

	private File captureFile;
	/**
	 * Reset to null in MyAsyncHttpResponseHandler.onFinish after each submit attempt.
	 */
	public static String imgurl = null;
	/**
	 * Holds every AnswerTask started by reply so the kill dialog can cancel the running ones;
	 * being static, it is shared by all instances of this activity.
	 */
	public static ArrayList<AnswerTask> taskList = new ArrayList<AnswerTask>();
	private StarsignTarotManager starsignTarotManager;
	private DialogProgessView dialog;
	private UploadDialog uploadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_detail_reply);
		intent = getIntent();
		intentType = intent.getIntExtra(INTENT_TYPE_EXTRA_NAME, -1);
		parentsId = intent.getIntExtra(PARENTS_ID_EXTRA_NAME, 0);
		appUserId = intent.getIntExtra(APP_USER_ID_EXTRA_NAME, 0);
		userName = intent.getStringExtra(USER_NAME_EXTRA_NAME);
		stId = intent.getIntExtra(ST_ID_EXTRA_NAME, 0);
		toappuser = intent.getIntExtra(TOAPPUSER_EXTRA_NAME, 0);
		findViewById(R.id.ib_back).setOnClickListener(this);
		TextView title = ((TextView) findViewById(R.id.tv_topbar_title));
		title.setText(userName);
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		findViewById(R.id.btn_reply).setOnClickListener(this);
		findViewById(R.id.btn_reply).setVisibility(View.VISIBLE);
		etReply = ((EditText) findViewById(R.id.et_reply));
		// An intentType of 1 makes the reply text-only by hiding the image picker; any other value
		// wires the picker to onClick.
		if (1 == intentType) {
			findViewById(R.id.ib_img_picker).setVisibility(View.GONE);
			findViewById(R.id.tv_reply_tag).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ib_img_picker).setOnClickListener(this);
			findViewById(R.id.tv_reply_tag).setVisibility(View.GONE);
		}

		findViewById(R.id.ib_emoticon_picker).setOnClickListener(this);
		imagePaths = new ArrayList<String>();
		// Three square cells fill the width minus 32 dp; e.g. a 1080 px screen where 32 dp is 96
		// px gives (1080 - 96) / 3 = 328 px per cell.
		replyImgSize = (ScreenUtils.getWidth(this) - ScreenUtils.dip2px(this,
				32.0F)) / 3;
		gridAdapter = new ReplyImagesGridAdapter();
		gvImagePicker = (GridView) findViewById(R.id.gv_img_picker);
		gvImagePicker.setAdapter(gridAdapter);
		gvImagePicker.setOnItemClickListener(this);
		myReceiver = new MyReceiver();
		IntentFilter it = new IntentFilter();
		// One action carries both new gallery selections (is_refresh) and the signal to post the
		// reply (commit_reply); the receiver is unregistered in onDestroy.
		it.addAction("com.galbedex.zzysds_sm");
		BaseActivity.registerUnexported(this, myReceiver, it);
		starsignTarotManager = FactoryManager.getStarsignTarotManager();
		// Restores the pending camera file so the PHOTOHRAPH result can still find the photo if
		// the activity was recreated while the camera was open.
		if (savedInstanceState != null
				&& savedInstanceState.getString("captureFile") != null) {
			captureFile = new File(savedInstanceState.getString("captureFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (captureFile != null) {
			outState.putString("captureFile", captureFile.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_img_picker:
			// 1读取系统时间 2设置文件名 XXX.jpg 3拼写完整文件路径 文件夹路径 + 文件名
			long fileName = System.currentTimeMillis();
			String sdCardPath = SDCardUtil.getInstance().getAppPath();
			// The millisecond timestamp keeps each capture file name distinct; the file only
			// exists once the camera app writes to it.
			captureFile = new File(sdCardPath, "sm" + fileName + ".jpg");
			createMyAlertDialog(InformationDetailReplyActivity.this,
					captureFile, imagePaths);
			break;
		case R.id.ib_emoticon_picker:
			ExpressionUtils.getInstance().createExpressisonDialog(
					InformationDetailReplyActivity.this, etReply);
			break;

		case R.id.btn_reply:
			String content = etReply.getText().toString();
			// Empty text blocks the reply even when images are selected.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(InformationDetailReplyActivity.this, "请输入内容", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Passes the current uploadDialog field; reply replaces it with a fresh dialog when
			// there are images.
			reply(uploadDialog);
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ImagePageActivity.class);
		intent.putExtra("com.galbedex.zzysds.IMAGE_POSITION", position);
		// The cast holds because imagePaths is only ever assigned an ArrayList, either in onCreate
		// or from getStringArrayListExtra.
		intent.putStringArrayListExtra("com.galbedex.zzysds.IMAGES",
				(ArrayList<String>) imagePaths);
		this.startActivityForResult(intent, 0);
	}

	/**
	 * 选择图片
	 * 
	 * @param context
	 * @param captureFile
	 * @param imagePaths
	 */
	protected void createMyAlertDialog(final Context context,
			final File captureFile, final List<String> imagePaths) {
		new AlertDialog.Builder(context)
				.setTitle("上传回复图片")
				.setItems(
						new String[] { "从图库选择", "拍照", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									if (imagePaths != null
											&& imagePaths.size() >= imgsize) {
										Toast.makeText(
												InformationDetailReplyActivity.this,
												"最多选择" + imgsize + "张图片!", Toast.LENGTH_SHORT)
												.show();
									} else {
										Intent intent = new Intent(context,
												ChoiceImgActivity.class);
										// Asks the gallery screen for only the free slots; with
										// one image already chosen it receives 3 - 1 = 2.
										intent.putExtra("imgsize", imgsize
												- imagePaths.size());
										startActivity(intent);
									}
									break;
								case 1:
									if (imagePaths != null
											&& imagePaths.size() >= imgsize) {
										Toast.makeText(
												InformationDetailReplyActivity.this,
												"最多选择" + imgsize + "张图片!", Toast.LENGTH_SHORT)
												.show();
									} else {
										Intent mintent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The camera saves the full photo to captureFile, so the
										// result handler checks that file instead of reading the
										// returned intent.
										mintent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(captureFile));
										startActivityForResult(mintent, PHOTOHRAPH);
									}
									break;
								case 2:
									dialog.dismiss();
									dialog.cancel();
									break;
								}
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the image viewer from onItemClick: result 33 drops every selected image and
		// its cached string, 34 replaces the list with the one the viewer returns.
		if (requestCode == 0) {
			String prefImages = "";
			SharedPreferences pref = getSharedPreferences(
					"com.galbedex.zzysds.answertext", MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			if (resultCode == 33) {
				imagePaths.clear();
				gridAdapter.notifyDataSetChanged();
				editor.remove("imageStrs");
				editor.commit();
			} else if (resultCode == 34) {
				// Replaces the field itself; the adapter reads the field on each call, so the grid
				// follows the new list.
				imagePaths = data.getStringArrayListExtra("list");
				gridAdapter.notifyDataSetChanged();
				// Joins paths with a trailing separator, so ["a.jpg", "b.jpg"] is stored as
				// "a.jpg#b.jpg#".
				for (String string : imagePaths) {
					prefImages += string + "#";
				}
				editor.putString("imageStrs",
						prefImages.substring(0, prefImages.length()));
				editor.commit();
			}
		} else if (requestCode == PHOTOHRAPH) {
			// A cancelled capture leaves no file, so nothing is added in that case.
			if (captureFile != null && captureFile.exists()) {
				imagePaths.add(captureFile.toString());
				gridAdapter.notifyDataSetChanged();
			}
		}

	}

	private void reply(UploadDialog uploadDialog) {
		// Text-only replies get no upload dialog; the task is built with a null dialog and flag
		// true.
		if (imagePaths.size() == 0) {
			AnswerTask task = new AnswerTask(this, null, true);
			task.execute(AnswerTask.TEXT);
			taskList.add(task);
		} else {
			uploadDialog = UploadDialog.createDialog(this, null, null, null,
					imagePaths.size());
			// keep a reference so the kill dialog can dismiss it
			this.uploadDialog = uploadDialog;
			uploadDialog.getDialog().setCanceledOnTouchOutside(false);
			for (int i = 0; i < imagePaths.size(); i++) {
				// Each image task gets its index and the shared dialog so progress can be reported
				// per image.
				AnswerTask task = new AnswerTask(i, uploadDialog,
						imagePaths.get(i), this);
				task.execute(AnswerTask.IMG);
				taskList.add(task);
			}
			UploadDialog.getDialogBtn(uploadDialog, R.string.kill_commit)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							createKillDialog();
						}

					});
			// The text task is started after the image tasks and uses flag false, unlike the
			// text-only branch.
			AnswerTask task = new AnswerTask(this, uploadDialog, false);
			task.execute(AnswerTask.TEXT);
			taskList.add(task);
			uploadDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes both down and up events for Back so the dialog is not dismissed,
					// and opens the kill prompt only on up, once per press.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							createKillDialog();
						}
						return true;
					}
					return false;
				}
			});

		}
	}

	/**
	 * Asks for confirmation, then closes the upload dialog and cancels the tasks.
	 */
	private void createKillDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否中止评论?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UploadDialog.dismiss(uploadDialog);
						// Only tasks whose status is RUNNING are cancelled; pending or finished
						// ones are left as they are.
						for (int i = 0; i < taskList.size(); i++) {
							if (taskList.get(i).getStatus() == AsyncTask.Status.RUNNING) {
								taskList.get(i).cancel(true);
							}
						}
					}
				}).setNegativeButton("取消", null).show();

	}

	private	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A gallery selection arrives as a serialized list inside the bundle extra and is
			// appended to the current images.
			if (intent.hasExtra("is_refresh")) {
				Bundle bundle = intent.getBundleExtra("bundle");
				ArrayList<String> list = (ArrayList<String>) bundle
						.getSerializable("list");
				imagePaths.addAll(list);
				gridAdapter.notifyDataSetChanged();
			} else if (intent.hasExtra("commit_reply")) {
				// The text is re-read from the field at this moment, so edits made during the
				// upload are what get posted.
				String imgUrls = intent.getStringExtra("imgUrl");
				String content = etReply.getText().toString();
				dialog = DialogProgessView.createDialog(
						InformationDetailReplyActivity.this, "正在提交评论...");
				// Request type 0 is only used in log messages by the handler.
				starsignTarotManager.addStarsignTarotReply(
						InformationDetailReplyActivity.this, content,
						appUserId, parentsId, imgUrls, stId, toappuser, 1,
						new MyAsyncHttpResponseHandler(0));
			}
		}

	}

	private class ReplyImagesGridAdapter extends BaseAdapter {
		private DisplayImageOptions options;

		public ReplyImagesGridAdapter() {
			super();
			imageLoader = ImageLoader.getInstance();
			options = FloatDeskApplication.getInstance().getOptions();
		}

		@Override
		public int getCount() {
			// Guards against a null list so the grid can render before any selection.
			return imagePaths != null ? imagePaths.size() : 0;
		}

		@Override
		public String getItem(int position) {
			return imagePaths != null ? imagePaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Recycled cells keep their size and crop settings; only the image is reloaded.
			if (convertView == null) {
				imageView = new ImageView(InformationDetailReplyActivity.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(replyImgSize,
						replyImgSize));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			String imagePath = getItem(position);
			if (!TextUtils.isEmpty(imagePath)) {
				if (!imagePath.startsWith("file")) {
					imagePath = "file://" + imagePath;
				}

				imageLoader.displayImage(imagePath, imageView, options);
				imageLoader.resume();

			}
			return imageView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	/**
	 * 告诉服务器提交的评论内容
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		private int reqType;
		private String response;

		public MyAsyncHttpResponseHandler(int reqType) {
			super();
			this.reqType = reqType;
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes,
				Throwable throwable) {
			Log.e(TAG, "onFailure reqType " + reqType, throwable);
		}

		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			// response is only set on success, so a failed request leaves it null and onFinish
			// takes the interrupted-toast path.
			response = new String(bytes);
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "reqType " + reqType + " response " + response);
			// Runs on success and on failure alike, because onFinish follows both callbacks.
			imgurl = null;
			try {
				if (dialog != null) {
					DialogProgessView.dismiss(dialog);
				}
				// Any non-empty body counts as success; the body's content is not inspected.
				if (!TextUtils.isEmpty(response)) {
					TextView tv = DialogProgessView.getTextView(dialog,
							R.id.toast_public_text);
					tv.setText("提交成功");

					DialogProgessView.dismiss(dialog);
					/**
					 * 评论已经在后台上传，直接清除本地缓存
					 */
					SharedPreferences pref = getSharedPreferences(
							"com.galbedex.zzysds.answertext", MODE_APPEND);
					SharedPreferences.Editor editor = pref.edit();
					editor.clear();
					editor.commit();
					// Result code 22 tells the opener that the reply was posted.
					setResult(22);
					finish();
					return;
				}
			} catch (Exception e) {
				Log.e(TAG, "reqType " + reqType, e);
			}
			// Reached when the response is empty or null, or when an exception was thrown above.
			Toast.makeText(InformationDetailReplyActivity.this, "提交评论中断", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
