/*
 * Shows a picker where the user chooses up to three people to @, switching between a list of
 * certified experts and the user's fans. onCreate finds the views, then getData requests the list
 * for the current kind. The AsyncHttp handler parses and sorts the reply in onFinish and posts a
 * numbered message to handler, which swaps adapters and shows the empty or error view. Picks are
 * kept in userList and the static userIds, toggled by list taps. The confirm button returns
 * userList with result code 14, and the term popup changes kind and reloads through message 0.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.adapter.AtFanAdapter;
import com.galbedex.zzysds.ui.util.adapter.AtUserAdapter;
import com.galbedex.zzysds.ui.util.pinyin.AssortView;
import com.galbedex.zzysds.ui.util.stickylistheaders.StickyListHeadersListView;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.DimensUtil;
import com.galbedex.zzysds.util.FansSortComparator;
import com.galbedex.zzysds.util.LetterSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 提问中Activity
 */
public class NewAskAtActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

	private ImageButton backBtn;
	private TextView titleText;
	private Button confirmBtn;

	private LinearLayout select_linear;
	private TextView fansText;
	private ImageView atImg;

	private EditText keyEdit;
	private ImageView searchImg;

	private SwipeRefreshLayout srl;
	private StickyListHeadersListView atView;
	private DataLoadingView loadView;
	private LinearLayout nomsgLinear;
	private TextView nomsgText;

	/**
	 * Popup for choosing between the two terms; message 0 dismisses it and sets it back to null.
	 */
	private PopupWindow pw;
	private String[] terms = { "认证专家", "我的粉丝" };
	/**
	 * Indexes terms and decides which request getData sends and which adapter the list, the
	 * filter, the letter bar and item taps use.
	 */
	private int kind = 0; // 0认证专家，1我的粉丝
	private TermAdapter termAdapter;

	private List<UserSystem> masterList;
	private AtUserAdapter atAdapter;
	private ArrayList<UserFriends> gzList;
	private AtFanAdapter atFanAdapter;
	private AssortView assortView;

	/**
	 * Chosen users in the order they were picked, capped at three by the item click listener;
	 * confirm returns it as the "list" extra.
	 */
	public ArrayList<UserBase> userList;
	/**
	 * Holds the same picks as userList, as string ids built with getUserId()+"", and is used for
	 * membership checks. Being static, it lives past this instance until onDestroy clears it.
	 */
	public static List<String> userIds;// 储存选用户id

	/**
	 * Footer showing "@"; message 1 makes it visible for experts and message 4 hides it for fans.
	 */
	View foot;

	public static NewAskAtActivity askAtActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newaskat);
		// Static handle to the most recently created instance; it is set on every create and
		// cleared when that instance is destroyed.
		askAtActivity = this;
		initImageLoader();
		// init must run first, because getData's reply and setListener both use the views it
		// finds.
		init();
		getData();
		setListener();
	}

	private void init() {

		backBtn = (ImageButton) findViewById(R.id.ib_back);
		titleText = (TextView) findViewById(R.id.at_title_txt);
		titleText.setText("选择要@的人");
		confirmBtn = (Button) findViewById(R.id.at_confirm_btn);

		select_linear = (LinearLayout) findViewById(R.id.select_linear);
		fansText = (TextView) findViewById(R.id.new_fans_txt);
		atImg = (ImageView) findViewById(R.id.at_img);

		keyEdit = (EditText) findViewById(R.id.at_keys_edit);
		searchImg = (ImageView) findViewById(R.id.key_search_img);

		srl = (SwipeRefreshLayout) findViewById(R.id.srl_at);
		atView = (StickyListHeadersListView) findViewById(R.id.rv_at_list);
		atView.setDrawingListUnderStickyHeader(true);
		atView.setAreHeadersSticky(true);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		nomsgLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		nomsgText = (TextView) findViewById(R.id.no_msg_txt);

		assortView = (AssortView) findViewById(R.id.pinyin_view);

		srl.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		srl.setOnRefreshListener(this);

		loadView.startLoading("数据加载中...");

		// The footer is added once here; later only its visibility changes.
		foot = getLayoutInflater().inflate(R.layout.at_foot, null);
		((TextView) foot.findViewById(R.id.foot_at_txt)).setText("@");
		atView.addFooterView(foot);

	}

	/**
	 * Each request gets an AsyncHttp tagged 0 or 1, so onFinish knows which parser to run and
	 * which messages to post.
	 */
	private void getData() {

		if (kind == 0) {
			FactoryManager.getSearchManager().getZJjson(this,
					getUserSystem(this), new AsyncHttp(0));
		} else {
			FactoryManager.getGetObject().getMyFriendsFromNet(this,
					new AsyncHttp(1), getUserSystem(this).getUserId());
		}

	}

	@Override
	public void onRefresh() {
		getData();
	}

	/**
	 * from is 0 for experts and 1 for fans. sucContent is only set on success, so after a failure
	 * it stays null and onFinish takes the error path.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {

		private String sucContent;
		private int from;

		public AsyncHttp(int from) {
			super();
			this.from = from;
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Decodes the body with the platform default charset.
			sucContent = new String(arg2);
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if (from == 0) {
					if (HasData(sucContent)) {
						masterList = FactoryManager.getSearchManager()
								.getZJdata(sucContent);
						if (masterList != null && masterList.size() > 0) {
							// Sorted before message 1, so the adapter receives the list already in
							// letter order.
							Collections.sort(masterList,
									new LetterSortComparator());
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						// 错误
						handler.sendEmptyMessage(3);
					}

					srl.setRefreshing(false);
				} else if (from == 1) {
					// The null check sends a failed fans request straight to message 6.
					if (sucContent != null && HasData(sucContent)) {
						gzList = FactoryManager.getUserManager()
								.getMyFriendsFromJson(NewAskAtActivity.this,
										sucContent, friendDao, syhcDao);
						if (gzList != null && gzList.size() > 0) {
							Collections.sort(gzList, new FansSortComparator());
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(5);
						}
					} else {
						handler.sendEmptyMessage(6);
					}
					srl.setRefreshing(false);
				}

			} catch (BearException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(from == 0 ? 3 : 6);
				srl.setRefreshing(false);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(from == 0 ? 3 : 6);
				srl.setRefreshing(false);
			}
		}

	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Drops replies for a kind that is no longer selected. For example, if the user
			// switches to fans while the expert request is in flight, its message 1 arrives with
			// kind 1 and is ignored. Message 0 matches neither test, so it always passes.
			if ((msg.what >= 1 && msg.what <= 3 && kind != 0) || (msg.what >= 4 && kind != 1)) {
				return false;
			}
			// Posted 100 ms after a term is picked: closes the popup, updates the title and hint,
			// shows loading and fetches the new kind.
			if (msg.what == 0) {
				if (pw != null) {
					pw.dismiss();
					pw = null;
				}
				// 更改标题中间
				fansText.setText(terms[kind]);
				if (kind == 0) { // 认证专家   	
					keyEdit.setHint("认证专家昵称的关键字");				
				} else if (kind == 1) { // 粉丝
					keyEdit.setHint("粉丝昵称的关键字");
				}
				loadView.startLoading();
				nomsgLinear.setVisibility(View.GONE);
				getData();

			} else if (msg.what == 1) { // 专家列表加载成功
				loadView.endLoading();
				srl.setVisibility(View.VISIBLE);
				nomsgLinear.setVisibility(View.GONE);
				// Created once and reused. setAdapter still runs each time because the list may
				// currently hold the fan adapter.
				if (atAdapter == null) {
					atAdapter = new AtUserAdapter(NewAskAtActivity.this,
							imageLoader, options);
				}
				atAdapter.setMasters(masterList);
				atView.setAdapter(atAdapter);
				foot.setVisibility(View.VISIBLE);

			} else if (msg.what == 2) { // empty
				loadView.endLoading();
				nomsgLinear.setVisibility(View.VISIBLE);
				nomsgText.setText("没有查询到可@的大师!");

			} else if (msg.what == 3) { // err
				loadView.endLoading();
				nomsgLinear.setVisibility(View.VISIBLE);
				nomsgText.setText("获取数据失败，请重新获取!");

			} else if (msg.what == 4) {
				loadView.endLoading();
				srl.setVisibility(View.VISIBLE);
				nomsgLinear.setVisibility(View.GONE);
				if (atFanAdapter == null) {
					atFanAdapter = new AtFanAdapter(NewAskAtActivity.this,
							imageLoader, options);
				}
				atFanAdapter.setGzList(gzList);
				atView.setAdapter(atFanAdapter);
				foot.setVisibility(View.GONE);
			} else if (msg.what == 5) {
				loadView.endLoading();
				nomsgLinear.setVisibility(View.VISIBLE);
				nomsgText.setText("没有查询到可@的粉丝!");
			} else if (msg.what == 6) {
				loadView.endLoading();
				nomsgLinear.setVisibility(View.VISIBLE);
				nomsgText.setText("获取数据失败，请重新获取!");
			}

			return false;
		}
	});

	private void setListener() {

		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		select_linear.setOnClickListener(this);

		keyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every edit, including the setText(null) in onItemClick, which restores
				// the full list.
				FilterData(String.valueOf(s));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

			@Override
			public void onTouchAssortUP() {

			}

			@Override
			public void onTouchAssortListener(String letter) {
				// Ignores touches on the letter bar until the adapter for the current kind exists.
				if (kind == 0 ? atAdapter == null : atFanAdapter == null) {
					return;
				}
				if (kind == 0) {
					// Only the first character of the letter is used; -1 means no section starts
					// with it, so the list does not move.
					int position = atAdapter.getPositionForSection(letter
							.charAt(0));
					if (position != -1) {
						atView.setSelection(position);
					}
				} else {
					int position = atFanAdapter.getPositionForSection(letter
							.charAt(0));
					if (position != -1) {
						atView.setSelection(position);
					}
				}
			}
		});

		// 列表的点击事件
		atView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (kind == 0) { // 认证专家
						// Taps on the footer are dropped: with 5 experts, the footer is at
						// position 5, which equals getCount().
						if (atAdapter == null || position >= atAdapter.getCount()) {
							return;
						}
						// A tap toggles the pick. If the id is already in userIds, it is removed
						// from both lists. Otherwise it is added only while fewer than three are
						// chosen: with three picked, a fourth tap just shows the message, and
						// untapping one frees a slot.
						if (userIds != null && userIds.contains(atAdapter.getItem(position).getUserId()+"")) {
							userIds.remove(atAdapter.getItem(position).getUserId()+"");
							removeUserBase(atAdapter.getItem(position).getUserId());
							atAdapter.notifyDataSetChanged();
						} else {
							if (userList != null && userList.size() == 3) { 
								showErrorMsg("只能@3位");
							} else {
								// Both lists are created on the first pick, so each may still be
								// null before that.
								if(userList == null){
									userList = new ArrayList<>();
								}
								if(userIds == null){
									userIds = new ArrayList<>();
								}
								userList.add(atAdapter.getItem(position));						  	
								userIds.add(atAdapter.getItem(position).getUserId()+"");
								atAdapter.notifyDataSetChanged();
							}
						}

				} else { // 粉丝
					if (atFanAdapter == null || position >= atFanAdapter.getCount()) {
						return;
					}
					if (userIds != null && userIds.contains(atFanAdapter.getItem(position).getUserId()+"")) {
						// The argument is a String, so remove matches by equality rather than by
						// index.
						userIds.remove(atFanAdapter.getItem(position).getUserId()+"");
						removeUserBase(atFanAdapter.getItem(position).getUserId());
						atFanAdapter.notifyDataSetChanged();
					} else {
						if (userList != null && userList.size() == 3) { 
							showErrorMsg("只能@3位");

						} else {
							if(userList == null){
								userList = new ArrayList<>();
							}
							if(userIds == null){
								userIds = new ArrayList<>();
							}
							userList.add(atFanAdapter.getItem(position));
							userIds.add(atFanAdapter.getItem(position).getUserId()+"");
							atFanAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}

	/**
	 * Removes only the first user with this id. Returning right after the removal keeps the loop,
	 * which uses the size read before it, from reading past the shortened list.
	 */
	private void removeUserBase(int id) {		
		if (userList != null && userList.size() > 0) { //这个userList应该不为空 
			int size = userList.size();
			Log.e("removeUserBase", "size is:"+size);
			for (int i = 0; i < size; i++) {
				if (userList.get(i).getUserId() == id) {
					userList.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Keeps users whose name contains filterStr as a case-sensitive substring; an empty filter
	 * shows the whole list again. The result is re-sorted before it goes to the adapter. Nothing
	 * happens while the current kind's list is null or empty.
	 */
	private void FilterData(String filterStr) {
		if (kind == 0) {
			if (masterList != null && masterList.size() > 0) {
				List<UserSystem> filterList = new ArrayList<UserSystem>();
				if (TextUtils.isEmpty(filterStr)) {
					filterList = masterList;
				} else {
					filterList.clear();
					for (UserSystem us : masterList) {
						String name = us.getUserName();
						if (name.contains(filterStr)) {
							filterList.add(us);
						}
					}
				}
				Collections.sort(filterList, new LetterSortComparator());
				atAdapter.setMasters(filterList);
				atAdapter.notifyDataSetChanged();
			}
		} else if (kind == 1) {
			if (gzList != null && gzList.size() > 0) {
				ArrayList<UserFriends> filterList = new ArrayList<UserFriends>();

				if (TextUtils.isEmpty(filterStr)) {
					filterList = gzList;
				} else {
					filterList.clear();
					for (UserFriends us : gzList) {
						String name = us.getUserName();
						if (name.contains(filterStr)) {
							filterList.add(us);
						}
					}
				}
				// 根据a-z进行排序

				Collections.sort(filterList, new FansSortComparator());
				atFanAdapter.setGzList(filterList);
				atFanAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.at_confirm_btn:
			if (userList != null && userList.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("list", userList);
				setResult(14, intent);
				finish();
			} else {
				showErrorMsg("尚未选择");
			}
			break;
		case R.id.select_linear:
			// The arrow image is swapped while the popup is open, and onDismiss swaps it back.
			atImg.setImageResource(R.drawable.at_back);
			showAtCheck();
			break;
		default:
			break;
		}
	}

	private void showAtCheck() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.search_popup, null);
		// Width is 104 dp converted to pixels, so a density of 2 gives 208 px; the drop-down is
		// shifted right by 24 dp.
		pw = new PopupWindow(contentView, (int) (104 * DimensUtil
				.getDensity(this)), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set, which older PopupWindow versions need before touches
		// outside will dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				atImg.setImageResource(R.drawable.at_front);
			}
		});
		contentView.findViewById(R.id.popup_linear).setBackgroundResource(
				R.drawable.at_select_bj);
		ListView termList = (ListView) contentView.findViewById(R.id.term_list);
		termAdapter = new TermAdapter();
		termAdapter.setMap(kind);
		termList.setAdapter(termAdapter);
		// Term taps go to this activity's onItemClick, not to the list's click listener.
		termList.setOnItemClickListener(this);

		pw.showAsDropDown(select_linear,
				(int) (24 * DimensUtil.getDensity(this)), 0);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row's position is its index in terms, so it becomes the new kind directly. kind is set
		// before the text is cleared, so the resulting FilterData call resets the new kind's list.
		kind = position;
		// 只执行TermAdapter的重新锁定
		termAdapter.setMap(position);
		termAdapter.notifyDataSetChanged();
		keyEdit.setText(null);
		handler.sendEmptyMessageDelayed(0, 100);
	}

	private class TermAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater
				.from(NewAskAtActivity.this);
		/**
		 * Maps each term's position to whether it is highlighted. setMap fills every index before
		 * the adapter is attached, so map.get never returns null when getView unboxes it.
		 */
		private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		private ViewHolder holder;

		public TermAdapter() {
		}

		public void setMap(int kind) { // 传递来选择状态 要修改其初值
			for (int i = 0; i < terms.length; i++) {
				if (kind == i) {
					map.put(i, true);
				} else {
					map.put(i, false);
				}

			}
		}

		@Override
		public int getCount() {
			return terms.length;
		}

		@Override
		public String getItem(int position) {
			return terms[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.terms_popup_item, null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView
						.findViewById(R.id.item_choice_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt.setText(getItem(position));

			// The selected term is drawn in red and the others in grey.
			if (map.get(position)) { // 使用map
				holder.txt.setTextColor(Color.parseColor("#ff5757"));
			} else {
				holder.txt.setTextColor(Color.parseColor("#b3b3b3"));
			}

			return convertView;
		}

		private class ViewHolder {
			TextView txt;
		}
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();	
		if (askAtActivity == this) {
			askAtActivity = null;
		}
		if(userIds != null && userIds.size() > 0){
			userIds.clear();
			userIds = null;		
		}
		
	}
}
