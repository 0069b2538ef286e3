/*
 * Shows a one-to-one chat with the user whose id arrives in the "userId" intent extra. Stored
 * messages are read from the messages DAO, ordered by BubbleUtils.ComparisonTime and bound to a
 * new FriendChatAdapter through message 1 on `handler`. Typed text is stored as a sending row and
 * posted with an AsyncHttp(1) callback that marks it sent or failed; each send path ends with
 * message 6 on `hand`, which reloads the whole list. Voice bubbles play through the shared
 * Recorder, while statueMap, typeMap, oldMap and record_btn_tag track the animating bubble so that
 * message 9 can reset it. Recording start and stop arrive as broadcasts handled by
 * RecorderReceiver.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.VoiceEntry;
import com.galbedex.zzysds.ui.util.AbListViewActivity;
import com.galbedex.zzysds.ui.util.InputLinearLayout;
import com.galbedex.zzysds.ui.util.MyListView;
import com.galbedex.zzysds.ui.util.Recorder;
import com.galbedex.zzysds.ui.util.RecorderLoader;
import com.galbedex.zzysds.ui.util.adapter.ExpressAdapter;
import com.galbedex.zzysds.ui.util.horizontal.PageControlView;
import com.galbedex.zzysds.ui.util.horizontal.ScrollLayout;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.BubbleUtils;
import com.galbedex.zzysds.util.ExpressionUtil;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.RunningTaskUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FriendChatActivity extends AbListViewActivity implements
		Recorder.OnStateChangedListener {

	/**
	 * Set to null after unregistering in the back-key and back-button paths, so onDestroy skips a
	 * second unregister.
	 */
	RecorderReceiver mReceiver;
	String F100 = "f110";
	/**
	 * Marker appended to a voice message's text by sendMedia; getView strips it from the text and
	 * uses its presence to show the voice icon.
	 */
	String F101 = "f109";
	private List<Messages> messList = null;

	/**
	 * Static so getHeUserId can report the open chat's peer without an instance; every onCreate
	 * overwrites it, and a missing extra gives 0.
	 */
	private static int userId;
	public MyListView chatList;
	private ImageButton backButton;
	private TextView nameText;
	boolean isLongClick;
	boolean delet_or_send; // true sends the finished recording, false deletes it

	/**
	 * Filled by the AsyncHttp(0) profile response; until then returnMsg leaves the peer's name,
	 * head url, sex, login name and phone unset.
	 */
	private UserSystem otherUserSystem;
	private FriendChatAdapter adapter;
	/**
	 * Set by the resize listener when the layout shrinks, taken as the soft keyboard being up; the
	 * send and emoticon clicks hide the keyboard only when this is true.
	 */
	private boolean isCloseInput = false;
	private Button sendButton;
	private EditText chatEdit;
	private ImageView expressButton;
	private Intent intent;
	/**
	 * The logged-in user, read in loadMsgThread; returnMsg, getView and the reload in `hand`
	 * dereference it, so they rely on loadMsgThread having run first.
	 */
	private UserSystem us;
	private String mmsString;

	private InputMethodManager imm;
	private PopupWindow popup;
	LinkedList<VoiceEntry> tagsList;
	// recorder
	private Recorder mRecorder;
	private AnimationDrawable drawable;
	private InputLinearLayout chatLinear;
	private ScrollView chatScroll;

	private LinearLayout expressLinear;

	/**
	 * Only indexes 0 to 108 are filled by initView, so entries 109 to 123 stay 0.
	 */
	private int[] imageIds = new int[124];
	private List<Map<String, Object>> listItems;

	private PageControlView controlView;
	/**
	 * Page shown in the emoticon ScrollLayout, updated by the listener set in message 8;
	 * GridOnItemClick uses it to turn a grid position into a global emoticon index.
	 */
	private int currentIndexs;
	private ScrollLayout scroll;
	private DataLoading dataLoad;
	/**
	 * Used both as the number of grids built by message 8 and, times 7, as the per-page index
	 * offset in GridOnItemClick: page 2 starts at 2 * 4 * 7 = 56.
	 */
	private final int APP_PAGE_SIZE = 4;
	/**
	 * True while the emoticon panel was opened by its button; the back key then closes the panel
	 * instead of leaving the screen.
	 */
	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendchat);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		intent = getIntent();
		// Must be set before loadMsgThread, which queries the profile and the stored conversation
		// by this id.
		userId = intent.getIntExtra("userId", 0);
		initImageLoader();
		initView();

		// Loading shown here is ended by stopLoad in message 1 or 2.
		startLoad();
		// Click listeners are attached only by messages 1 and 2, so buttons stay inert until this
		// load posts one of them.
		loadMsgThread();

		// Gives the background service `hand` so it can post to this screen; onDestroy and the
		// back button remove it again.
		if (SmBackService.deskService != null) {
			SmBackService.deskService.createReceiverHandler(hand);
		}
	}

	/**
	 * Returns the peer id of the most recently created chat screen, since the field is static.
	 */
	public static int getHeUserId() {
		return userId;
	}

	private void initView() {
		initImageLoader();
		tagsList = new LinkedList<VoiceEntry>();
		mRecorder = new Recorder(this);

		mRecorder.setOnStateChangedListener(this);

		mReceiver = new RecorderReceiver();

		IntentFilter iIntentFilter = new IntentFilter();
		iIntentFilter.addAction("com.galbedex.zzysds_sm");
		// Only broadcasts with this action reach RecorderReceiver.
		registerUnexported(this, mReceiver, iIntentFilter);

		chatScroll = (ScrollView) findViewById(R.id.chat_scroll);
		chatLinear = (InputLinearLayout) findViewById(R.id.chatlinear1);
		chatLinear.setOnResizeListener(new InputLinearLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shrinking height is read as the keyboard opening, a growing or equal one as it
				// closing.
				if (h < oldh) {
					isCloseInput = true;
				} else {
					isCloseInput = false;
				}
			}
		});

		backButton = (ImageButton) findViewById(R.id.ib_back);

		expressButton = (ImageView) findViewById(R.id.frichatmp_image);
		sendButton = (Button) findViewById(R.id.frichatsend_button);
		nameText = (TextView) findViewById(R.id.titlename_text);
		chatList = (MyListView) findViewById(R.id.frichat_list);

		chatEdit = (EditText) findViewById(R.id.friuser_text);

		chatEdit.addTextChangedListener(mTextWatcher);

		expressLinear = (LinearLayout) findViewById(R.id.express_liner);
		scroll = (ScrollLayout) findViewById(R.id.expression_grid);
		controlView = (PageControlView) findViewById(R.id.express_d_view);
		dataLoad = new DataLoading();
		listItems = new ArrayList<Map<String, Object>>();
		// Resolves drawable ids by reflection, padding the index to three digits: 7 gives "f007",
		// 42 gives "f042", 105 gives "f105".
		for (int i = 0; i < 109; i++) {
			try {
				if (i < 10) {
					imageIds[i] = R.drawable.class.getDeclaredField("f00" + i)
							.getInt(R.drawable.class);
				} else if (i < 100) {
					imageIds[i] = R.drawable.class.getDeclaredField("f0" + i)
							.getInt(R.drawable.class);
				} else {
					imageIds[i] = R.drawable.class.getDeclaredField("f" + i)
							.getInt(R.drawable.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		// The emoticon grids are built by message 8 on `handler` 50 ms later rather than inline.
		handler.sendEmptyMessageDelayed(8, 50);
	}

	/**
	 * Stops a running playback, forces the idle state and lets message 9 reset the playing
	 * bubble's icon.
	 */
	private void closePlay_Btn() {
		stopAnim();
		if (mRecorder.state() == Recorder.PLAYING_STATE) {
			mRecorder.stop();
		}
		// Setting idle even when nothing was playing also resets a paused playback.
		mRecorder.setState(Recorder.IDLE_STATE);
		handler.sendEmptyMessage(9);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen stops any playback and resets the playing bubble's icon.
		closePlay_Btn();
	}

	/**
	 * Called by both message 1 and message 2, so each reload attaches fresh listener instances to
	 * the same views.
	 */
	private void setListener() {
		backButton.setOnClickListener(new MyOnClick());
		expressButton.setOnClickListener(new MyOnClick());
		sendButton.setOnClickListener(new MyOnClick());

		chatEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the edit box closes the emoticon panel and forces the keyboard up;
				// returning false lets the EditText still handle the touch itself.
				expressLinear.setVisibility(View.GONE);
				imm.showSoftInput(chatEdit, InputMethodManager.SHOW_FORCED);
				return false;
			}
		});
	}

	/**
	 * The idle and error states reset the playing bubble. The error toast appears only if
	 * mErrorUiMessage is set, and onStateChanged clears it on recording and playing.
	 */
	protected void updateUi() {
		switch (mRecorder.state()) {
		case Recorder.IDLE_STATE:
		case Recorder.ERROR_STATE:
			handler.sendEmptyMessage(9);
			if (mErrorUiMessage != null) {
				Toast.makeText(this, mErrorUiMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case Recorder.RECORDING_STATE:
			// Resets the VU peak tracking at the start of each recording.
			mPreviousVUMax = 0;
			break;
		case Recorder.PLAYING_STATE:
			break;
		default:
			break;
		}
		// The VU meter is refreshed only while the recording popup is showing.
		if (popup != null && popup.isShowing()) {
			updateVUMeterView();
		}
	}

	@Override
	public void onStateChanged(int state) {
		if (state == Recorder.PLAYING_STATE || state == Recorder.RECORDING_STATE)
			mErrorUiMessage = null;
		updateUi();
	}

	/**
	 * The profile request is asynchronous and answered by AsyncHttp(0); the conversation read is
	 * synchronous. Message 1 binds the list, message 2 ends loading for an empty history, a
	 * time-parse failure or a database error.
	 */
	private void loadMsgThread() {
		try {
			FactoryManager.getGetObject().getUserById(this, userId,
					getUserSystem(this), new AsyncHttp(0));
			us = getUserSystem(this);
			List<Messages> list = FactoryManager.getMessagesDao(this)
					.getMessagesWithHe(messDao, userId, us.getUserId());
			if (list != null && list.size() > 0) {
				try {
					messList = BubbleUtils.ComparisonTime(list);
					// If ComparisonTime returns an empty list neither message is sent and the
					// loading indicator stays up.
					if (messList != null && messList.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				} catch (ParseException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Does nothing when getUserWin returns 10; otherwise opens the login screen when a network is
	 * available, or the wireless settings plus an error toast when not. Callers go on sending
	 * either way.
	 */
	private void isnet(Context context) {
		if (FactoryManager.getUserManager().getUserWin(context,
				getUserSystem(this)) != 10) {
			if (FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {

				int i = FactoryManager.getUserManager().getUserWin(context,
						getUserSystem(this));
				if (i != 10) {
					Intent intent = new Intent(context, AppLoginActivity.class);
					startActivity(intent);
				}

			} else {

				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				showErrorMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc");

			}
		}
	}

	private void sendMedia() {
		
		isnet(FriendChatActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// A sample of one byte or less is not uploaded, and then no reload is posted
				// either.
				if (mRecorder.sampleFile() != null
						&& mRecorder.sampleFile().length() > 1) {
					handler.sendEmptyMessage(3);
					try {
						// The text sent is the length, "s" and F101, so a 5-second clip gives
						// "5sf109"; getView later strips the marker and shows "5s".
						FactoryManager.getMessagesManager().sendMpYy(
								FriendChatActivity.this,
								messDao,
								friendDao,

								otherUserSystem,
								mRecorder.sampleFile().toString(),
								mRecorder.sampleLength() + "",
								mRecorder.sampleLength() + "s" + F101,
								getUserSystem(FriendChatActivity.this));

					} catch (BearException e) {
						e.printStackTrace();
						// A BearException ends loading through message 2; any outcome then reloads
						// the list through message 6.
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}

					hand.sendEmptyMessage(6);
				}

			}
		}).start();
	}

	/**
	 * msgType 1 marks the row as written by the current user, which getView draws on the right
	 * with the user's own avatar.
	 */
	private Messages returnMsg() {
		Messages mess = new Messages();
		mess.setUserId(userId);
		if (otherUserSystem != null) {
			mess.setUserName(otherUserSystem.getUserName());
			mess.setUserHeadUrl(otherUserSystem.getUserHeadUrl());
			mess.setUserSex(otherUserSystem.getSex());
			mess.setLoginName(otherUserSystem.getLoginName());
			mess.setTelephone(otherUserSystem.getTelephone());
		}

		mess.setMyUserId(us.getUserId());
		mess.setMsgType(1);
		mess.setDoTime(Formater.returnNowTime());
		return mess;
	}

	/**
	 * Sends synchronously on a worker thread and then reloads through message 6; empty or
	 * all-space input only shows an error.
	 */
	private void send(final Activity context) {

		isnet(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				mmsString = chatEdit.getText().toString().trim();
				if (mmsString != null && mmsString.length() > 0) {
					Messages mess = returnMsg();
					mess.setMessage(mmsString);
					handler.sendEmptyMessage(3);
					try {
						FactoryManager.getPostObject().sendMp(mess, context,
								getUserSystem(FriendChatActivity.this), messDao);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}

					hand.sendEmptyMessage(6);
				} else {
					showErrorMsg("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
				}
			}
		}).start();
	}

	private Messages messages2;

	/**
	 * Runs on the UI thread: the message is stored first as a sending row, then posted
	 * asynchronously; AsyncHttp(1) records the result and its onFinish posts message 6 to reload
	 * and clear the box.
	 */
	private void baiduSend(final Activity context) {

		isnet(context);
		mmsString = chatEdit.getText().toString().trim();
		try {
			if (mmsString != null && mmsString.length() > 0) {
				if (isCloseInput) {
					imm.hideSoftInputFromWindow(chatEdit.getWindowToken(), 0);
				}
				// Sending closes the emoticon panel and resets isShow so the back key behaves
				// normally afterwards.
				if (expressLinear.isShown()) {
					isShow = false;
					expressLinear.setVisibility(View.GONE);
				}
				Messages mess = returnMsg();
				mess.setMessage(mmsString);
				handler.sendEmptyMessage(3);
				// The stored row is handed to its AsyncHttp(1) callback so that it can mark that
				// row as sent or failed.
				messages2 = FactoryManager.getMessagesDao(context)
						.sendMessagesSendding(messDao, mess);
				AsyncHttp sendCallback = new AsyncHttp(1);
				sendCallback.sent = messages2;
				FactoryManager
						.getPostObject()
						.sendPrivateChat(
								messages2,
								context,
								getUserSystem(FriendChatActivity.this),
								messDao,
								sendCallback);
			} else {
				showErrorMsg("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * The first back press closes an open emoticon panel; otherwise the receiver is unregistered,
	 * the recorder stopped and the screen finished. Back is always consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShow) {
				isShow = false;
				expressLinear.setVisibility(View.GONE);
			} else {
				if (mReceiver != null) {
					unregisterReceiver(mReceiver);
					mReceiver = null;
				}

				mRecorder.stop();
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Error code 1 resets the playing bubble, but only after a sound file path has been loaded
	 * into `file`.
	 */
	@Override
	public void onError(int error) {
		getResources();

		if (error == 1) {
			if (file.length() != 0) {
				handler.sendEmptyMessage(9);

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (SmBackService.deskService != null) {
			SmBackService.deskService.deleteReceiverHandler();
		}
		// mReceiver is already null if a back path unregistered it.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When RunningTaskUtil reports no other screen of the app, the app's launch intent is
		// started with CLEAR_TOP so the user lands on its entry screen.
		if (!RunningTaskUtil.isOntherActivyRunning(this)) {

			Intent i = getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		finish();
	}

	/**
	 * Its screen-change listener does nothing; page tracking comes from the listener set in
	 * message 8.
	 */
	class DataLoading {

		public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
			scrollViewGroup
					.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
						@Override
						public void onScreenChange(int currentIndex) {
						}
					});
		}
	}

	/**
	 * "is_recording" maps true to state 1 and false to state 0. A stopped recording longer than 1
	 * is sent or deleted by delet_or_send, so a 1-second clip is neither sent nor deleted;
	 * "error_code" goes to setError.
	 */
	private class RecorderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.hasExtra("is_recording")) {

				boolean isRecord = intent.getBooleanExtra("is_recording",
						false);
				mRecorder.setState(isRecord ? 1 : 0);
				if (!isRecord) {
					if (mRecorder.sampleLength() > 1) {
						if (delet_or_send) {
							sendMedia();
						} else {
							if (mRecorder.sampleFile() != null
									&& mRecorder.sampleFile().exists()) {
								mRecorder.sampleFile().delete();
							}
						}
					}
				}

			} else if (intent.hasExtra("error_code")) {
				int error = intent.getIntExtra("error_code", 0);
				mRecorder.setError(error);
			}

		}

	}

	/**
	 * Shared by the back, send, record and emoticon buttons, dispatched by view id.
	 */
	private class MyOnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_back:
				// onBackPressed already finishes, then this also detaches the service handler,
				// unregisters the receiver and stops the recorder.
				onBackPressed();
				if (SmBackService.deskService != null) {
					SmBackService.deskService.deleteReceiverHandler();
				}
				if (mReceiver != null) {
					unregisterReceiver(mReceiver);
					mReceiver = null;
				}

				mRecorder.stop();
				break;

			case R.id.frichatsend_button:
				baiduSend(FriendChatActivity.this);
				break;
			// Hides the keyboard only when it is up, then hides the emoticon and send buttons;
			// mTextWatcher shows send again once text is typed.
			case R.id.record_btn:
				if (isCloseInput) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							FriendChatActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				expressButton.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				break;
			case R.id.frichatmp_image:
				if (isCloseInput) {
					imm.hideSoftInputFromWindow(chatEdit.getWindowToken(), 0);
				}
				// Toggles the emoticon panel and keeps isShow in step for onKeyDown.
				if (expressLinear.isShown()) {
					isShow = false;
					expressLinear.setVisibility(View.GONE);
				} else {
					isShow = true;
					expressLinear.setVisibility(View.VISIBLE);
				}

				break;

			}
		}
	}

	/**
	 * Row child views cached as the row's tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		LinearLayout linear;
		RelativeLayout chat_layout;
		SelectableRoundedImageView image;
		TextView nameText;
		TextView unSendText;
		TextView text;
		TextView timeText;
		ImageView messImg;
		RelativeLayout messRelative;
	}

	/**
	 * Message 1 builds a new adapter on every reload rather than updating this one's list.
	 */
	class FriendChatAdapter extends BaseAdapter {
		private FriendChatActivity context;
		private List<Messages> messList;
		private LayoutInflater inflater;

		public FriendChatAdapter(FriendChatActivity context,
				final List<Messages> messList) {
			this.context = context;
			this.messList = messList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messList != null ? messList.size() : 0;
		}

		@Override
		public Messages getItem(int position) {
			return messList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			final Messages messages = messList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.chat_item, null);
				holder = new ViewHolder();
				holder.chat_layout = (RelativeLayout) convertView
						.findViewById(R.id.chatfri_relative);
				holder.image = (SelectableRoundedImageView) convertView
						.findViewById(R.id.userchathead_image);

				holder.nameText = (TextView) convertView
						.findViewById(R.id.send_username_txt);
				holder.text = (TextView) convertView
						.findViewById(R.id.chatmess_text);
				holder.unSendText = (TextView) convertView
						.findViewById(R.id.unchat_text);
				holder.unSendText.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.timechat_text);
				holder.linear = (LinearLayout) convertView
						.findViewById(R.id.timelinear);
				holder.messRelative = (RelativeLayout) convertView
						.findViewById(R.id.messrelative);
				holder.messImg = (ImageView) convertView
						.findViewById(R.id.mess_img);
				// Set only when a row is inflated, so a recycled row keeps the position it was
				// first built for; the voice-state code below compares this tag with the current
				// position.
				holder.messImg.setTag(R.id.answer_img_tag, "" + position);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// These LayoutParams are mutated on every bind; each branch clears with 0 the rules
			// the other side sets, with -1 as RelativeLayout.TRUE, because a recycled row may have
			// been laid out for the other side.
			RelativeLayout.LayoutParams rl_chat_left = (RelativeLayout.LayoutParams) holder.chat_layout
					.getLayoutParams();
			RelativeLayout.LayoutParams rl_tv_msg_left = (RelativeLayout.LayoutParams) holder.messRelative
					.getLayoutParams();
			RelativeLayout.LayoutParams rl_iv_headicon_left = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			RelativeLayout.LayoutParams rl_tv_send_left = (RelativeLayout.LayoutParams) holder.unSendText
					.getLayoutParams();
			RelativeLayout.LayoutParams rl_name_left = (RelativeLayout.LayoutParams) holder.nameText
					.getLayoutParams();
			// Type 1 is the user's own message, drawn on the right; type 2 is the peer's, drawn on
			// the left.
			if (messages.getMsgType() == 1) {

				rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				rl_iv_headicon_left
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

				rl_name_left.addRule(RelativeLayout.RIGHT_OF, 0);
				rl_name_left.addRule(RelativeLayout.LEFT_OF,
						R.id.userchathead_image);

				rl_tv_msg_left.addRule(RelativeLayout.RIGHT_OF, 0);
				rl_tv_msg_left.addRule(RelativeLayout.LEFT_OF,
						R.id.userchathead_image);
				rl_tv_msg_left.addRule(RelativeLayout.BELOW,
						R.id.send_username_txt);
				holder.messRelative.setBackgroundResource(R.drawable.balloon_r_selector);
				rl_tv_send_left.addRule(RelativeLayout.RIGHT_OF, 0);
				rl_tv_send_left.addRule(RelativeLayout.LEFT_OF,
						R.id.messrelative);

				// show own avatar
				if (us != null && us.getUserHeadUrl() != null
						&& us.getUserHeadUrl().length() > 0) {

					String headurl;
					if (us.getUserHeadUrl() != null
							&& us.getUserHeadUrl().startsWith("http")) {
						headurl = us.getUserHeadUrl();

					} else {
						headurl = "http://test.smchat.example/sm/media/"
								+ us.getUserHeadUrl();
					}

					imageLoader.displayImage(headurl, holder.image, options);
				} else {
					holder.image.setImageResource(R.drawable.icon_default);
				}

				// the displayed id is the user id offset by 11111
				holder.nameText.setText((us.getUserName() != null ? us
						.getUserName() : "\u533f\u540d")
						+ "("
						+ "sm"
						+ (us.getUserId()+11111) + ")");

				// Status -1 shows the underlined resend link; its tag is the message's database
				// id, which `hand` finds with findViewWithTag in messages 8 and 7.
				if (messages.getStatus() == -1) {
					holder.unSendText.setVisibility(View.VISIBLE);
					holder.unSendText.setTag(Integer.valueOf(messages.get_id()));
					holder.unSendText.setOnClickListener(new OnClickItem(
							position));
				} else {
					holder.unSendText.setVisibility(View.GONE);
				}

			} else if (messages.getMsgType() == 2) {
				rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						-1);
				rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						0);

				rl_name_left.addRule(RelativeLayout.RIGHT_OF,
						R.id.userchathead_image);
				rl_name_left.addRule(RelativeLayout.LEFT_OF, 0);

				rl_tv_msg_left.addRule(RelativeLayout.RIGHT_OF,
						R.id.userchathead_image);
				rl_tv_msg_left.addRule(RelativeLayout.BELOW,
						R.id.send_username_txt);
				rl_tv_msg_left.addRule(RelativeLayout.LEFT_OF, 0);
				holder.messRelative.setBackgroundResource(R.drawable.balloon_l_selector);
				rl_tv_send_left.addRule(RelativeLayout.RIGHT_OF,
						R.id.messrelative);
				rl_tv_send_left.addRule(RelativeLayout.LEFT_OF, 0);
				String headurl = messages.getUserHeadUrl();
				if (headurl != null && !headurl.startsWith("http")) {
					headurl = "http://test.smchat.example/sm/media/"
							+ messages.getUserHeadUrl();
				}
				if (headurl == null) {
					headurl = "http://test.smchat.example/sm/upload/icon_default.png";
				}

				imageLoader.displayImage(headurl, holder.image, options);
				holder.nameText
						.setText((messages.getUserName() != null ? messages
								.getUserName() : "\u533f\u540d")
								+ "("
								+ "sm"
								+ (messages.getUserId()+11111)
								+ ")");
			}

			String tag = "" + holder.messImg.getTag(R.id.answer_img_tag);
			String restr = "";
			String str = messages.getMessage();
			// Matches the emoticon codes f000 to f099 and f100 to f108, the same 109 names
			// initView resolves.
			String zhengze = "f0[0-9]{2}|f10[0-8]";
			if (str != null) {

				if (messages.getMsgType() == 1) {
					if (str.contains(F101)) {
						str = str.replace(F101, restr);

						// A statueMap value of 1 for this row restores the playing icon and
						// animation after a scroll; 0 or no entry shows the idle icon.
						if (statueMap.get(tag) != null) {
							if (tag.equals("" + position)) {
								if (statueMap.get(tag) == 0) {
									holder.messImg.setTag(R.id.answer_img_state, 0);
									holder.messImg.setBackgroundResource(R.drawable.f109);
								} else if (statueMap.get(tag) == 1) {
									oldMap.put("isplay", holder.messImg);
									holder.messImg.setTag(R.id.answer_img_state, 1);
									holder.messImg.setBackgroundResource(R.drawable.right_play);
									startAnim(holder.messImg);
								}
							}
						} else {
							holder.messImg.setTag(R.id.answer_img_state, 0);
							holder.messImg
									.setBackgroundResource(R.drawable.f109);
						}
						holder.messImg.setVisibility(View.VISIBLE);
					} else {
						holder.messImg.setVisibility(View.GONE);
					}

				} else if (messages.getMsgType() == 2) {
					if (str.contains(F101)) {
						str = str.replace(F101, restr);
						if (statueMap.get(tag) != null) {
							if (tag.equals("" + position)) {
								if (statueMap.get(tag) == 0) {
									holder.messImg.setTag(R.id.answer_img_state, 0);
									holder.messImg.setBackgroundResource(R.drawable.f110);
								} else if (statueMap.get(tag) == 1) {
									oldMap.put("isplay", holder.messImg);
									holder.messImg.setTag(R.id.answer_img_state, 1);
									holder.messImg.setBackgroundResource(R.drawable.re_paly);
									startAnim(holder.messImg);
								}
							}
						} else {
							holder.messImg.setTag(R.id.answer_img_state, 0);
							holder.messImg
									.setBackgroundResource(R.drawable.f110);
						}
						holder.messImg.setVisibility(View.VISIBLE);
					} else {
						holder.messImg.setVisibility(View.GONE);
					}

				}

				// ExpressionUtil turns the matched emoticon codes into images within the text.
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(context, str, zhengze);
				holder.text.setText(spannableString);

			}
			try {
				if (messages.getDoTime() != null
						&& messages.getDoTime().length() > 0) {

					holder.linear.setVisibility(View.VISIBLE);
					holder.linear.setBackgroundResource(R.drawable.timecorner);
					// A time-parse failure is only logged and leaves the time view as the recycled
					// row had it.
					holder.timeText.setText(Formater
							.returnTimeDesStr(messages.getDoTime()));
				} else {
					holder.linear.setVisibility(View.GONE);
					holder.linear.setBackgroundResource(0);
					holder.timeText.setText(null);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Voice rows get a PlayOnClick; other rows clear any listener left from a recycled
			// row.
			if (getItem(position).isVoice()) {
				holder.messRelative.setOnClickListener(new PlayOnClick(
						holder.messImg, position, getItem(position)
								.getVoiceUrl(), getItem(position).msgType));
			} else {
				holder.messRelative.setOnClickListener(null);

			}

			return convertView;
		}

		/**
		 * Resends a message that failed to send.
		 */
		private class OnClickItem implements View.OnClickListener {
			int position;

			private OnClickItem(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				// Message 8 on `hand` hides this row's resend link and shows loading before the
				// resend starts.
				Message messages = new Message();
				Bundle date = new Bundle();
				date.putInt("id", messList.get(position).get_id());
				messages.setData(date);
				messages.what = 8;

				context.hand.sendMessage(messages);

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							// Waits one second, then sends synchronously; success reloads through
							// message 6, failure posts message 7 to show the resend link again.
							Thread.sleep(1000);
							FactoryManager
									.getPostObject()
									.sendPrivateChat(
											messList.get(position),
											context,
											getUserSystem(FriendChatActivity.this),
											messDao);
							hand.sendEmptyMessage(6);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (Exception e) {

							e.printStackTrace();
							if (context != null) {
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putInt("id", messList.get(position)
										.get_id());
								msg.setData(data);
								msg.what = 7;
								context.hand.sendMessage(msg);
							}

						}
						// Loading is ended in every outcome, including an interrupted wait.
						if (context != null) {
							context.handler.sendEmptyMessage(2);
						}
					}
				}).start();
			}

		}

		class PlayOnClick implements View.OnClickListener {

			int record_position;
			ImageView image;
			int msgtype;
			String uri;

			public PlayOnClick(ImageView image, int record_position,
					String uri, int msgType) {
				this.record_position = record_position;
				this.image = image;
				this.msgtype = msgType;
				this.uri = uri;
			}

			/**
			 * The first tap only remembers the image. A later tap on another bubble stops the old
			 * animation, resets the old and playing icons by their type and closes playback.
			 */
			@Override
			public void onClick(View v) {
				if (oldView == null) {
					oldView = image;
				} else {
					String tag = "" + (String) image.getTag(R.id.answer_img_tag);
					// The whole condition holds exactly when the tapped bubble's tag differs from
					// the last tapped one.
					if (!record_btn_tag.equals(tag)
							|| !tag.startsWith(record_btn_tag)) {
						stopAnim();
						if (typeMap.get(record_btn_tag) != null) {

							oldView.setTag(R.id.answer_img_state, 0);

							oldMap.get("isplay").setTag(R.id.answer_img_state, 0);

							if (typeMap.get(record_btn_tag) == 1) {
								oldView.setBackgroundResource(R.drawable.f109);
								oldMap.get("isplay").setBackgroundResource(R.drawable.f109);
							} else if (typeMap.get(record_btn_tag) == 2) {
								oldView.setBackgroundResource(R.drawable.f110);
								oldMap.get("isplay").setBackgroundResource(R.drawable.f110);
							}
						}
						if (mRecorder.state() == Recorder.PLAYING_STATE) {
							mRecorder.ClosePlayback();
						}
					}
					// Cleared on every tap after the first, so at most one bubble is recorded as
					// playing.
					statueMap.clear();
					oldView = image;
				}

				record_btn_tag = "" + image.getTag(R.id.answer_img_tag);
				pos = record_position;
				// State 0 starts playback and state 1 pauses it; the tag is set in getView, so an
				// untagged view would fail this unboxing.
				int j = (Integer) image.getTag(R.id.answer_img_state);
				if (j == 0) {

					if (msgtype == 1) {
						image.setBackgroundResource(R.drawable.right_play);

					} else if (msgtype == 2) {
						image.setBackgroundResource(R.drawable.re_paly);
					}
					image.setTag(R.id.answer_img_state, 1);
					startAnim(image);
					statueMap.put(record_btn_tag, 1);
					oldMap.put("isplay", image);
					typeMap.put(record_btn_tag, msgtype);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Resolves the uri to a local sound path on a worker thread;
								// message 7 on `handler` then plays it on the UI thread.
								file = RecorderLoader.getInstance().getSoundByUri(uri,
										FriendChatActivity.this);
								Message msg = new Message();
								msg.obj = file;
								msg.what = 7;
								handler.sendMessage(msg);
							} catch (BearException e) {
								e.printStackTrace();
								showErrorMsg(e);
							}
						}
					}).start();
				} else if (j == 1) {
					// Records that playback was paused rather than stopped.
					flag = true;
					stopAnim();
					image.setTag(R.id.answer_img_state, 0);
					if (msgtype == 1) {
						image.setBackgroundResource(R.drawable.f109);
					} else if (msgtype == 2) {
						image.setBackgroundResource(R.drawable.f110);
					}
					mRecorder.pausePlayback();

				}
			}
		}
	}

	private boolean flag;
	private ImageView oldView;
	/**
	 * Position tag of the last tapped voice bubble.
	 */
	String record_btn_tag;
	/**
	 * Key "isplay" holds the image view currently shown as playing.
	 */
	private HashMap<String, ImageView> oldMap = new HashMap<String, ImageView>();
	/**
	 * Position tag to 1 while that bubble plays; getView restores the animation from it.
	 */
	private HashMap<String, Integer> statueMap = new HashMap<String, Integer>();
	/**
	 * Position tag to msgType, which decides between the right and left idle icons when a bubble
	 * is reset.
	 */
	private HashMap<String, Integer> typeMap = new HashMap<String, Integer>();

	/**
	 * Position of the last tapped bubble; message 9 looks up typeMap with it.
	 */
	private int pos;
	/**
	 * Path of the last fetched sound; onError only reacts once it is non-empty.
	 */
	private String file = "";

	private class GridOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					imageIds[arg2 % imageIds.length + currentIndexs
							* APP_PAGE_SIZE * 7]);
			ImageSpan imageSpan = new ImageSpan(
					FriendChatActivity.this, bitmap);
			// Global index is the grid position plus page * 28: item 3 on page 2 gives 3 + 2 * 4 *
			// 7 = 59, inserted as "f059".
			int pos = arg2 + currentIndexs * APP_PAGE_SIZE * 7;
			String str = "";
			if (pos < 10) {
				str = "f00" + pos;
			} else if (pos < 100) {
				str = "f0" + pos;
			} else {
				str = "f" + pos;
			}

			SpannableString spannableString = new SpannableString(str);
			// Spans characters 0 to 4, the length of every code since each is "f" plus three
			// digits.
			spannableString.setSpan(imageSpan, 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			chatEdit.append(spannableString);
		}

	}

	/**
	 * Handles message 0 title, 1 list bind, 2 and 3 loading, 7 playback of the path in msg.obj, 8
	 * emoticon grids and 9 playing-icon reset; `hand` uses 7 and 8 for other purposes.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				nameText.setText(otherUserSystem.getUserName());
				break;
			case 1:
				stopAnim();
				adapter = new FriendChatAdapter(FriendChatActivity.this,
						messList);
				chatList.setAdapter(adapter);

				// Posted so the scroll runs after the new adapter's rows are laid out.
				chatScroll.post(new Runnable() {

					@Override
					public void run() {
						chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				setListener();
				stopLoad();
				break;
			case 2:
				setListener();
				stopLoad();
				break;
			case 3:
				startLoad();
				break;

			case 7:
				String soundFileUri = (String) msg.obj;
				// Passes playProgress so playback can resume where it paused.
				mRecorder.only_Playback(soundFileUri, mRecorder.playProgress());
				break;

			case 8:
				for (int i = 0; i < APP_PAGE_SIZE; i++) {
					GridView grid = new GridView(FriendChatActivity.this);
					ExpressAdapter adapter = new ExpressAdapter(
							FriendChatActivity.this, listItems, i);
					grid.setAdapter(adapter);
					grid.setNumColumns(7);
					grid.setVerticalSpacing(16);
					grid.setSelector(android.R.color.transparent);
					grid.setOnItemClickListener(new GridOnItemClick());
					scroll.addView(grid);
				}

				controlView.bindScrollViewGroup(scroll);
				dataLoad.bindScrollViewGroup(scroll);
				scroll.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
					@Override
					public void onScreenChange(int currentIndex) {
						currentIndexs = currentIndex;
						controlView.generatePageControl(currentIndex);
					}
				});
				break;
			case 9:
				// The icon is reset only when both the playing view and a type for pos are known;
				// the maps are cleared either way.
				if (oldMap.get("isplay") != null
						&& typeMap.get("" + pos) != null) {
					oldMap.get("isplay").setTag(R.id.answer_img_state, 0);

					if (typeMap.get("" + pos) == 1) {
						oldMap.get("isplay").setBackgroundResource(R.drawable.f109);
					} else if (typeMap.get("" + pos) == 2) {
						oldMap.get("isplay").setBackgroundResource(R.drawable.f110);
					}
				}
				statueMap.clear();
				typeMap.clear();
				break;
			}
			return false;
		}
	});

	/**
	 * `from` 0 handles the peer profile load and 1 a text send's result; `sent` is set by
	 * baiduSend before the request goes out.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {

		private int from;
		private Messages sent;

		public AsyncHttp(int from) {
			this.from = from;

		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			if (arg2 != null) {
				try {
					String content = new String(arg2);
					if (from == 0) {
						// On a profile response the peer is stored, message 0 sets the title and
						// the friend row is updated.
						if (BaseActivity.HasDatas(content)) {
							UserSystem user = (UserSystem) FactoryManager.getFromJson()
									.fromJsonIm(content, UserSystem.class);
							if (user != null) {
								otherUserSystem = user;
								if (otherUserSystem != null) {
									handler.sendEmptyMessage(0);
								}
								FactoryManager.getUserFriendsDao(
										FriendChatActivity.this).update(
										friendDao, us, userId);
							}

						}
					} else if (from == 1) {
						// Only a body of exactly "1" marks the row sent; anything else marks it
						// failed, so the resend link appears on reload.
						if (content != null && content.length() > 0
								&& content.equals("1")) {
							FactoryManager
									.getMessagesDao(FriendChatActivity.this)
									.sendMessagesSuccess(messDao,
											sent.get_id());
						} else {
							FactoryManager
									.getMessagesDao(FriendChatActivity.this)
									.sendMessagesFailing(messDao,
											sent.get_id());
						}

					}

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			try {
				if (from == 0) {
					showErrorMsg("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\uff01");
					// Without the peer's profile the screen closes.
					finish();
				} else if (from == 1) {
					FactoryManager.getMessagesDao(FriendChatActivity.this)
							.sendMessagesFailing(messDao, sent.get_id());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (from == 1) {
				// Reloads after a send whether it succeeded or failed, so the list shows the new
				// status.
				hand.sendEmptyMessage(6);
			}
		}

	}

	/**
	 * Message 6 clears the box and reloads the list; 8 shows loading and hides a resend link; 7
	 * shows it again.
	 */
	public Handler hand = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 6) {
				chatEdit.setText("");
				try {
					List<Messages> list = FactoryManager.getMessagesDao(
							FriendChatActivity.this).getMessagesWithHe(
							messDao, userId, us.getUserId());
					if (list != null && list.size() > 0) {
						messList = BubbleUtils.ComparisonTime(list);
						if (messList != null && messList.size() > 0) {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}

			} else if (msg.what == 8) {
				startLoad();
				int id = msg.getData().getInt("id");
				// The tag is an Integer set in getView, and findViewWithTag compares with equals,
				// so the boxed id matches.
				if (chatList.findViewWithTag(id) != null) {
					chatList.findViewWithTag(id).setVisibility(View.GONE);
				}

			} else if (msg.what == 7) {
				int id = msg.getData().getInt("id");
				if (chatList.findViewWithTag(id) != null) {
					chatList.findViewWithTag(id).setVisibility(View.VISIBLE);
				}
			}
			return false;
		}
	});

	final String ISPALY = "isplaying";
	/**
	 * Shown as a toast on the idle and error states; onStateChanged clears it on recording and
	 * playing.
	 */
	private String mErrorUiMessage;
	/**
	 * Shows the send button once the box holds text; clearing the text does not hide it here.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				sendButton.setVisibility(View.VISIBLE);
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

}
