/*
 * Shows a paged, pull-to-refresh list of questions with two drop-down filters, one for sort order
 * and one for adoption status, plus an optional promotional banner. Every list change goes through
 * the same flow: a trigger such as the first load, a pull, a filter choice or a broadcast sets
 * `page` and calls `getData` or `onLoadMore`. `AsyncHttp` then parses the reply in `onFinish` and
 * posts a message code to `handler`, which updates the views. Scrolling to the bottom loads the
 * next page, guarded by `isLoadingMore`. The footer text is driven through `footHandler`. A
 * separate request at init decides whether the banner or the plain recharge button is shown.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.json.bean.ActivitySwitchJson;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.CustomProgressView;
import com.galbedex.zzysds.ui.util.DialogProgessView;
import com.galbedex.zzysds.ui.util.adapter.OnRecyclerViewListener;
import com.galbedex.zzysds.ui.util.adapter.RewardResultAdapter;
import com.galbedex.zzysds.ui.util.adapter.TermAdapter;
import com.galbedex.zzysds.ui.util.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.DimensUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own click, refresh and row listener, so one instance handles all of these callbacks.
 */
public class SubHomeActivity extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewListener {
	private Activity activity;
	private RecyclerView rView;

	private TermAdapter termAdapter;
	private LayoutInflater inflater;
	private ImageView adoptImg, sortImg;
	private LinearLayout sortLinear, noMsgLinear;
	private LinearLayout adoptLinear;
	private SwipeRefreshLayout srl;
	private ImageView ac_imageview;
	private TextView adoptText, sortText, noMsgText;
	private RelativeLayout messLinear;
	private Button ac_cz_btn;
	private DialogProgessView dialogProgessView;
	private Button btn_applying_for_recharge;

	private PopupWindow pw;
	// 排序类型，默认0
	private int sorttype = 0, status = 0;
	/**
	 * Set to 1 in `init` and sent unchanged with every question request.
	 */
	private int isvip;
	private boolean isShowGuide = false;
	/**
	 * Reset to -1 in the banner handler's `onFinish`; it is not read anywhere in this class.
	 */
	private int isactivity = -1;
	/**
	 * `page` is 1-based and tracks the last page requested; `size` is the page length sent to the
	 * server.
	 */
	private int page = 1, size = 10;
	/**
	 * Set when a load-more starts and cleared in `AsyncHttp.onFinish` for position 1, so only one
	 * next-page request runs at a time.
	 */
	private boolean isLoadingMore = false;

	/**
	 * Holds every row loaded so far; a refresh replaces it and load-more appends to it, and row
	 * clicks and results index into it.
	 */
	private List<SmAskQuestionJson> jsonList;
	private RewardResultAdapter rewardAdapter;
	// sub_sort_linear
	private String[] sort = { "综合排序", "金额从高到低", "金额从低到高", "最新发布", "回复最多" };
	private String[] quesStatus = { "全部", "已采纳", "未采纳" };

	private CustomProgressView footer_loading;
	private TextView load_more_text;
	private View footer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prepares the image loader used by the adapter and by the banner request.
		initImageLoader();

