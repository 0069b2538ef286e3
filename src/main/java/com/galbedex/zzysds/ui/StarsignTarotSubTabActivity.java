/*
 * Shows one horoscope or tarot category, chosen by the "kind" extra, as a pull-to-refresh list of
 * SmAskQuestionJson items under a header whose layout depends on that kind. Startup is deferred
 * through mHandler: afterCreate sets the title, builds the header and starts the first load. Each
 * network request runs through StarsignTarotManager or the post object with a
 * MyAsyncHttpResponseHandler whose reqType picks how onFinish reads the response. onFinish turns
 * results into mHandler messages, and handleMessage swaps the adapter, fills the header or updates
 * the footer. The fields jsonList, page, expertList, toExperId, fortuneType and fortuneTimeType
 * are shared across these callbacks and the detail intents they start.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.StarsignTarotManager;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.StarsignTarotSubTabListAdapter;
import com.galbedex.zzysds.ui.util.myimageloader.MyImageLoader;
import com.galbedex.zzysds.util.BlurUtil;
import com.galbedex.zzysds.util.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own listener for clicks, refresh, list-item taps, date-picker changes and handler
 * messages, so UI events and request results all end in methods of this class.
 */
public class StarsignTarotSubTabActivity extends TidyBaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, Handler.Callback {
	private static final String TAG = StarsignTarotSubTabActivity.class
			.getSimpleName();
	/**
	 * Intent extra read in onCreate and forwarded as "kind" to StarsignTarotDetailActivity; its
	 * values are the category constants below.
	 */
	public static final String STARSIGN_TAROT_KIND_EXTRA_NAME = "kind";
	public static final int STARSIGN_INFORMATION = 2;// 星座资讯
	public static final int STARSIGN_TOPIC = 5;// 星座话题
	public static final int STARSIGN_LOVE = 6;// 星座恋爱
	public static final int ZODIAC_FORTUNE = 7;// 生肖福财
	public static final int STARSIGN_FORTUNE = 8;// 星座运势
	public static final int EXPERT_ANSWER = 9;// 大师回答
	public static final int TAROT_DIVINATION = 10;// 塔罗占卜
	public static final int MENTAL_EXAM = 11;// 心理测试
	public static final int ACTIVITY_GIFTBAG = 4;// 礼包活动类型
	private TextView tvTopbarTitle, tvDataLoadTip;
	private SwipeRefreshLayout srlStarsignTarot;
	private ListView lvStarsignTarot;

	private LayoutInflater inflater;
	private UserSystem userSystem;

	private StarsignTarotManager starsignTarotManager;
	private List<SmAskQuestionJson> jsonList;// 列表数据封装
	private StarsignTarotSubTabListAdapter listAdapter;
	/**
	 * One-based number of the last list page requested. Refresh and setAdapter reset it to 1,
	 * load-more adds one before asking, and a failed load-more subtracts it back.
	 */
	private int page = 1;
	private ImageLoader imageLoader;

	private HeaderViewHolder headerViewHolder;
	private Handler mHandler;

	private int kind = STARSIGN_TOPIC;
	/**
	 * Derived from the date picker's checked index in onCheckedChanged and sent with fortune
	 * detail intents; it starts at 1 before any pick.
	 */
	private int fortuneTimeType = 1;
	/**
	 * -1 means no zodiac button has been picked yet, so a date-picker change alone does not open
	 * the fortune detail screen.
	 */
	private int fortuneType = -1;
	private View footerView;
	private FooterViewHolder footerViewHolder;
	private List<UserSystem> expertList;
	/**
	 * User id of the expert whose answers are listed. It stays 0 until loadExpertAnswerList takes
	 * it from the first expert, and every list request sends it, whatever the kind.
	 */
	private int toExperId;
	
	/**
	 * True when the header is added as a non-selectable row, so list positions are one ahead of
	 * jsonList indexes; also passed to the list adapter.
	 */
	private boolean isReal4ListSize;

