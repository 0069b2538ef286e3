/*
 * Shows the user's account screen: avatar and name from the launching intent, a gold balance line
 * and a grid of entries that open exchange, prize and record screens. onCreate reads the extras,
 * builds the views and grid, and queues handler message 0 to fill the header, while a background
 * thread saves pending points if a saved record exists. Each onResume asks the server for the
 * balance through the async handler. A successful response is split on '#' and stored by the user
 * manager, then message 1 reads the stored balance back and shows it with the number in red. The
 * grid holds five entries when the appraise type is 1 and four otherwise, and onItemClick must
 * follow the same order.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.ParameterManager;
import com.galbedex.zzysds.manager.impl.ParameterManagerImpl;
import com.galbedex.zzysds.ui.util.AbListViewActivity;
import com.galbedex.zzysds.ui.util.adapter.RuckAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RuckActivity extends AbListViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ImageButton				backBtn = null;
	private TextView				titleText = null;
	private ImageView				headImg = null;
	private TextView				nameText = null;
	private TextView				goldText = null;
	private GridView				rechargeGrid = null;
	private  Button					resufeBtn = null;
	private String name=null;
	private String imgurl=null;
	/**
	 * Set to the current instance in onCreate; getData and refreshGold pass it to getUserSystem.
	 */
	public static RuckActivity ruck = null;
	/**
	 * Stays -1 when the launching intent has no "userid" extra; it is passed on to the prize and
	 * record screens.
	 */
	private int userId;
	private String isFree;
	// 0: show user head and name, 1: show current gold balance, 2: stop loading
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Values starting with "http" (which also covers "https") are used as full URLs,
				// and anything else is treated as a path under the media base URL.
				if (imgurl!=null&&imgurl.length()>0) {
					String headurl;
					if(imgurl.startsWith("http")){
						headurl=imgurl;
					}else{
						headurl="http://test.example/sm/media/"+imgurl;
					}
					imageLoader.displayImage(headurl, headImg, options);
				}
				if (name!=null) {
					nameText.setText(name);;
				}
				
				// The click listener is attached here rather than in init, after the adapter is
				// already set.
				rechargeGrid.setOnItemClickListener(RuckActivity.this);
				break;
				
			case 1:
				UserSystem userSystem;
				try {
					// The balance is read from the local store, not from the response; onSuccess
					// stores the response before sending message 1.
					userSystem = FactoryManager.getUserSystemDao(RuckActivity.this).getUserSystem(dao);
					String goldsText = "你有 "+userSystem.getUserPoints()+" 金币";
					int goldsLength = (userSystem.getUserPoints()+"").toString().length();
					SpannableStringBuilder goldsStyle = new SpannableStringBuilder(goldsText);
					// The text "你有 " is three characters long, so the number starts at index 3;
					// for 120 points the length is 3 and the red span covers indexes 3 to 6.
					goldsStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3b3c")), 3, 3+goldsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					goldText.setText(goldsStyle);
					stopLoad();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				stopLoad();
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
        @Override
   public void onSuccess(int statusCode, Header[] headers,
         byte[] responseBody) {
   	// The body is decoded with the platform's default charset before it is split on '#'.
   	String  content = new String(responseBody);
    	if(content!=null){
    		String[] strings = content.split("#");
    		try {
				
				FactoryManager.getUserManager().getMyChangeValue(RuckActivity.this, strings, dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
    		// Message 1 is sent even when storing the values throws, so the screen then shows
    		// whatever balance is already stored.
    		handler.sendEmptyMessage(1);
    	}
   	}
        @Override
        public void onFailure(int statusCode, Header[] headers,
  	         byte[] responseBody, Throwable error) {
        	// On a timeout or HTTP error the user sees a message and the loading state ends; there
        	// is no retry, so the refresh button or a later resume must request the balance again.
        	showErrorMsg("获取超时，请重新刷新");
        	stopLoad();
        }

        @Override
        public void onFinish() {
   		super.onFinish();
   	}
     };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruck);
		ruck = this;
		// The point saving runs on its own thread and is not awaited, so it may still be running
		// while init and the first refreshGold run.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					if(FactoryManager.getSyhcDao(RuckActivity.this).isExist(syhcDao, Configuration.saveCZ)){
						FactoryManager.getUserManager().savePoint(RuckActivity.this,syhcDao);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		}).start();
		
		name=getIntent().getStringExtra("username");
		imgurl=getIntent().getStringExtra("imgulr");
		userId = getIntent().getIntExtra("userid", -1);
		
		init();
		// Message 0 is queued rather than handled directly, so the header is filled after onCreate
		// returns, once init has created the views.
		handler.sendEmptyMessage(0);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// isRuck is set on every resume but cleared only in onDestroy, so it stays true while this
		// screen sits paused behind others.
		if(SmBackService.deskService!=null){
			SmBackService.deskService.isRuck=true;
		}
		// The balance is requested again on every resume, so it updates after returning from the
		// exchange or record screens.
		refreshGold();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(SmBackService.deskService!=null){
			SmBackService.deskService.isRuck=false;
		}
	}
	
	private void init(){
		initImageLoader();
		backBtn = (ImageButton)findViewById(R.id.ib_back);
		titleText = (TextView)findViewById(R.id.tv_topbar_title);
		titleText.setText("我的账本");
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		headImg = (ImageView)findViewById(R.id.userhead_img);
		nameText = (TextView)findViewById(R.id.username_text);
		goldText = (TextView)findViewById(R.id.money_text);
		rechargeGrid = (GridView)findViewById(R.id.recharge_grid);
		resufeBtn = (Button)findViewById(R.id.refresh_gold_btn);
		ParameterManager paraManager = new ParameterManagerImpl();
		isFree = paraManager.getIsFree(this, syhcDao);
		RuckAdapter adapter = new RuckAdapter(this,getData());
		rechargeGrid.setAdapter(adapter);
		
		backBtn.setOnClickListener(this);
		resufeBtn.setOnClickListener(this);
	}
	
	/**
	 * Each map describes one grid cell: label, icon, an optional gold text, and a corner drawable
	 * that is 0 for cells without a number. The order of the cells defines the positions that
	 * onItemClick handles.
	 */
	private List<Map<String,Object>> getData(){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		if(getUserSystem(this).getAppraiseType()==1 ){
			Map<String,Object> map1 = new HashMap<String, Object>();
			map1.put("name", "提现记录");
			map1.put("imgid", R.drawable.records_mention_btn);
			map1.put("golds", "");
			map1.put("gold_bj", 0);
			list.add(map1);
			Map<String,Object> map2 = new HashMap<String, Object>();
			map2.put("name", "金币兑换");
			map2.put("imgid", R.drawable.goldexchange_btn);
			map2.put("golds", "");
			map2.put("gold_bj", 0);
			list.add(map2);
			Map<String,Object> map3 = new HashMap<String, Object>();
			map3.put("name", "获奖记录");
			map3.put("imgid", R.drawable.win_record);
			map3.put("golds", "");
			map3.put("gold_bj", 0);
			list.add(map3);
			Map<String,Object> map4 = new HashMap<String, Object>();
			map4.put("name", "收入记录");
			map4.put("imgid", R.drawable.income_record_btn);
			// Only the income and consumption cells show a number, built from the totals with the
			// gold suffix appended.
			map4.put("golds", getUserSystem(ruck).getTotalPoints()+"金币");
			map4.put("gold_bj", R.drawable.records_first_corner);
			list.add(map4);
			Map<String,Object> map5 = new HashMap<String, Object>();
			map5.put("name", "消费记录");
			map5.put("imgid", R.drawable.recordsofconsumption_btn);
			map5.put("golds", getUserSystem(ruck).getHadUsePoints()+"金币");
			map5.put("gold_bj", R.drawable.records_first_corner);
			list.add(map5);
		}else{
			Map<String,Object> map2 = new HashMap<String, Object>();
			map2.put("name", "金币兑换");
			map2.put("imgid", R.drawable.goldexchange_btn);
			map2.put("golds", "");
			map2.put("gold_bj", 0);
			list.add(map2);
			Map<String,Object> map3 = new HashMap<String, Object>();
			map3.put("name", "获奖记录");
			map3.put("imgid", R.drawable.win_record);
			map3.put("golds", "");
			map3.put("gold_bj", 0);
			list.add(map3);
			Map<String,Object> map4 = new HashMap<String, Object>();
			map4.put("name", "收入记录");
			map4.put("imgid", R.drawable.income_record_btn);
			map4.put("golds", getUserSystem(ruck).getTotalPoints()+"金币");
			map4.put("gold_bj", R.drawable.records_first_corner);
			list.add(map4);
			Map<String,Object> map5 = new HashMap<String, Object>();
			map5.put("name", "消费记录");
			map5.put("imgid", R.drawable.recordsofconsumption_btn);
			map5.put("golds", getUserSystem(ruck).getHadUsePoints()+"金币");
			map5.put("gold_bj", R.drawable.records_first_corner);
			list.add(map5);
		}
		
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		// Unlike onCreate, this saves pending points on the main thread before it requests the
		// balance.
		case R.id.refresh_gold_btn:
			startLoad();
			 try {
				if(FactoryManager.getSyhcDao(RuckActivity.this).isExist(syhcDao, Configuration.saveCZ)){
					FactoryManager.getUserManager().savePoint(RuckActivity.this,syhcDao);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			refreshGold();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The response reaches async, which stores it and then triggers handler message 1 to redraw
	 * the balance.
	 */
	private void refreshGold(){
		FactoryManager.getGetObject().getMyChangeValue(this, getUserSystem(ruck), async);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The branch must use the same appraise-type check as getData; position 0 here is the
		// first cell, which exists only in the five-entry layout.
		if(getUserSystem(this).getAppraiseType()==1){
			switch (position) {
			case 0:
				Intent intent = new Intent(this,MentionRecordActivity.class);
				startActivity(intent);
				break;
			case 1:
				Intent intent1 = new Intent(this,GoldConvertActivity.class);
				startActivity(intent1);
				break;
			case 2:
				Intent winningIntent = new Intent(this,WinningActivity.class);
				winningIntent.putExtra("userId", userId);
				startActivity(winningIntent);
				break;
			case 3:
				Intent intent11 = new Intent(this,PublicRecordActivity.class);
				intent11.putExtra("titleName", "收入记录");
				// One record screen serves both lists: type 1 with the income title, and type -1
				// with the consumption title in the next case.
				intent11.putExtra("type", 1);
				intent11.putExtra("userId",userId);
				startActivity(intent11);
				break;
			case 4:
				Intent intent2 = new Intent(this,PublicRecordActivity.class);
				intent2.putExtra("titleName", "消费记录");
				intent2.putExtra("type", -1);
				intent2.putExtra("userId",userId);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}else{
			// These positions are the five-entry ones minus one, matching the shorter list from
			// getData.
			switch (position) {
			case 0:
				Intent intent1 = new Intent(this,GoldConvertActivity.class);
				startActivity(intent1);
				break;
			case 1:
				Intent winningIntent = new Intent(this,WinningActivity.class);
				winningIntent.putExtra("userId", userId);
				startActivity(winningIntent);
				break;
			case 2:
				Intent intent11 = new Intent(this,PublicRecordActivity.class);
				intent11.putExtra("titleName", "收入记录");
				intent11.putExtra("type", 1);
				intent11.putExtra("userId",userId);
				startActivity(intent11);
				break;
			case 3:
				Intent intent2 = new Intent(this,PublicRecordActivity.class);
				intent2.putExtra("titleName", "消费记录");
				intent2.putExtra("type", -1);
				intent2.putExtra("userId",userId);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
	}
}
