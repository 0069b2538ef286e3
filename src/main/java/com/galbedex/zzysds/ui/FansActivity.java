/*
 * Shows the logged-in user's fans as a paged list, with pull-to-refresh, a load-more footer and a
 * follow button on each row. After the activity is created, a message to the Handler starts the
 * first load. startResume and loadMore ask the user manager for a page and pass each reply to an
 * AsyncHttp tagged 0 or 1, and a confirmed follow is posted with one tagged 2. Each AsyncHttp's
 * onFinish then fills the shared list, extends it, or marks a followed user. UserAdapter draws
 * rows from that list, sends avatar taps to a profile screen, and sends follow-button taps to a
 * confirm dialog that posts the follow request.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FansActivity extends TidyBaseFragment implements Handler.Callback, View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private MainTabActivity activity;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView newsList = null;
	private TextView tvDataLoadTip = null;
	private ImageLoader imageLoader;
	private Handler handler;
	/**
	 * Fans shown by the adapter; each refresh replaces the whole list, and each load-more appends
	 * to it.
	 */
	private ArrayList<UserFriends> list;
	private UserSystem userSystem;
	/**
	 * Static and set only by newInstance, so the value from the last newInstance call applies to
	 * every instance. setAdapter reads the per-instance value from the arguments instead.
	 */
	private static int other_int;
	private int pos;
	private int followUserId;
	/**
	 * Page index sent with each request: 0 on refresh, raised by one for each load-more, and
	 * lowered back by one when that load fails.
	 */
	private int page;
	private View footerView;
	private FooterViewHolder footerViewHolder;

	private UserAdapter adapter;

	/**
	 * Runs on the main thread. what 0 shows the list, 1 shows the tip text, 2 reports an unfollow
	 * and redraws the rows, and 4 starts the first load.
	 */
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
		case 2:
			ToastUtils.show(activity, "取消关注成功!");
			adapter.notifyDataSetChanged();
			if (SmBackService.deskService != null) {
				SmBackService.deskService.setReadMe();
			}
			Intent intent = new Intent("com.myinfo.fragment");
			intent.putExtra("is_refresh", 2);
			break;
		case 4:
			startResume();
			break;
		default:
			break;
		}
		return true;
	}

	public static FansActivity newInstance(UserSystem userSystem,int other) {
		FansActivity fansActivity = new FansActivity();

		Bundle bundle = new Bundle();
		// Kept in the bundle as well as the static field, so it is part of the saved fragment
		// arguments.
		other_int=other;
		bundle.putInt("other", other);
		bundle.putSerializable("UserSystem", userSystem);
		fansActivity.setArguments(bundle);
		return fansActivity;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws a ClassCastException unless the host is a MainTabActivity, which the
		// toasts and the follow-count update below rely on.
		this.activity = (MainTabActivity) activity;
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry the UserSystem put there by newInstance, because its user id
		// keys every request below.
		this.userSystem = (UserSystem) getArguments().getSerializable("UserSystem");

		this.handler = new Handler(this);
		this.imageLoader = ImageLoader.getInstance();
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news, container, false);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		newsList = (ListView) view.findViewById(R.id.news_list);
		tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		swipeRefreshLayout.setOnRefreshListener(this);
		// Posted to the view's queue, so the refresh indicator is turned on after the current pass
		// rather than immediately.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		// The first load is queued as message 4 with a 100 ms delay instead of calling startResume
		// directly.
		handler.sendEmptyMessageDelayed(4, 100);
	}

	public void onRefresh() {
		startResume();
	}

	public void onResume() {
		super.onResume();
		imageLoader.resume();
	}

	public void onPause() {
		super.onPause();
		imageLoader.pause();
	}

	public void onClick(View v) {
		if (R.id.ll_load_more == v.getId()) {
			// Puts the footer into its loading state; AsyncHttp 1 later switches it back, or to
			// the no-more state.
			footerViewHolder.ll_load_more.setVisibility(View.GONE);
			footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
			loadMore();
		}

	}

	// 重新加载我的粉丝
	private void startResume() {
		// A refresh always restarts at page 0, and its reply replaces the whole list.
		page = 0;
		FactoryManager.getUserManager().getMyFs(activity, userSystem.getUserId(), page, userSystem,
				new AsyncHttp(0));
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Example: with pages 0 and 1 shown, page becomes 2; if that request fails, onFinish drops
		// it back to 1, so the next tap asks for page 2 again.
		page++;
		FactoryManager.getUserManager().getMyFs(activity, userSystem.getUserId(), page, userSystem,
				new AsyncHttp(1));
	}

	// 设置自定义适配器
	private void setAdapter() {
		// The value in the arguments is used; other_int only applies when the bundle has no
		// "other" key.
		adapter = new UserAdapter(activity,getArguments().getInt("other", other_int));
		adapter.setList(list);
		// The footer is added only when there is at least one fan, and any footer left from an
		// earlier refresh is removed first so two are never stacked.
		if (list.size() > 0) {
			if (footerView != null) {
				newsList.removeFooterView(footerView);
			}
			newsList.addFooterView(createFooterView());
		}
		newsList.setAdapter(adapter);
	}

	// 关注确认弹出框
	private void createDialog(final int userId, final View triggerView) {
		final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(activity);
		dialog.setCenterContent(getString(R.string.hotthispeop));
		dialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The reply is handled as case 2 of AsyncHttp, which updates the row of the user
				// stored in followUserId.
				followUserId = userId;
				FactoryManager.getPostObject().makeFriend(activity, userSystem.getUserId(), userId,
						new AsyncHttp(2));
			}
		});
		dialog.setNegativeButton(getString(R.string.dialog_right), null);
		// The attached callback re-enables the follow button that BtnOnClick disabled to block a
		// second tap.
		dialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
			@Override
			public void onAttachedListener() {
				triggerView.setEnabled(true);
			}
		});
		dialog.show();
	}

	/**
	 * 创建底部布局
	 * 
	 * @return footerView
	 */
	private View createFooterView() {
		footerViewHolder = new FooterViewHolder();
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_starsign_tarot_detail_footer, null);
		footerViewHolder.ll_load_more = (LinearLayout) footerView.findViewById(R.id.ll_load_more);
		footerViewHolder.ll_load_more.setOnClickListener(this);

		footerViewHolder.ll_loading = (LinearLayout) footerView.findViewById(R.id.ll_loading);
		footerViewHolder.ll_no_more = (LinearLayout) footerView.findViewById(R.id.ll_no_more);
		return footerView;
	}

	private class FooterViewHolder {
		LinearLayout ll_load_more;
		LinearLayout ll_loading;
		LinearLayout ll_no_more;
	}

	class UserAdapter extends BaseAdapter {
		// 上下文对象
		private Context context;

		// 布局渲染器
		private LayoutInflater inflater;
		private List<UserFriends> list;
		private int other;

		public UserAdapter(Context context,int other) {
			this.context = context;
			this.other=other;
			inflater = LayoutInflater.from(context);
		}

		public List<UserFriends> getList() {
			return list;
		}

		public void setList(List<UserFriends> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView can be drawn before the first load
			// finishes.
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
			ViewHolder holder = null;

			if (convertView == null) {
				// A new row is inflated and its views are cached in a ViewHolder tag; a recycled
				// row reuses that tag, so every field below must be reset on each call.
				convertView = inflater.inflate(R.layout.public_item, null);
				holder = new ViewHolder();
				holder.public_img = (SelectableRoundedImageView) convertView.findViewById(R.id.public_img);
				holder.public_text = (TextView) convertView.findViewById(R.id.public_text);
				holder.public_btn = (RadioButton) convertView.findViewById(R.id.public_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserFriends uf = list.get(position);
			// When other is 1, the follow button is hidden on every row.
			if(other==1){
				holder.public_btn.setVisibility(View.GONE);
			}else{
				holder.public_btn.setVisibility(View.VISIBLE);
			}
			String headurl = uf.getUserHeadUrl();
			// A relative head path gets the media host prefixed, while a full http URL or an empty
			// value is left unchanged.
			if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http")) {
				headurl = "http://media.example/sm/media/" + headurl;
			}
			imageLoader.displayImage(headurl, holder.public_img,FloatDeskApplication.getOptions());
			String name = uf.getUserName();
			if (TextUtils.isEmpty(name)) {
				name = "未闻名";
			}
			holder.public_text.setText(name);
			// Avatars of user ids 8 and 3997, and of the logged-in user, get no listener and open
			// no profile. The listener is cleared rather than left over from a recycled row.
			if (8 != uf.getUserId() && 3997 != uf.getUserId()&& uf.getUserId()!=userSystem.getUserId()) {
				holder.public_img.setOnClickListener(new BtnOnClick(0, uf.getUserId(), position));
			} else {
				holder.public_img.setOnClickListener(null);
			}
			// A getGxWme value of 3 shows the user as already followed, with the button disabled;
			// any other value shows an enabled follow button.
			if (uf.getGxWme() == 3) {
				holder.public_btn.setText("已关注");
				holder.public_btn.setChecked(false);
				holder.public_btn.setEnabled(false);
			} else {
				holder.public_btn.setText("+ 关注");
				holder.public_btn.setChecked(true);
				holder.public_btn.setEnabled(true);
				holder.public_btn.setOnClickListener(new BtnOnClick(1, uf.getUserId(), position));
			}
			return convertView;
		}

		private class ViewHolder {
			private SelectableRoundedImageView public_img;
			private TextView public_text;
			private RadioButton public_btn;
		}

		private class BtnOnClick implements View.OnClickListener {
			private int widgetType;
			private int userId;
			private int position;

			public BtnOnClick(int widgetType, int userId, int position) {
				this.widgetType = widgetType;
				this.userId = userId;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// widgetType 0 is an avatar tap, which opens OtherUserInfoActivity; any other
				// value is a follow tap.
				if (widgetType == 0) {
					Intent intent = new Intent(context, OtherUserInfoActivity.class);
					intent.putExtra("otherUserId", userId);
					startActivity(intent);
				} else {
					pos = position;
					// The button stays disabled until the dialog's attached callback turns it back
					// on.
					v.setEnabled(false);
					createDialog(userId, v);
				}
			}
		}
	}

	/**
	 * Each request gets its own instance, so response starts as null. onFailure leaves it null,
	 * and onFinish then treats the load as failed.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int from;
		private String response;

		public AsyncHttp(int from) {
			this.from = from;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		}

		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			response = new String(responseBody);
		}

		public void onFinish() {
			if (from == 0) {// 重新加载我的粉丝
				// The refresh indicator is stopped whatever the result is.
				swipeRefreshLayout.setRefreshing(false);
				if (!TextUtils.isEmpty(response)) {
					try {
						list = (ArrayList<UserFriends>) FactoryManager.getFromJson().fromJson(response,
								"UserFriends");
						if (null != list) {
							if (list.size() > 0) {
								setAdapter();
								if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
									tvDataLoadTip.setVisibility(View.GONE);
								}
							} else {
								tvDataLoadTip.setText(R.string.str_data_empty);
								tvDataLoadTip.setVisibility(View.VISIBLE);
							}
							// Returning here skips the failure text below, which is shown after an
							// empty response, a null parse result or an exception.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				tvDataLoadTip.setText(R.string.str_data_failed);
				tvDataLoadTip.setVisibility(View.VISIBLE);
			} else if (from == 1) {// 加载更多
				try {
					if (!TextUtils.isEmpty(response)) {
						ArrayList<UserFriends> fresh_data = (ArrayList<UserFriends>) FactoryManager
								.getFromJson().fromJson(response, "UserFriends");
						if (fresh_data != null) {
							if (fresh_data.size() > 0) {
								// Appends to the same list object that the adapter already holds.
								list.addAll(fresh_data);
								adapter.setList(list);
								adapter.notifyDataSetChanged();
								footerViewHolder.ll_loading.setVisibility(View.GONE);
								footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
							} else {
								// An empty page marks the end of the list: the footer shows its
								// no-more state and the load-more button stays hidden.
								footerViewHolder.ll_loading.setVisibility(View.GONE);
								footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
							}
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(getActivity(), "加载失败,请重试!", Toast.LENGTH_SHORT).show();
				page--;
				footerViewHolder.ll_loading.setVisibility(View.GONE);
				footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
			} else if (from == 2) {
				// Only the exact body "1" counts as a successful follow.
				if (!TextUtils.isEmpty(response) && response.equals("1")) {
					// Every row with the followed id is set to 3, so duplicate entries for the
					// same user are updated together.
					for (UserFriends uf : list) {
						if (uf.getUserId() == followUserId) {
							uf.setGxWme(3);
						}
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// Raises the user's hssl count by one and passes the updated UserSystem to
					// MainTabActivity.
					int focust = userSystem.getHssl() + 1;
					userSystem.setHssl(focust);
					activity.changeUserSystemFocusOrFansCount(userSystem);
					ToastUtils.show(activity, "添加关注成功!");
				} else {
					ToastUtils.show(activity, "添加关注失败！");
				}
			}
		}
	}

}
