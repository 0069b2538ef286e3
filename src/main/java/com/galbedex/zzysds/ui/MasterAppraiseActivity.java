/*
 * Lists the evaluations received by the user passed in the Intent, in pages fetched through
 * MasterAppraiseManager, with filter buttons for all, good, normal and bad. Each trigger sets
 * pageId, typeTag and sign_tag before calling loadData: swipe refresh, the footer's get-more
 * callback, and the four filter buttons. The shared async handler reads sign_tag to decide whether
 * the parsed page is appended or replaces beanList. The adapter reads beanList directly, so
 * replacing or appending the list and then notifying is enough to redraw.
 */
package com.galbedex.zzysds.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.MasterAppraiseManager;
import com.galbedex.zzysds.ui.util.pullview.PullListView;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.Formater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.Header;

public class MasterAppraiseActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Taken from the "user" extra and dereferenced in onCreate and initData, so the extra must be
	 * present.
	 */
	private UserSystem user;
	private PullListView listView;
	private Button all_btn;
	private Button good_btn;
	private Button normal_btn;
	private Button bad_btn;
	private Button syc_btn;
	private TextView nomsgText;
	/* 加载标志：-1代表刷新,1代表加载更多,2代表切换评价类型 */
	private int sign_tag = 0;

	/**
	 * Zero-based page index. Get-more raises it, refresh and filter switches reset it to 0, and a
	 * failed get-more lowers it again so the same page is requested next time.
	 */
	private int pageId;
	private int userId;
	/**
	 * Filter sent with every request: 0 all, 1 good, 2 normal, 3 bad, as set by the button
	 * handlers.
	 */
	private int typeTag = 0;
	private ArrayList<MasterEvaluation> beanList;
	private MasterAdapter adpater;
	Handler handler = new Handler();
	private SwipeRefreshLayout id_swipe_ly = null;

	private MasterAppraiseManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.masterappraise_layout);
		manager = FactoryManager.getMasterAppraiseManager();
		user = (UserSystem) getIntent().getSerializableExtra("user");
		userId = user.getUserId();
		initImageLoader();
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		listView = (PullListView) findViewById(R.id.master_listview);
		nomsgText = (TextView) findViewById(R.id.no_msg_txt);
		// The first page is requested on the refresh path (sign_tag -1, typeTag 0), so its result
		// replaces beanList.
		onRefresh();

		all_btn = (Button) findViewById(R.id.all_appraise);
		good_btn = (Button) findViewById(R.id.good_appraise);
		normal_btn = (Button) findViewById(R.id.normal_appraise);
		bad_btn = (Button) findViewById(R.id.bad_appraise);

		// syc_btn is still null here, so this call only records all_btn as the selected button
		// before it is highlighted.
		toNormalBtn(all_btn);
		all_btn.setBackgroundResource(R.drawable.master_level_btn_bg);
		all_btn.setTextColor(Color.parseColor("#FFFFFF"));

		initData();
		initListener();
	}

	/**
	 * The "all" count is the sum of the three counts; for example, 5 good, 2 normal and 1 bad
	 * shows 所有(8).
	 */
	private void initData() {
		int allopinion = 0;
		int goodopinion = user.getGoodopinion();
		int normalopinion = user.getNormalopinion();
		int badopinion = user.getBadopinion();
		allopinion = goodopinion + normalopinion + badopinion;
		all_btn.setText("所有" + "(" + allopinion + ")");
		good_btn.setText("好评" + "(" + goodopinion + ")");
		normal_btn.setText("中评" + "(" + normalopinion + ")");
		bad_btn.setText("差评" + "(" + badopinion + ")");
	}

	/**
	 * Callers pass typeTag as sign_num; sign_tag is never sent and is read only by the handler.
	 */
	private void loadData(final int pageid, int sign_num) {
		manager.getForIndexJson(this, pageid, userId, sign_num, async);
	}

	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] headers, byte[] bytes) {
			// A non-empty body that HasData accepts is parsed. Otherwise, load-more only stops the
			// footer and keeps the rows, while refresh and filter modes hide the list and show the
			// no-message text.
			if (bytes != null && bytes.length > 0) {
				String json = new String(bytes);
				boolean success = false;
				if (json != null) {
					success = true;
				}
				success = success & HasData(json);
				if (success) {
					try {
						// Only load-more (1) appends; refresh (-1) and filter switch (2) replace
						// the list, dropping rows of the previous filter.
						if (sign_tag == 1) {
							ArrayList<MasterEvaluation> contacts = manager.getDataByJson(MasterAppraiseActivity.this, json);
							beanList.addAll(contacts);
						} else {
							beanList = manager.getDataByJson(MasterAppraiseActivity.this, json);
						}
						// The tag is cleared after the parse, whether it succeeds or fails.
						sign_tag = 0;
						id_swipe_ly.setVisibility(View.VISIBLE);
						nomsgText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// The adapter is built once and then notified. It reads beanList directly, so
						// both appended and replaced lists are shown.
						if (adpater == null) {
							adpater = new MasterAdapter(options);
							listView.setAdapter(adpater);
						} else {
							adpater.notifyDataSetChanged();
						}
						// The footer is stopped on the success path whether or not this was a
						// load-more.
						listView.getMoreComplete();
					} catch (BearException e) {
						e.printStackTrace();
						listView.getMoreComplete();
						sign_tag = 0;
					}
				} else {
					if (sign_tag == 1) {
						listView.getMoreComplete();
						Toast.makeText(MasterAppraiseActivity.this, "已刷新完毕", Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (sign_tag == 1) {
							listView.getMoreComplete();
						}
						nomsgText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						id_swipe_ly.setVisibility(View.GONE);
						Toast.makeText(MasterAppraiseActivity.this, "大师还没有收到评价哦!", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// An empty load-more body stops the footer and keeps the current rows visible.
				if (sign_tag == 1) {
					listView.getMoreComplete();
					Toast.makeText(MasterAppraiseActivity.this, "已刷新完毕", Toast.LENGTH_SHORT).show();
					return;
				}
				nomsgText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				id_swipe_ly.setVisibility(View.GONE);
				Toast.makeText(MasterAppraiseActivity.this, "大师还没有收到评价哦!", Toast.LENGTH_SHORT).show();
			}

		}// 成功调用方法

		// Only a failed load-more steps pageId back; a failed refresh or filter switch just toasts
		// and leaves the current rows.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] bytes, Throwable throwable) {
			if (sign_tag == 1) {
				listView.getMoreComplete();
				pageId--;
			}
			Toast.makeText(MasterAppraiseActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
					.show();
		}

		// The loopj client calls onFinish after success or failure, so the swipe spinner stops
		// either way.
		@Override
		public void onFinish() {
			super.onFinish();
			id_swipe_ly.setRefreshing(false);
		}
	};

	/**
	 * Tracks the selected filter button. After the first call, each call resets the previous
	 * button to a transparent background and red text before recording the new one, and the caller
	 * then highlights it. Clicking the same button again resets it and highlights it again.
	 */
	private void toNormalBtn(Button btn) {
		if (syc_btn == null) {
			syc_btn = btn;
		} else {
			syc_btn.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			syc_btn.setTextColor(Color.parseColor("#D9454E"));
			syc_btn = btn;
		}
	}

	private void initListener() {
		findViewById(R.id.ib_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						finish();
					}
				});

		// Advances the page and switches to append mode, keeping the current filter.
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				pageId++;
				sign_tag = 1;
				loadData(pageId, typeTag);
			}
		});

		// Each filter button restarts at page 0 in replace mode with its own typeTag. The request
		// is asynchronous, so styling before or after loadData makes no difference.
		all_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toNormalBtn(all_btn);
				typeTag = 0;
				pageId = 0;
				sign_tag = 2;
				loadData(pageId, typeTag);
				all_btn.setBackgroundResource(R.drawable.master_level_btn_bg);
				all_btn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});

		good_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeTag = 1;
				pageId = 0;
				sign_tag = 2;
				loadData(pageId, typeTag);
				toNormalBtn(good_btn);
				good_btn.setBackgroundColor(Color.parseColor("#D9454E"));
				good_btn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});

		normal_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toNormalBtn(normal_btn);
				typeTag = 2;
				pageId = 0;
				sign_tag = 2;
				loadData(pageId, typeTag);
				normal_btn.setBackgroundColor(Color.parseColor("#D9454E"));
				normal_btn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});

		bad_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toNormalBtn(bad_btn);
				typeTag = 3;
				pageId = 0;
				sign_tag = 2;
				loadData(pageId, typeTag);
				bad_btn.setBackgroundResource(R.drawable.master_level_btn_right_bg);
				bad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView reply_userhead;
		TextView reply_username;
		ImageView reply_level;
		TextView reply_content;
		TextView reply_time;
	}

	class MasterAdapter extends BaseAdapter {
		DisplayImageOptions options;
		LayoutInflater inflater;

		public MasterAdapter(DisplayImageOptions options) {
			this.options = options;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// Both a null list and an empty list give zero rows.
			return beanList != null && beanList.size() > 0 ? beanList.size()
					: 0;
		}

		@Override
		public MasterEvaluation getItem(int position) {
			return beanList != null && beanList.size() > 0 ? beanList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent drops the layout's root params, so full width and
				// wrapped height are set explicitly.
				convertView = inflater.inflate(R.layout.ma_item, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(layoutParams);
				holder.reply_userhead = (ImageView) convertView
						.findViewById(R.id.reply_userHead);
				holder.reply_username = (TextView) convertView
						.findViewById(R.id.reply_username);
				holder.reply_level = (ImageView) convertView
						.findViewById(R.id.reply_level);
				holder.reply_content = (TextView) convertView
						.findViewById(R.id.reply_content);
				holder.reply_time = (TextView) convertView
						.findViewById(R.id.reply_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MasterEvaluation bean = getItem(position);
			holder.reply_username.setText(bean.getReply_username());
			holder.reply_content.setText(bean.getMa_content());
			// On a ParseException the time text is cleared for this row.
			try {
				holder.reply_time.setText(Formater.returnTime(bean
						.getCreatetime()));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.reply_time.setText("");
			}

			imageLoader.displayImage(bean.getReply_userhead(),
					holder.reply_userhead, options);
			// ma_level values 1 to 5 map to the five level drawables; any other value leaves the
			// background unchanged.
			switch (bean.getMa_level()) {
			case 1:
				holder.reply_level.setBackgroundResource(R.drawable.level1);
				break;
			case 2:
				holder.reply_level.setBackgroundResource(R.drawable.level2);
				break;
			case 3:
				holder.reply_level.setBackgroundResource(R.drawable.level3);
				break;
			case 4:
				holder.reply_level.setBackgroundResource(R.drawable.level4);
				break;
			case 5:
				holder.reply_level.setBackgroundResource(R.drawable.level5);
				break;
			}
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		pageId = 0;
		sign_tag = -1;
		loadData(pageId, typeTag);
	}

}
