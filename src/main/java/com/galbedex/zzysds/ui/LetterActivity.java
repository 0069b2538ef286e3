/*
 * Shows the logged-in user's private-message conversations in a pull-to-refresh list. Messages are
 * loaded from a local ORMLite DAO on a worker thread, and the result goes back to the main thread
 * through a Handler with codes 0 to 3. Tapping a row marks that user's messages read and opens the
 * chat screen, while tapping an avatar does the same before opening the profile. In edit mode each
 * row shows a checkbox whose position is recorded in delPositionMap, and a confirmed delete
 * removes messages by each chosen row's user id. The host must be a MainNewsActivity, and
 * setIsEdit and delBtnClicked need onCreateView to have run, since they use the adapter and map it
 * creates.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.CustomWarmPromptDialog;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ExpressionUtil;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信列表
 */
public class LetterActivity extends TidyBaseFragment implements Handler.Callback,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	/** 私信列表 */
	private ListView newsList = null;
	/**
	 * Shown only for the load-failed and empty cases, and hidden again once a non-empty list
	 * arrives.
	 */
	private TextView tvDataLoadTip = null;
	/** 数据起始位置、请求数量 */
	private int start = 0, count = 200;

	/** 消息集合 */
	public List<Messages> msgList = null;
	/** 私信的适配器 */
	public NewsAdapter adapter;

	/**
	 * Set in onAttach; onCreate and every DAO call use it as the context, so it must be attached
	 * before anything loads.
	 */
	private MainNewsActivity activity;
	/** 主线程消息处理 */
	private Handler handler;
	/**
	 * Stays null if opening the database fails in onCreate, and later DAO calls receive it as it
	 * is.
	 */
	protected Dao<Messages, Integer> messDao;
	/** 下拉刷新控件 */
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Kept from onCreateView so the adapter can inflate row layouts.
	 */
	private LayoutInflater inflater;
	/** 登录的用户信息 **/
	private UserSystem loginUser;

	/**
	 * When true, getView shows the delete checkbox on each row.
	 */
	private boolean isEdit;

	// 删除信息
	private Map<Integer, Integer> delPositionMap;

	public static LetterActivity newInstance() {
		return new LetterActivity();
	}

	/**
	 * Runs on the thread that created the handler in onCreate. loadData sends one of 0, 1 or 2 and
	 * then always 3, so the refresh spinner stops after every load whatever its outcome.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 数据加载失败
			tvDataLoadTip.setText(R.string.my_letter_data_load_failed);
			tvDataLoadTip.setVisibility(View.VISIBLE);
			break;

		case 1:// 数据为空
			tvDataLoadTip.setText(R.string.my_letter_data_empty);
			tvDataLoadTip.setVisibility(View.VISIBLE);
			break;

		case 2:// 刷新列表
			// Replaces the list reference, so the adapter, which reads msgList directly, sees the
			// new rows on the following notify.
			msgList = (List<Messages>) msg.obj;
			adapter.notifyDataSetChanged();
			if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
				tvDataLoadTip.setVisibility(View.GONE);
			}
			break;
		case 3:// 结束请求刷新动画
			swipeRefreshLayout.setRefreshing(false);
			break;
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other Activity type.
		this.activity = (MainNewsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A failure here is only printed, leaving messDao null.
			messDao = FactoryManager.getSmDbOpenHelper(activity)
					.getMessagesDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取登录过后的用户信息
		loginUser = FactoryManager.getUserManager().getLoginUserInfo();
		// Created here on the main thread, so handleMessage updates views on that thread even
		// though loadData posts from a worker.
		handler = new Handler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.news, container, false);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);

		newsList = (ListView) view.findViewById(R.id.news_list);
		tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);

		adapter = new NewsAdapter();
		newsList.setAdapter(adapter);
		newsList.setOnItemClickListener(this);
		// Reset only when the view is created, so selections survive refreshes and edit-mode
		// toggles until a successful delete clears them.
		delPositionMap = new HashMap<Integer, Integer>();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Posted to the view's queue rather than set directly, so it runs once the layout is
		// attached.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		loadData();
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Messages messages = msgList.get(position);
		if (messages != null) {
			// Only unread rows of type 2 are marked read, and all other rows go straight to the
			// chat screen. The DAO call takes the user id, not the row.
			if (messages.getIsRead() == 0 && messages.getMsgType() == 2) {
				try {
					FactoryManager.getMessagesDao(activity)
							.setHadReadOfTheUser(messDao,
									messages.getUserId());

					// If the DAO call throws, the catch skips this broadcast and the local isRead
					// change together.
					FloatDeskApplication.sendNoReadMessageBroadcast();
					messages.setIsRead(1);
					msgList.set(position, messages);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(activity, FriendChatActivity.class);
			intent.putExtra("userId", messages.getUserId());
			startActivity(intent);
		}

	}

	/**
	 * Fetches up to count (200) messages from offset start (0) for the logged-in user. A null
	 * result, including one left null by an exception, reports failure; an empty list reports
	 * empty; otherwise the list itself is posted.
	 */
	private void loadData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Messages> messagesList = null;
				try {
					messagesList = FactoryManager.getMessagesDao(activity)
							.getMessagesMsg(messDao, start, count, 0,
									loginUser.getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (messagesList == null) {
					handler.sendEmptyMessage(0);
				} else {
					if (messagesList.size() == 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.obtainMessage(2, messagesList).sendToTarget();
					}
				}
				handler.sendEmptyMessage(3);
			}
		}).start();
	}

	/**
	 * 私信列表的适配器
	 */
	private class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgList != null ? msgList.size() : 0;
		}

		/**
		 * Returns the position itself, not the Messages object; the rest of the code reads msgList
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			SelectableRoundedImageView newshead_image;
			TextView newsname_text, newscontent_text, newstime_text;
			LinearLayout newsbj_linear;
			CheckBox cb_delete;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its child views are cached in a
			// ViewHolder tag, while a reused row takes its holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_item, parent,
						false);

				holder = new ViewHolder();
				holder.newsbj_linear = (LinearLayout) convertView
						.findViewById(R.id.newsbj_linear);
				holder.newshead_image = (SelectableRoundedImageView) convertView
						.findViewById(R.id.newshead_image);
				holder.newsname_text = (TextView) convertView
						.findViewById(R.id.newsname_text);
				holder.newscontent_text = (TextView) convertView
						.findViewById(R.id.newscontent_text);
				holder.newstime_text = (TextView) convertView
						.findViewById(R.id.newstime_text);
				holder.cb_delete = (CheckBox) convertView
						.findViewById(R.id.cb_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Messages msg = msgList.get(position);
			String headurl = msg.getUserHeadUrl();
			// Relative avatar paths get a fixed media base prepended, while values starting with
			// "http" and empty values pass through unchanged.
			if (!TextUtils.isEmpty(headurl)
					&& (!headurl.startsWith("http"))) {
				headurl = "http://media.example/sm/media/" + headurl;
			}
			ImageLoader.getInstance().displayImage(headurl,
					holder.newshead_image, FloatDeskApplication.getOptions());
			String name = msg.getUserName();
			if (TextUtils.isEmpty(name)) {
			}
			holder.newsname_text.setText(msg.getUserName());
			try {
				String doTime = msg.getDoTime();
				Log.d("LetterActivity", doTime);
				if (doTime != null) {
					Date currentDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Parsing expects "yyyy-MM-dd HH:mm:ss"; any exception skips the time label
					// for this row, so a recycled row keeps its earlier text.
					Date msgDate = sdf.parse(doTime);
					long diff = currentDate.getTime() - msgDate.getTime();
					// 24*60*60*1000 = 86,400,000 ms. Within a day the label is the time of day:
					// for "yyyy-MM-dd 09:05:30" the substring runs from the space up to the last
					// colon, giving " 09:05" with a leading space.
					if (diff < 24 * 60 * 60 * 1000) {// 一天之内
						holder.newstime_text.setText(doTime.substring(
								doTime.indexOf(" "), doTime.lastIndexOf(":")));
					} else if (diff < 48 * 60 * 60 * 1000) {// 两天之内
						holder.newstime_text.setText("昨天");
					} else if (diff < 365L * 24 * 60 * 60 * 1000) {// 一年之内
						holder.newstime_text.setText(Formater
								.returnTimeDessMonthDay(doTime));
					} else {// 一年以上
						holder.newstime_text.setText(Formater
								.returnTimeDessYear(doTime));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String message = msg.getMessage();
			if (!TextUtils.isEmpty(message)) {
				// Matches codes f000 to f099 and f100 to f108, which ExpressionUtil turns into
				// spans.
				String zhengze = "f0[0-9]{2}|f10[0-8]"; // 正则表达式，用来判断消息内是否有表情
				// For type 1, text containing f110 has every f109 changed to f110; for type 2,
				// text containing f109 has every f110 changed to f109. Both codes lie outside the
				// regex range above.
				if (msg.getMsgType() == 1) {
					if (message.contains("f110")) {
						message = message.replace("f109", "f110");
					}
				} else if (msg.getMsgType() == 2) {
					if (message.contains("f109")) {
						message = message.replace("f110", "f109");
					}
				}
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(activity, message, zhengze);
				holder.newscontent_text.setText(spannableString);
			}
			// Unread rows of type 2 get a white background and all others are transparent, so a
			// recycled row's colour is always reset.
			if (msg.getIsRead() == 0 && msg.getMsgType() == 2) {
				holder.newsbj_linear.setBackgroundResource(R.color.White);
			} else {
				holder.newsbj_linear
						.setBackgroundResource(android.R.color.transparent);
			}
			// A new listener on each bind captures this row's msg and position. It marks the
			// user's messages read whether or not they were unread, then opens that user's
			// profile.
			holder.newshead_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						FactoryManager.getMessagesDao(activity)
								.setHadReadOfTheUser(messDao, msg.getUserId());
						FloatDeskApplication.sendNoReadMessageBroadcast();
						msg.setIsRead(1);
						msgList.set(position, msg);
						NewsAdapter.this.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(activity,
							OtherUserInfoActivity.class);
					intent.putExtra("otherUserId", msg.getUserId());
					startActivity(intent);
				}
			});

			if (isEdit) {
				// Detached before setChecked, so the previous binding's listener, which holds an
				// older position, does not fire and edit delPositionMap.
				holder.cb_delete.setOnCheckedChangeListener(null);
				holder.cb_delete.setChecked(delPositionMap.containsKey(position));
				holder.cb_delete.setVisibility(View.VISIBLE);
			} else {
				holder.cb_delete.setChecked(false);
				holder.cb_delete.setVisibility(View.GONE);
			}

			// Attached after the checked state is set, so only later user taps record or clear
			// this position.
			holder.cb_delete
					.setOnCheckedChangeListener(new ItemOnCheckChange(position));

			return convertView;
		}

		private class ItemOnCheckChange implements
				CompoundButton.OnCheckedChangeListener {
			private int position;

			public ItemOnCheckChange(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The map serves as a set of positions, with each value equal to its key.
				if (isChecked) {
					delPositionMap.put(position, position);
				} else {
					if (delPositionMap.containsKey(position)) {
						delPositionMap.remove(position);
					}

				}
			}
		}
	}

	/********************* 编辑 **********************/

	/** 是否是编辑状态 */
	public void setIsEdit(boolean isEdit) {
		// Rebinding every visible row shows or hides its checkbox.
		this.isEdit = isEdit;
		adapter.notifyDataSetChanged();
	}

	/** 删除操作 */
	public void delBtnClicked(View triggerView) {
		// Nothing is deleted without at least one selection; otherwise a toast asks the user to
		// choose.
		if (delPositionMap.size() > 0) {
			showDeleteDialog(triggerView);
		} else {
			ToastUtils.show(activity, "请选择需删除项!");
		}

	}

	private void showDeleteDialog(final View triggerView) {

		final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(
				activity);
		dialog.setCenterContent("是否确认删除本条消息？");
		dialog.setPositiveButton("确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						List<Messages> removes = new ArrayList<Messages>();
						// Each selected position is looked up in the current msgList, and the DAO
						// deletes by that row's user id. A failure on one entry is printed, and
						// the others still go ahead.
						for (Integer position : delPositionMap.keySet()) {
							try {
								Messages messages = msgList.get(position);
								FactoryManager
										.getMessagesDao(activity)
										.deleteByUserId(messDao,
												messages.getUserId());

								removes.add(messages);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						// Only rows whose delete succeeded are removed from the list, and the
						// selection map is cleared only when at least one delete succeeded.
						if (removes.size() > 0) {
							msgList.removeAll(removes);
							delPositionMap.clear();
							adapter.notifyDataSetChanged();
							ToastUtils.show(activity, R.string.deletesuccess);
							FloatDeskApplication.sendNoReadMessageBroadcast();
						} else {
							ToastUtils.show(activity, R.string.deledtefailed);
						}

						// The dialog closes whether or not anything was deleted.
						dialog.dismiss();
					}
				});

		dialog.setNegativeButton("取消", null);
		// The trigger view is re-enabled when the dialog reports that it is attached.
		dialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {

			@Override
			public void onAttachedListener() {
				triggerView.setEnabled(true);
			}
		});
		dialog.show();
	}

}
