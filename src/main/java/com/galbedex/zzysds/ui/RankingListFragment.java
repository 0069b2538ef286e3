/*
 * Shows a ranked list of users in a RecyclerView with swipe-to-refresh, and uses a DataLoadingView
 * for the first load and for retries. loadData asks TotalRankManager for the rankings. The HTTP
 * callback only keeps the response text, and its onFinish starts a worker thread that parses that
 * text into TotalRank objects and posts the outcome to myHandler. myHandler runs on the UI thread:
 * it stores the list in ranks and builds a fresh ListRankingAdapter, which binds each row and
 * opens either the user's profile or MasterProCountActivity on a tap. ranks and isHand are fields
 * shared by the worker thread and the UI thread.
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
import com.galbedex.zzysds.util.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;

public class RankingListFragment extends BaseFragment implements
        DataLoadingView.OnLoadingAgain , SwipeRefreshLayout.OnRefreshListener{
	
	private TotalRankManager rankManager;
	/**
	 * Display density captured in onCreateView; RankingListAdapter multiplies dp values by it to
	 * get pixels for its image size and margin.
	 */
	private float density;
	private RankingListAdapter adapter;
	private ListRankingAdapter rankAdapter;
	/**
	 * Last parsed ranking. Both adapters read it, and click handlers read it at click time. Only a
	 * what 0 message whose arg1 is 1 replaces it.
	 */
	private List<TotalRank> ranks;
	private RecyclerView rview;
	private DataLoadingView loadingView;
	/**
	 * Failures are reported only while this is true. The first load attempt clears it and
	 * againLoading sets it again. A later swipe refresh that fails therefore only stops the
	 * refresh spinner.
	 */
	private boolean isHand=true;
    private SwipeRefreshLayout id_swipe_ly = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	rankManager = new TotalRankManagerImpl();
    	initImageLoader();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.ranking_list_layout, container,false);
        id_swipe_ly = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
        // Pulling down calls onRefresh, which reloads through the same loadData path as the first
        // load.
        id_swipe_ly.setOnRefreshListener(this);
        /*
         * 显示刷新进度的颜色,需要1-4组颜色
         */
        id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
        		android.R.color.holo_green_light,
        		android.R.color.holo_orange_light,
        		android.R.color.holo_red_light);
        loadingView=(DataLoadingView)v.findViewById(R.id.loadingView);
        rview = (RecyclerView)v.findViewById(R.id.listView);
        // 使用线性布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rview.setLayoutManager(mLayoutManager);
        rview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Takes the top of the first attached child, or 0 when the list is empty.
                // Swipe-to-refresh stays enabled only while the first item is shown and that top is
                // at or below the list's top edge, so a pull gesture scrolls the list until it reaches the start.
                int i = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                int first = recyclerView == null ? 0 : ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                id_swipe_ly.setEnabled(i>= 0 && first <= 0);
            }
        });
        density=getActivity().getResources().getDisplayMetrics().density;
	    setListener();
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// When this fragment instance still holds ranks, for example after its view was destroyed
    	// and rebuilt, it skips the network and only rebuilds the adapter. sendEmptyMessage leaves
    	// arg1 at 0, so the handler keeps the current ranks instead of reading msg.obj.
    	if(ranks!=null&&ranks.size()>0){
    		myHandler.sendEmptyMessage(0);
    	}else{
    		// With nothing cached, the loading view is shown before the request starts, and the
    		// handler ends it with endLoading or failedLoading.
    		loadingView.startLoading();
    		loadData();
    	}
    }
    
    
    private void setListener(){
    }
    
    /**
     * Bound to the looper of the thread that constructs the fragment. The worker thread in
     * loadData posts here so views are only touched there. what 0 means ranks were parsed; what 1
     * means the load failed; what 2 means a later refresh failed.
     */
    private Handler myHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what==0){
                // Every outcome stops the swipe spinner, whether or not the load came from a pull.
                id_swipe_ly.setRefreshing(false);
                if(msg.arg1==1)
                    ranks = (List<TotalRank>) msg.obj;
    			loadingView.endLoading();
                // A new adapter is set each time instead of notifying the old one, so every row is
                // rebound from the current ranks.
                rankAdapter = new ListRankingAdapter();
                rview.setAdapter(rankAdapter);
    		}else if(msg.what==1){
                id_swipe_ly.setRefreshing(false);
    			loadingView.failedLoading(RankingListFragment.this);
    		}else if(msg.what==2){
                id_swipe_ly.setRefreshing(false);
    		}
    	}
    };
    
	@Override
	public void againLoading() {
        // Reached through the OnLoadingAgain callback that myHandler handed to failedLoading. It
        // clears any running spinner and starts a new request.
        id_swipe_ly.setRefreshing(false);
        isHand=true;
        loadData();
	}
	
    private void loadData(){
    	// The callbacks arrive as onSuccess or onFailure, then onFinish. A failure leaves
    	// sucContent null, so onFinish reports it the same way as a body that fails HasData.
    	rankManager.getTotalRankings(getActivity(), new AsyncHttpResponseHandler(){
    		private String sucContent;
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				byte[] responseBody, Throwable error) {
    			
    		}

    		@Override
    		public void onSuccess(int statusCode, Header[] headers,
    				byte[] responseBody) {
    			// Decoded with the platform default charset.
    			String content = new String(responseBody);
				sucContent=content;
    		}
    		@Override
    		public void onFinish() {
    			// Parsing runs off the UI thread, and its result reaches the views only through
    			// myHandler messages.
    			Thread thread = new Thread(new Runnable() {
    				
    				@Override
    				public void run() {
    					// Parsing is attempted only when the body is non-null and passes HasData.
    					// Otherwise, and when parsing throws, the failure code is 1 while isHand
    					// is set and 2 after that.
    					if (sucContent!=null&& HasData(sucContent)) {
    						try {
								List<TotalRank> parsed = FactoryManager.getFromJson().fromJson(sucContent, "TotalRank");
								   // arg1 1 tells the handler that obj holds a new list to store
								   // in ranks.
								   myHandler.obtainMessage(0, 1, 0, parsed).sendToTarget();
    						} catch (Exception e) {
    							myHandler.sendEmptyMessage(isHand ? 1 : 2);
							}
						}else{
							myHandler.sendEmptyMessage(isHand ? 1 : 2);
						}
    					if(isHand){
    						isHand=false;
    					}
    				}
    			});
    			thread.start();
    		}
    	});
    }
    
    // 全角字符转半角
    public String ToDBC(String fullstr) {  
    	// Maps the ideographic space U+3000 (12288) to an ASCII space, and the full-width forms
    	// U+FF01..U+FF5E (65281..65374) to ASCII 33..126 by subtracting 65248. Other characters
    	// are kept. For example, full-width 'Ａ' (65313) becomes 65313 - 65248 = 65, which is 'A'.
    	// fullstr must not be null.
    	char[] c = fullstr.toCharArray();  
    	for (int i = 0; i < c.length; i++) {  
    		if (c[i] == 12288) {  
    			c[i] = (char) 32;  
    		} else if (c[i] > 65280 && c[i] < 65375) {  
    			c[i] = (char) (c[i] - 65248);  
    		}  
    	}  
    	return new String(c);  
    } 

    /**
     * Replaces 【 and 】 with [ and ], and the full-width ！ with !, then deletes every 『 and 』 and
     * trims the ends. For example, "【Hi】『a』 " becomes "[Hi]a".
     */
    public  String StringFilter(String str) throws PatternSyntaxException {
    	str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
		String regEx="[『』]";
		Pattern p = Pattern.compile(regEx);
    	Matcher m = p.matcher(str);
    	return m.replaceAll("").trim();
    }
    
	/**
	 * A BaseAdapter that binds the new_ranking_item layout from the shared ranks field. It reports
	 * two view types that alternate by position parity.
	 */
	private class RankingListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private int height;
		private static final int ITEM_TYPE_FIRST=0;
		private static final int ITEM_TYPE_SECOND=1;
		public RankingListAdapter(){
			inflater=LayoutInflater.from(getActivity());
			int screenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
			// Avatar side in pixels: half the screen width after 16dp is taken off. For example, a
			// 1080 px wide screen at density 3 gives (1080 - 48) / 2 = 516.
			height=(int) ((screenWidth-16*density)/2);
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			// Even positions get type 0 and odd positions get type 1, matching the count of 2
			// above.
			return position%2;
		}
		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return (ranks!=null&&ranks.size()>0)?ranks.size():0;
		}

		@Override
		public TotalRank getItem(int position) {
			return (ranks!=null&&ranks.size()>=position)?ranks.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				// Child views are looked up once per inflated row and cached in the tag, so
				// recycled rows reuse the same holder.
				convertView=inflater.inflate(R.layout.new_ranking_item, null);
				holder=new ViewHolder();
				holder.ranking_img=(ImageView)convertView.findViewById(R.id.user_head);
				// Forces the avatar to a centered height by height square with a 1dp top margin.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height,height);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.setMargins(0, (int)(1*density), 0, 0);
				holder.ranking_img.setLayoutParams(params);
				holder.ranking_name=(TextView)convertView.findViewById(R.id.ranking_name);
				holder.ranking_num=(TiltTextView)convertView.findViewById(R.id.rank_pm_text);
				holder.ranking_gold=(TextView)convertView.findViewById(R.id.ranking_gold);
				holder.ranking_parise=(TextView)convertView.findViewById(R.id.rank_hpl_txt);
				holder.ranking_accept=(TextView)convertView.findViewById(R.id.ranking_accept);
				holder.ranking_sign=(TextView)convertView.findViewById(R.id.ranking_sign);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			TotalRank user=getItem(position);
			String headurl = null;
			// A value that starts with "http" is used as a full URL; any other value is appended
			// to a fixed media base URL. A missing value leaves headurl null.
			if(user.getUserHeadUrl()!=null ){
				if(user.getUserHeadUrl().startsWith("http"))
				{
					headurl = user.getUserHeadUrl();
				}else{
					headurl = "http://test.example/sm/media/" +user.getUserHeadUrl();
				}
			}
			imageLoader.displayImage(headurl,holder. ranking_img,
					options);
			if(user.getFirstname()!=null)
                holder.ranking_name.setText(user.getFirstname());
			else
				holder.ranking_name.setText("");

            // Only the first three rows show a badge, "NO.1" to "NO.3". Other rows hide it
            // explicitly, because a recycled view may still show an old badge.
            if(position<3){
                holder.ranking_num.setVisibility(View.VISIBLE);
                holder.ranking_num.setText("NO."+(position+1));
            }else{
                holder.ranking_num.setVisibility(View.GONE);
            }

    				holder.ranking_gold.setText("总收入 : "+user.getTotalPoints()+" 金币");
    				String hpl = "好评率 : "+user.getGoodOdds();
    				// 6 is the length of the prefix, so the range from 6 to the string's length
    				// covers only the appended value. For example, a rate of "98%" gives a
    				// 9-character string, and the range 6..9 covers "98%". The accept line below
    				// uses 5 for its 5-character prefix in the same way.
    				holder.ranking_parise.setText(TextUtils.getBuilder(hpl,"#FF0200",6,hpl.length()));
    				String cn = "采纳 : "+user.getCnts();
    				holder.ranking_accept.setText(TextUtils.getBuilder(cn,"#FF0200",5,cn.length()));
    				// A non-empty status is trimmed, converted to half-width, then filtered. An
    				// empty or missing status gets a fixed placeholder text.
    				if(user.getFrameOfMind()!=null&&user.getFrameOfMind().length()>0){
    					String rank_sign_sempl = user.getFrameOfMind().toString().trim();
    					String rank_sign_temp = ToDBC(rank_sign_sempl);
    					String rank_sign = StringFilter(rank_sign_temp);
    					holder.ranking_sign.setText(rank_sign.toString());
    				}else{
    					holder.ranking_sign.setText("这位大师太忙了，一直没更新自己的状态！");
    				}

			return convertView;
		}
		private class ViewHolder{
			ImageView ranking_img;
			TextView ranking_name;
            TiltTextView ranking_num;
			TextView ranking_gold;
			TextView ranking_parise;
			TextView ranking_accept;
			TextView ranking_sign;
		}
	}

	/**
	 * The adapter that myHandler installs. It binds rankinglist_item_layout rows from ranks and
	 * wires two tap targets per row.
	 */
	private class ListRankingAdapter extends RecyclerView.Adapter<ListRankingAdapter.RankViewHolder> {
		@Override
		public ListRankingAdapter.RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ListRankingAdapter.RankViewHolder holder;
			View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.rankinglist_item_layout, parent, false);
			holder = new RankViewHolder(rootview);
			return holder;
		}

		@Override
		public int getItemCount() {
			return (ranks!=null&&ranks.size()>0)?ranks.size():0;
		}

		@Override
		public void onBindViewHolder(ListRankingAdapter.RankViewHolder holder, int position) {
			// A null entry leaves the row's text and image as they were; only the click listeners
			// below are set for it.
			TotalRank tr = ranks.get(position);
			if (tr!=null) {
				String headurl = null;
				if(tr.getUserHeadUrl()!=null ){
					if(tr.getUserHeadUrl().startsWith("http"))
					{
						headurl = tr.getUserHeadUrl();
					}else{
						headurl = "http://test.example/sm/media/" + tr.getUserHeadUrl();
					}
				}
				imageLoader.displayImage(headurl,holder. rankImg,
						options);

				if(tr.getFirstname()!=null)
					holder.nameText.setText(tr.getFirstname());
				else
					holder.nameText.setText("");

				if(position<3){
					holder.pmText.setVisibility(View.VISIBLE);
					holder.pmText.setText("NO."+(position+1));
				}else{
					holder.pmText.setVisibility(View.GONE);
				}

				holder.goldText.setText("总收入 : "+tr.getTotalPoints()+" 金币");
				String hpl = "好评率 : "+tr.getGoodOdds();
				holder.hplText.setText(TextUtils.getBuilder(hpl,"#FF0200",6,hpl.length()));
				String cn = "采纳 : "+tr.getCnts();
				holder.acceptText.setText(TextUtils.getBuilder(cn,"#FF0200",5,cn.length()));

				if(tr.getFrameOfMind()!=null&&tr.getFrameOfMind().length()>0){
					String rank_sign_sempl = tr.getFrameOfMind().toString().trim();
					String rank_sign_temp = ToDBC(rank_sign_sempl);
					String rank_sign = StringFilter(rank_sign_temp);
					holder.signText.setText(rank_sign.toString());
				}else{
					holder.signText.setText("这位大师太忙了，一直没更新自己的状态！");
				}
			}

			// Listeners are replaced on every bind, so the position they captured matches the row
			// now shown.
			holder.itemLinear.setOnClickListener(new BtnOnClick(0, position));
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
				rankImg = (ImageView)v.findViewById(R.id.user_head);
				dearCountBtn = (Button) v.findViewById(R.id.dear_count_btn);
				nameText = (TextView)v.findViewById(R.id.ranking_name);
				pmText = (TextView)v.findViewById(R.id.rank_pm_text);
				goldText = (TextView)v.findViewById(R.id.ranking_gold);
				hplText = (TextView)v.findViewById(R.id.rank_hpl_txt);
				acceptText = (TextView)v.findViewById(R.id.ranking_accept);
				signText = (TextView)v.findViewById(R.id.ranking_sign);
			}

		}

		/**
		 * from 0 opens the tapped user's profile. from 1 opens MasterProCountActivity with that
		 * user's id and price. Any other value does nothing.
		 */
		private class BtnOnClick implements View.OnClickListener {
			private int from;
			private int position;

			public BtnOnClick(int from,int position){
				this.from=from;
				this.position=position;
			}

			@Override
			public void onClick(View view) {
				if(from==0){
					Intent intent=new Intent(getActivity(),OtherUserInfoActivity.class);
					// ranks is read when the tap happens, using the position captured at bind
					// time.
					intent.putExtra("otherUserId", ranks.get(position).getAppuserId());
					startActivity(intent);
				}else if(from==1){
					Intent intent=new Intent(getActivity(), MasterProCountActivity.class);
					intent.putExtra("userId", ranks.get(position).getAppuserId());
					intent.putExtra("price", ranks.get(position).getQc_price());
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		loadData();
	}
    
}
