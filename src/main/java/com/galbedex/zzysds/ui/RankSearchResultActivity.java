/*
 * Shows the paged results of a master search for the key passed in the launching intent, using the
 * layout shared with the quiz screen. onCreate reads the key, init wires the views, and getData
 * requests page 0 through an AsyncHttp handler tagged 0. Responses are parsed into TotalRank
 * entries kept in the shared ranks list, and messages posted to two Handlers switch between the
 * result list, the empty-state message and the footer states. Scrolling to the bottom calls
 * onLoadMore, which asks for the next pageid with a handler tagged 1 and appends to ranks.
 * Pull-to-refresh resets pageid to 0 and replaces the list. Item and button taps look up the entry
 * by position in the same list.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.ui.util.CustomProgressView;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.TiltTextView;
import com.galbedex.zzysds.ui.util.adapter.OnRecyclerViewListener;
import com.galbedex.zzysds.ui.util.adapter.RankingResultAdapter;
import com.galbedex.zzysds.ui.util.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.galbedex.zzysds.ui.util.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;

public class RankSearchResultActivity extends BaseActivity implements  View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewListener {
  private ImageButton backBtn;
  private TextView searchTitle;
  private LinearLayout noLinear;
  private TextView noText;
  /**
   * Shared by the adapter, the item click callbacks and both response paths, so it is filled in
   * place once it exists.
   */
  private List<TotalRank> ranks;
  private DataLoadingView loadView;
  private String searchKey;
  private RecyclerView dataView;
  private RankingResultAdapter rrAdapter;
  private SwipeRefreshLayout id_swipe_ly = null;
  /**
   * Zero-based index of the last page requested; onLoadMore raises it before a request and the
   * failure paths lower it again.
   */
  private int pageid = 0;
  View footer;
  CustomProgressView footer_loading;
  TextView load_more_text;
  
  /**
   * Footer updates are queued on this Handler, which is bound to the looper of the thread that
   * builds the activity. Codes 0, 1 and 2 mean loading, all data loaded and load failed;
   * setFootViewStates posts them.
   */
  Handler footHandler = new Handler() {
	  public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 0: //获取数据中
	    	footer_loading.setVisibility(View.VISIBLE);
	    	load_more_text.setText("获取数据中···");
	      break;
	    case 1: //数据获取完毕
	    	footer_loading.setVisibility(View.GONE);
	    	load_more_text.setText("数据已获取完毕");
	      break;
	    case 2: //获取数据失败
	    	footer_loading.setVisibility(View.GONE);
	    	load_more_text.setText("获取数据失败");
	    default:
	      break;
	    }
	  };
	};
  
  /**
   * Message codes: 0 shows the list and attaches the adapter, 1 shows the empty-state text, 2
   * stops the initial loading view, 3 redraws after more rows were appended. Returning false lets
   * Handler.handleMessage run as well.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    public boolean handleMessage(Message msg) {
      if (msg.what == 0) {
    	  dataView.setVisibility(View.VISIBLE);
  		noLinear.setVisibility(View.GONE);
    	footer.setVisibility(View.GONE);
    	// The adapter is built only once and keeps the ranks reference, so later refreshes only
    	// need to change that list.
    	if(rrAdapter == null){
    		rrAdapter = new RankingResultAdapter(
    				RankSearchResultActivity.this,ranks,imageLoader,options,null,footer);
    	}
    	rrAdapter.setOnRecyclerViewListener(RankSearchResultActivity.this);
    	dataView.setAdapter(rrAdapter);
      } else if (msg.what == 1) {
    	  dataView.setVisibility(View.GONE);
  		noLinear.setVisibility(View.VISIBLE);
  		noText.setText("没有查询到与\""+searchKey+"\"相关的大师");
      }else if(msg.what == 2){
          // Sent from onFinish, so it follows every request, first page or not.
          loadView.endLoading();
      }else if(msg.what == 3){
    	  rrAdapter.notifyDataSetChanged();
    	  footer.setVisibility(View.GONE);
    	  id_swipe_ly.setRefreshing(false);
      }
      // handleMessage returns false, so after this callback the Handler's own handleMessage also
      // runs.
      return false;
    }
  });

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_quiz);
    // Must be read before init, which puts it in the title, and before getData, which sends it as
    // the query.
    searchKey = getIntent().getStringExtra("searchKey");
    // 初始化图片加载控件
    initImageLoader();
    init();
    getData();
    setListener();
  }

  private void init() {
    backBtn = (ImageButton) findViewById(R.id.ib_back);
    searchTitle = (TextView) findViewById(R.id.user_quiz_title_txt);
    searchTitle.setText("\""+searchKey+"\"总榜搜索结果");
    id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
    id_swipe_ly.setOnRefreshListener(this);
    id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
        android.R.color.holo_green_light, android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
    dataView = (RecyclerView) findViewById(R.id.listView);
    
    // Inflated without a parent, so its layout params are set here by hand.
    footer = getLayoutInflater().inflate(
			R.layout.ablistview_footview, null);
    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    footer.setLayoutParams(rl);
    load_more_text = (TextView) footer
			.findViewById(R.id.footview_text);
    footer_loading = (CustomProgressView) footer
			.findViewById(R.id.footer_loading);
    // 设置固定大小
    dataView.setHasFixedSize(true);
    final ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(this);
    layoutManager.setOnRecyclerViewScrollLocationListener(dataView,
        new OnRecyclerViewScrollLocationListener() {
          @Override
          public void onTopWhenScrollIdle(RecyclerView recyclerView) {
          }

          @Override
          public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
        	// Reaching the bottom while idle shows the footer and asks for the next page;
        	// onLoadMore ignores the call while a request is pending.
        	footer.setVisibility(View.VISIBLE);
        	onLoadMore();
          }

        });
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.getRecyclerViewScrollManager().addScrollListener(dataView,
        new OnRecyclerViewScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
          }

          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstCompletelyVisibleItemPosition = layoutManager
                .findFirstCompletelyVisibleItemPosition();
            // Pull-to-refresh is enabled only while the first item is fully visible, so dragging
            // down in the middle of the list scrolls it instead of reloading.
            id_swipe_ly.setEnabled(firstCompletelyVisibleItemPosition == 0 ? true : false);
          }
        });
    dataView.setLayoutManager(layoutManager);
    loadView = (DataLoadingView) findViewById(R.id.loadingView);
    // Ended by message 2, which onFinish sends when the first request completes.
    loadView.startLoading("数据加载中...");
    
    noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
  	noText = (TextView) findViewById(R.id.no_msg_txt);
  }

  private void getData() {
    // Uses the current pageid, which is 0 on the first call.
    FactoryManager.getGetObject().searchMaster(this, searchKey, getUserSystem(this).getUserId(),pageid,
        new AsyncHttp(0));
  }
  
  /**
   * Maps a footer status to a message on footHandler instead of touching the views directly.
   */
  private void setFootViewStates(int status) {
	  switch (status) {
	  case 0: //获取数据中
		  footHandler.sendEmptyMessage(0);
	  	break;
	  case 1: //数据获取完毕
		  footHandler.sendEmptyMessage(1);
		  break;
	  case 2: //获取数据失败
		  footHandler.sendEmptyMessage(2);
	  default:
		  break;
	  }
	}
  
  private void setListener(){
	  backBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
	  finish();
  }

  /**
   * from tells which request this answers: 0 is the first page or a refresh and replaces ranks, 1
   * is a further page and appends to it.
   */
  private class AsyncHttp extends AsyncHttpResponseHandler {
		private int from;
		
		public AsyncHttp(int from){
			this.from = from;
		}
		
	     @Override
	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	      try {
	        // A null body leaves the screen as it was; only onFinish still ends the loading view.
	        if (responseBody != null) {
	          String content = new String(responseBody);
		        if(from == 0){	          
		          if (HasDatas(content)) {
		            // The list is cleared and refilled in place, so the adapter keeps showing it.
		            List<TotalRank> newRanks = (List<TotalRank>) FactoryManager.getFromJson().fromJson(content,"TotalRank");
		            if (ranks == null) {
		              ranks = newRanks;
		            } else {
		              ranks.clear();
		              if (newRanks != null) {
		                ranks.addAll(newRanks);
		              }
		            }
		            // Parsing can yield an empty list, and then the empty-state message is shown
		            // instead of an empty list.
		            if (ranks != null && ranks.size() > 0) {
		              handler.sendEmptyMessage(0);
		            } else {
		              handler.sendEmptyMessage(1);
		            }
		          } else {
		            handler.sendEmptyMessage(1);
		          }
		        	id_swipe_ly.setRefreshing(false);
		        }else if(from == 1){
		        	// Cleared before any branch so the next scroll to the bottom can request again
		        	// whatever this response held.
		        	mHasRequestedMore = false;
			          if (HasDatas(content)) {
				            List<TotalRank> moreData = (ArrayList<TotalRank>) FactoryManager.getFromJson().fromJson(content,"TotalRank");
				            if (moreData != null && moreData.size() > 0) {
				              ranks.addAll(moreData);
				              handler.sendEmptyMessage(3);
				            } else {
				            	// Stepping pageid back makes the next attempt ask for the same
				            	// page again: for example, pageid 2 becomes 3 in onLoadMore, an
				            	// empty result sets it back to 2.
				            	pageid--;
				              showErrorMsg("加载数据失败,请重试!");
				              setFootViewStates(2);
				            }
				          } else {
				        	// No data on a further page means the end was reached; the footer says
				        	// so and pageid is stepped back so it does not keep growing.
				        	pageid--;
				            showErrorMsg("无更多数据!");
				            setFootViewStates(1);
				          }
		        }
	        }
	      } catch (BearException e) {
	        e.printStackTrace();
	        // A parse error reported as BearException is treated like a network failure.
	        resetAfterFailure();
	      }
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	      resetAfterFailure();
	    }

	    private void resetAfterFailure() {
	      // A failed first page or refresh stops the spinner but shows the empty-state text only
	      // when nothing is on screen yet, so old results stay after a failed refresh.
	      if (from == 0) {
	        id_swipe_ly.setRefreshing(false);
	        if (ranks == null || ranks.isEmpty()) {
	          handler.sendEmptyMessage(1);
	        }
	      } else {
	        // A failed further page releases the load-more guard and restores pageid so the same
	        // page is retried.
	        mHasRequestedMore = false;
	        pageid--;
	        setFootViewStates(2);
	      }
	      showErrorMsg("加载数据失败,请重试!");
	    }

	    @Override
	    public void onFinish() {
	      super.onFinish();
	      handler.sendEmptyMessage(2);
	    }
	  }
  
  /**
   * Guards onLoadMore against overlapping requests; both outcomes of a tag-1 request clear it.
   */
  private boolean mHasRequestedMore = false;

  public void onLoadMore() {
	  if (mHasRequestedMore) {
		  return;
	  }
	  mHasRequestedMore = true;
	  // Raised before sending; the response handler steps it back when the page fails or comes
	  // back empty.
	  pageid++;
	  FactoryManager.getGetObject().searchMaster(this, searchKey, getUserSystem(this).getUserId(),pageid,
			        new AsyncHttp(1));
  }
  
  /**
   * Binds TotalRank entries to list rows, using a square head image sized from the screen width.
   */
  private class RankingListAdapter extends BaseAdapter {
	  private List<TotalRank> ranks;
	  private ViewHolder holder = null;
	  private LayoutInflater inflater = LayoutInflater.from(RankSearchResultActivity.this);
	  private float density = RankSearchResultActivity.this.getResources().getDisplayMetrics().density;
	  private int screenWidth;
	  private int height;

	  public RankingListAdapter() {
	    screenWidth = RankSearchResultActivity.this.getWindowManager().getDefaultDisplay().getWidth();
	    // Half the screen width minus 12 dp: a 1080-pixel screen at density 3 gives (1080 - 36) /
	    // 2 = 522 pixels.
	    height = (int) ((screenWidth - (12 * density)) / 2);
	  }

	  public void setRanks(List<TotalRank> ranks) {
	    this.ranks = ranks;
	  }

	  @Override
	  public int getCount() {
	    // A null list counts as zero rows.
	    return (ranks != null && ranks.size() > 0) ? ranks.size() : 0;
	  }

	  @Override
	  public TotalRank getItem(int position) {
	    // Returns null for a null list or an out-of-range position instead of throwing.
	    return (ranks != null && ranks.size() > position) ? ranks.get(position) : null;
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	      // New rows are built only when there is no view to reuse; reused rows get their holder
	      // back from the tag.
	      convertView = inflater.inflate(R.layout.new_ranking_item1, null);
	      holder = new ViewHolder();
	      holder.ranking_img = (ImageView) convertView.findViewById(R.id.user_head);
	      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
	      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	      params.setMargins(0, (int) (1L * density), 0, 0);
	      holder.ranking_img.setLayoutParams(params);
	      holder.ranking_name = (TextView) convertView.findViewById(R.id.ranking_name);
	      holder.ranking_num = (TiltTextView) convertView.findViewById(R.id.rank_pm_text);
	      holder.ranking_gold = (TextView) convertView.findViewById(R.id.ranking_gold);

	      holder.ranking_parise = (TextView) convertView.findViewById(R.id.rank_hpl_txt);
	      holder.ranking_accept = (TextView) convertView.findViewById(R.id.ranking_accept);
	      holder.ranking_sign = (TextView) convertView.findViewById(R.id.ranking_sign);
	      convertView.setTag(holder);
	    } else {
	      holder = (ViewHolder) convertView.getTag();
	    }
	    TotalRank user = ranks.get(position);
	    String headurl = null;
	    if (user.getUserHeadUrl() != null) {
	      // Head paths that do not start with http are treated as relative and prefixed with the
	      // image base path; a null path stays null.
	      if (user.getUserHeadUrl().startsWith("http")) {
	        headurl = user.getUserHeadUrl();
	      } else {
	        headurl = "http://images.example/sm/media/" + user.getUserHeadUrl();
	      }
	    }
	    imageLoader.displayImage(headurl, holder.ranking_img, options);
	    if (user.getFirstname() != null) {
	      holder.ranking_name.setText(user.getFirstname());
	    } else {
	      holder.ranking_name.setText("");
	    }
	    if (position < 3) {
	      holder.ranking_num.setVisibility(View.GONE);
	      holder.ranking_num.setText("NO." + (position + 1));

	    } else {
	      holder.ranking_num.setVisibility(View.GONE);
	    }
	    holder.ranking_gold.setText("总收入 : " + user.getTotalPoints() + " 金币");
	    String hpl = "好评率 : " + user.getGoodOdds();
	    // The range passed starts at index 6, the length of the label prefix, so only the value
	    // part is addressed; the accept line below uses 5 for its shorter prefix.
	    holder.ranking_parise.setText(TextUtils.getBuilder(hpl, "#FF0200", 6, hpl.length()));
	    String cn = "采纳 : " + user.getCnts();
	    holder.ranking_accept.setText(TextUtils.getBuilder(cn, "#FF0200", 5, cn.length()));
	    if (user.getFrameOfMind() != null && user.getFrameOfMind().length() > 0) {
        String rank_sign_sempl = user.getFrameOfMind().toString().trim();
        // The mood text is trimmed, converted to half-width, then filtered of bracket marks before
        // display.
        String rank_sign_temp = ToDBC(rank_sign_sempl);
        String rank_sign = StringFilter(rank_sign_temp);
        holder.ranking_sign.setText(rank_sign);
	    } else {
	      holder.ranking_sign.setText("这位大师太忙了，一直没更新自己的状态！");
	    }
	    return convertView;
	  }

	  private class ViewHolder {
	    ImageView ranking_img;
	    TextView ranking_name;
	    TiltTextView ranking_num;
	    TextView ranking_gold;
	    TextView ranking_parise;
	    TextView ranking_accept;
	    TextView ranking_sign;
	  }

	  /** 全角转半角 */
	  public String ToDBC(String input) {
	    // Works on a char array so each character can be replaced in place.
	    char[] c = input.toCharArray();
	    for (int i = 0; i < c.length; i++) {
	      // The full-width space becomes an ASCII space.
	      if (c[i] == 12288) {
	        c[i] = (char) 32;
	        continue;
	      }
	      // The full-width range from 65281 to 65374 shifts down by 65248 onto ASCII 33 to 126;
	      // for example 65313 becomes 65, the letter A.
	      if (c[i] > 65280 && c[i] < 65375)
	        c[i] = (char) (c[i] - 65248);
	    }
	    return new String(c);
	  }

	  /** 去除特殊字符或将所有中文标号替换为英文标号 */
	  public String StringFilter(String str) throws PatternSyntaxException {
	    // The corner marks are removed entirely and the result is trimmed, so the text can come
	    // out shorter.
	    str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
	    String regEx = "[『』]";
	    Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(str);
	    return m.replaceAll("").trim();
	  }
	}

	/**
	 * position indexes the shared ranks list, so it must match what the adapter shows.
	 */
	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(this,OtherUserInfoActivity.class);
	    intent.putExtra("otherUserId", ranks.get(position).getAppuserId());
	    startActivity(intent);
	}

	@Override
	public void onClick(View v, int position) {
		Intent intent = new Intent(this,MasterProCountActivity.class);
		// Passes both the user id and the price of the tapped entry to the next screen.
		intent.putExtra("userId", ranks.get(position).getAppuserId());
		intent.putExtra("price", ranks.get(position).getQc_price());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Goes back to the first page; the tag-0 handler replaces the list contents instead of
		// appending.
		pageid = 0;
		FactoryManager.getGetObject().searchMaster(this, searchKey, getUserSystem(this).getUserId(),pageid,
				 new AsyncHttp(0));
	}
	
}
