/*
 * Lets the user write a reply to a comment, or a question to an expert when intentType is 2, with
 * up to three images from the gallery or the camera, and then submits it. onCreate reads the
 * target ids from the Intent, wires the views and registers MyReceiver for
 * "com.galbedex.zzysds_sm" broadcasts. The reply button starts AnswerTask uploads, and a
 * "commit_reply" broadcast sends the request through StarsignTarotManager, whose outcome
 * MyAsyncHttpResponseHandler handles. imagePaths is shared by the grid adapter, the picker dialog,
 * onActivityResult and the receiver. taskList keeps every started task so an abort or onDestroy
 * can cancel them.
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
import android.os.Handler;
import android.os.Message;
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

public class StarsignTarotDetailReplyActivity extends TidyBaseActivity
		implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "StarsignTarotDetailReplyActivity";
	/**
	 * Target file for a camera shot; it is recreated on each image-picker click and checked for
	 * existence in onActivityResult before its path is added.
	 */
	private File captureFile;
	private Intent intent;

	/**
	 * Pixel side of each square grid cell, computed once in onCreate and used for every cell's
	 * layout params.
	 */
	private int replyImgSize;
	/**
	 * The field can be replaced by a new list when result code 34 arrives, so the adapter reads
	 * the field on every call rather than keeping its own reference.
	 */
	private List<String> imagePaths;
	private ReplyImagesGridAdapter gridAdapter;
	private MyReceiver myReceiver;
	/**
	 * Read with a default of -1; only the value 2 sends the submission as an expert question
	 * instead of a reply.
	 */
	private int intentType;
	/**
	 * Progress dialog created when a commit broadcast arrives and dismissed in the response
	 * handler's onFinish.
	 */
	private DialogProgessView dialog;
	private StarsignTarotManager starsignTarotManager;
	private int parentsId; // 被回复的评论ID
	private int appUserId; // 被回复的评论的用户ID
	private String userName; // 被回复的评论的用户名称
	private EditText etReply;
	/**
	 * Every AnswerTask started by reply is kept here so createKillDialog and onDestroy can cancel
	 * it.
	 */
	private ArrayList<AnswerTask> taskList = new ArrayList<AnswerTask>();
	/**
	 * Set by reply only when images are uploaded; createKillDialog dismisses whatever this field
	 * holds.
	 */
	private UploadDialog uploadDialog;
	private int stId;
	private int expertId;// 专家id
	public static final String INTENT_TYPE_EXTRA_NAME = "intentType";
	public static final String PARENTS_ID_EXTRA_NAME = "parentsId";
	public static final String APP_USER_ID_EXTRA_NAME = "appUserId";
	public static final String USER_NAME_EXTRA_NAME = "userName";
	public static final String EXPERT_ID_EXTRA_NAME = "expertId";
	public static final String ST_ID_EXTRA_NAME = "stId";
	/**
	 * Upper limit on attached images, and also the number of grid columns used to size the cells.
	 */
	private static final int imgsize = 3; // 允许上传图片的数量3张
	

	@Override
	public boolean handleMessage(Message msg) {
		// Returning true marks each message as consumed without acting on it.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starsign_tarot_detail_reply);
		intent = this.getIntent();
		// Absent extras fall back to -1 for the type and 0 for the ids, so a missing id is sent to
		// the server as 0.
		intentType = intent.getIntExtra(INTENT_TYPE_EXTRA_NAME, -1);
		parentsId = intent.getIntExtra(PARENTS_ID_EXTRA_NAME, 0);
		appUserId = intent.getIntExtra(APP_USER_ID_EXTRA_NAME, 0);
		userName = intent.getStringExtra(USER_NAME_EXTRA_NAME);
		stId = intent.getIntExtra(ST_ID_EXTRA_NAME, 0);
		expertId = intent.getIntExtra(EXPERT_ID_EXTRA_NAME, 0);

		findViewById(R.id.ib_back).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		String resultsTextFormat = this.getResources().getString(
				R.string.str_starsign_tarot_detail_reply_title);
		String resultsText = String.format(resultsTextFormat, userName);
		title.setText(resultsText);

		findViewById(R.id.btn_reply).setOnClickListener(this);

		etReply = (EditText) findViewById(R.id.et_reply);
		findViewById(R.id.ib_img_picker).setOnClickListener(this);
		findViewById(R.id.ib_emoticon_picker).setOnClickListener(this);

		imagePaths = new ArrayList<String>();
		// Screen width minus ScreenUtils.dip2px(this, 32.0F), split three ways; for example a
		// width of 1080 with 96 subtracted gives (1080 - 96) / 3 = 328.
		replyImgSize = (ScreenUtils.getWidth(this) - ScreenUtils.dip2px(this,
				32.0F)) / imgsize;
		gridAdapter = new ReplyImagesGridAdapter();
		GridView gridView = (GridView) findViewById(R.id.gv_img_picker);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);

		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.zzysds_sm");
		// Must stay paired with the unregisterReceiver call in onDestroy.
		BaseActivity.registerUnexported(this, myReceiver, filter);

		starsignTarotManager = FactoryManager.getStarsignTarotManager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_img_picker:
			// The millisecond timestamp gives each picker click a fresh name of the form "sm" plus
			// the millis plus ".jpg".
			long fileName = System.currentTimeMillis();
			captureFile = new File(SDCardUtil.getInstance().getAppPath(),
					"sm" + fileName + ".jpg");
			createMyAlertDialog(this, captureFile, imagePaths);
			break;
		case R.id.ib_emoticon_picker:
			ExpressionUtils.getInstance().createExpressisonDialog(this,
					etReply);
			break;
		case R.id.btn_reply:
			String content = etReply.getText().toString();
			// Empty text blocks submission even when images are attached.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				reply(uploadDialog);
			}
			break;
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the image viewer with request code 0; onActivityResult handles its result codes 33
		// and 34.
		Intent intent = new Intent(this, ImagePageActivity.class);
		intent.putExtra("com.galbedex.zzysds.IMAGE_POSITION", position);
		// imagePaths is created as an ArrayList and is only replaced by the list from the viewer's
		// result, which is why this cast is used.
		intent.putStringArrayListExtra("com.galbedex.zzysds.IMAGES",
				(ArrayList<String>) imagePaths);
		startActivityForResult(intent, 0);
	}

	/**
	 * Gallery and camera both refuse once three images are attached. The gallery is started
	 * without a result, so its images are not read here; paths reach the grid through the
	 * receiver's is_refresh branch.
	 */
	protected void createMyAlertDialog(final Context context,
			final File captureFile, final List<String> imagePaths) {
		new AlertDialog.Builder(context)
				.setTitle("上传回复图片")
				.setItems(new String[] { "从图库选择", "拍照", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									if (imagePaths != null
											&& imagePaths.size() >= imgsize) {
										Toast.makeText(
												StarsignTarotDetailReplyActivity.this,
												"最多选择3张图片!", Toast.LENGTH_SHORT)
												.show();
									} else {
										Intent intent = new Intent(context,
												ChoiceImgActivity.class);
										// Passes the remaining slots, e.g. with one image attached
										// it sends 3 - 1 = 2.
										intent.putExtra("imgsize", imgsize
												- imagePaths.size());
										startActivity(intent);
									}
									break;
								case 1:
									if (imagePaths != null
											&& imagePaths.size() >= imgsize) {
										Toast.makeText(
												StarsignTarotDetailReplyActivity.this,
												"最多选择3张图片!", Toast.LENGTH_SHORT)
												.show();
									} else {
										// The camera writes straight to captureFile through
										// EXTRA_OUTPUT, and the result comes back under
										// PHOTOHRAPH.
										Intent mintent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										mintent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(captureFile));
										startActivityForResult(mintent, PHOTOHRAPH);
									}
									break;
								case 2:
									dialog.dismiss();
									dialog.cancel();
									break;
								default:
									break;
								}
							}
						}).show();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the image viewer opened from onItemClick.
		if (requestCode == 0) {
			SharedPreferences pref = this.getSharedPreferences(
					"com.galbedex.zzysds.answertext", MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			// 33 drops every attached image and the saved "imageStrs" entry. 34 replaces the list
			// with the viewer's one and saves it "#"-joined, e.g. ["a.jpg","b.jpg"] becomes
			// "a.jpg#b.jpg#".
			if (resultCode == 33) {
				imagePaths.clear();
				gridAdapter.notifyDataSetChanged();
				editor.remove("imageStrs");
				editor.commit();
			} else if (resultCode == 34) {
				ArrayList<String> registerList = data
						.getStringArrayListExtra("list");
				imagePaths = registerList;
				gridAdapter.notifyDataSetChanged();
				String prefImages = "";
				for (String string : registerList) {
					prefImages += string + "#";
				}
				editor.putString("imageStrs",
						prefImages.substring(0, prefImages.length()));
				editor.commit();
			}
		} else if (requestCode == PHOTOHRAPH) {
			// The result code is not checked; the file only exists if the camera actually saved a
			// photo, so a cancelled shot adds nothing.
			if (captureFile.exists()) {
				imagePaths.add(captureFile.toString());
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Without images, one text task runs with no dialog. With images, an upload dialog sized to
	 * the image count is shared by one IMG task per path (passing its index), then a text task
	 * also gets that dialog. Outside touches are ignored, while the kill button and the back key
	 * both lead to the abort prompt.
	 */
	private void reply(UploadDialog uploadDialog) {
		AnswerTask task;
		if (imagePaths.size() == 0) {
			task = new AnswerTask(this, null, true);
			task.execute(new String[] { AnswerTask.TEXT });
			taskList.add(task);
		} else {
			final UploadDialog dialog = UploadDialog.createDialog(this, null,
					null, null, imagePaths.size());
			this.uploadDialog = dialog;
			dialog.getDialog().setCanceledOnTouchOutside(false);
			for (int i = 0; i < imagePaths.size(); i++) {
				task = new AnswerTask(i, dialog, imagePaths.get(i), this);
				task.execute(new String[] { AnswerTask.IMG });

				taskList.add(task);
			}
			UploadDialog.getDialogBtn(dialog,
					R.string.kill_commit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createKillDialog();
				}
			});
			task = new AnswerTask(this, dialog, false);
			task.execute(new String[] { AnswerTask.TEXT });
			taskList.add(task);

			dialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						createKillDialog();
					}
					// Returning false leaves the key to the dialog's default handling after the
					// prompt is shown.
					return false;
				}
			});
		}
	}

	/**
	 * Confirming closes the upload dialog and cancels only tasks still in RUNNING state; pending
	 * or finished ones are left as they are.
	 */
	private void createKillDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否中止评论?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UploadDialog.dismiss(uploadDialog);

						for (int i = 0; i < taskList.size(); i++) {
							if (taskList.get(i).getStatus() == AsyncTask.Status.RUNNING) {
								taskList.get(i).cancel(true);
							}
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Every method reads the outer imagePaths field, so replacing or changing it shows up after
	 * notifyDataSetChanged.
	 */
	private class ReplyImagesGridAdapter extends BaseAdapter {

		private ImageLoader imageLoader;

		private DisplayImageOptions options;

		public ReplyImagesGridAdapter() {
			imageLoader = ImageLoader.getInstance();
			FloatDeskApplication.getInstance();
			options = FloatDeskApplication.getOptions();
		}

		@Override
		public int getCount() {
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
			// New cells are square views of replyImgSize with centre cropping; recycled ones are
			// reused as they are.
			if (convertView == null) {
				imageView = new ImageView(StarsignTarotDetailReplyActivity.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						replyImgSize, replyImgSize));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}

			String imagePath = getItem(position);
			if (!TextUtils.isEmpty(imagePath)) {
				// Plain paths need a file scheme for the image loader
				if (!imagePath.startsWith("file")) {
					imagePath = "file://" + imagePath;
				}
				imageLoader.displayImage(imagePath, imageView, options);
				imageLoader.resume();
			}

			return imageView;
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// is_refresh appends the bundle's "list" to the attached images, so gallery picks add
			// to any existing camera shots.
			if (intent.hasExtra("is_refresh")) {
				Bundle bundle = intent.getBundleExtra("bundle");
				ArrayList<String> images = (ArrayList<String>) bundle
						.getSerializable("list");
				imagePaths.addAll(images);
				gridAdapter.notifyDataSetChanged();
			} else if (intent.hasExtra("commit_reply")) {
				String images = intent.getStringExtra("imgUrl");
				String content = etReply.getText().toString();
				// For an expert question, the first "#"-separated entry goes as imgUrl and the
				// full string as the image list; e.g. "u1#u2" gives imgUrl "u1". An empty string
				// leaves imgUrl null.
				if (intentType == 2) {
					dialog = DialogProgessView.createDialog(
							StarsignTarotDetailReplyActivity.this, "正在提交咨询...");
					String imgUrl=null;
					if(!TextUtils.isEmpty(images)){
						if(images.contains("#")){
							imgUrl=images.split("#")[0];
						}else{
							imgUrl=images;
						}
					}
					starsignTarotManager.addStarsingExpertQuestion(
							StarsignTarotDetailReplyActivity.this, appUserId,
							9, expertId, imgUrl,
							images, content, 1,
							new MyAsyncHttpResponseHandler(0));
				} else {
					// Any other type posts a reply under parentsId for stId, passing the whole
					// image string.
					dialog = DialogProgessView.createDialog(
							StarsignTarotDetailReplyActivity.this, "正在提交评论...");
					starsignTarotManager.addStarsignTarotReply(
							StarsignTarotDetailReplyActivity.this, content,
							appUserId, parentsId, images, stId, 0, 1,
							new MyAsyncHttpResponseHandler(0));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		if (imagePaths != null) {
			imagePaths.clear();
		}
		if (taskList != null) {
			for (AnswerTask task : taskList) {
				if (task.getStatus() != AsyncTask.Status.FINISHED) {
					task.cancel(true);
				}
			}
			taskList.clear();
		}
	}

	/**
	 * onSuccess only stores the body; onFinish then decides the outcome from whether a body was
	 * stored.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		private int reqType;
		private String response;

		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes,
				Throwable throwable) {
			Log.e(TAG, "onFailure reqType " + reqType, throwable);
		}

		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			response = new String(bytes);
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "reqType " + reqType + " response " + response);
			InformationDetailReplyActivity.imgurl = null;
			try {
				if (dialog != null) {
					DialogProgessView.dismiss(dialog);
				}
				// Any non-empty body counts as success. It then clears all of the
				// "com.galbedex.zzysds.answertext" prefs including imageStrs, sets result 22 and
				// finishes, and the return skips the toast. A failure, an empty body or an
				// exception falls through to the interruption toast.
				if (!TextUtils.isEmpty(response)) {
					TextView tv = DialogProgessView.getTextView(dialog, R.id.toast_public_text);
					tv.setText("提交成功");
					DialogProgessView.dismiss(dialog);
					System.out.println("清除回复信息");
					SharedPreferences pref = StarsignTarotDetailReplyActivity.this
							.getSharedPreferences("com.galbedex.zzysds.answertext", MODE_APPEND);
					SharedPreferences.Editor editor = pref.edit();
					editor.clear();
					editor.commit();

					setResult(22);
					finish();
					return;
				}
			} catch (Exception e) {
				Log.e(TAG, "reqType " + reqType, e);
			}

			Toast.makeText(StarsignTarotDetailReplyActivity.this, "提交评论中断",
					Toast.LENGTH_SHORT).show();
		}
	}
}
