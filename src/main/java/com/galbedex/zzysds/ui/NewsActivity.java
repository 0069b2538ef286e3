/*
 * Shows the stored notification messages in a pull-to-refresh list, lets the user open or mark
 * them read, and deletes checked rows in edit mode. Loading runs on a worker thread that reads
 * through the messages DAO and reports back through a Handler bound to the main thread, so msgList
 * is replaced and views change only on the main thread. NewsAdapter renders msgList and records
 * checked rows in delPositionMap by list position. The delete dialog reads that map to remove the
 * rows from the database and from the list. The host activity is cast to MainNewsActivity in
 * onAttach and serves as the Context for every DAO call, dialog and intent.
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
 * 通知
 */
public class NewsActivity extends TidyBaseFragment implements
		Handler.Callback, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout swipeRefreshLayout;

	private ListView newsList = null;// 列表
	private TextView tvDataLoadTip = null;// 显示数据加载错误信息

	/**
	 * Null until the first successful load, and the adapter reports zero rows while it is null.
	 * Only handleMessage case 2 replaces it, on the main thread.
	 */
	public List<Messages> msgList = null;
	public NewsAdapter adapter;
	private Handler handler;
	protected Dao<Messages, Integer> messDao;

	private MainNewsActivity activity;
	private LayoutInflater inflater;
	/**
	 * Read by getView on every bind: when true, each row shows its delete checkbox.
	 */
	private boolean isEdit;

	/**
	 * Used as a set of checked list positions, so each key equals its value. ItemOnCheckChange
	 * fills it, the delete dialog reads it, and it is emptied after a delete that removes at least
	 * one row.
	 */
	private Map<Integer, Integer> delPositionMap;

	public static NewsActivity newInstance() {
		return new NewsActivity();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 错误信息
			tvDataLoadTip.setText(R.string.my_news_data_load_failed);
			tvDataLoadTip.setVisibility(View.VISIBLE);
			break;
		case 1:// 提示信息
			tvDataLoadTip.setText(R.string.my_news_data_empty);
			tvDataLoadTip.setVisibility(View.VISIBLE);
			break;
		case 2:// 正常显示数据
			// The cast is unchecked, but loadData only ever sends a List<Messages> with code 2.
			msgList = (List<Messages>) msg.obj;
			adapter.notifyDataSetChanged();// 更新数据
			if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
				tvDataLoadTip.setVisibility(View.GONE);
			}
			break;
		case 3:
			swipeRefreshLayout.setRefreshing(false);
			break;
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A ClassCastException is thrown here if the host activity is not a MainNewsActivity.
		this.activity = (MainNewsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// If this lookup throws, messDao stays null and is passed as null to every later DAO
			// call.
			messDao = FactoryManager.getSmDbOpenHelper(activity).getMessagesDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Handler(Callback) binds to the current thread's Looper, the main one here, so results
		// posted from loadData's worker thread are handled on the UI thread.
		handler = new Handler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.news, container, false);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);

		// 实例化控件对象
		newsList = (ListView) view.findViewById(R.id.news_list);
		tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);

		adapter = new NewsAdapter();
		newsList.setAdapter(adapter);
		newsList.setOnItemClickListener(this);// 注册列表单击事件监听器

		// The map is recreated whenever the view is, so checked rows do not survive view
		// recreation.
		delPositionMap = new HashMap<Integer, Integer>();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// post delays setRefreshing until the layout is attached, so the spinner is visible during
		// the first load, which starts right away.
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
		// The list position indexes msgList directly, since the adapter's rows map one-to-one onto
		// msgList.
		Messages messages = msgList.get(position);
		if (messages != null) {
			// 如果是没有读过的消息
			if (messages.getIsRead() == 0
					&& messages.getMsgType() == 2) {
				try {
					FactoryManager.getMessagesDao(activity).setHadRead(messDao, messages.get_id());
					FloatDeskApplication.sendNoReadMessageBroadcast();
					// 更新此条记录
					messages.setIsRead(1);
					msgList.set(position, messages);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Intent intent;
			// Kinds 11 and 12 open detail screens, both passing getMrVideoId under
			// "smAskQuestionId". Every other kind only gets the read marking.
			switch (messages.getKind()) {
			case 11:
				intent = new Intent(activity, QuestionDetailActivity.class);
				intent.putExtra("smAskQuestionId", messages.getMrVideoId());
				startActivity(intent);
				break;
			case 12:
				intent = new Intent(activity, InformationDetailActivity.class);
				intent.putExtra("smAskQuestionId", messages.getMrVideoId());
				startActivity(intent);
				break;
			}
		}
	}

	private void loadData() {
		// The worker thread touches no views. Each outcome is posted to handler instead.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Messages> messagesList = null;
				try {
					// 获取所有的通知
					messagesList = FactoryManager.getMessagesDao(activity).getAllMessages(messDao,
							10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The list is null only when the DAO call threw, and that is reported as a failure
				// rather than as empty.
				if (messagesList == null) {// 获取错误
					handler.sendEmptyMessage(0);
				} else if (messagesList.size() == 0) {// 为空
					handler.sendEmptyMessage(1);
				} else {// 正常获取
					// 类型为15的消息加载后直接标记为已读
					for (int i = 0; i < messagesList.size(); i++) {
						if (messagesList.get(i).getKind() == 15) {
							try {

								FactoryManager.getMessagesDao(activity).setHadRead(messDao, messagesList.get(i).get_id());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// The broadcast goes out after the kind-15 updates, so listeners see those
					// messages already marked read.
					FloatDeskApplication.sendNoReadMessageBroadcast();
					handler.obtainMessage(2, messagesList).sendToTarget();
				}
				// Code 3 is sent on every path, including failure and empty, so the spinner always
				// stops.
				handler.sendEmptyMessage(3);
			}
		}).start();
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
		adapter.notifyDataSetChanged();
	}

	public void delBtnClicked(View triggerView) {
		// The confirmation dialog opens only when at least one row is checked.
		if (delPositionMap.size() > 0) {
			showDeleteDialog(triggerView);
		} else {
			ToastUtils.show(activity, "请选择需删除项!");
		}
	}

	private void showDeleteDialog(final View triggerView) {
		final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(activity);

		dialog.setCenterContent("是否确认删除本条通知？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Messages> removes = new ArrayList<Messages>();
				// The positions are read while msgList is still unchanged, so each index still
				// points at the checked message. Removal by object happens after the loop so
				// indices do not shift mid-iteration.
				for (int position : delPositionMap.keySet()) {
					try {
						Messages messages = msgList.get(position);
						FactoryManager.getMessagesDao(activity).deleteById(messDao, messages.get_id());
						removes.add(messages);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A row whose database delete throws is not collected and stays in the list. For
				// example, with two rows checked and one delete failing, one row is removed and
				// the success toast is still shown.
				if (removes.size() > 0) {
					msgList.removeAll(removes);
					delPositionMap.clear();
					adapter.notifyDataSetChanged();
					ToastUtils.show(activity, R.string.deletesuccess);
					FloatDeskApplication.sendNoReadMessageBroadcast();
				} else {
					ToastUtils.show(activity, R.string.deledtefailed);
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
			@Override
			public void onAttachedListener() {
				// triggerView is re-enabled once the dialog attaches.
				triggerView.setEnabled(true);
			}
		});
		dialog.show();
	}

	private class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgList == null ? 0 : msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_item, parent, false);
				holder = new ViewHolder();
				holder.newsbj_linear = (LinearLayout) convertView.findViewById(R.id.newsbj_linear);
				holder.newshead_image = (SelectableRoundedImageView) convertView.findViewById(R.id.newshead_image);
				holder.newsname_text = (TextView) convertView.findViewById(R.id.newsname_text);
				holder.newscontent_text = (TextView) convertView.findViewById(R.id.newscontent_text);
				holder.newstime_text = (TextView) convertView.findViewById(R.id.newstime_text);
				holder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Messages msg = msgList.get(position);

			// 加载头像
			String headurl = msg.getUserHeadUrl();
			// A non-empty path that does not start with "http" is treated as relative and gets a
			// prefix. Empty or absolute values pass through unchanged.
			if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http")) {
				headurl = "http://media.example/sm/media/" + headurl;
			}
			ImageLoader.getInstance().displayImage(headurl, holder.newshead_image, FloatDeskApplication.getOptions());
			String name;
			if (TextUtils.isEmpty(name = msg.getUserName())) {
			}
			holder.newsname_text.setText(msg.getUserName());

			// 获取时间
			try {
				String doTime = msg.getDoTime();
				if (doTime != null) {
					Date currentDate = new Date();
					// If doTime does not match this pattern, parse throws and the time text of
					// this row is left unchanged.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date msgDate = sdf.parse(doTime);
					long diff = currentDate.getTime() - msgDate.getTime();
					// Under 86,400,000 ms the text is cut from the first space up to the last
					// colon, so " 14:05:33" becomes " 14:05", keeping the leading space. Under two
					// days the row shows "昨天", under 365 days a month-day form from Formater, and
					// otherwise a year form.
					if (diff < 1000 * 60 * 60 * 24) {// 一天内显示时分
						holder.newstime_text.setText(doTime.substring(doTime.indexOf(" "), doTime.lastIndexOf(":")));
					} else if (diff < 1000l * 60 * 60 * 24 * 2) {// 显示昨天
						holder.newstime_text.setText("昨天");
					} else if (diff < 1000l * 60 * 60 * 24 * 365) {// 显示月日
						holder.newstime_text.setText(Formater.returnTimeDessMonthDay(doTime));
					} else {// 显示年月
						holder.newstime_text.setText(Formater.returnTimeDessYear(doTime));
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 加载表情语
			String message = msg.getMessage();
			if (!TextUtils.isEmpty(message)) {
				// 匹配表情正则 f000 - f108

				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil.getExpressionString(activity, message, zhengze);
				holder.newscontent_text.setText(spannableString);
			}
			// 是否已读
			if (msg.getIsRead() == 0
					&& msg.getMsgType() == 2) {
				// Both branches set a background, so a recycled row never keeps the previous
				// message's highlight.
				holder.newsbj_linear.setBackgroundResource(R.color.White);
			} else {
				holder.newsbj_linear.setBackgroundResource(android.R.color.transparent);
			}
			// 添加头像点击事件(客服消息不添加)
			if (8 != msg.getUserId()
					&& 3997 != msg.getUserId()) {
				holder.newshead_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							FactoryManager.getMessagesDao(activity).setHadRead(messDao, msg.get_id());
							FloatDeskApplication.sendNoReadMessageBroadcast();
							// 更新此条记录
							msg.setIsRead(1);
							msgList.set(position, msg);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(activity, OtherUserInfoActivity.class);
						intent.putExtra("otherUserId", msg.getUserId());
						startActivity(intent);
					}
				});
			} else {
				// 复用的条目可能带有上一条消息的点击事件
				holder.newshead_image.setOnClickListener(null);
			}
			if (isEdit) {
				// The old listener is detached before setChecked, so restoring this row's state
				// cannot fire a listener bound to the row's previous position and change
				// delPositionMap.
				holder.cb_delete.setOnCheckedChangeListener(null);
				holder.cb_delete.setChecked(delPositionMap.containsKey(position));
				holder.cb_delete.setVisibility(View.VISIBLE);
			} else {
				holder.cb_delete.setChecked(false);
				holder.cb_delete.setVisibility(View.GONE);
			}
			// A fresh listener is attached for this position, so later taps record the row
			// actually shown.
			holder.cb_delete.setOnCheckedChangeListener(new ItemOnCheckChange(position));
			return convertView;
		}

		private class ViewHolder {
			LinearLayout newsbj_linear;
			SelectableRoundedImageView newshead_image;
			TextView newsname_text;
			TextView newscontent_text;
			TextView newstime_text;
			CheckBox cb_delete;
		}

		/**
		 * Adds the bound position to delPositionMap when checked and removes it when unchecked.
		 */
		private class ItemOnCheckChange implements CompoundButton.OnCheckedChangeListener {
			private int position;

			public ItemOnCheckChange(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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

}