		// One receiver instance is registered under two filters; the single unregister in
		// `onDestroy` removes both registrations.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh.fragment");
		getActivity().registerReceiver(receiver, filter);

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.galbedex.zzysds_tc");
		getActivity().registerReceiver(receiver, filter1);
	}

	private MyReceiver receiver;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.sub_home, container, false);
		init(view);
		return view;
	}

	/**
	 * Runs on the main thread. Codes: 0 first load, 1 show a fresh list, 2 empty state, 3 appended
	 * rows, 4 sort changed, 5 status changed, 6 open the guide screen.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// The spinner is set through the view's queue so it takes effect after any pending
				// layout of the refresh layout.
				srl.post(new Runnable() {
					@Override
					public void run() {
						srl.setRefreshing(true);
					}
				});
				getData();
			} else if (msg.what == 1) {
				noMsgLinear.setVisibility(View.GONE);
				// The adapter is built once with the footer view, then gets the current list and
				// is set on the RecyclerView again on each fresh load.
				if (rewardAdapter == null) {
					rewardAdapter = new RewardResultAdapter(activity, jsonList, imageLoader, options, null, footer);
				}
				rewardAdapter.setSmAskQuestionJsons(jsonList);
				rewardAdapter.setOnRecyclerViewListener(SubHomeActivity.this);
				rView.setAdapter(rewardAdapter);
			} else if (msg.what == 2) {
				noMsgLinear.setVisibility(View.VISIBLE);
				noMsgText.setText("暂无数据,请下拉重新加载");
			} else if (msg.what == 3) {
				// Assumes code 1 already created `rewardAdapter`; code 3 is only sent after a
				// load-more succeeds, which needs a list already on screen.
				rewardAdapter.setSmAskQuestionJsons(jsonList);
				rewardAdapter.notifyDataSetChanged();
			} else if (msg.what == 4) {
				// Closes the open popup before refreshing, so its dismiss listener greys the label
				// again.
				if (pw != null) {
					pw.dismiss();
					pw = null;
				}
				sortText.setText(sort[sorttype]);
				srl.post(new Runnable() {
					@Override
					public void run() {
						srl.setRefreshing(true);
					}
				});
				// Goes through `onRefresh` so `page` goes back to 1 before the newly sorted first
				// page is fetched.
				onRefresh();
			} else if (msg.what == 5) {
				if (pw != null) {
					pw.dismiss();
					pw = null;
				}
				adoptText.setText(quesStatus[status]);
				srl.post(new Runnable() {
					@Override
					public void run() {
						srl.setRefreshing(true);
					}
				});
				onRefresh();
			} else if (msg.what == 6) {// 跳转到引导页
				Intent guide = new Intent(activity, GuideScreenActivity.class);
				activity.startActivityForResult(guide, 0);
			}
			return false;
		}
	});

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The delay puts the first load behind the view setup in the message queue; code 0 shows
		// the spinner and fetches page 1.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Binds the views, wires the listeners, starts the banner request and installs the layout
	 * manager with its bottom and scroll hooks.
	 */
	private void init(View view) {
		btn_applying_for_recharge = (Button) view.findViewById(R.id.btn_applying_for_recharge);
		btn_applying_for_recharge.setOnClickListener(this);
		ac_cz_btn = (Button) view.findViewById(R.id.ac_cz_btn);
		ac_cz_btn.setOnClickListener(this);
		ac_imageview = (ImageView) view.findViewById(R.id.ac_bg);
		ac_imageview.setOnClickListener(this);
		view.findViewById(R.id.home_ib_search).setOnClickListener(this);

		messLinear = (RelativeLayout) view.findViewById(R.id.top_mess_linear);
		view.findViewById(R.id.tips_close_btn).setOnClickListener(this);
		sortLinear = (LinearLayout) view.findViewById(R.id.sub_sort_linear);
		sortLinear.setOnClickListener(this);
		sortImg = (ImageView) view.findViewById(R.id.sub_sort_img);
		sortText = (TextView) view.findViewById(R.id.sub_sort_txt);
		adoptLinear = (LinearLayout) view.findViewById(R.id.sub_adopt_linear);
		adoptLinear.setOnClickListener(this);
		adoptImg = (ImageView) view.findViewById(R.id.sub_adopt_img);
		adoptText = (TextView) view.findViewById(R.id.sub_adopt_txt);
		isvip = 1;
		sortText.setText(sort[sorttype]);
		adoptText.setText(quesStatus[status]);
		srl = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		rView = (RecyclerView) view.findViewById(R.id.listView);
		noMsgLinear = (LinearLayout) view.findViewById(R.id.public_nomsg_linear);
		noMsgText = (TextView) view.findViewById(R.id.no_msg_txt);
		srl.setColorSchemeResources(R.color.app_main_color);
		srl.setOnRefreshListener(this);
		footer = inflater.inflate(R.layout.ablistview_footview, null);
		// The footer is fixed at 45 dp converted to pixels; at density 2.0 it is 90 px high.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45 * DimensUtil.getDensity(activity)));
		footer.setLayoutParams(rl);
		load_more_text = (TextView) footer.findViewById(R.id.footview_text);
		footer_loading = (CustomProgressView) footer.findViewById(R.id.footer_loading);

		rView.setHasFixedSize(true);
		// Starts the banner request once per view creation; its reply is handled by
		// `activityHandler`.
		activityswitch(getActivity(), getUserSystem(getActivity()).getUserId());
		final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(activity);
		layoutManager.setOnRecyclerViewScrollLocationListener(rView, new OnRecyclerViewScrollLocationListener() {

			@Override
			public void onTopWhenScrollIdle(RecyclerView recyclerView) {
			}

			@Override
			public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
				// Ignores further bottom hits while a next-page request is still pending.
				if (isLoadingMore) {
					return;
				}
				isLoadingMore = true;
				footer.setVisibility(View.VISIBLE);
				setFootViewStates(0);
				onLoadMore();
			}
		});
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		layoutManager.getRecyclerViewScrollManager().addScrollListener(rView, new OnRecyclerViewScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Pull-to-refresh is allowed only when row 0 is fully visible, so a swipe down in
				// mid-list scrolls the list rather than refreshing it.
				srl.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}
		});
		rView.setLayoutManager(layoutManager);
	}

	@Override
	public void onRefresh() {
		// Any full refresh starts again from the first page, dropping earlier load-more progress.
		page = 1;
		getData();
	}

	private void onLoadMore() {
		int realSortType = 0;
		// Maps the popup index to the server's sort code: 0→0, 1→3, 2→4, 3→1, 4→5. Choosing the
		// fourth entry (index 3) sends 1.
		switch (sorttype) {
		case 0:
			realSortType = 0;
			break;
		case 1:
			realSortType = 3;
			break;
		case 2:
			realSortType = 4;
			break;
		case 3:
			realSortType = 1;
			break;
		case 4:
			realSortType = 5;
			break;
		}
		// `page` is raised before the request. If the reply carries no rows, `onFinish` lowers it
		// again so the next attempt asks for the same page.
		page = page + 1;
		// The trailing `AsyncHttp(1)` marks this as a load-more, so the reply is appended instead
		// of replacing the list.
		FactoryManager.getGetObject().getQuestion(activity, getUserSystem(activity).getUserId(), page, 1, size, isvip, realSortType, status, new AsyncHttp(1));
	}

	private void getData() {
		int realSortType = 0;
		// Same index-to-server-code mapping as `onLoadMore`; both must change together.
		switch (sorttype) {
		case 0:
			realSortType = 0;
			break;
		case 1:
			realSortType = 3;
			break;
		case 2:
			realSortType = 4;
			break;
		case 3:
			realSortType = 1;
			break;
		case 4:
			realSortType = 5;
			break;
		}
		// Uses the current `page` unchanged, which is 1 after `onRefresh` or on the first load;
		// `AsyncHttp(0)` makes the reply replace the list.
		FactoryManager.getGetObject().getQuestion(activity, getUserSystem(activity).getUserId(), page, 1, size, isvip, realSortType, status, new AsyncHttp(0));
	}

	public void activityswitch(Context context, Integer userId) {
		FactoryManager.getGetObject().activityswitch(context, userId, activityHandler);
	}

	@Override
	public void onClick(View v) {
		// Three different views open the same deposit screen; the two sort-bar entries open their
		// own popup.
		switch (v.getId()) {
		case R.id.btn_applying_for_recharge:// 充值按钮
			Intent recharge2 = new Intent(getActivity(), GoldCoinsDepositActivity.class);
			startActivity(recharge2);
			break;
		case R.id.ac_cz_btn:
			Intent recharge3 = new Intent(getActivity(), GoldCoinsDepositActivity.class);
			startActivity(recharge3);
			break;
		case R.id.home_ib_search:
			Intent intent = new Intent(getActivity(), PublicSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.ac_bg:
			Intent recharge1 = new Intent(getActivity(), GoldCoinsDepositActivity.class);
			startActivity(recharge1);
			break;
		case R.id.tips_close_btn:
			messLinear.setVisibility(View.GONE);
			break;
		case R.id.sub_sort_linear:
			// Any open popup is closed first so at most one is shown at a time.
			if (pw != null) {
				pw.dismiss();
				pw = null;
			}
			sortText.setTextColor(Color.parseColor("#db4852"));
			sortImg.setImageResource(R.drawable.sorting_red_down_arrow);
			showSort();
			break;
		case R.id.sub_adopt_linear:
			if (pw != null) {
				pw.dismiss();
				pw = null;
			}
			adoptText.setTextColor(Color.parseColor("#db4852"));
			adoptImg.setImageResource(R.drawable.sorting_red_down_arrow);
			showAdopt();
			break;
		}
	}

	/**
	 * 显示popup
	 */
	private void showSort() {
		// The popup lists the sort labels with the current `sorttype` marked; tapping a row stores
		// the index and posts code 4.
		View view = inflater.inflate(R.layout.question_type_popup, null);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable with outside touch enabled lets a tap outside the window dismiss
		// it, which triggers the grey reset in the dismiss listener.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sortText.setTextColor(Color.parseColor("#646464"));
				sortImg.setImageResource(R.drawable.sorting_grey_down_arrow);
			}
		});
		ListView termList = (ListView) view.findViewById(R.id.ques_term_list);
		termAdapter = new TermAdapter(activity, sort);
		termAdapter.setMap(sorttype);
		termList.setAdapter(termAdapter);
		termList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sorttype = position;
				termAdapter.setMap(sorttype);
				termAdapter.notifyDataSetChanged();
				// The 100 ms delay lets the adapter redraw the new selection before code 4 closes
				// the popup and refreshes.
				handler.sendEmptyMessageDelayed(4, 100);
			}
		});
		pw.showAsDropDown(sortLinear, 0, 0);
	}

	/**
	 * 显示popup
	 */
	private void showAdopt() {
		// Same popup as `showSort` but filled with the status labels; the choice goes into
		// `status` and posts code 5.
		View view = inflater.inflate(R.layout.question_type_popup, null);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				adoptText.setTextColor(Color.parseColor("#646464"));
				adoptImg.setImageResource(R.drawable.sorting_grey_down_arrow);
			}
		});
		ListView termList = (ListView) view.findViewById(R.id.ques_term_list);
		termAdapter = new TermAdapter(activity, quesStatus);
		termAdapter.setMap(status);
		termList.setAdapter(termAdapter);
		termList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				status = position;
				termAdapter.setMap(status);
				termAdapter.notifyDataSetChanged();
				handler.sendEmptyMessageDelayed(5, 100);
			}
		});
		pw.showAsDropDown(adoptLinear, 0, 0);
	}

	/**
	 * `pos` records which request this is: 0 for a first page, 1 for load-more. The body is kept
	 * in `onSuccess` and processed in `onFinish`, which the library calls after either outcome.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private String sucContent;
		private int pos;

		public AsyncHttp(int position) {
			this.pos = position;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// On failure this stays null, and `onFinish` treats that the same as a reply with no
			// data.
			sucContent = new String(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// http请求失败执行的方法
			if (responseBody != null)
				Log.d("SubHomeActivity", "onFailure " + pos + " " + new String(responseBody));
			Log.e("SubHomeActivity", "onFailure", error);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// The guard is cleared before parsing, so an exception below cannot leave load-more
			// stuck.
			if (pos == 1) {
				isLoadingMore = false;
			}
			try {
				if (pos == 0) {
					// A fresh load with a missing, empty or unparsable body shows the empty-state
					// panel through code 2. Either way the spinner is stopped.
					if (sucContent != null && HasData(sucContent)) {
						jsonList = (ArrayList<SmAskQuestionJson>) FactoryManager.getFromJson().fromJson(sucContent, "SmAskQuestionJson");
						if (jsonList != null && jsonList.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(2);
					}
					srl.setRefreshing(false);
				} else if (pos == 1) {
					if (sucContent != null && HasData(sucContent)) {
						List<SmAskQuestionJson> moreData = (ArrayList<SmAskQuestionJson>) FactoryManager.getFromJson().fromJson(sucContent, "SmAskQuestionJson");
						if (moreData != null && moreData.size() > 0) {
							// New rows are appended to the shared list. Code 3 then hands the
							// grown list to the adapter and redraws it.
							jsonList.addAll(moreData);
							handler.sendEmptyMessage(3);
						} else {
							// Takes back the increment from `onLoadMore`. For example, if page 3
							// comes back empty, `page` returns to 2 and the next bottom hit asks
							// for page 3 again.
							page--;
							showErrorMsg("加载数据失败,请重试!");
							setFootViewStates(2);
						}
					} else {
						page--;
						showErrorMsg("无更多数据!");
						setFootViewStates(1);
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				// Only a fresh load turns a parse error into the empty-state panel; a failed
				// load-more leaves the footer as it was.
				if (pos == 0) {
					handler.sendEmptyMessage(2);
					srl.setRefreshing(false);
				}
			}
		}
	}

	/**
	 * Status 0 loading, 1 all loaded, 2 failed; the footer views are changed through
	 * `footHandler`.
	 */
	private void setFootViewStates(int status) {
		switch (status) {
		case 0: // loading
			footHandler.sendEmptyMessage(0);
			break;
		case 1: // complete
			footHandler.sendEmptyMessage(1);
			break;
		case 2: // failure
			footHandler.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * Updates the footer's progress view and text for the status code sent by `setFootViewStates`.
	 */
	Handler footHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				footer_loading.setVisibility(View.VISIBLE);
				load_more_text.setText("获取数据中···");
				break;
			case 1:
				footer_loading.setVisibility(View.GONE);
				load_more_text.setText("数据已获取完毕");
				break;
			case 2:
				footer_loading.setVisibility(View.GONE);
				load_more_text.setText("获取数据失败");
				break;
			}
		}
	};

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(activity, QuestionDetailActivity.class);
		// The index travels to the detail screen and comes back in `onActivityResult`, where it
		// picks which entry in `jsonList` to replace.
		intent.putExtra("smAskQuestionIndex", position);
		intent.putExtra("SmAskQuestionJson", jsonList.get(position));
		startActivityForResult(intent, 0);
	}

	/**
	 * Banner request reply: a body other than "-1" or "0" shows the banner and its button and
	 * hides the plain recharge button. Any other reply does the reverse.
	 */
	AsyncHttpResponseHandler activityHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			Log.d("TAG", "content" + content);
			if (content != null && !"-1".equals(content) && !"0".equals(content)) {
				try {
					ActivitySwitchJson activitySwitchJson = (ActivitySwitchJson) FactoryManager.getFromJson().fromJsonIm1(content, ActivitySwitchJson.class);
					Log.d("TAG", "getActivityimg" + activitySwitchJson.getActivityimg());
					// The image name is stored in the shared static `Configuration.ac_url`. If
					// parsing throws, the previous value stays and is still used for the image
					// below.
					Configuration.ac_url = activitySwitchJson.getActivityimg();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TAG", "activitySwitchJson", e);
				}
				AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).considerExifParams(true)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();

				// The banner image is loaded with memory and disk caching, stretched to the view
				// and faded in over 100 ms; the listener adds a 500 ms fade on its first display.
				imageLoader.displayImage("http://app.example/sm/media/" + Configuration.ac_url, ac_imageview, options, animateFirstDisplayListener);
				messLinear.setVisibility(View.VISIBLE);
				ac_cz_btn.setVisibility(View.VISIBLE);
				btn_applying_for_recharge.setVisibility(View.GONE);
			} else {
				messLinear.setVisibility(View.GONE);
				ac_cz_btn.setVisibility(View.GONE);
				btn_applying_for_recharge.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// http请求失败执行的方法
			messLinear.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (dialogProgessView != null) {
				DialogProgessView.dismiss(dialogProgessView);
			}
			// Clears the marker and closes the progress dialog whatever the outcome of the banner
			// request.
			isactivity = -1;
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 113 carrying both an updated question and a non-negative index changes
		// anything; that entry is replaced and only that row is redrawn.
		if (data != null && resultCode == 113) {
			if (data.hasExtra("SmAskQuestionJson")) {
				SmAskQuestionJson smAskQuestionJson = (SmAskQuestionJson) data.getSerializableExtra("SmAskQuestionJson");
				if (smAskQuestionJson != null) {
					if (data.hasExtra("smAskQuestionIndex")) {
						int position = data.getIntExtra("smAskQuestionIndex", -1);
						if (position >= 0) {
							if (jsonList != null) {
								jsonList.set(position, smAskQuestionJson);
							}
							if (rewardAdapter != null) {
								rewardAdapter.notifyItemChanged(position);
							}
						}
					}

				}
			}
		}
	}

	@Override
	public void onClick(View v, int position) {
	}

	/**
	 * Pulses the view between 0.8 and 1.2 times its size around its centre, 2 seconds per cycle,
	 * repeated up to 9999 times; `stopScale` ends it.
	 */
	private void startScale(View view) {
		if (view != null) {
			ScaleAnimation animation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(2000);// 设置动画持续时间
			animation.setRepeatCount(9999);
			animation.setFillAfter(false);
			animation.setStartOffset(100);
			view.setAnimation(animation);
			animation.startNow();
		}
	}

	private void stopScale(View view) {
		if (view != null) {
			view.clearAnimation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in `onCreate`; it relies on the host activity still being
		// attached at this point.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Refreshes only for broadcasts that carry "is_refresh" and not
				// "showGuidAndPopups"; other intents on either action are ignored.
				if (!intent.hasExtra("showGuidAndPopups")) {
					if (intent.hasExtra("is_refresh")) {
						srl.post(new Runnable() {
							@Override
							public void run() {
								srl.setRefreshing(true);
							}
						});
						// Same path as a manual pull: the spinner is shown and the list reloads
						// from page 1.
						onRefresh();
					}
				}
			}
		}
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Keeps URIs already shown by this listener so the 500 ms fade runs only on the first
		 * display of each image.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Log.d("TAG", "onLoadingComplete");
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				Log.d("TAG", "onLoadingComplete " + firstDisplay);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			Log.d("TAG", "onLoadingFailed");
			// If the banner image cannot load, the whole banner area is hidden again.
			messLinear.setVisibility(View.GONE);
		}
	}

}
