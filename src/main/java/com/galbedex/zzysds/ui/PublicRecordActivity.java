/*
 * Lists a user's gold-coin history with a summary line of totals. The list shows income or
 * spending, depending on the "type" extra. onCreate reads the title, type and user id from the
 * Intent, builds the views, then makes two requests. Each request is answered by a RecordAsyncHttp
 * tagged 0 for the history list or 1 for the monthly total. Tag-0 replies post handler codes that
 * switch between the list and a "no records" message and stop the loading view; the adapter only
 * receives phList through handler code 0. Back navigation relaunches the app's launch activity
 * when no other activity of the app is running.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.json.bean.PointHistory;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.RunningTaskUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 金币收支记录界面
 * 
 * */
public class PublicRecordActivity extends BaseActivity {

	private ImageButton backBtn = null;
	private TextView titleText = null;

	/**
	 * type 1 selects the income summary and type -1 the spending summary; -1 also turns on the
	 * coin-size icons in the adapter.
	 */
	private int userId, type = 0;

	private TextView toastText = null;
	private ListView recordList = null;

	private List<PointHistory> phList = null;

	private RecordAdapter radapter = null;
	private String titleName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mentionrecord);
		titleName = getIntent().getStringExtra("titleName");
		type = getIntent().getIntExtra("type", 0);
		userId = getIntent().getExtras().getInt("userId");
		init();
		getData();
		setListener();
	}

	private void init() {
		// A 16-pixel empty footer that leaves space below the last row.
		LinearLayout footView=new LinearLayout(this);
		footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 16));
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		titleText = (TextView) findViewById(R.id.tv_topbar_title);
		titleText.setText(titleName);
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		msgLinear = (LinearLayout) findViewById(R.id.msg_linear);
		toastText = (TextView) findViewById(R.id.record_txt);
		recordList = (ListView) findViewById(R.id.record_list);
		radapter = new RecordAdapter();
		recordList.addFooterView(footView);
		recordList.setAdapter(radapter);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		// Stopped by handler code 2.
		loadView.startLoading(titleName + "数据加载中...");
		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);
	}

	private void getData() {
		// page is never changed from 0, so only the first page of history is requested.
		FactoryManager
				.getVirtualGoodsManager()
				.getPointHistory(this, userId, type, page, new RecordAsyncHttp(0));
		FactoryManager.getVirtualGoodsManager().getMyGoldNotes(this, userId, type,
				new RecordAsyncHttp(1));
	}

	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private int page = 0;

	// 加载失败和加载成功
	private LinearLayout msgLinear;
	private LinearLayout noLinear;
	private TextView noText;

	/**
	 * Codes: 0 shows the list and pushes phList into the adapter, 1 shows the "no records"
	 * message, and 2 ends the loading view.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				msgLinear.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				radapter.setHistoryList(phList);
				radapter.notifyDataSetChanged();
				break;
			case 1:
				msgLinear.setVisibility(View.GONE);
				noLinear.setVisibility(View.VISIBLE);
				noText.setText("您还没有产生" + titleName + "!");
				break;
			case 2:
				loadView.endLoading();
				break;
			}

			return false;
		}
	});
	private DataLoadingView loadView;

	public class RecordAsyncHttp extends AsyncHttpResponseHandler {
		/**
		 * 0 marks the history-list request and 1 the monthly-total request.
		 */
		private int from;

		public RecordAsyncHttp(int pos) {
			this.from = pos;
		}

		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			if (from == 0) {
				if (content != null && HasData(content)) {
					try {
						phList = FactoryManager.getFromJson().fromJson(content,
								"PointHistory");
						// The list is shown only when the parsed list is non-empty; a parse error
						// or missing data shows the "no records" message instead.
						if (phList != null && phList.size() > 0) {
							handler.sendEmptyMessage(0);
							handler.sendEmptyMessage(2);
						}
					} catch (BearException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
				}
			} else if (from == 1) {
				if (content != null) {
					String title = null;
					// Type 1 starts from the user's total earned points and type -1 from total
					// used points, both read from the user system.
					if ( type == 1) {
						
						
					title = "累计实际收入：" + getUserSystem(PublicRecordActivity.this).getTotalPoints()
							+ "金币，本月实际收入：";
				} else if (type == -1) {
					title = "累计消费：" + getUserSystem(PublicRecordActivity.this).getHadUsePoints()
							+"金币，本月消费：";
					
				}
					
					// A body of "null" is treated as 0 coins.
					if(content == null || content.equals("null")){
						content ="0";
					}
					// The absolute value is used, so "-30" becomes 30 and the text ends with
					// "30金币".
					int gold = Math.abs(Integer.parseInt(content));
					title = title + gold + "金币";
					toastText.setText(title);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failure of either request only ends the loading view; neither panel is switched.
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onFinish() {
		}

	}

	class RecordAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(PublicRecordActivity.this);

		private List<PointHistory> historyList;

		public List<PointHistory> getHistoryList() {
			return historyList;
		}

		public void setHistoryList(List<PointHistory> historyList) {
			this.historyList = historyList;
		}

		public RecordAdapter() {
		}

		@Override
		public int getCount() {
			return historyList != null ? historyList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the PointHistory; getView reads historyList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call, because convertView is not reused.
			View view = inflater.inflate(R.layout.record_item, null);
			TextView timeText = (TextView) view.findViewById(R.id.recordtime_txt);
			TextView contentText = (TextView) view
					.findViewById(R.id.recordcontent_txt);
			TextView tc = (TextView) view.findViewById(R.id.record_fc_txt);
			ImageView iv =  (ImageView) view.findViewById(R.id.iv_consumption);
			PointHistory ph = historyList.get(position);
			timeText.setText(ph.getDates());
			contentText.setText(ph.getMsg());
			// The shared-count text is set only when it is non-empty.
			if (ph.getShareds() != null && ph.getShareds().length() > 0) {
				tc.setText("" + ph.getShareds());
			}
			if(type == -1 ){
				try {
				// All non-digits are stripped from the message before parsing. For example,
				// "消费60金币" gives 60, which is 50 or more, so the heavy-gold icon is used, while 20
				// gives the little-gold icon. A message with no digits fails to parse, the
				// exception is caught, and no icon is set.
				String regEx="[^0-9]";
		        Pattern p = Pattern.compile(regEx); 
		        Matcher  m = p.matcher(ph.getMsg());
		        int gold = Integer.parseInt(m.replaceAll("").trim());
		        if (gold >=50 ) {
		        	iv.setImageResource(R.drawable.ic_heavy_gold);
				}else{
					iv.setImageResource(R.drawable.ic_little_gold);
				}
		        
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// If no other activity of this app is running, the launch intent is started with CLEAR_TOP
		// so that going back does not leave the app.
		boolean isRunning = RunningTaskUtil.isOntherActivyRunning(this);
        if (!isRunning){
        	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(i); 
        }
		
		finish();
	}
}
