/*
 * An Android screen where the current user edits a profile (avatar, nickname, sex, birthday, city
 * and mood text) and can log out. onCreate reads the intent flag, binds views, fills them from the
 * stored user record, and only then attaches listeners. A new avatar comes from a gallery pick or
 * a camera shot, goes through CropImageActivity, and lands in bmp. Save compares the form with
 * tempUser, confirms, validates, uploads bmp if set, and posts the user; AsyncHttp updates the
 * local DAO on success. The shared handler's what codes 1, 2 and 3 finish the save, dismiss
 * progress and complete logout.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.UserSystemDao;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.UserManager;
import com.galbedex.zzysds.net.FileHttpManager;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.util.AbListViewActivity;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.ImageUtil;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.MyAddressPickerDialog;
import com.galbedex.zzysds.ui.util.MyDateTimePickesrDialog;
import com.galbedex.zzysds.ui.util.customdialog.UltimateCustomDialog;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.JudgeUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class InitDataActivity extends AbListViewActivity {

	/**
	 * Read from the IS_PERFECT_EXTRA_NAME intent extra; when true, saveUser marks the posted user
	 * as having completed their info.
	 */
	private boolean isPerfect = false; // 是否完善过资料
	public final static String IS_PERFECT_EXTRA_NAME = "is_perfect";
	public final static String IMAGE_UNSPECIFIED = "image/*";// 相册类型

	public final static int NONE = 0;
	/**
	 * Request codes for startActivityForResult: PHOTOHRAPH for the camera, PHOTOZOOM for a gallery
	 * pick and PHOTORESOULT for the crop screen; onActivityResult branches on them.
	 */
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 3;// 结果
	
	// 照片的命名，当前时间的毫秒数，保证其唯一性
	long pic_name;
	/**
	 * Progress dialog shared by the save and logout flows; handler messages 2 and 3 dismiss it, as
	 * does the version-check handler.
	 */
	private ProgressDialog dialog;
	private ImageButton back_btn;
	// 用户头像
	private ImageView user_head_img;
	private TextView birthText = null;
	// 城市
	private TextView cityText;
	private EditText user_mood;
	private EditText username;
	private Button btnSave;// 左上角保存
	private Button btnLogout = null;
	private RadioButton boyBtn = null;
	private RadioButton girlBtn = null;
	/**
	 * Refers to the record loaded in showView; the save button compares every form field against
	 * it to decide whether anything changed.
	 */
	private UserSystem tempUser;
	/**
	 * Decoded avatar from the crop result; when non-null, saveUser uploads it, and initDialog
	 * accepts it in place of a stored head URL.
	 */
	Bitmap bmp;
	/**
	 * Last URI handed to the crop screen, replaced only when a different URI arrives.
	 */
	Uri imageuri;
	Context mContext;
	/**
	 * Adapter of the interest dialog; its isSelected map is read when that dialog's positive
	 * button is pressed.
	 */
	TasteAdapter ta;
	FileHttpManager httpmanager;

	UserSystemDao userDao;
	// 用户账号查询；
	UserSystem usd;
	private UserManager userManager;
	/**
	 * Version-check response handler. A body starting with "yes" keeps the text after the first
	 * '#'. For example, "yes#abc" becomes "abc", which is shown in LoginDialog with the installed
	 * version name. With no '#', indexOf gives -1, so substring(0) keeps the whole body.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String str = new String(arg2);
			// The progress dialog is closed before the body is inspected, so it goes away on both
			// the update and the no-update branch.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
			if (str != null && str.startsWith("yes")) {
				str = str.substring(str.indexOf("#") + 1);
				String versionName = JudgeUtil.getInstallApkInfo(InitDataActivity.this);
				LoginDialog.createDialog(InitDataActivity.this, str,
						versionName);
			} else {
				// Any body not starting with "yes", including an empty one, is reported as already
				// up to date.
				showErrorMsg("这已是最新版本！");
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			showErrorMsg("获取版本信息失败");
		}
	};
	/**
	 * Set after a crop result is applied, so save proceeds even when every text field matches
	 * tempUser.
	 */
	private boolean isChangeHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initdata_layout);
		mContext = getApplicationContext();
		Intent intent = getIntent();
		// Without the extra, isPerfect keeps its false default.
		if (intent != null && intent.hasExtra(IS_PERFECT_EXTRA_NAME)) {
			isPerfect = intent.getBooleanExtra(IS_PERFECT_EXTRA_NAME, false);
		}

		// init must run before showView, which writes into the views it finds. setListener runs
		// after showView, so filling the fields does not trigger the nickname check or the mood
		// gravity watcher.
		initImageLoader();
		init();
		initOuath();
		showView();
		setListener();
		sendLoginUserInfoChangeBroadcast();
	}

	/**
	 * Looks up every view the other methods use and shows the save button in the top bar; showView
	 * and setListener depend on these fields being set.
	 */
	private void init() {
		userManager = FactoryManager.getUserManager();
		back_btn = (ImageButton) findViewById(R.id.ib_back);
		((TextView) findViewById(R.id.tv_topbar_title)).setText("设置");
		findViewById(R.id.ib_search).setVisibility(View.GONE);

		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setVisibility(View.VISIBLE);
		user_head_img = (ImageView) findViewById(R.id.user_head_img);
		birthText = (TextView) findViewById(R.id.setuser_birthday);
		cityText = (TextView) findViewById(R.id.setuser_city);

		user_mood = (EditText) findViewById(R.id.user_mood);
		username = (EditText) findViewById(R.id.username);
		btnLogout = (Button) findViewById(R.id.commit_btn);
		boyBtn = (RadioButton) findViewById(R.id.setuser_boy);
		girlBtn = (RadioButton) findViewById(R.id.setuser_girl);
	}

	/**
	 * 初始化授权登录服务
	 */
	private void initOuath() {
		// Stored in the static Configuration.mController; logout later calls deleteOauth on this
		// same object.
		Configuration.mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	/**
	 * Fills the form from the user returned by the inherited getUserSystem. When that is null, the
	 * views keep their layout defaults and tempUser is not set.
	 */
	private void showView() {
		userDao = FactoryManager.getUserSystemDao(this);
		httpmanager = FactoryManager.getFileHttpManager();
		usd = getUserSystem(this);
		if (usd != null) {
			// 备份用户信息
			tempUser = usd;

			if (usd.getUserHeadUrl() != null
					&& usd.getUserHeadUrl().length() > 0) {
				// A stored path that does not start with "http" is treated as relative and
				// prefixed with the media server base; absolute URLs are used as they are.
				String headurl;
				if (usd.getUserHeadUrl() != null
						&& usd.getUserHeadUrl().startsWith("http")) {
					headurl = usd.getUserHeadUrl();
				} else {
					headurl = "http://media.example/sm/media/"
							+ usd.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, user_head_img, options);
			}

			// A whitespace-only stored name is shown as an empty field.
			if (usd.getUserName() != null && usd.getUserName().trim().length() > 0) {
				username.setText(usd.getUserName());
			} else {
				username.setText("");
			}
			// 性别
			if (usd.getSex() == 1) {
				boyBtn.setChecked(true);
			} else if (usd.getSex() == 2) {
				girlBtn.setChecked(true);
			}

			// 生日
			if (usd.getBirthday() != null && usd.getBirthday().length() > 0) {
				birthText.setText(usd.getBirthday());
			}
			// 城市
			if (!TextUtils.isEmpty(usd.getCity())) {
				cityText.setText(usd.getCity());
			}
			// 心情
			if (usd.getFrameOfMind() != null
					&& usd.getFrameOfMind().length() > 0) {
				user_mood.setText(usd.getFrameOfMind());
				// Mood text longer than 12 trimmed characters is left-aligned, matching
				// mTextWatcher, which left-aligns multi-line text.
				if (usd.getFrameOfMind().trim().length() > 12) {
					user_mood.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
				}
			} else {
				user_mood.setText("");
			}
		}
	}

	@Override
	public void startPhotoZoom(Uri uri) {
		// The URI travels as the "imageuri" extra; the crop result returns with request code
		// PHOTORESOULT and is handled in onActivityResult.
		Intent intent = new Intent(this, CropImageActivity.class);
		if (imageuri==null||!imageuri.equals(uri)) {
			imageuri=uri;
		}
		intent.putExtra("imageuri", imageuri);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 设置照片
	 */
	private void setPic(Intent data) {
		String file = data.getExtras().getString("data");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 100, 100);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// make it can be purged again
		opts.inPurgeable = true;

		// make a new bitmap from mutable bitmap if yes, else make a new one
		// from original bitmap
		opts.inInputShareable = true;
		bmp = BitmapFactory.decodeFile(file, opts);
		int angle = ImageUtil.readPictureDegree(file);
		if (angle != 0) {
			bmp = ImageUtil.RotateBmp(angle, bmp);
		}
		user_head_img.setImageBitmap(bmp);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// A cancelled result skips every branch, so no crop starts and bmp stays unchanged.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == PHOTOHRAPH) {
				// The camera wrote to the EXTRA_OUTPUT file, so no data intent is needed. The path
				// is rebuilt from pic_name exactly as createAlertDialog built it, path plus "sm"
				// plus millis plus ".jpg".
				File picture = new File(path + "/sm" + pic_name + ".jpg");
				startPhotoZoom(Uri.fromFile(picture));
			} else if (data != null) {// 读取相册缩放图片
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				} else {
					// 处理裁剪结果
					if (resultCode == 5 && data != null) {
						setPic(data);
						isChangeHead = true;
					}
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/*
	 * 正常登陆，通知fragment刷新数据；
	 */
	private void sendChangeBroadcast_normal() {
		// Both refresh broadcasts use this action and differ only in the "ischange" extra, false
		// here and true in sendChangeBroadcast_no3g.
		Intent intent = new Intent("com.refresh.fragment");
		intent.putExtra("ischange", false);
		sendBroadcast(intent);
	}

	/**
	 * 没绑定手机登陆，通知fragment刷新数据
	 */
	private void sendChangeBroadcast_no3g() {
		Intent intent = new Intent("com.refresh.fragment");
		intent.putExtra("ischange", true);
		sendBroadcast(intent);
	}

	private void setListener() {
		user_mood.addTextChangedListener(mTextWatcher);

		/**
		 * 设置光标位置
		 */
		user_mood.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String str = user_mood.getText().toString();
				// On a single-line mood, a tap puts the cursor at the end of the trimmed text;
				// with trailing spaces, it lands before them. Returning false lets the EditText
				// still handle the touch.
				if (user_mood.getLineCount() <= 1 && (str != null && str.trim().length() > 0)) {
					user_mood.setSelection(str.trim().length());
				}
				return false;
			}
		});

		username.addTextChangedListener(textWatcher);
		username.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String str = username.getText().toString();
				if (str != null && str.trim().length() > 0) {
					username.setSelection(str.trim().length());
				}
				return false;
			}
		});

		birthText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				createBirthDialog();
			}
		});
		cityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyAddressPickerDialog(InitDataActivity.this,
						new MyAddressPickerDialog.OnAddressSetListener() {
							@Override
							public void onAddressSet(String province,
													 String city) {
								// Province and city are joined with no separator, and that
								// combined text is what save sends as the city.
								cityText.setText(province + city);
							}
						}).show();
			}
		});

		user_head_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				createAlertDialog();
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 88 is also set after a successful save in handler message 1.
				setResult(88);
				finish();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All four fields are trimmed before comparison. Equality with tempUser uses
				// equals, so a null stored field never matches. For example, a null stored
				// birthday and an empty birthday field give "".equals(null), which is false, so
				// the form counts as changed.
				String name = username.getText().toString().trim();// 昵称
				String mind = user_mood.getText().toString().trim();// 心情
				String birth = birthText.getText().toString().trim();// 生日
				String city = cityText.getText().toString().trim();// 城市
				int sex = 0; // 性别
				if (boyBtn.isChecked()) {
					sex = 1;
				} else if (girlBtn.isChecked()) {
					sex = 2;
				}
				//检查用户是否修改资料
				if (name.equals(tempUser.getUserName())
						&& mind.equals(tempUser.getFrameOfMind())
						&& sex == tempUser.getSex() && !isChangeHead
						&& birth.equals(tempUser.getBirthday())
						&& city.equals(tempUser.getCity())) {
					showErrorMsg("您未修改任何资料值,无需保存!");
				} else {
					initDialog(name, mind, sex, birth, city);
				}
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final UltimateCustomDialog ultimateCustomDialog = new UltimateCustomDialog(
						InitDataActivity.this);
				ultimateCustomDialog.setTopbarVisibisity(View.GONE);
				ultimateCustomDialog.setDefaultContent("\n您确定要注销当前运势大师帐号吗？\n");
				ultimateCustomDialog.setInsidePositiveButton("确定",
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ultimateCustomDialog.dismiss();
								// The runnable is posted to a handler created on the main thread,
								// so the deletes run on the UI thread once this click handler
								// returns.
								dialog = CustomProgressDialog.show(
										InitDataActivity.this, null,
										"正在注销,请稍候...");
								handler.post(new Runnable() {
									public void run() {
										try {
											// The static service flag is cleared before the
											// service is stopped below.
											SmBackService.isStartService=false;
											FactoryManager
													.getUserSystemDao(
															getApplicationContext())
													.deleteAll(dao);
											HttpUtil.setLoginUser(null);
											FactoryManager
													.getUserFriendsDao(
															getApplicationContext())
													.deleteAll(friendDao);
											FactoryManager
													.getMessagesDao(getApplicationContext())
													.deleteAllByKind(messDao);
											Intent stopService = new Intent(
													InitDataActivity.this,
													SmBackService.class);
											stopService
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											stopService(stopService);

											// The local cache row named "getPoitEvreyDay" is
											// always removed on logout; the QQ and Sina rows are
											// removed only when isKeep returns true for them.
											FactoryManager
													.getSyhcDao(
															getApplicationContext())
													.deleteByTableName(syhcDao,
															"getPoitEvreyDay");
											// 一键登录
											if (isKeep("QQ")) {
												FactoryManager
														.getSyhcDao(
																getApplicationContext())
														.deleteByTableName(
																syhcDao, "QQ");
											}
											if (isKeep("Sina")) {
												FactoryManager
														.getSyhcDao(
																getApplicationContext())
														.deleteByTableName(
																syhcDao, "Sina");
											}
										} catch (SQLException e) {
											e.printStackTrace();
										}
										// 清除授权登录情况
										try {
											Configuration.mController
													.deleteOauth(
															InitDataActivity.this,
															SHARE_MEDIA.QQ,
															null);
										} catch (Exception e) {
											e.printStackTrace();
										}
										handler.sendEmptyMessage(3);
									}
								});
							}
						});
				ultimateCustomDialog.setInsideNegativeButton("取消",
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ultimateCustomDialog.dismiss();
							}
						});
				ultimateCustomDialog.setInsideBtnVisibility(View.VISIBLE);
				ultimateCustomDialog.show();
			}
		});
	}

	/**
	 * Formats the picked date as year-month-day without zero padding; year 1990, month 5 and day 3
	 * become "1990-5-3", using the month value exactly as the picker delivers it.
	 */
	private void createBirthDialog() {
		new MyDateTimePickesrDialog(InitDataActivity.this,
				new MyDateTimePickesrDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet(int year, int month, int day) {
						String str = year + "-" + month + "-" + day;
						birthText.setText(str);
					}
				}).show();
	}

	// 创建兴趣选择dialog
	private void createTaste(String impression) {
		// Reset so names from an earlier confirm do not pile up in the field.
		str = "";
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.taste, null);
		final ListView listview = (ListView) view.findViewById(R.id.taste_list);
		final List<String> list = getData();
		ta = new TasteAdapter(list, impression);
		listview.setAdapter(ta);
		listview.setItemsCanFocus(false);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setOnItemClickListener(new ListOnItem());
		b.setView(view);
		b.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						String strs = "";
						for (int i = 0; i < list.size(); i++) {
							if (ta.isSelected.get(i)) {
								ViewHolder vHollder = (ViewHolder) listview
										.getChildAt(i).getTag();
								str = str + vHollder.name.getText() + "#";
								strs = strs + vHollder.name.getText() + ",";
							}
						}
						if (str.endsWith("#")) {
							str = str.substring(0, str.lastIndexOf("#"));
						}
						if (strs.endsWith(",")) {
							strs = strs.substring(0, strs.lastIndexOf(","));
						}

						String[] taste = strs.split(",");
						int length = taste.length;
						if (length > 2 && length <= 4) {
							strs = strs.substring(0, 9) + "\n"
									+ strs.substring(10, strs.length());
						} else if (length > 4) {
							strs = strs.substring(0, 9) + "\n"
									+ strs.substring(10, 19) + "\n"
									+ strs.substring(20);
						}
						if (ta.isSelected.isEmpty()) {
							ta.isSelected.clear();
						}
						d.dismiss();
					}
				});
		b.setNegativeButton(getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				});
		b.create();
		b.show();
	}

	/**
	 * Fixed list of six labels; their order defines the positions used as keys in
	 * TasteAdapter.isSelected.
	 */
	private List<String> getData() {
		List<String> m = new ArrayList<String>();
		m.add("八字紫微");
		m.add("手相面相");
		m.add("起名测名");
		m.add("解梦改运");
		m.add("风水布局");
		m.add("星座塔罗");

		return m;
	}

	/**
	 * Reloads the user record through UserManager, applies the form values and shows progress. If
	 * bmp is set, it uploads the bitmap as JPEG at quality 100 and stores the returned path under
	 * the media base. The password is cleared before the user is posted, and the server reply goes
	 * to AsyncHttp.
	 */
	private void saveUser(final String name, final String mind,
			final String birthday, final int sex, final String city)
			throws SQLException {
		UserSystem user = FactoryManager.getUserManager().getUserSystem(dao, this);
		user.setUserName(name);
		user.setFrameOfMind(mind);
		user.setSex(sex);
		user.setBirthday(birthday);
		user.setCity(city);
		// 保存已有的信息
		dialog = CustomProgressDialog.show(InitDataActivity.this, null, "正在保存...");
		try {
			if (bmp != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				String url = httpmanager.uploadFileToServerOriginal(
						new ByteArrayInputStream(baos.toByteArray()),
						"cli_a_"
								+ Formater.formatAsTimeShort(new Date())
								+ ((new Random()).nextInt(1000)) + ".jpg",
						getApplicationContext(), user);
				user.setUserHeadUrl("http://media.example/sm/media/" + url);
			}
			if (isPerfect) {
				// 标记为已完善信息
				user.setPerfectInfo(true);
			}
			// 保存到服务器
			user.setPassword(null);
			FactoryManager.getPostObject().postUserSaveToServer(user, this,
					new AsyncHttp(user));
			// Message 2 is sent on both the normal path and the BearException path, so the
			// progress dialog is closed either way; the save outcome itself is reported by
			// AsyncHttp.
			handler.sendEmptyMessage(2);
		} catch (BearException e) {
			handler.sendEmptyMessage(2);
			showErrorMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * 点击保存弹框
	 */
	private void initDialog(final String name, final String mind,
			final int sex, final String birth, final String city) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.tip));
		b.setMessage("确定保存?");
		b.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if ((usd.getUserHeadUrl()==null||usd.getUserHeadUrl().length()==0)&&
								bmp == null) {
							showErrorMsg("请设置头像");
							return;
						} else if (name == null || name.length() == 0) {
							showErrorMsg("请输入昵称");
							return;
						} else {
							String times = birth;
							String time;
							if (times != null && times.length() > 0) {
								time = times;
							} else time = null;
							try {
								saveUser(name, mind, time, sex, city);
							} catch (SQLException e) {
								showErrorMsg("保存失败,请稍后重试!");
								e.printStackTrace();
							}
						}
					}
				});
		b.setNegativeButton(getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				});
		b.create();
		b.show();
	}

	/**
	 * Item 0 opens the gallery with PHOTOZOOM. Item 1 sets pic_name to the current millis before
	 * building the camera output file, so onActivityResult can rebuild the same path.
	 */
	public void createAlertDialog() {
		new AlertDialog.Builder(InitDataActivity.this).setItems(new String[] {
				"选择本地照片", "拍照" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 选择图片
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
					break;
				case 1:
					// 拍照
					pic_name = System.currentTimeMillis();
					Intent mintent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					mintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(path, "sm" + pic_name + ".jpg")));
					startActivityForResult(mintent, PHOTOHRAPH);
					break;
				default:
					break;
				}
			}
		}).show();
	}

	/**
	 * Row views cached in each convertView's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView name;
		CheckBox selected;
	}

	/**
	 * Toggles the row's checkbox and records the new state in the adapter's map under the clicked
	 * position.
	 */
	private class ListOnItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ViewHolder vHollder = (ViewHolder) arg1.getTag();
			vHollder.selected.toggle();
			ta.isSelected.put(arg2, vHollder.selected.isChecked());
		}

	}

	/**
	 * Builds isSelected when the adapter is created. For each label, the inner loop writes false
	 * for each non-matching impression piece and true on the first match, then stops. A later
	 * match therefore overwrites the earlier false; impression "手相面相" marks only position 1 true.
	 */
	private class TasteAdapter extends BaseAdapter {
		List<String> strList = new ArrayList<String>();
		HashMap<Integer, Boolean> isSelected;

		public TasteAdapter(List<String> list, String impression) {
			strList = list;
			isSelected = new HashMap<Integer, Boolean>();
			if (impression != null && impression.length() > 0) {
				String[] impressions = impression.split("#");
				if (impressions != null && impressions.length > 0) {
					for (int i = 0; i < strList.size(); i++) {
						for (int j = 0; j < impressions.length; j++) {
							if (strList.get(i).equals(impressions[j])) {
								isSelected.put(i, true);
								break;
							}
							isSelected.put(i, false);
							continue;
						}
					}
				}
			} else {
				for (int i = 0; i < strList.size(); i++) {
					isSelected.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			// A null list reports zero rows.
			return strList != null ? strList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return strList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given and restores its holder from the tag. The checkbox state
		 * always comes from isSelected, so recycled rows do not carry a stale check.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.taste_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.tastename_text);
				holder.selected = (CheckBox) convertView
						.findViewById(R.id.checktaste_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText((String) getItem(position));
			holder.selected.setChecked(isSelected.get(position));
			return convertView;
		}

	}

	/**
	 * Holds the '#'-joined interests collected by the taste dialog's positive button.
	 */
	private String str;

	/**
	 * Main-thread handler shared by the flows. Message 1 is a confirmed save, 2 only closes the
	 * progress dialog, and 3 ends logout by going to the login screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 保存成功
			if (msg.what == 1) {
				// Stops the inherited loading state, sets result 88 and sends both user-info
				// broadcasts so other screens pick up the new profile.
				stopLoad();
				setResult(88);
				showSuccessMsg("保存成功");
				sendUserInfoChangeBroadcast();
				sendLoginUserInfoChangeBroadcast();
			}
			if (msg.what == 2) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			if (msg.what == 3) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The main screen is closed through its static reference. CLEAR_TOP then starts
				// the login screen with extras "i" = 0 and "IsToMain" = true, and this activity
				// finishes.
				if (MainFragmentActivity.mainFragmentActivity != null) {
					MainFragmentActivity.mainFragmentActivity.finish();
				}
				Intent clearintent = new Intent(InitDataActivity.this,
						AppLoginActivity.class);
				clearintent.putExtra("i", 0);
				clearintent.putExtra("IsToMain", true);
				// 移除栈中位于登录页之上的Activity
				clearintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(clearintent);
				finish();
			}
		}
	};

	/**
	 * Handles the server reply to a profile post. The exact body "exist_firstname" means the
	 * nickname is taken. A body containing "success=" updates the local record with the same user
	 * object and sends message 1. A body ending in "_error" is shown as a failure, and any other
	 * body is ignored.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private UserSystem user;

		public AsyncHttp(UserSystem user) {
			this.user = user;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			showErrorMsg("保存失败,请稍后重试!");
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			if (arg2 != null) {
				try {
					String str = new String(arg2);
					if (str != null && str.length() > 0) {
						if (str.equals("exist_firstname")) {
							showErrorMsg("该昵称已被使用！");
						} else {
							if (str.contains("success=")) {
								// The local DAO is written only after the server confirms, so a
								// rejected save leaves the stored record untouched.
								userDao.update(dao, user);
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (str.endsWith("_error")) {
								showErrorMsg("保存失败,请稍后重试!");
							} else if ("exist_firstname".equals(str)) {
								showErrorMsg("保存失败,昵称已被使用!");
							}
						}
					}
				} catch (SQLException e) {
					showErrorMsg("保存失败,请稍后重试!");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps mood text right-aligned while it fits on one line and left-aligned once it wraps.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (user_mood.getLineCount() > 1) {
				user_mood.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				user_mood.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A nickname containing the reserved phrase is rejected and cleared; the setText("")
			// below fires this watcher again with empty text, which passes.
			if (s != null
					&& (s.toString().contains("运势大师") || s.toString().contains(
							"运势大师"))) {
				showErrorMsg("昵称不能包含特定字符，请重新输入！");
				username.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The hardware back key finishes without setting result 88, unlike the top-bar back button;
	 * other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			rc = true;
		} else {
			rc = super.onKeyDown(keyCode, event);
		}
		return rc;
	}
}
