/*
 * Runs a keyword search over six categories and shows the results in a paged list. The user picks
 * a category from a popup, and its index is kept in kind and sent to the server along with the
 * keyword, the page number and the page size. AsyncHttp parses the response and posts messages to
 * handler, which installs a new adapter, shows a no-result text, ends the loading view or
 * refreshes the list after more rows are appended. The fields pageid, kind, term and loadingMore
 * are shared by the calls: a new search, a category change or a pull-to-refresh sets pageid to 1,
 * and reaching the bottom raises it by one. An empty, failed or unparsable load-more lowers pageid
 * again. footHandler switches the footer between loading, all-loaded and failed texts.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.OverallSituation;
import com.galbedex.zzysds.ui.util.CustomProgressView;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.adapter.InformationResultAdapter;
import com.galbedex.zzysds.ui.util.adapter.OnRecyclerViewListener;
import com.galbedex.zzysds.ui.util.adapter.OverallSituationResultAdapter;
import com.galbedex.zzysds.ui.util.adapter.RankingResultAdapter;
import com.galbedex.zzysds.ui.util.adapter.RewardResultAdapter;
import com.galbedex.zzysds.ui.util.adapter.SelfTestingResultAdapter;
import com.galbedex.zzysds.ui.util.adapter.UserResultAdapter;
import com.galbedex.zzysds.ui.util.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;
import com.galbedex.zzysds.util.DimensUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is itself the listener for button clicks, popup item clicks, pull-to-refresh and
 * the row callbacks that result adapters report through OnRecyclerViewListener.
 */