	/**
	 * Message codes for handleMessage. The what value 0 is not among them and is used only by
	 * onCreate to trigger afterCreate.
	 */
	private static final int REFRESH_COMPLETE = 1;
	private static final int NOTIFY_ADAPTER = 2;
	private static final int DATA_EMPTY = 3;
	private static final int ERROR_GO_BACK = 4;
	private static final int MORE_DATA = 5;
	private static final int NO_MORE_DATA = 6;
	private static final int PULL_UP_REQUEST_ERROR = 7;
	private static final int LOAD_EXPERT_ANSWER_LIST = 8;
	private static final int SET_STARSIGN_TOPIC_BACKGROUND = 9;
	private static final int SET_TAROT_DIVINATION_BACKGROUND = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starsign_tarot_subtab);

		// A missing extra falls back to STARSIGN_TOPIC.
		kind = getIntent().getIntExtra(STARSIGN_TAROT_KIND_EXTRA_NAME, STARSIGN_TOPIC);

		findViewById(R.id.ib_back).setOnClickListener(this);
		tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
		findViewById(R.id.ib_search).setOnClickListener(this);

		srlStarsignTarot = (SwipeRefreshLayout) findViewById(R.id.srl_starsign_tarot);

		lvStarsignTarot = (ListView) findViewById(R.id.lv_starsign_tarot);

		tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);

		// The handler is created in onCreate, so its messages run handleMessage on the main
		// thread; request results reach the views through it.
		mHandler = new Handler(this);

		inflater = LayoutInflater.from(this);
		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		starsignTarotManager = FactoryManager.getStarsignTarotManager();
		imageLoader = ImageLoader.getInstance();

		// Defers afterCreate by 100 ms. Header creation, the title and the first load all happen
		// only after this message arrives.
		mHandler.sendEmptyMessageDelayed(0, 100);
	}

	private void afterCreate() {
		// 刷新布局渲染
		srlStarsignTarot.setColorSchemeResources(R.color.app_main_color);
		srlStarsignTarot.setOnRefreshListener(this);

		lvStarsignTarot.setOnItemClickListener(this);

		// 按类型设置标题
		switch (kind) {
		case STARSIGN_INFORMATION:
			tvTopbarTitle.setText(R.string.str_starsign_information);
			break;
		case STARSIGN_TOPIC:
			tvTopbarTitle.setText(R.string.str_starsign_topic);
			break;
		case STARSIGN_LOVE:
			tvTopbarTitle.setText(R.string.str_starsign_love);
			break;
		case ZODIAC_FORTUNE:
			tvTopbarTitle.setText(R.string.str_zodiac_fortune);
			break;
		case STARSIGN_FORTUNE:
			tvTopbarTitle.setText(R.string.str_starsign_fortune);
			break;
		case EXPERT_ANSWER:
			tvTopbarTitle.setText(R.string.str_expert_answer);
			break;
		case TAROT_DIVINATION:
			tvTopbarTitle.setText(R.string.str_tarot_divination);
			break;
		case MENTAL_EXAM:
			tvTopbarTitle.setText(R.string.str_mental_test);
			break;
		}
		// The header is added here, before any setAdapter call; ListView on older platform
		// versions rejects addHeaderView once an adapter is set.
		createHeaderView();
		startLoadDetail();
	}

	/**
	 * 创建ListView的headerView
	 * 
	 * @return
	 */
	private View createHeaderView() {
		// One layout holds every header variant. Each case makes only its own section visible and
		// fills only its own holder fields, so fields of other variants stay null. ZODIAC_FORTUNE
		// and unknown kinds match no case, so they get no header and isReal4ListSize stays false.
		headerViewHolder = new HeaderViewHolder();
		View view = inflater.inflate(R.layout.layout_starsign_tarot_subtab_header, null);
		switch (kind) {
		case EXPERT_ANSWER:
			headerViewHolder.ll_expert_answer = (LinearLayout) view
					.findViewById(R.id.ll_expert_answer);
			headerViewHolder.ll_expert_answer.setVisibility(View.VISIBLE);

			headerViewHolder.riv_expert_head = (RoundImageView) view
					.findViewById(R.id.riv_expert_head);
			headerViewHolder.tv_expert_name = (TextView) view
					.findViewById(R.id.tv_expert_name);
			headerViewHolder.btn_follow = (Button) view
					.findViewById(R.id.btn_follow);
			headerViewHolder.tv_fans_count = (TextView) view
					.findViewById(R.id.tv_fans_count);
			headerViewHolder.tv_expert_signature = (TextView) view
					.findViewById(R.id.tv_expert_signature);
			// These two views are found in the activity layout, not in the inflated header;
			// setHeaderView makes the consult row visible later.
			headerViewHolder.ll_consult_expert = (LinearLayout) findViewById(R.id.ll_consult_expert);
			headerViewHolder.btn_consult_expert = (Button) findViewById(R.id.btn_consult_expert);

			// The header is not selectable here, so onItemClick subtracts one from every position
			// to reach the jsonList index.
			isReal4ListSize = true;
			lvStarsignTarot.addHeaderView(view, null, false);
			break;
		case STARSIGN_INFORMATION:
		case STARSIGN_TOPIC:
		case STARSIGN_LOVE:
		case MENTAL_EXAM:
			headerViewHolder.rl_starsign_topic = (RelativeLayout) view
					.findViewById(R.id.rl_starsign_topic);
			headerViewHolder.rl_starsign_topic.setVisibility(View.VISIBLE);
			headerViewHolder.iv_starsign_topic = (ImageView) view
					.findViewById(R.id.iv_starsign_topic);
			headerViewHolder.ll_starsign_topic = (LinearLayout) view
					.findViewById(R.id.ll_starsign_topic);
			headerViewHolder.tv_starsign_topic_reply_count = (TextView) view
					.findViewById(R.id.tv_starsign_topic_reply_count);
			headerViewHolder.tv_starsign_topic_type = (TextView) view
					.findViewById(R.id.tv_starsign_topic_type);
			headerViewHolder.tv_starsign_topic_today = (TextView) view
					.findViewById(R.id.tv_starsign_topic_today);

			isReal4ListSize = false;
			// Selectable header. setHeaderView fills it from jsonList item 0, so a tap on position
			// 0 opens that same item.
			lvStarsignTarot.addHeaderView(view, null, true);
			break;
		case STARSIGN_FORTUNE:
			headerViewHolder.ll_starsign_fortune = (LinearLayout) view
					.findViewById(R.id.ll_starsign_fortune);
			headerViewHolder.ll_starsign_fortune.setVisibility(View.VISIBLE);

			headerViewHolder.rg_date_picker = (RadioGroup) view
					.findViewById(R.id.rg_date_picker);
			// Only this group reports through onCheckedChanged; the zodiac buttons use per-button
			// click listeners instead.
			headerViewHolder.rg_date_picker.setOnCheckedChangeListener(this);

			headerViewHolder.rg_zodiac_picker1 = (RadioGroup) view
					.findViewById(R.id.rg_zodiac_picker1);
			for (int i = 0; i < headerViewHolder.rg_zodiac_picker1
					.getChildCount(); i++) {
				View rb = headerViewHolder.rg_zodiac_picker1
						.getChildAt(i);
				// Each button remembers its group (0) and index; OnRadioButtonClickListener turns
				// the pair into fortuneType.
				rb.setOnClickListener(new OnRadioButtonClickListener(0, i));
			}
			headerViewHolder.rg_zodiac_picker2 = (RadioGroup) view
					.findViewById(R.id.rg_zodiac_picker2);
			for (int i = 0; i < headerViewHolder.rg_zodiac_picker2
					.getChildCount(); i++) {
				View rb = headerViewHolder.rg_zodiac_picker2
						.getChildAt(i);
				rb.setOnClickListener(new OnRadioButtonClickListener(1, i));
			}
			headerViewHolder.rg_zodiac_picker3 = (RadioGroup) view
					.findViewById(R.id.rg_zodiac_picker3);
			for (int i = 0; i < headerViewHolder.rg_zodiac_picker3
					.getChildCount(); i++) {
				View rb = headerViewHolder.rg_zodiac_picker3
						.getChildAt(i);
				rb.setOnClickListener(new OnRadioButtonClickListener(2, i));
			}
			isReal4ListSize = true;
			lvStarsignTarot.addHeaderView(view, null, false);
			break;
		case TAROT_DIVINATION:
			headerViewHolder.rl_tarot_divination = (RelativeLayout) view
					.findViewById(R.id.rl_tarot_divination);
			headerViewHolder.rl_tarot_divination.setVisibility(View.VISIBLE);
			headerViewHolder.iv_tarot_divination = (ImageView) view
					.findViewById(R.id.iv_tarot_divination);
			headerViewHolder.ll_tarot_divination = (LinearLayout) view
					.findViewById(R.id.ll_tarot_divination);
			headerViewHolder.tv_tarot_divination_type = (TextView) view
					.findViewById(R.id.tv_tarot_divination_type);
			headerViewHolder.tv_tarot_divination_today = (TextView) view
					.findViewById(R.id.tv_tarot_divination_today);
			headerViewHolder.btn_divination = (Button) view
					.findViewById(R.id.btn_divination);

			isReal4ListSize = false;
			lvStarsignTarot.addHeaderView(view, null, true);
			break;
		}
		return view;
	}

	/**
	 * 创建ListView的footerView
	 * 
	 * @return
	 */
	private View createFooterView() {
		footerViewHolder = new FooterViewHolder();
		// A new footer and holder are made on every call, so later footer messages act on the
		// footer currently attached.
		footerView = inflater.inflate(R.layout.layout_starsign_tarot_detail_footer, null);
		footerViewHolder.ll_footer_bg = (LinearLayout) footerView
				.findViewById(R.id.ll_footer_bg);
		footerViewHolder.ll_footer_bg.setVisibility(View.VISIBLE);
		footerViewHolder.ll_load_more = (LinearLayout) footerView
				.findViewById(R.id.ll_load_more);
		// Loading more is started by tapping this row, not by scrolling to the end.
		footerViewHolder.ll_load_more.setOnClickListener(this);
		footerViewHolder.ll_loading = (LinearLayout) footerView
				.findViewById(R.id.ll_loading);
		footerViewHolder.ll_no_more = (LinearLayout) footerView
				.findViewById(R.id.ll_no_more);
		return footerView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			afterCreate();
			break;
		case REFRESH_COMPLETE:
			srlStarsignTarot.setRefreshing(false);
			break;
		case NOTIFY_ADAPTER:
			// The adapter is set before the header is filled. setHeaderView reads jsonList.get(0),
			// which holds because NOTIFY_ADAPTER is sent only after a non-empty list is stored.
			setAdapter();
			setHeaderView();
			tvDataLoadTip.setVisibility(View.GONE);
			break;
		case DATA_EMPTY:
			tvDataLoadTip.setText(R.string.str_data_empty);
			break;
		case ERROR_GO_BACK:
			// The tip is still visible only if no list has been shown yet, so the error goes into
			// the tip; otherwise the shown list stays and a toast reports the failure.
			if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
				tvDataLoadTip.setText(R.string.str_data_failed);
			} else {
				Toast.makeText(this, "刷新失败,请重试!", Toast.LENGTH_SHORT).show();
			}
			break;
		case MORE_DATA:
			// msg.obj is the parsed page from a load-more response; it is appended to the list
			// already shown, not swapped in.
			jsonList.addAll((List<SmAskQuestionJson>) msg.obj);
			moreData();
			break;
		case NO_MORE_DATA:
			// The footer ends on "no more" and the load-more row stays hidden, so no further page
			// can be asked for until the next refresh rebuilds the footer.
			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
			break;
		case PULL_UP_REQUEST_ERROR:
			Toast.makeText(this, "加载失败,请重试!", Toast.LENGTH_SHORT).show();
			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
			break;
		case LOAD_EXPERT_ANSWER_LIST:
			loadExpertAnswerList();
			break;
		case SET_STARSIGN_TOPIC_BACKGROUND:
			headerViewHolder.rl_starsign_topic
					.setBackgroundResource(R.drawable.bg_starsign_tarot_screenwidth_widget);
			break;
		case SET_TAROT_DIVINATION_BACKGROUND:
			headerViewHolder.rl_tarot_divination
					.setBackgroundResource(R.drawable.bg_starsign_tarot_screenwidth_widget);
			break;
		}
		return true;
	}

	private class HeaderViewHolder {
		LinearLayout ll_expert_answer;
		RoundImageView riv_expert_head;
		TextView tv_expert_name;
		Button btn_follow;
		TextView tv_fans_count;
		TextView tv_expert_signature;
		LinearLayout ll_consult_expert;
		Button btn_consult_expert;

		RelativeLayout rl_starsign_topic;
		ImageView iv_starsign_topic;
		LinearLayout ll_starsign_topic;
		TextView tv_starsign_topic_reply_count;
		TextView tv_starsign_topic_type;
		TextView tv_starsign_topic_today;

		LinearLayout ll_starsign_fortune;
		RadioGroup rg_date_picker;
		RadioGroup rg_zodiac_picker1;
		RadioGroup rg_zodiac_picker2;
		RadioGroup rg_zodiac_picker3;

		RelativeLayout rl_tarot_divination;
		ImageView iv_tarot_divination;
		LinearLayout ll_tarot_divination;
		TextView tv_tarot_divination_type;
		TextView tv_tarot_divination_today;
		Button btn_divination;
	}

	private class FooterViewHolder {
		LinearLayout ll_footer_bg;
		LinearLayout ll_load_more;
		LinearLayout ll_loading;
		LinearLayout ll_no_more;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_consult_expert:
			// This button gets its listener only in setHeaderView when expertList is non-empty, so
			// index 0 exists here.
			UserSystem expert = expertList.get(0);
			Intent toDetailReply = new Intent(StarsignTarotSubTabActivity.this, StarsignTarotDetailReplyActivity.class);
			toDetailReply.putExtra("intentType", 2);
			toDetailReply.putExtra("appUserId", this.userSystem.getUserId());
			toDetailReply.putExtra("userName", expert.getUserName());
			toDetailReply.putExtra("expertId", expert.getUserId());
			startActivity(toDetailReply);
			break;
		case R.id.btn_follow:
			// Disabled until onFinish of the follow or unfollow request turns it back on, which
			// blocks a second request while one is pending.
			headerViewHolder.btn_follow.setEnabled(false);
			UserSystem toFollow = expertList.get(0);
			int isFollow = toFollow.getGxWme();
			// A gxWme of 1 or 3 counts as already following; setHeaderView uses the same test for
			// the button text.
			if (isFollow == 1 || isFollow == 3) {
				// 取消关注
				FactoryManager
						.getPostObject()
						.delFriend(StarsignTarotSubTabActivity.this,
								userSystem.getUserId(), toFollow.getUserId(),
								new MyAsyncHttpResponseHandler(3));
			} else {
				// 关注
				FactoryManager
						.getPostObject()
						.makeFriend(StarsignTarotSubTabActivity.this,
								userSystem.getUserId(), toFollow.getUserId(),
								new MyAsyncHttpResponseHandler(4));
			}
			break;
		case R.id.btn_divination:
			Intent toDivination = new Intent(StarsignTarotSubTabActivity.this,
					StarsignTarotDivinationActivity.class);
			startActivity(toDivination);
			break;
		case R.id.ll_load_more:
			footerViewHolder.ll_load_more.setVisibility(View.GONE);
			footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
			pullUpToLoadMore();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.pause();
	}

	private void startLoadDetail() {
		// Posting defers the spinner until the SwipeRefreshLayout has gone through layout; the
		// request itself starts at once below.
		srlStarsignTarot.post(new Runnable() {
			@Override
			public void run() {
				srlStarsignTarot.setRefreshing(true);
			}
		});
		pullDownToRefreshData();
	}

	@Override
	public void onRefresh() {
		// While no list has loaded, the tip switches back from an empty or failed text to the
		// loading text.
		if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
			tvDataLoadTip.setText(R.string.str_data_loading);
		}
		pullDownToRefreshData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "position " + position);
		// Example: with the non-selectable header, position 3 becomes index 2. Without this
		// offset, position 0 is the selectable header and maps to index 0.
		if (isReal4ListSize) {
			position -= 1;
		}
		// Drops taps past the list, such as the footer, and a header shifted to -1.
		if (position < 0 || position >= jsonList.size()) {
			return;
		}
		SmAskQuestionJson smAskQuestionJson = jsonList.get(position);
		Intent toDetail = new Intent(StarsignTarotSubTabActivity.this,
				StarsignTarotDetailActivity.class);
		toDetail.putExtra("stId",
				smAskQuestionJson.getSmAskQuestionId());
		toDetail.putExtra("kind", kind);
		startActivity(toDetail);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button is always looked up in rg_date_picker, whatever group is passed in.
		View checkedRadioButton = headerViewHolder.rg_date_picker
				.findViewById(checkedId);
		int checkedIndex = headerViewHolder.rg_date_picker
				.indexOfChild(checkedRadioButton);
		Log.d(TAG, "onCheckedChanged checkedIndex " + checkedIndex);
		// Integer division pairs indexes: 0 and 1 give 1, 2 and 3 give 2, 4 and 5 give 3.
		fortuneTimeType = checkedIndex / 2 + 1;
		// A zodiac button picked earlier makes a date change open the fortune detail with both
		// values at once.
		if (fortuneType != -1) {
			Intent toDetail = new Intent(StarsignTarotSubTabActivity.this,
					StarsignTarotDetailActivity.class);
			toDetail.putExtra("kind", kind);
			toDetail.putExtra("fortuneTimeType", fortuneTimeType);
			toDetail.putExtra("fortuneType", fortuneType);
			startActivity(toDetail);
		}
	}

	/**
	 * 下拉刷新数据
	 */
	private void pullDownToRefreshData() {
		// The request is started from a new thread; its result comes back through
		// MyAsyncHttpResponseHandler and then mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The expert kind first fetches the expert list (reqType 2). Its result sends
				// LOAD_EXPERT_ANSWER_LIST, which asks for the answer list.
				if (kind == EXPERT_ANSWER) {
					starsignTarotManager.getExpertList(
							StarsignTarotSubTabActivity.this,
							userSystem.getUserId(), 0,
							new MyAsyncHttpResponseHandler(2));
				} else {
					// A refresh always asks for the first page again; reqType 0 then replaces
					// jsonList instead of appending.
					page = 1;
					starsignTarotManager
							.getStarsignTarotSubList(
									StarsignTarotSubTabActivity.this,
									userSystem.getUserId(), page, kind,
									toExperId, 0,
									new MyAsyncHttpResponseHandler(0));
				}

			}
		}).start();
	}

	/**
	 * 加载大师回答列表
	 */
	private void loadExpertAnswerList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (kind == EXPERT_ANSWER) {
					page = 1;
					// An empty expert list leaves toExperId at its previous value, which is 0 on
					// the first load.
					if (expertList != null && expertList.size() > 0) {
						toExperId = expertList.get(0).getUserId();
					}
					starsignTarotManager
							.getStarsignTarotSubList(
									StarsignTarotSubTabActivity.this,
									userSystem.getUserId(), page, kind,
									toExperId, 0,
									new MyAsyncHttpResponseHandler(0));
				}
			}
		}).start();
	}

	/**
	 * 拉至底部往上拉加载数据
	 */
	private void pullUpToLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page number is increased before asking. Case 1 of onFinish lowers it again
				// if the request fails, so a retry asks for the same page.
				page += 1;
				starsignTarotManager.getStarsignTarotSubList(
						StarsignTarotSubTabActivity.this, userSystem.getUserId(),
						page, kind, toExperId, 0,
						new MyAsyncHttpResponseHandler(1));
			}
		}).start();
	}

	/**
	 * 设置listview的headerview
	 */
	private void setHeaderView() {
		// Called only after a non-empty list was stored. The expert variant ignores this item and
		// reads expertList instead.
		SmAskQuestionJson smAskQuestionJson = jsonList.get(0);
		switch (kind) {
		case EXPERT_ANSWER:
			if (expertList != null && expertList.size() > 0) {
				UserSystem toFollow = expertList.get(0);
				String header = toFollow.getUserHeadUrl();
				if (!TextUtils.isEmpty(header)) {
					// Relative paths get the fixed media base URL in front; for example "a.jpg"
					// becomes that base followed by "a.jpg", while full http or https URLs pass
					// unchanged.
					if (!header.startsWith("http:") && !header.startsWith("https:")) {
						header = "http://media.app.example/sm/media/" + header;
					}
					ImageLoader.getInstance().displayImage(header, headerViewHolder.riv_expert_head,
							FloatDeskApplication.getOptions());
					ImageLoader.getInstance().resume();
				}
				headerViewHolder.tv_expert_name.setText(""
						+ toFollow.getUserName());
				int isFollow = toFollow.getGxWme();
				if (isFollow == 1 || isFollow == 3) {
					headerViewHolder.btn_follow.setText("已关注");
				} else {
					headerViewHolder.btn_follow.setText("+关注");
				}
				headerViewHolder.btn_follow.setOnClickListener(this);

				headerViewHolder.tv_fans_count
						.setText("" + toFollow.getFssl());
				String signature = toFollow.getFrameOfMind();
				if (TextUtils.isEmpty(signature)) {
					// The fallback status text uses "他" when sex is 1 and "她" for any other value.
					headerViewHolder.tv_expert_signature
							.setText((toFollow.getSex() == 1 ? "他" : "她")
									+ "太懒了，还没更新自己的状态！");
				} else {
					headerViewHolder.tv_expert_signature.setText(signature);
				}

				headerViewHolder.btn_consult_expert.setOnClickListener(this);
				headerViewHolder.ll_consult_expert.setVisibility(View.VISIBLE);
			}
			break;
		case STARSIGN_INFORMATION:
		case STARSIGN_TOPIC:
		case STARSIGN_LOVE:
		case MENTAL_EXAM:
			String starsignTopicUrl = smAskQuestionJson.getPhotoUrl();
			if (!TextUtils.isEmpty(starsignTopicUrl)) {
				if (!starsignTopicUrl.startsWith("http:") && !starsignTopicUrl.startsWith("https:")) {
					starsignTopicUrl = "http://media.app.example/sm/media/"
							+ starsignTopicUrl;
				}
			}
			// When the image finishes loading, the blur is drawn into the overlay layout and the
			// header background is set 500 ms later through a handler message.
			new MyImageLoader(R.drawable.other_xj_bj).displayImage(
					starsignTopicUrl, headerViewHolder.iv_starsign_topic,
					new MyImageLoader.MyImageLoadingListener() {

						@Override
						public void onLoadingFinish() {
							// 设置模糊背景图片
							BlurUtil.applyBlur(
									StarsignTarotSubTabActivity.this,
									headerViewHolder.iv_starsign_topic,
									headerViewHolder.ll_starsign_topic);
							// 延迟设置背景
							mHandler.sendEmptyMessageDelayed(
									SET_STARSIGN_TOPIC_BACKGROUND, 500);
						}
					});
			headerViewHolder.tv_starsign_topic_reply_count.setText(""
					+ smAskQuestionJson.getReplyCount());
			headerViewHolder.tv_starsign_topic_type.setText(""
					+ smAskQuestionJson.getTypeName());
			headerViewHolder.tv_starsign_topic_today.setText(""
					+ smAskQuestionJson.getAskTitle());
			break;
		// The fortune header holds only pickers, so nothing from the list data is shown in it.
		case STARSIGN_FORTUNE:
			break;
		case TAROT_DIVINATION:
			String tarotDivinationUrl = smAskQuestionJson.getPhotoUrl();
			if (!TextUtils.isEmpty(tarotDivinationUrl)) {
				if (!tarotDivinationUrl.startsWith("http:") && !tarotDivinationUrl.startsWith("https:")) {
					tarotDivinationUrl = "http://media.app.example/sm/media/"
							+ tarotDivinationUrl;
				}
			}
			new MyImageLoader(R.drawable.other_xj_bj).displayImage(tarotDivinationUrl,
					headerViewHolder.iv_tarot_divination,
					new MyImageLoader.MyImageLoadingListener() {
						@Override
						public void onLoadingFinish() {
							// 设置模糊背景图片
							BlurUtil.applyBlur(
									StarsignTarotSubTabActivity.this, headerViewHolder.iv_tarot_divination,
									headerViewHolder.ll_tarot_divination);
							// 延迟设置背景
							mHandler.sendEmptyMessageDelayed(
									SET_TAROT_DIVINATION_BACKGROUND, 500);
						}
					});
			headerViewHolder.tv_tarot_divination_type.setText(""
					+ smAskQuestionJson.getTypeName());
			headerViewHolder.tv_tarot_divination_today.setText(""
					+ smAskQuestionJson.getAskTitle());
			headerViewHolder.btn_divination.setOnClickListener(this);
			break;
		}
	}

	/**
	 * 设置Adapter
	 */
	private void setAdapter() {
		// A new adapter is built on every successful refresh, replacing the old one along with its
		// list reference.
		listAdapter = new StarsignTarotSubTabListAdapter(
				StarsignTarotSubTabActivity.this, isReal4ListSize, kind, imageLoader);
		listAdapter.setJsonList(jsonList);
		if (jsonList.size() > 0) {
			// The page count restarts at 1 because this list is the first page of a refresh.
			page = 1;
			// 请求数据成功，则恢复往上滑加载更多
			if (footerView != null) {
				// The old footer is removed first so that repeated refreshes leave exactly one
				// footer.
				lvStarsignTarot.removeFooterView(footerView);
			}
			lvStarsignTarot.addFooterView(createFooterView());
		}
		lvStarsignTarot.setAdapter(listAdapter);
	}

	/**
	 * 拉至底部加载数据
	 */
	private void moreData() {
		// The adapter gets the same list that MORE_DATA appended to, then redraws it. The footer goes
		// back to offering load-more.
		listAdapter.setJsonList(jsonList);
		// The footer goes back from loading to offering load-more, so the user can ask for the
		// next page.
		listAdapter.notifyDataSetChanged();
		footerViewHolder.ll_loading.setVisibility(View.GONE);
		footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
	}

	/**
	 * reqType picks the onFinish branch: 0 is the list refresh, 1 is load-more, 2 is the expert
	 * list, 3 is unfollow and 4 is follow.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private int reqType;
		private String response;

		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Only logs; response stays null, so onFinish then takes that request's error path.
			Log.e(TAG, "onFailure reqType " + reqType, error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The body is decoded with the platform default charset and kept for onFinish.
			response = new String(responseBody);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish() {
			Log.d(TAG, "reqType " + reqType + " response " + response);
			switch (reqType) {
			// 获取星座塔罗话题列表请求
			case 0:
				// The spinner is stopped first, whatever the outcome of the parse below.
				mHandler.sendEmptyMessage(REFRESH_COMPLETE);
				try {
					if (!TextUtils.isEmpty(response)) {
						// For the list requests the literal response "1" means there is no data,
						// not an error.
						if ("1".equals(response)) {
							mHandler.sendEmptyMessage(DATA_EMPTY);
							break;
						}
						List<SmAskQuestionJson> tempList = FactoryManager
								.getFromJson().fromJson(response,
										"SmAskQuestionJson");
						if (tempList != null) {
							if (tempList.size() > 0) {
								// The parsed page replaces the whole list; the break leaves the
								// switch, so no error message follows.
								jsonList = tempList;
								mHandler.sendEmptyMessage(NOTIFY_ADAPTER);
								break;
							}
							Log.d(TAG, "reqType " + reqType + " 无数据");
							mHandler.sendEmptyMessage(DATA_EMPTY);
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Log.d(TAG, "reqType " + reqType + " 数据加载出错");
				// Reached on an empty or null response, a null parse result or a parse exception.
				mHandler.sendEmptyMessage(ERROR_GO_BACK);
				break;
			// 往上拉加载更多
			case 1:
				try {
					if (!TextUtils.isEmpty(response)) {
						if ("1".equals(response)) {
							Log.d(TAG, "reqType " + reqType + " 无数据");
							mHandler.sendEmptyMessage(NO_MORE_DATA);
							break;
						}
						List<SmAskQuestionJson> tempList = FactoryManager
								.getFromJson().fromJson(response,
										"SmAskQuestionJson");
						if (tempList != null) {
							if (tempList.size() > 0) {
								// The list travels in the message, and the append happens on the
								// handler thread in handleMessage.
								mHandler.obtainMessage(MORE_DATA, tempList).sendToTarget();
								break;
							}
							Log.d(TAG, "reqType " + reqType + " 无数据");
							mHandler.sendEmptyMessage(NO_MORE_DATA);
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Log.d(TAG, "reqType " + reqType + " 数据加载出错");
				// Example: a failed request for page 3 sets page back to 2, so the next tap asks
				// for page 3 again. An empty page keeps the raised number.
				page -= 1;
				mHandler.sendEmptyMessage(PULL_UP_REQUEST_ERROR);
				break;
			// 获取大师列表
			case 2:
				try {
					if (!TextUtils.isEmpty(response)) {
						if ("1".equals(response)) {
							// An empty expert list still goes on to load answers, using the
							// current toExperId.
							expertList = new ArrayList<UserSystem>();
							mHandler.sendEmptyMessage(LOAD_EXPERT_ANSWER_LIST);
							break;
						}
						List<UserSystem> userSystems = FactoryManager
								.getFromJson().fromJson(response, "UserSystem");
						if (userSystems != null) {
							expertList = userSystems;
							mHandler.sendEmptyMessage(LOAD_EXPERT_ANSWER_LIST);
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Log.d(TAG, "reqType " + reqType + " 数据加载出错");
				// No list request follows this failure, so the spinner must be stopped here as
				// well.
				mHandler.sendEmptyMessage(REFRESH_COMPLETE);
				mHandler.sendEmptyMessage(ERROR_GO_BACK);
				break;
			// 取消关注
			case 3:
				// For follow and unfollow requests the literal "1" means success; anything else,
				// including a null response, shows the failure toast.
				if ("1".equals(response)) {
					headerViewHolder.btn_follow.setText("+关注");
					UserSystem user = expertList.get(0);
					// Example: with 0 fans the count becomes -1, the label shows "0", and -1 is
					// stored on the user.
					int fanNum = user.getFssl() - 1;
					headerViewHolder.tv_fans_count.setText(fanNum >= 0 ? ""
							+ (fanNum) : "0");
					user.setFssl(fanNum);
					user.setGxWme(0);
					expertList.set(0, user);
				} else {
					Toast.makeText(StarsignTarotSubTabActivity.this, "取消关注失败",
							Toast.LENGTH_SHORT).show();
				}
				// Re-enabled on success and on failure alike.
				headerViewHolder.btn_follow.setEnabled(true);
				break;
			// 关注
			case 4:
				if ("1".equals(response)) {
					headerViewHolder.btn_follow.setText("已关注");
					UserSystem user = expertList.get(0);
					int fanNum = user.getFssl() + 1;
					headerViewHolder.tv_fans_count.setText(fanNum + "");
					user.setFssl(fanNum);
					user.setGxWme(1);
					expertList.set(0, user);
				} else {
					Toast.makeText(StarsignTarotSubTabActivity.this, "关注失败",
							Toast.LENGTH_SHORT).show();
				}
				headerViewHolder.btn_follow.setEnabled(true);
				break;
			}
		}
	}

	/**
	 * Maps a zodiac button to fortuneType with per-group offsets of 1, 5 and 9. It clears the
	 * other two groups so that only one button stays checked across all three.
	 */
	private class OnRadioButtonClickListener implements View.OnClickListener {
		private int radioGroupPosition;
		private int radioButtonPosition;

		public OnRadioButtonClickListener(int radioGroupPosition,
				int radioButtonPosition) {
			this.radioGroupPosition = radioGroupPosition;
			this.radioButtonPosition = radioButtonPosition;
		}

		@Override
		public void onClick(View v) {
			if (radioGroupPosition == 0) {
				headerViewHolder.rg_zodiac_picker2.clearCheck();
				headerViewHolder.rg_zodiac_picker3.clearCheck();
				fortuneType = radioButtonPosition + 1;
			} else if (radioGroupPosition == 1) {
				headerViewHolder.rg_zodiac_picker1.clearCheck();
				headerViewHolder.rg_zodiac_picker3.clearCheck();
				// Example: the third button (index 2) of the second group gives fortuneType 7.
				fortuneType = radioButtonPosition + 5;
			} else if (radioGroupPosition == 2) {
				headerViewHolder.rg_zodiac_picker1.clearCheck();
				headerViewHolder.rg_zodiac_picker2.clearCheck();
				fortuneType = radioButtonPosition + 9;
			}
			if (fortuneType != -1) {
				Intent toDetail = new Intent(StarsignTarotSubTabActivity.this,
						StarsignTarotDetailActivity.class);
				toDetail.putExtra("kind", kind);
				toDetail.putExtra("fortuneTimeType", fortuneTimeType);
				toDetail.putExtra("fortuneType", fortuneType);
				startActivity(toDetail);
			}
		}
	}
}
