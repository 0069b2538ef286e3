/*
 * Shows a user's evaluations in a RecyclerView that supports pull-to-refresh and loads further
 * pages when scrolled to the bottom. getAllEvaluation stores the user id and requests page 0. Each
 * reply lands in an AsyncHttp whose pos picks one of two actions: 0 replaces beanList and 1
 * appends to it. Results are posted as numbered messages to footHandler, which changes the views.
 * pageid, isLoadingMore, userId and beanList are shared by the scroll callbacks, onRefresh and the
 * replies, so getAllEvaluation must run first to set userId.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.ui.util.CustomProgressView;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.adapter.EvaluationAdapter;
import com.galbedex.zzysds.ui.util.adapter.OnRecyclerViewListener;
import com.galbedex.zzysds.ui.util.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.DimensUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BadEvaluationActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewListener {

	private RecyclerView rView;
	private EvaluationAdapter evaluationAdapter;
	private List<MasterEvaluation> beanList;
	private DataLoadingView dateView;
	private View footer;

	private TextView load_more_text;
	private CustomProgressView footer_loading;
	private SwipeRefreshLayout srl;
	/**
	 * Set by getAllEvaluation and reused by onRefresh and onLoadMore.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation);
		// The static bad gives outside code a handle on the live instance. onDestroy clears it
		// only if it still points here.
		bad = this;
		initImageLoader();
		init();
	}

	/**
	 * Index of the last page requested. onLoadMore raises it before sending, and a failed or empty
	 * append lowers it again.
	 */
	private int pageid = 0;
	private boolean isLoadingMore;

	private void init() {
		srl = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		srl.setOnRefreshListener(this);
		srl.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		rView = (RecyclerView) findViewById(R.id.listView);
		footer = getLayoutInflater().inflate(R.layout.ablistview_footview, null);
		// The footer is 45 dp tall, converted to pixels. For example, a density of 2.0 gives 90
		// px.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45 * DimensUtil
						.getDensity(this)));
		footer.setLayoutParams(rl);
		load_more_text = (TextView) footer.findViewById(R.id.footview_text);
		footer_loading = (CustomProgressView) footer
				.findViewById(R.id.footer_loading);

		rView.setHasFixedSize(true);
		final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(
				this);
		// 滑动置底监听
		layoutManager.setOnRecyclerViewScrollLocationListener(rView,
				new OnRecyclerViewScrollLocationListener() {

					@Override
					public void onTopWhenScrollIdle(RecyclerView recyclerView) {

					}

					@Override
					public void onBottomWhenScrollIdle(
							RecyclerView recyclerView) {
						// Reaching the bottom while idle shows the footer in its loading state and
						// asks for the next page. onLoadMore drops repeat calls while a page is
						// still in flight.
						footer.setVisibility(View.VISIBLE);
						setFootViewStates(0);
						onLoadMore();
					}
				});
		layoutManager
				.setOrientation(ABaseLinearLayoutManager.VERTICAL);
		layoutManager.getRecyclerViewScrollManager().addScrollListener(rView,
				new OnRecyclerViewScrollListener() {

					@Override
					public void onScrollStateChanged(RecyclerView view,
							int newState) {

					}

					@Override
					public void onScrolled(RecyclerView view, int dx, int dy) {
						// Pull-to-refresh is enabled only while item 0 is fully visible, so a
						// downward swipe in the middle of the list scrolls it instead of
						// refreshing.
						boolean enable = layoutManager
								.findFirstCompletelyVisibleItemPosition() == 0;
						srl.setEnabled(enable);
					}
				});
		rView.setLayoutManager(layoutManager);
		dateView = (DataLoadingView) findViewById(R.id.loadingView);
		// endLoading in AsyncHttp.onFinish closes this indicator once any request ends.
		dateView.startLoading("数据搜索中...");

		noMsgLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noMsgText = (TextView) findViewById(R.id.no_msg_txt);
	}

	private LinearLayout noMsgLinear;

	private TextView noMsgText;

	public static BadEvaluationActivity bad;

	public void getAllEvaluation(int uid) {
		userId = uid;
		// If a list has already been loaded, it is shown again through message 3 without a new
		// request.
		if (beanList != null && beanList.size() > 0) {
			footHandler.sendEmptyMessage(3);
		} else {
			FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, uid, 3, new AsyncHttp(0));
		}
	}

	/**
	 * The Handler is created on the thread that builds the activity, so view changes posted here
	 * run there. Codes: 0, 1 and 2 set the footer to loading, no more data or failure; 3 builds
	 * the adapter; 4 shows the empty panel; 5 refreshes after an append.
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
			case 3:
				rView.setVisibility(View.VISIBLE);
				noMsgLinear.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
				// A new adapter around the list the last reply brought.
				evaluationAdapter = new EvaluationAdapter(
						BadEvaluationActivity.this, beanList, imageLoader,
						options, null, footer);
				evaluationAdapter.setOnRecyclerViewListener(BadEvaluationActivity.this);
				rView.setAdapter(evaluationAdapter);
				break;
			case 4:
				rView.setVisibility(View.GONE);
				noMsgLinear.setVisibility(View.VISIBLE);
				noMsgText.setText("大师还没有收到评价哦!");
				break;
			case 5:
				// This relies on the adapter built by message 3. The later beanList.addAll works
				// because that adapter was given the same list.
				evaluationAdapter.notifyDataSetChanged();
				footer.setVisibility(View.GONE);
				srl.setRefreshing(false);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * With pos 0, a reply replaces beanList (first load or refresh). With pos 1, it appends the
	 * next page and must undo the pageid increment when nothing new arrives.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int pos;

		public AsyncHttp(int pos) {
			this.pos = pos;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				if (responseBody != null && responseBody.length > 0) {
					String content = new String(responseBody);
					if (pos == 0) {
						if (HasData(content)) {
							beanList = FactoryManager.getFromJson()
											.fromJson(content,
													"MasterEvaluation");
							if (beanList != null && beanList.size() > 0) {
								footHandler.sendEmptyMessage(3);
							} else {
								footHandler.sendEmptyMessage(4);
							}
						} else {
							footHandler.sendEmptyMessage(4);
						}
						// The refresh spinner stops whether the first page had data or not.
						srl.setRefreshing(false);
					} else if (pos == 1) {
						if (HasData(content)) {
							ArrayList<MasterEvaluation> list = (ArrayList<MasterEvaluation>) FactoryManager.getFromJson()
							.fromJson(content, "MasterEvaluation");
							if (list != null && list.size() > 0) {
								beanList.addAll(list);
								footHandler.sendEmptyMessage(5);
							}else {
								// Rolls back the page so a retry asks for the same one. For
								// example, pageid 3 was requested and came back empty, so it
								// returns to 2.
								pageid -= 1;
								BadEvaluationActivity.this.showErrorMsg("加载数据失败,请重试!");
								setFootViewStates(2);
							}
						}else {
							pageid -= 1;
							BadEvaluationActivity.this.showErrorMsg("无更多数据!");
							setFootViewStates(1);
						}
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				handleError();
			}
		}

		private void handleError() {
			srl.setRefreshing(false);
			if (pos == 1) {
				// Only a failed append undoes its pageid increment. A first load already uses page
				// 0.
				pageid -= 1;
				setFootViewStates(2);
			}
			BadEvaluationActivity.this.showErrorMsg("加载数据失败,请重试!");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			handleError();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Clears the guard for appends only, whatever the outcome, so the next bottom-of-list
			// event can fetch again.
			if (pos == 1) {
				isLoadingMore = false;
			}
			dateView.endLoading();
		}
	}

	private void onLoadMore() {
		if (isLoadingMore) {
			return;
		}
		isLoadingMore = true;
		// Advanced before the request. The AsyncHttp(1) reply paths undo this when they report
		// failure or no data.
		pageid += 1;
		FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 3, new AsyncHttp(1));
	}

	private void setFootViewStates(int status) {
		switch (status) {
		case 0:
			footHandler.sendEmptyMessage(0);
			break;
		case 1:
			footHandler.sendEmptyMessage(1);
			break;
		case 2:
			footHandler.sendEmptyMessage(2);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Restarts from the first page for the stored user. The pos 0 reply swaps in a fresh list
		// and adapter.
		pageid = 0;
		FactoryManager.getMasterAppraiseManager().getForIndexJson(this, pageid, userId, 3, new AsyncHttp(0));
	}

	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static reference already, so it is cleared only
		// when it still points here.
		if (bad == this) {
			bad = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(int position) {
		
	}

	@Override
	public void onClick(View v, int position) {
		
	}

}