public class PublicSearchActivity extends BaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewListener {
	private ImageButton backBtn;// 返回按钮
	private LinearLayout termLinear;
	private TextView termText;
	private ImageView termImg;
	private EditText searchEdit;
	private ImageView searchImg;
	private LinearLayout interestedLinear;
	private RelativeLayout resultRelative;
	private DataLoadingView loadView;
	private LinearLayout noLinear;
	private TextView noText;
	// 条件
	private String[] terms = { "全部", "用户名", "大师", "资讯", "自测", "悬赏" };
	/**
	 * A new popup is built on every showTerm call, and message 0 dismisses it and sets it back to
	 * null.
	 */
	private PopupWindow pw;
	private TermAdapter termAdapter;
	// 二维数据
	private RecyclerView rv;
	// 适配器
	private OverallSituationResultAdapter tionAdapter;// 全部
	private UserResultAdapter userAdapter;// 用户名
	private RankingResultAdapter rrAdapter;// 大师
	private InformationResultAdapter inforAdapter;// 资讯
	private SelfTestingResultAdapter selfTestingAdapter;// 自测
	private RewardResultAdapter rewardAdapter;// 悬赏
	// 脚布局
	private View footer;
	private TextView load_more_text;
	private CustomProgressView footer_loading;// 加载动画
	// 刷新控件
	private SwipeRefreshLayout srl;
	// 实体
	private List<OverallSituation> tions;// 全部
	private List<UserSystem> userSystems;// 用户名
	private List<TotalRank> ranks;// 大师
	private List<SmAskQuestionJson> smAskQuestionJsons;// 资讯
	private List<SmAskQuestionJson> selfs;// 自测
	private List<SmAskQuestionJson> smQuestionJsons;// 悬赏
	// 信息
	private String term;// 搜索出的条件
	/**
	 * Pages start at 1. The value is raised before a load-more request is sent and lowered again
	 * if that load does not add rows.
	 */
	private int pageid = 1;// 页数
	/**
	 * The page size sent with every request.
	 */
	private int size = 20;// 条数
	private int kind = 0;// 类别
	/**
	 * Set while a load-more request is in flight so that repeated bottom-idle events send no
	 * second request. The onFinish of a load-more handler clears it.
	 */
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_search);
		initImageLoader();
		// init must run before setListener, because setListener uses the views that init looks up.
		init();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		termLinear = (LinearLayout) findViewById(R.id.public_search_term_linear);
		termText = (TextView) findViewById(R.id.public_search_term_txt);
		termImg = (ImageView) findViewById(R.id.dropdown_img);
		searchEdit = (EditText) findViewById(R.id.terms_search_edit);
		searchImg = (ImageView) findViewById(R.id.terms_search_img);
		resultRelative = (RelativeLayout) findViewById(R.id.public_result_relatvie);
		// 下拉刷新控件
		srl = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		// A pull gesture calls onRefresh, which reloads page 1 for the same keyword and kind.
		srl.setOnRefreshListener(this);
		srl.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		rv = (RecyclerView) findViewById(R.id.listView);
		// 脚布局
		footer = getLayoutInflater().inflate(R.layout.ablistview_footview, null);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45 * DimensUtil
						.getDensity(this)));
		footer.setLayoutParams(rl);
		load_more_text = (TextView) footer.findViewById(R.id.footview_text);
		footer_loading = (CustomProgressView) footer
				.findViewById(R.id.footer_loading);
		rv.setHasFixedSize(true);
		final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(
				this);
		layoutManager
				.setOnRecyclerViewScrollLocationListener(
						rv,
						new OnRecyclerViewScrollLocationListener() {

							@Override
							public void onTopWhenScrollIdle(
									RecyclerView recyclerView) {
							}

							// When scrolling stops at the bottom, the footer shows its loading
							// text and onLoadMore asks for the next page. The loadingMore guard
							// there drops repeated calls.
							@Override
							public void onBottomWhenScrollIdle(
									RecyclerView recyclerView) {
								// 滑动到底部后自动加载
								footer.setVisibility(View.VISIBLE);
								setFootViewStates(0);
								onLoadMore();
							}
						});
		layoutManager.setOrientation(ABaseLinearLayoutManager.VERTICAL);
		layoutManager.getRecyclerViewScrollManager().addScrollListener(rv,
				new OnRecyclerViewScrollListener() {

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView,
							int newState) {
					}

					// Pull-to-refresh stays enabled only while row 0 is fully visible, so a
					// downward drag in the middle of the list scrolls the list instead of starting
					// a refresh.
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						// 仅当第一项完全可见时才允许下拉刷新
						int topRowVerticalPosition = layoutManager
								.findFirstCompletelyVisibleItemPosition();
						srl.setEnabled(topRowVerticalPosition == 0);
					}
				});
		rv.setLayoutManager(layoutManager);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		// The loading view starts at creation, and message 3 ends it after each request finishes.
		loadView.startLoading("数据搜索中...");
		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);
		interestedLinear = (LinearLayout) findViewById(R.id.interested_linear);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		termLinear.setOnClickListener(this);
		searchImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:// 返回按钮
			finish();
			break;
		case R.id.public_search_term_linear:// 条件筛选按钮
			showTerm();
			break;
		case R.id.terms_search_img:// 搜索按钮
			// The text is trimmed, so a keyword of only spaces counts as empty and is rejected
			// with a message before any request is sent.
			term = searchEdit.getText().toString().trim();
			if (term == null || term.length() == 0) {
				showErrorMsg("请输入关键字");
				return;
			}
			// A new search shows the results area, hides the suggestion panel, restarts the
			// loading view and goes back to page 1.
			resultRelative.setVisibility(View.VISIBLE);
			interestedLinear.setVisibility(View.GONE);
			loadView.startLoading();
			pageid = 1;
			publicSearch();
			break;
		default:
			break;
		}
	}

	// 搜索
	private void publicSearch() {
		// The tag 0 tells AsyncHttp that this response replaces the current list rather than
		// extending it.
		FactoryManager.getGetObject().PublicSearch(this,
				getUserSystem(this).getUserId(), pageid, size, term, kind,
				new AsyncHttp(0));
	}

	// 条件筛选
	private void showTerm() {
		View view = LayoutInflater.from(this).inflate(R.layout.search_popup,
				null);
		// The popup is 120 dp wide and drops 54 dp to the left of the arrow and 4 px below it. At
		// density 3.0 that is 360 px wide with a -162 px x offset.
		pw = new PopupWindow(view, (int) (120 * DimensUtil.getDensity(this)),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older Android versions a PopupWindow closes on an outside touch only when it has a
		// background, so an empty drawable is set next to setOutsideTouchable.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		ListView termList = (ListView) view.findViewById(R.id.term_list);
		termAdapter = new TermAdapter();
		// The popup list is rebuilt each time with the current kind highlighted.
		termAdapter.setMap(kind);
		termList.setAdapter(termAdapter);
		termList.setOnItemClickListener(this);
		pw.showAsDropDown(termImg, -(int) (54 * DimensUtil.getDensity(this)), 4);
	}

	// 条件选择
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// kind changes at once, so the row-click handler and the label that message 0 sets both
		// see the new category.
		kind = position;
		termAdapter.setMap(position);
		termAdapter.notifyDataSetChanged();
		// After a search, picking a condition searches again through message 5. The popup is closed
		// and the label updated 100 ms later through message 0, after the new highlight has been redrawn.
		handler.sendEmptyMessageDelayed(0, 100);
		if (term != null && term.length() > 0) {
			// The old results stay hidden until message 1 or 2 from the new search decides what to
			// show.
			rv.setVisibility(View.GONE);
			handler.sendMessageDelayed(handler.obtainMessage(5, position, 0), 100);
		}
	}

	// 跳转详情页
	@Override
	public void onItemClick(int position) {
		// Each branch reads the list that belongs to the current kind, so position must index the
		// rows that adapter showed.
		Intent intent = null;
		if (kind == 1) {// 用户名
			intent = new Intent(this, OtherUserInfoActivity.class);
			intent.putExtra("otherUserId", userSystems.get(position).getUserId());
			intent.putExtra("isFromUSR", true);
			startActivity(intent);
		} else if (kind == 2) {// 大师
			intent = new Intent(this, OtherUserInfoActivity.class);
			intent.putExtra("otherUserId", ranks.get(position).getAppuserId());
			startActivity(intent);
		} else if (kind == 3) {// 资讯
			intent = new Intent(this, InformationDetailActivity.class);// 资讯详情
			intent.putExtra("smAskQuestionId",
					smAskQuestionJsons.get(position).getSmAskQuestionId());
			startActivity(intent);
		} else if (kind == 4) {// 自测
			intent = new Intent(this, InformationDetailActivity.class);// 自测详情
			intent.putExtra("smAskQuestionId", selfs.get(position)
					.getSmAskQuestionId());
			startActivity(intent);
		} else if (kind == 5) {// 悬赏
			// Reward rows pass the whole entity to the detail screen instead of only its id.
			SmAskQuestionJson bean = smQuestionJsons.get(position);
			Intent questionDetailIntent = new Intent(this,
					QuestionDetailActivity.class);
			questionDetailIntent.putExtra("SmAskQuestionJson", bean);
			startActivity(questionDetailIntent);
		}
	}

	/**
	 * The 亲算 button of a master row: that master's paid reading.
	 */
	@Override
	public void onClick(View v, int position) {
		Intent intent = new Intent(this, MasterProCountActivity.class);
		intent.putExtra("userId", ranks.get(position).getAppuserId());
		intent.putExtra("price", ranks.get(position).getQc_price());
		startActivity(intent);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Reloads page 1. The AsyncHttp(0) result replaces the list and stops the spinner.
		pageid = 1;
		publicSearch();
	}

	// 上拉加载
	public void onLoadMore() {
		// Example: after page 1 has loaded, reaching the bottom sends page 2. If that response is
		// "[]", pageid goes back to 1 and the footer says all data is loaded.
		if (loadingMore)
			return;
		loadingMore = true;
		pageid += 1;
		FactoryManager.getGetObject().PublicSearch(this,
				getUserSystem(this).getUserId(), pageid, size, term, kind,
				new AsyncHttp(1));
	}

	/**
	 * Status 0 means loading, 1 means all loaded and 2 means failed. Any other value does nothing.
	 */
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
		default:
			break;
		}
	}

	/**
	 * Created in a field initializer of the activity, so it is bound to the looper of the thread
	 * that builds the activity, which is the main thread.
	 */
	Handler footHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
			default:
				break;
			}
		};
	};

	/**
	 * Messages: 0 closes the popup and sets the label, 1 shows the results, 2 shows the no-result
	 * text, 3 ends the loading view, 4 refreshes after an append, and 5 searches again with the
	 * category given in arg1. Returning false lets Handler's own handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {// 选择条件
				if (pw != null) {
					pw.dismiss();
					pw = null;
				}
				termText.setText(terms[kind]);
			} else if (msg.what == 1) {// 搜索结果有内容
				rv.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				// Fresh results hide the footer until the next bottom-idle event shows it again.
				footer.setVisibility(View.GONE);
				// Each result gets an adapter around the list it just parsed.
				if (kind == 0) {// 全部
					// The overall adapter also gets this handler, so it can post messages here.
					tionAdapter = new OverallSituationResultAdapter(
								PublicSearchActivity.this, tions, imageLoader,
								options, handler);

					rv.setAdapter(tionAdapter);
				} else if (kind == 1) {// 用户名
					userAdapter = new UserResultAdapter(
								PublicSearchActivity.this, userSystems,
								imageLoader, options, null, footer);
					userAdapter.setOnRecyclerViewListener(PublicSearchActivity.this);
					rv.setAdapter(userAdapter);
				} else if (kind == 2) {// 大师
					rrAdapter = new RankingResultAdapter(
								PublicSearchActivity.this, ranks, imageLoader,
								options, null, footer);
					rrAdapter.setOnRecyclerViewListener(PublicSearchActivity.this);
					rv.setAdapter(rrAdapter);
				} else if (kind == 3) {// 资讯
					inforAdapter = new InformationResultAdapter(
								PublicSearchActivity.this, smAskQuestionJsons,
								imageLoader, options, null, footer);
					inforAdapter.setOnRecyclerViewListener(PublicSearchActivity.this);
					rv.setAdapter(inforAdapter);
				} else if (kind == 4) {// 自测
					selfTestingAdapter = new SelfTestingResultAdapter(
								PublicSearchActivity.this, selfs, null, footer);
					selfTestingAdapter.setOnRecyclerViewListener(PublicSearchActivity.this);
					rv.setAdapter(selfTestingAdapter);
				} else if (kind == 5) {// 悬赏
					rewardAdapter = new RewardResultAdapter(
								PublicSearchActivity.this, smQuestionJsons,
								imageLoader, options, null, footer);
					rewardAdapter.setOnRecyclerViewListener(PublicSearchActivity.this);
					rv.setAdapter(rewardAdapter);
				}
			} else if (msg.what == 2) {// 暂无结果
				rv.setVisibility(View.GONE);
				noLinear.setVisibility(View.VISIBLE);
				// For example, the keyword abc with kind 2 gives the text 没有查询到与"abc"相关的大师.
				String noMsg = "没有查询到与\"" + term + "\"相关的";
				if (kind == 0)
					noMsg += "信息";
				else if (kind == 1)
					noMsg += "用户";
				else if (kind == 2)
					noMsg += "大师";
				else if (kind == 3)
					noMsg += "资讯";
				else if (kind == 4)
					noMsg += "自测";
				else if (kind == 5)
					noMsg += "悬赏";
				noText.setText(noMsg);
			} else if (msg.what == 3) {
				loadView.endLoading();
			} else if (msg.what == 4) {// 刷新
				if (kind == 1) {// 用户名
					userAdapter.notifyDataSetChanged();
				} else if (kind == 2) {// 大师
					rrAdapter.notifyDataSetChanged();
				} else if (kind == 3) {// 资讯
					inforAdapter.notifyDataSetChanged();
				} else if (kind == 4) {// 自测
					selfTestingAdapter.notifyDataSetChanged();
				} else if (kind == 5) {// 悬赏
					rewardAdapter.notifyDataSetChanged();
				}
				// The refresh spinner is stopped here as well, because an append can end while a
				// pull gesture is still shown.
				footer.setVisibility(View.GONE);
				srl.setRefreshing(false);
			} else if (msg.what == 5) {
				// arg1 carries the chosen popup position. termAdapter may be null if the popup was
				// never opened, so one is created just to keep the highlight in step.
				kind = msg.arg1;
				if (termAdapter == null)
					termAdapter = new TermAdapter();
				termAdapter.setMap(kind);
				termAdapter.notifyDataSetChanged();
				termText.setText(terms[kind]);
				loadView.startLoading();
				// Searching again in a new category starts from page 1.
				pageid = 1;
				publicSearch();
			}
			return false;
		}
	});

	// 条件适配器
	private class TermAdapter extends BaseAdapter {
		/**
		 * The map holds one selected flag per label, keyed by position.
		 */
		private LayoutInflater inflater = LayoutInflater
				.from(PublicSearchActivity.this);
		/**
		 * setMap must be called before the list is drawn, because getView unboxes
		 * map.get(position) and a missing key would throw. Both places that create this adapter
		 * call it first.
		 */
		private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		private ViewHolder holder;

		public TermAdapter() {

		}

		/**
		 * Marks only the given position as selected. For example, setMap(2) over six labels stores
		 * true for key 2 and false for keys 0, 1, 3, 4 and 5.
		 */
		public void setMap(int position) {
			for (int i = 0; i < terms.length; i++) {
				if (position == i)
					map.put(i, true);
				else
					map.put(i, false);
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
			// A recycled row reuses the holder kept in its tag instead of looking up the TextView
			// again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.terms_popup_item, null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView
						.findViewById(R.id.item_choice_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setText(getItem(position));
			// The selected category is drawn in red and the others in gray.
			if (map.get(position))
				holder.txt.setTextColor(Color.parseColor("#ea6767"));
			else
				holder.txt.setTextColor(Color.parseColor("#6c6c6c"));
			return convertView;
		}

		private class ViewHolder {
			TextView txt;
		}
	}

	private class AsyncHttp extends AsyncHttpResponseHandler {
		/**
		 * 0 marks a first-page request whose rows replace the list, and 1 marks a load-more
		 * request whose rows are appended.
		 */
		private int position;

		public AsyncHttp(int pos) {
			position = pos;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				if (responseBody != null) {
					// The bytes are decoded with the platform default charset.
					String content = new String(responseBody);
					if (position == 0) {
						// When the whole body fails HasData, the first-page branch shows the
						// no-result text.
						if (HasData(content)) {
							if (kind == 0) {// 全部
								// The overall view gets one entry per category whose field passes
								// HasData, always in the order 1 to 5. Each entry keeps its kind
								// and its raw JSON text, and the adapter works from those.
								tions = new ArrayList<OverallSituation>();
								JSONObject jsonObject = new JSONObject(content);
								// 用户名
								String userStr = (String) jsonObject.get("1");
								if (HasData(userStr)) {
									OverallSituation user = new OverallSituation();
									user.setKind(1);
									user.setJson(userStr);
									tions.add(user);
								}
								// 大师
								String masterStr = (String) jsonObject.get("2");
								if (HasData(masterStr)) {
									OverallSituation rank = new OverallSituation();
									rank.setKind(2);
									rank.setJson(masterStr);
									tions.add(rank);
								}
								// 资讯
								String informationStr = (String) jsonObject
										.get("3");
								if (HasData(informationStr)) {
									OverallSituation information = new OverallSituation();
									information.setKind(3);
									information.setJson(informationStr);
									tions.add(information);
								}
								// 自测
								String selfTestStr = (String) jsonObject
										.get("4");
								if (HasData(selfTestStr)) {
									OverallSituation self = new OverallSituation();
									self.setKind(4);
									self.setJson(selfTestStr);
									tions.add(self);
								}
								// 悬赏
								String offerStr = (String) jsonObject.get("5");
								if (HasData(offerStr)) {
									OverallSituation offer = new OverallSituation();
									offer.setKind(5);
									offer.setJson(offerStr);
									tions.add(offer);
								}
								// The list was just created, so it is never null here. If every
								// field fails HasData it is empty, and the no-result text is
								// shown.
								if (tions != null && tions.size() > 0)
									handler.sendEmptyMessage(1);
								else
									handler.sendEmptyMessage(2);
							} else if (kind == 1) {// 用户名

								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("1");
								if (HasData(info)) {
									userSystems = FactoryManager
											.getFromJson().fromJson(info,
													"UserSystem");
									if (userSystems != null)
										handler.sendEmptyMessage(1);
									else
										handler.sendEmptyMessage(2);
								} else
									handler.sendEmptyMessage(2);
							} else if (kind == 2) {// 大师
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("2");
								if (HasData(info)) {
									ranks = FactoryManager.getFromJson()
											.fromJson(info, "TotalRank");
									if (ranks != null && ranks.size() > 0)
										handler.sendEmptyMessage(1);
									else
										handler.sendEmptyMessage(2);
								} else
									handler.sendEmptyMessage(2);
							} else if (kind == 3) {// 资讯
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("3");
								if (HasData(info)) {
									smAskQuestionJsons = FactoryManager
											.getFromJson().fromJson(info,
													"SmAskQuestionJson");
									if (smAskQuestionJsons != null
											&& smAskQuestionJsons.size() > 0)
										handler.sendEmptyMessage(1);
									else
										handler.sendEmptyMessage(2);
								} else
									handler.sendEmptyMessage(2);
							} else if (kind == 4) {// 自测
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("4");
								if (HasData(info)) {
									selfs = FactoryManager.getFromJson()
											.fromJson(info, "SmAskQuestionJson");
									if (selfs != null && selfs.size() > 0)
										handler.sendEmptyMessage(1);
									else
										handler.sendEmptyMessage(2);
								} else
									handler.sendEmptyMessage(2);
							} else if (kind == 5) {// 悬赏
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("5");
								if (HasData(info)) {
									smQuestionJsons = FactoryManager
											.getFromJson().fromJson(info,
													"SmAskQuestionJson");
									if (smQuestionJsons != null
											&& smQuestionJsons.size() > 0)
										handler.sendEmptyMessage(1);
									else
										handler.sendEmptyMessage(2);
								} else
									handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
						// The spinner is stopped after every first-page outcome, whether the
						// request came from the search button, a category change or a pull
						// gesture.
						srl.setRefreshing(false);
					} else if (position == 1) {
						if (HasData(content)) {// 上拉加载
							// For the overall kind, a load-more response is parsed but adds
							// nothing.
							if (kind == 0) {// 全部

							} else if (kind == 1) {// 用户名
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("1");
								// A field that is exactly "[]" means there are no more pages: the
								// page is rolled back, the footer shows all loaded, and the method
								// returns early. onFinish still runs and clears loadingMore.
								if (info.equals("[]")) {
									pageid -= 1;
									showErrorMsg("无更多数据!");
									setFootViewStates(1);
									return;
								}
								ArrayList<UserSystem> fresh_data = (ArrayList<UserSystem>) FactoryManager
										.getFromJson().fromJson(info,
												"UserSystem");
								// Parsed rows are appended and message 4 notifies the adapter. A
								// null or empty parse rolls the page back and shows the failure
								// footer.
								if (fresh_data != null && fresh_data.size() > 0) {
									userSystems.addAll(fresh_data);
									handler.sendEmptyMessage(4);
								} else {
									pageid -= 1;
									showErrorMsg("加载数据失败,请重试!");
									setFootViewStates(2);
								}
							} else if (kind == 2) {// 大师
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("2");
								if (info.equals("[]")) {
									pageid -= 1;
									showErrorMsg("无更多数据!");
									setFootViewStates(1);
									return;
								}
								List<TotalRank> moreData = (ArrayList<TotalRank>) FactoryManager
										.getFromJson().fromJson(info,
												"TotalRank");
								if (moreData != null && moreData.size() > 0) {
									ranks.addAll(moreData);
									handler.sendEmptyMessage(4);
								} else {
									pageid -= 1;
									showErrorMsg("加载数据失败,请重试!");
									setFootViewStates(2);
								}
							} else if (kind == 3) {// 资讯
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("3");
								if (info.equals("[]")) {
									pageid -= 1;
									showErrorMsg("无更多数据!");
									setFootViewStates(1);
									return;
								}
								List<SmAskQuestionJson> moreData = (ArrayList<SmAskQuestionJson>) FactoryManager
										.getFromJson().fromJson(info,
												"SmAskQuestionJson");
								if (moreData != null && moreData.size() > 0) {
									smAskQuestionJsons.addAll(moreData);
									handler.sendEmptyMessage(4);
								} else {
									pageid -= 1;
									showErrorMsg("加载数据失败,请重试!");
									setFootViewStates(2);
								}
							} else if (kind == 4) {// 自测
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("4");
								if (info.equals("[]")) {
									pageid -= 1;
									showErrorMsg("无更多数据!");
									setFootViewStates(1);
									return;
								}
								List<SmAskQuestionJson> moreData = (ArrayList<SmAskQuestionJson>) FactoryManager
										.getFromJson().fromJson(info,
												"SmAskQuestionJson");
								if (moreData != null && moreData.size() > 0) {
									selfs.addAll(moreData);
									handler.sendEmptyMessage(4);
								} else {
									pageid -= 1;
									showErrorMsg("加载数据失败,请重试!");
									setFootViewStates(2);
								}
							} else if (kind == 5) {// 悬赏
								JSONObject jsonObject = new JSONObject(content);
								String info = (String) jsonObject.get("5");
								if (info.equals("[]")) {
									pageid -= 1;
									showErrorMsg("无更多数据!");
									setFootViewStates(1);
									return;
								}
								List<SmAskQuestionJson> moreData = (ArrayList<SmAskQuestionJson>) FactoryManager
										.getFromJson().fromJson(info,
												"SmAskQuestionJson");
								if (moreData != null && moreData.size() > 0) {
									smQuestionJsons.addAll(moreData);
									handler.sendEmptyMessage(4);
								} else {
									pageid -= 1;
									showErrorMsg("加载数据失败,请重试!");
									setFootViewStates(2);
								}
							}
						} else {
							// A body that fails HasData during load-more is treated as the end of
							// the data, not as an error.
							pageid -= 1;
							showErrorMsg("无更多数据!");
							setFootViewStates(1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// For load-more, any exception from parsing or casting puts the page back and
				// shows the failure footer. For a first page nothing more is done here.
				if (position == 1) {
					pageid -= 1;
					setFootViewStates(2);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed load-more puts back the page it raised, so the next bottom-idle event asks
			// for the same page again.
			if (position == 1) {
				pageid -= 1;
				setFootViewStates(2);
			}
			srl.setRefreshing(false);
		}

		/**
		 * onFinish runs after both success and failure, so message 3 always ends the loading view.
		 * onFailure puts back the page of a failed load-more and stops the refresh spinner.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			if (position == 1)
				loadingMore = false;
			handler.sendEmptyMessage(3);
		}
	}

}
