/*
 * Shows a weekly ranking list in a RecyclerView with pull-to-refresh and a loading view. getData
 * asks TotalRankManager for week rankings and parses the response body into the shared ranks list.
 * It then posts numbered messages to handler, which shows the list, ends the loading and refresh
 * indicators, or shows a failure view with retry. Swipe refresh, retry and a recreated view with
 * data already held all go through getData or handler. Each bound row shows avatar, name, a
 * top-three badge, income, rating, adoptions and a status text normalised by ToDBC and
 * StringFilter. Tapping a row opens OtherUserInfoActivity.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.manager.TotalRankManager;
import com.galbedex.zzysds.manager.impl.TotalRankManagerImpl;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.TiltTextView;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;

public class UserRankingFragment extends BaseFragment implements
		DataLoadingView.OnLoadingAgain, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Argument key read in onCreate; when the bundle or key is absent, rankingType keeps the USER
	 * default.
	 */
	public static final String RANKING_TYPE_EXTRA_NAME = "ranking_type";
	public static final int USER = 1;
	private int rankingType = USER;
	/**
	 * Display density, set in init; RankingListAdapter's constructor multiplies it by 16 to size
	 * avatars, so init must run first.
	 */
	private float density;
	/**
	 * Shared by the network callback, both adapters and click listeners, which all read it live; a
	 * successful parse replaces the whole list.
	 */
	private List<TotalRank> ranks;
	private TotalRankManager rankManager;
	private DataLoadingView loadingView;
	private SwipeRefreshLayout id_swipe_ly = null;
	private RecyclerView rView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(RANKING_TYPE_EXTRA_NAME))
			rankingType = bundle.getInt(RANKING_TYPE_EXTRA_NAME, USER);
		// Runs before any view exists, so it happens before rows bind images through imageLoader
		// and options.
		initImageLoader();
		rankManager = new TotalRankManagerImpl();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ranking_list_layout, container,
				false);
		init(v, inflater);
		setListener();
		return v;
	}

	private void init(View v, LayoutInflater inflater) {
		id_swipe_ly = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		rView = (RecyclerView) v.findViewById(R.id.listView);
		rView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Pull-to-refresh is only enabled while the list is scrolled to the top
		rView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// With no children the list counts as at the top. If the first row's top is at -40
				// after scrolling, refresh is disabled; at 0 it is enabled again.
				int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0
						: recyclerView.getChildAt(0).getTop();
				id_swipe_ly.setEnabled(topRowVerticalPosition >= 0);
			}
		});
		density = getActivity().getResources().getDisplayMetrics().density;
		loadingView = (DataLoadingView) v.findViewById(R.id.loadingView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the view is rebuilt while the fragment still holds a non-empty list, the list is
		// redrawn (0) and the indicators stopped (1) without a network request.
		if (ranks != null && ranks.size() > 0) {
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessage(1);
		} else {
			getData();
		}
	}

	private ListRankingAdapter rankAdapter;

	/**
	 * Shared by first load, retry and swipe refresh; every outcome posts message 1 to stop both
	 * indicators, plus 0 (list), 2 (empty) or 3 (failure with retry).
	 */
	private void getData() {
		rankManager.getWeekRankings(getActivity(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Decodes the body with the platform default charset.
						String str = new String(arg2);
						if (str != null && BaseFragment.HasDatas(str)) {
							try {
								ranks = FactoryManager.getFromJson()
										.fromJson(str, "TotalRank");
								if (ranks != null && ranks.size() > 0) {
									handler.sendEmptyMessage(1);
									handler.sendEmptyMessage(0);
								}
							} catch (BearException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
								handler.sendEmptyMessage(ranks != null && ranks.size() != 0 ? 0 : 3);
								return;
							}
							// Reached after a parse without exception; a null or empty result
							// posts 2, which ends loading without the failure view.
							if (ranks != null && ranks.size() != 0) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(2);
							}
							handler.sendEmptyMessage(1);
						} else {
							// The body held no data per HasDatas: an earlier list stays shown,
							// otherwise loading simply ends (2).
							handler.sendEmptyMessage(1);
							if (ranks != null && ranks.size() != 0) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A network failure keeps a non-empty earlier list; with none, message 3
						// shows the failure view so the user can retry.
						handler.sendEmptyMessage(1);
						if (ranks != null && ranks.size() != 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				});
	}

	/**
	 * Codes: 0 shows the list with a fresh adapter, 1 ends loading and stops the refresh spinner,
	 * 2 only ends loading, 3 shows failure. The Handler uses the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				rView.setVisibility(View.VISIBLE);
				rankAdapter = new ListRankingAdapter();
				rView.setAdapter(rankAdapter);
			} else if (msg.what == 1) {
				loadingView.endLoading();
				id_swipe_ly.setRefreshing(false);
			} else if (msg.what == 2) {
				loadingView.endLoading();
			} else if (msg.what == 3) {
				// The fragment is passed as the OnLoadingAgain callback, so the retry action
				// reaches againLoading and then getData.
				loadingView.failedLoading(UserRankingFragment.this);
			}
			return false;
		}
	});

	private void setListener() {

	}

	@Override
	public void againLoading() {
		// Retry from the failure view reloads the same way a swipe refresh does.
		getData();
	}

	/**
	 * ListView adapter that reads ranks directly; view types alternate by position parity, and
	 * avatars are square and sized from the screen width.
	 */
	private class RankingListAdapter extends BaseAdapter {

		private static final int ITEM_TYPE_FIRST = 0;
		private static final int ITEM_TYPE_SECOND = 1;
		private LayoutInflater inflater;
		private int screenWidth;
		private int height;

		public RankingListAdapter() {
			inflater = LayoutInflater.from(getActivity());
			screenWidth = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth();
			// Half the screen width less 16dp: 1080 px wide at density 3 gives (1080 - 48) / 2 =
			// 516 px.
			height = (int) ((screenWidth - 16 * density) / 2);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position % 2;
		}

		@Override
		public int getCount() {
			return ranks != null && ranks.size() > 0 ? ranks.size() : 0;
		}

		@Override
		public TotalRank getItem(int position) {
			// Yields null when ranks is null.
			return ranks != null && ranks.size() >= position ? ranks
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_ranking_item, null);
				holder = new ViewHolder();
				holder.ranking_img = (ImageView) convertView
						.findViewById(R.id.user_head);
				holder.ranking_img.setLayoutParams(new RelativeLayout.LayoutParams(height,
						height));
				holder.ranking_name = (TextView) convertView
						.findViewById(R.id.ranking_name);
				holder.ranking_num = (TiltTextView) convertView
						.findViewById(R.id.rank_pm_text);
				holder.ranking_gold = (TextView) convertView
						.findViewById(R.id.ranking_gold);
				holder.ranking_parise = (TextView) convertView
						.findViewById(R.id.rank_hpl_txt);
				holder.ranking_accept = (TextView) convertView
						.findViewById(R.id.ranking_accept);
				holder.ranking_sign = (TextView) convertView
						.findViewById(R.id.ranking_sign);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TotalRank user = getItem(position);
			String headurl = null;
			// A URL starting with "http" is used as is; any other value is appended to the media
			// base path, and a null value passes null to displayImage.
			if (user.getUserHeadUrl() != null) {
				if (user.getUserHeadUrl().startsWith("http")) {
					headurl = user.getUserHeadUrl();
				} else {
					headurl = "http://ranking.example/sm/media/"
							+ user.getUserHeadUrl();
				}
			}
			imageLoader.displayImage(headurl, holder.ranking_img, options);
			if (user.getFirstname() != null)
				holder.ranking_name.setText(user.getFirstname());
			else
				holder.ranking_name.setText("");
			// Positions 0 to 2 show "NO.1" to "NO.3"; other rows hide the badge, because a reused
			// view may still show one.
			if(position<3){
				holder.ranking_num.setVisibility(View.VISIBLE);
				holder.ranking_num.setText("NO."+ (position+1));
			}else{
				holder.ranking_num.setVisibility(View.GONE);
			}

			holder.ranking_gold.setText("周收入 : " + user.getTotalPoints() + " 金币");
			String hpl = "好评率 : " + user.getGoodOdds();
			// "好评率 : " is six characters long, so the range 6 to length passes only the value to
			// getBuilder with the colour.
			holder.ranking_parise.setText(TextUtils.getBuilder(hpl, "#FF0200",
					6, hpl.length()));
			String cn = "采纳 : " + user.getCnts();
			// "采纳 : " is five characters, hence the start index 5.
			holder.ranking_accept.setText(TextUtils.getBuilder(cn, "#FF0200", 5,
					cn.length()));

			if (user.getFrameOfMind() != null
					&& user.getFrameOfMind().length() > 0) {

				String rank_sign_sempl = user.getFrameOfMind().toString()
						.trim();// 个人简介
				// 在此需处理 全角转半角
				String rank_sign_temp = ToDBC(rank_sign_sempl);
				// 过滤字符串
				String rank_sign = StringFilter(rank_sign_temp);

				holder.ranking_sign.setText(rank_sign);

			} else {
				holder.ranking_sign.setText("这位大师太忙了，一直没更新自己的状态！");
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView ranking_img;// 头像
			TextView ranking_name;// 名字
			TiltTextView ranking_num;// 名次
			TextView ranking_gold;// 周收入金币
			TextView ranking_parise;// 好评率
			TextView ranking_accept;// 采纳
			TextView ranking_sign;// 用户状态
		}
	}
	
	/**
	 * Adapter actually set on the RecyclerView; a new one is created for every message 0.
	 */
	private class ListRankingAdapter extends RecyclerView.Adapter<ListRankingAdapter.RankViewHolder>{

		@Override
		public RankViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			RankViewHolder holder = new RankViewHolder(LayoutInflater.from(getActivity())
					.inflate(R.layout.rankinglist_item_layout, viewGroup, false));
			return holder;
		}

		@Override
		public int getItemCount() {
			return ranks != null && ranks.size() > 0 ? ranks.size() : 0;
		}

		@Override
		public void onBindViewHolder(RankViewHolder holder, int position) {
			// Positions stay below getItemCount, so get is in range while ranks is unchanged.
			TotalRank tr = ranks.get(position);
			// A null entry leaves the holder's previous content in place, but click listeners are
			// still rebound below.
			if(tr!=null){
				String headurl = null;
				if (tr.getUserHeadUrl() != null) {
					if (tr.getUserHeadUrl().startsWith("http")) {
						headurl = tr.getUserHeadUrl();
					} else {
						headurl = "http://ranking.example/sm/media/"
								+ tr.getUserHeadUrl();
					}
				}
				imageLoader.displayImage(headurl, holder.rankImg, options);
				if (tr.getFirstname() != null)
					holder.nameText.setText(tr.getFirstname());
				else
					holder.nameText.setText("");
				if(position<3){
					holder.pmText.setVisibility(View.VISIBLE);
					holder.pmText.setText("NO."+ (position+1));
				}else{
					holder.pmText.setVisibility(View.GONE);
				}
				
				holder.goldText.setText("周收入 : " + tr.getTotalPoints() + " 金币");
				String hpl = "好评率 : " + tr.getGoodOdds();
				holder.hplText.setText(TextUtils.getBuilder(hpl, "#FF0200",
						6, hpl.length()));
				String cn = "采纳 : " + tr.getCnts();
				holder.acceptText.setText(TextUtils.getBuilder(cn, "#FF0200", 5,
						cn.length()));

				if (tr.getFrameOfMind() != null
						&& tr.getFrameOfMind().length() > 0) {

					String rank_sign_sempl = tr.getFrameOfMind().toString()
							.trim();// 个人简介
					// 在此需处理 全角转半角
					String rank_sign_temp = ToDBC(rank_sign_sempl);
					// 过滤字符串
					String rank_sign = StringFilter(rank_sign_temp);

					holder.signText.setText(rank_sign);

				} else {
					holder.signText.setText("这位大师太忙了，一直没更新自己的状态！");
				}
			}
			// Listeners are replaced on every bind so each captures the position it now shows; 0
			// marks a row tap and 1 the button.
			holder.itemLinear.setOnClickListener(new BtnOnClick(0,position));
			holder.dearCountBtn.setOnClickListener(new BtnOnClick(1,position));
		}

		
		class RankViewHolder extends RecyclerView.ViewHolder {
			private RelativeLayout itemLinear;
			private ImageView rankImg;
			private Button dearCountBtn;
			private TextView nameText;
			private TextView pmText;
			private TextView goldText;
			private TextView hplText;
			private TextView acceptText;
			private TextView signText;

			public RankViewHolder(View v) {
				super(v);
				itemLinear = (RelativeLayout)v.findViewById(R.id.rank_item_linear);
				rankImg = (ImageView) v.findViewById(R.id.user_head);
				dearCountBtn = (Button) v.findViewById(R.id.dear_count_btn);
				nameText = (TextView) v.findViewById(R.id.ranking_name);
				pmText = (TextView) v.findViewById(R.id.rank_pm_text);
				goldText = (TextView) v.findViewById(R.id.ranking_gold);
				hplText = (TextView) v.findViewById(R.id.rank_hpl_txt);
				acceptText = (TextView) v.findViewById(R.id.ranking_accept);
				signText = (TextView) v.findViewById(R.id.ranking_sign);
			}
		}
		
		/**
		 * Holds the position captured at bind time and looks the entry up in ranks at click time,
		 * so after a refresh it indexes the current list.
		 */
		private class BtnOnClick implements View.OnClickListener{
			private int from;
			private int position;
			public BtnOnClick(int from,int position) {
				this.from = from;
				this.position = position;
			}
			@Override
			public void onClick(View arg0) {
				if(from == 0){
					Intent intent = new Intent(getActivity(),OtherUserInfoActivity.class);
					// Passes the entry's app user id under "otherUserId".
					intent.putExtra("otherUserId", ranks.get(position).getAppuserId());
					startActivity(intent);
				}else if(from == 1){
				}
			}
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/* 全角转半角： */
	public String ToDBC(String input) {
		// Works on a copy of the characters and returns a new string. The ideographic space U+3000
		// (12288) becomes an ASCII space. Full-width forms U+FF01 to U+FF5E shift down by 65248 to
		// ASCII 33 to 126; for example 'Ａ' (65313) becomes 'A' (65).
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// The bounds are exclusive, so 65280 and 65375 themselves stay unchanged.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 替换中文括号和感叹号，去掉『』
	 */
	public String StringFilter(String str) throws PatternSyntaxException {
		// 【 and 】 lie outside ToDBC's range, so they survive it and are turned into square
		// brackets here.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");// 替换中文标号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// The corner brackets are removed, and the result is trimmed again since removal can leave
		// edge spaces: "『hi』 " becomes "hi".
		return m.replaceAll("").trim();
	}

	@Override
	public void onRefresh() {
		getData();
	}

}
