/*
 * Shows the signed-in user's followed users in a pull-to-refresh list, loaded from the network,
 * where tapping an avatar opens that user's profile and the row button unfollows after a confirm
 * dialog. The first load starts in onActivityCreated, which shows the spinner and posts message 4;
 * handleMessage then calls startResume, whose AsyncHttp(0) callback parses the reply into list and
 * hands it to the adapter. For an unfollow, BtnOnClick records pos, createDialog sends delFriend
 * with AsyncHttp(1), and that callback removes the entry and lowers the follow count. The fragment
 * and the adapter share list, pos and unfollowUserId.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.CustomWarmPromptDialog;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class HotActivity extends TidyBaseFragment implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener {

	private ImageLoader imageLoader;
	private ListView newsList = null;
	private TextView tvDataLoadTip = null;

	private Handler handler;
	private SwipeRefreshLayout swipeRefreshLayout;
	private List<UserFriends> list;
	private UserAdapter adapter;
	/**
	 * Row index of the last tapped unfollow button. BtnOnClick sets it and the dialog's confirm
	 * handler reads it.
	 */
	private int pos;
	/**
	 * Id of the user being unfollowed, taken from list when the dialog is confirmed so the reply
	 * handler can find the entry by id.
	 */
	private int unfollowUserId;
	private MainTabActivity activity;
	private UserSystem userSystem;
	/**
	 * Static, holds the value passed to the most recent newInstance call; each fragment reads its
	 * own value from its arguments.
	 */
	private static int other_int;

	/**
	 * Runs on the main thread through the Handler made in onCreate. Message 4 starts a load, while
	 * 0 and 1 update the list or show the tip text.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			tvDataLoadTip.setVisibility(View.GONE);
			break;
		case 1:
			tvDataLoadTip.setVisibility(View.VISIBLE);
			break;
		case 2:// 取消关注
			ToastUtils.show(activity, "取消关注成功!");
			adapter.notifyDataSetChanged();
			if (SmBackService.deskService != null) {
				SmBackService.deskService.setReadMe();
			}
			new Intent("com.myinfo.fragment").putExtra("is_refresh", 2);
			break;
		case 4:// 自动刷新
			startResume();
			break;
		}
		return true;
	}

	/**
	 * Both values go into the arguments so they survive fragment recreation. An "other" of 1 makes
	 * the adapter hide every unfollow button.
	 */
	public static HotActivity newInstance(UserSystem userSystem, int other) {
		HotActivity newsFragment = new HotActivity();
		other_int = other;
		Bundle bundle = new Bundle();
		bundle.putSerializable("UserSystem", userSystem);
		bundle.putInt("other", other);
		newsFragment.setArguments(bundle);
		return newsFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainTabActivity, or this cast throws. It is later used to push the
		// changed follow count back to that activity.
		this.activity = (MainTabActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both network requests use this user's id.
		userSystem = (UserSystem) getArguments().getSerializable("UserSystem");
		handler = new Handler(this);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.news, container, false);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		newsList = (ListView) view.findViewById(R.id.news_list);
		tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);
		// The adapter starts with no list, so getCount returns 0 until the first load finishes.
		adapter = new UserAdapter(activity, getArguments().getInt("other"));
		newsList.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Posted so the spinner is turned on after the view is attached and laid out, not during
		// creation.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		// The first load runs through message 4 about 100 ms later rather than being called
		// directly.
		handler.sendEmptyMessageDelayed(4, 100);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Image loading is paused in onPause and resumed here, so it only runs while the fragment
		// is in the foreground.
		imageLoader.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.pause();
	}

	@Override
	public void onRefresh() {
		startResume();
	}

	/**
	 * Both the initial load and pull-to-refresh come here. The result is handled in AsyncHttp with
	 * from 0.
	 */
	private void startResume() {
		// 获取关注列表
		FactoryManager.getGetObject().getMyFriendsFromNet(activity,
				new AsyncHttp(0), userSystem.getUserId());

	}

	/**
	 * The value of from picks the branch: 0 for the list load, 1 for unfollow. onSuccess only
	 * stores the body, and onFinish acts on it, so after a failure response stays null.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int from;
		private String response;

		public AsyncHttp(int from) {
			this.from = from;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

		@Override
		public void onFinish() {
			// The spinner stops whatever the outcome. A null or empty body changes nothing else.
			if (from == 0) {// 加载列表数据
				swipeRefreshLayout.setRefreshing(false);
				if (!TextUtils.isEmpty(response)) {
					try {
						// A null parse result or an exception falls through to the failed tip. A
						// parsed list with no entries shows the empty tip instead.
						list = (List<UserFriends>) FactoryManager.getFromJson()
								.fromJson(response, "UserFriends");
						if (list != null) {
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							if (list.size() > 0) {
								if (tvDataLoadTip.getVisibility() == View.VISIBLE)
									tvDataLoadTip.setVisibility(View.GONE);
								return;
							}
							tvDataLoadTip.setText(R.string.str_data_empty);
							tvDataLoadTip.setVisibility(View.VISIBLE);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvDataLoadTip.setText(R.string.str_data_failed);
					tvDataLoadTip.setVisibility(View.VISIBLE);
				}
			}
			try {
				if (from == 1) { // 取消关注
					// Only a body of exactly "1" counts as success. A failed request leaves
					// response null and shows the failure toast.
					if (!TextUtils.isEmpty(response)
							&& response.equals("1")) {
						// The entry is found by the user id sent with the request, since the list
						// may have been reloaded meanwhile.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getUserId() == unfollowUserId) {
								list.remove(i);
								break;
							}
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						// The follow count is lowered by one and clamped, so a count of 0 stays 0
						// instead of becoming -1.
						int focust = userSystem.getHssl() - 1;
						if (focust < 0) {
							focust = 0;
						}
						userSystem.setHssl(focust);
						activity.changeUserSystemFocusOrFansCount(userSystem);
						ToastUtils.show(activity, "取消关注成功!");
					} else {
						ToastUtils.show(activity, "取消关注失败！");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			response = new String(arg2);
		}
	}

	/**
	 * 
	 * 弹出窗口初始化
	 * 
	 */
	private void createDialog(final View triggerView) {
		// The button that opened the dialog was disabled on tap to block repeat taps, and the
		// dialog's AttachedCallback enables it again. Only the positive button sends a request.
		final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(
				activity);
		dialog.setCenterContent(getString(R.string.cancal_hot));
		dialog.setPositiveButton(getString(R.string.yes),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						unfollowUserId = list.get(pos).getUserId();
						FactoryManager.getPostObject().delFriend(activity,
								userSystem.getUserId(),
								unfollowUserId, new AsyncHttp(1));
					}
				});
		dialog.setNegativeButton(getString(R.string.dialog_right), null);
		dialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
			@Override
			public void onAttachedListener() {
				triggerView.setEnabled(true);
			}
		});
		dialog.show();
	}

	/**
	 * After setList it holds the same list object as the fragment, so an entry removed in onFinish
	 * also disappears here once notified.
	 */
	class UserAdapter extends BaseAdapter {
		private List<UserFriends> list;
		private LayoutInflater inflater;
		private Context context;
		private int other;

		public UserAdapter(Context context, int other) {
			this.context = context;
			this.other = other;
			this.inflater = LayoutInflater.from(context);
		}

		public List<UserFriends> getList() {
			return list;
		}

		public void setList(List<UserFriends> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Each row view is inflated once and then reused through the ViewHolder tag, so the
			// button label is set only on inflation.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.public_item, null);
				holder = new ViewHolder();
				holder.public_img = (SelectableRoundedImageView) convertView
						.findViewById(R.id.public_img);
				holder.public_text = (TextView) convertView
						.findViewById(R.id.public_text);
				holder.public_btn = (RadioButton) convertView
						.findViewById(R.id.public_btn);
				holder.public_btn.setText("取消关注");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserFriends uf = list.get(position);
			String headurl = uf.getUserHeadUrl();
			// A relative avatar path gets the media host prefix. Paths starting with "http" and
			// empty values are left as they are.
			if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http"))
				headurl = "http://media-host.example/sm/media/" + headurl;
			
			// Visibility is set on every bind because recycled rows keep the state of their
			// previous item.
			if(other==1){
				holder.public_btn.setVisibility(View.GONE);
			}else{
				holder.public_btn.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(headurl, holder.public_img,
					FloatDeskApplication.getOptions());
			String name = uf.getUserName();
			if (TextUtils.isEmpty(name))
				name = "未闻名";
			holder.public_text.setText(name);
			// For user ids 8 and 3997 and for the signed-in user, the avatar click is cleared and
			// the button hidden. This overrides the visibility chosen just above.
			if (8 != uf.getUserId() && 3997 != uf.getUserId()&&uf.getUserId()!=userSystem.getUserId()) {
				holder.public_img.setOnClickListener(new BtnOnClick(uf
						.getUserId(), position));
			} else {
				holder.public_img.setOnClickListener(null);
				holder.public_btn.setVisibility(View.GONE);
			}
			// Built with the position only, so userId stays 0 and onClick takes the unfollow
			// branch.
			holder.public_btn.setOnClickListener(new BtnOnClick(position));
			return convertView;
		}

		private class BtnOnClick implements View.OnClickListener {
			private int position;
			private int userId;

			public BtnOnClick(int position) {
				this.position = position;
			}

			public BtnOnClick(int userId, int position) {
				this.userId = userId;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// For example, BtnOnClick(57, 3) opens the profile of user 57, while BtnOnClick(3)
				// sets pos to 3, disables the button and opens the dialog.
				if (userId > 0) {
					Intent intent = new Intent(context,
							OtherUserInfoActivity.class);
					intent.putExtra("otherUserId", userId);
					startActivity(intent);
				} else {
					pos = position;
					v.setEnabled(false);
					createDialog(v);
				}
			}
		}

		private class ViewHolder {
			private SelectableRoundedImageView public_img;
			private TextView public_text;
			private RadioButton public_btn;
		}
	}
}
