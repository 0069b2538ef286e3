/*
 * Shows a search box and a cloud of rotating user names taken from a ranking list fetched once on
 * creation. AsyncHttp parses the list into ranks, builds display strings in strList, and starts a
 * 4.8-second Timer. While timeFlag is true, each tick posts message 0, and handler refills the
 * KeywordsFlow with random names on the main thread. Tapping a name looks up its user in ranks and
 * opens that user's profile. Lifecycle and touch events switch timeFlag to pause rotation, and
 * onDestroy cancels the timer.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.ui.util.cloudtags.KeywordsFlow;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 搜索
 * 
 */
public class RankSearchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private ImageButton backBtn;
	private LinearLayout searchLinear;
	private KeywordsFlow rankKey;
	private EditText rankEdit;
	private List<TotalRank> ranks;
	private ArrayList<String> strList;
	/**
	 * Shared by the Timer thread, which reads it, and the UI callbacks, which write it; when
	 * false, ticks are skipped without stopping the timer.
	 */
	private boolean timeFlag = true;

 /*-------------handler-------------*/
	private Timer timer = new Timer();
	
	/**
	 * Runs on the thread that constructed the activity, so the Timer thread reaches the view only
	 * through message 0.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				rankKey.rubKeywords();
				feedKeywordsFlow(rankKey, strList);
				rankKey.go2Show(1);
			}
			return false;
		}
	});
	
	/*-------------生命週期Activity----------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_search);
		strList = new ArrayList<String>();
		init();
		getData();
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		timeFlag = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		timeFlag = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer = null;
		// Drops a tick already queued before the timer was cancelled, so the view is not refilled
		// after destruction.
		handler.removeMessages(0);
	}
	
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		rankEdit = (EditText) findViewById(R.id.search_rank_edit);
		searchLinear = (LinearLayout) findViewById(R.id.rank_search_linear);
		rankKey = (KeywordsFlow) findViewById(R.id.rank_keywords);
		rankKey.setDuration(1600L);
	}
	
	private void getData() {
		FactoryManager.getGetObject().getMasterBySearch(RankSearchActivity.this, getUserSystem(this).getUserId(), new AsyncHttp());
	}
	
	/**
	 * Picks 10 names at random with replacement, so duplicates are possible and a list shorter
	 * than 10 still fills 10 slots. On an empty list, nextInt(0) throws IllegalArgumentException;
	 * each catch is per pick, so all 10 picks fail quietly.
	 */
	private void feedKeywordsFlow(KeywordsFlow keywordsFlow, ArrayList<String> searchNameList) {
		Random random = new Random();
        for (int i = 0; i < 10; i++)
        {
            try {
        			int ran = random.nextInt(searchNameList.size());
        			String tmp = searchNameList.get(ran);
        			keywordsFlow.feedKeyword(tmp);	
        		} catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		searchLinear.setOnClickListener(this);
		rankKey.setOnTouchListener(this);
		rankKey.setOnItemClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v instanceof TextView) {
					String keyword = ((TextView) v).getText().toString();
					int appuserId = 0;
					// Removes the "\n" inserted by AsyncHttp to get back the original first name.
					// With no match, appuserId stays 0; with duplicate names, the last match wins.
					for (int i = 0; i < ranks.size(); i++) {
						if (keyword.replace("\n", "").equals(ranks.get(i).getFirstname())) {
							appuserId = ranks.get(i).getAppuserId();
						}
					}
					Intent intent = new Intent(RankSearchActivity.this, OtherUserInfoActivity.class);
					intent.putExtra("otherUserId", appuserId);
					startActivity(intent);
				}
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				this.finish();
				break;
			case R.id.rank_search_linear:
				String searchContent = rankEdit.getText().toString().trim();
				// Trimming first means input such as "  " is rejected as empty.
				if (searchContent != null && searchContent.length() != 0) {
					Intent searchRank = new Intent(this, RankSearchResultActivity.class);
					searchRank.putExtra("searchKey", searchContent);
					startActivity(searchRank);
				} else {
					showErrorMsg("请输入搜索关键字！");		
				}
				break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			timeFlag = false;
			break;
		case MotionEvent.ACTION_UP:
			if (!timeFlag) {
				timeFlag = true;
			}
			break;
		}
		// Consuming every event pauses rotation while a finger is down (DOWN) and resumes it on
		// UP.
		return true;
	}
	
	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			try {
				if (HasDatas(content)) {
					ranks = FactoryManager.getFromJson().fromJson(content, "TotalRank");	
					// The timer != null check prevents scheduling after onDestroy, because
					// schedule on a cancelled Timer would throw IllegalStateException.
					if (ranks != null && ranks.size() > 0 && timer != null) {
						for (int i = 0; i < ranks.size(); i++) {
							
							String typename = ranks.get(i).getFirstname();  
							// Names over 6 characters are split at half their length: "abcdefg"
							// (7) gives end 3, so it becomes "abc\ndefg".
							if (typename != null && typename.length() > 6) {
								String temp = typename;  
								int end = temp.length() / 2;
								typename = temp.substring(0, end);
								typename = typename + "\n" + temp.substring(end);
							}
							strList.add(typename);
						}
						// The first tick fires immediately, then one every 4800 ms until
						// timer.cancel in onDestroy.
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								if(timeFlag) {
									handler.sendEmptyMessage(0);
								}
							}
						}, 0, 4800);	
					}	
				}
			} catch (BearException e) {
				e.printStackTrace();
			} 
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}
		
	}
	
}
