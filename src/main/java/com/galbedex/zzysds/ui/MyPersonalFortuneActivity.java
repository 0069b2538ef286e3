/*
 * Shows the logged-in user's personal fortune from a CustomFortuneJson passed in the starting
 * Intent, and lets the user switch between day, week and month views. onCreate binds the views and
 * posts a delayed message whose callback calls showFortune. showFortune fills the salutation, four
 * ratings, text and dates from the current customFortuneJson and fortuneTimeType. Clicking a
 * period link sets fortuneTimeType, shows a progress dialog and requests new data. The response
 * handler replaces customFortuneJson and calls showFortune again, or shows a failure toast, so
 * both fields must be set before showFortune runs.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CustomFortuneJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.CustomFortuneManager;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.util.CalendarUtil;
import com.galbedex.zzysds.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 
 * @类功能说明:个人运势
 */
public class MyPersonalFortuneActivity extends TidyBaseActivity implements Handler.Callback,View.OnClickListener{

	/**
	 * Intent extra key for a Serializable CustomFortuneJson; onCreate reads it and showFortune
	 * dereferences it without a null check, so starting this activity without the extra fails when
	 * the first message is handled.
	 */
	public static final String CUSTOM_FORTUNE_JSON_EXTRA_NAME = "CustomFortuneJson";



	private Handler mHandler;

	private ImageView ivPersonalFortuneBg;	// 个人运势背景图片

	private TextView tvSalutation;			//称呼展示

	private TextView tvOverAllFortune;		//综合运势

	private RatingBar rbZongheFortune; 		//综合运势 

	private RatingBar rbAiqingFortune;		//爱情运

	private RatingBar rbShiyeFortune;		//事业

	private RatingBar rbCaiYunFortune;		//财运

	private TextView tvPersonalFortuneOne;  //个人运势One

	private  TextView tvPersonalFortuneTwo; //个人运势Two

	private TextView tvDayFortune;  //本日运势

	private TextView tvWeekFortune ;  //本周运势

	private TextView tvMonthFortune; //本月运势
	
	//fortuneTimeType 时间类型：1，日；2，周；3，月
	private int fortuneTimeType = 1;	

	private CustomFortuneJson customFortuneJson;

	private UserSystem loginUser;

	private CustomFortuneManager customFortuneManager;

	private TextView tvTime;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_personal_fortune);
		customFortuneJson = (CustomFortuneJson) getIntent().getSerializableExtra(CUSTOM_FORTUNE_JSON_EXTRA_NAME);
		findViewById(R.id.ib_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_topbar_title)).setText("我的个人运势");
		findViewById(R.id.ib_search).setVisibility(View.GONE);

		ivPersonalFortuneBg = (ImageView) findViewById(R.id.iv_personal_fortune_bg);
		tvSalutation = (TextView) findViewById(R.id.tv_salutation);
		tvOverAllFortune = (TextView) findViewById(R.id.tv_over_all_fortune);
		rbZongheFortune = (RatingBar) findViewById(R.id.rb_zonghe_fortune);
		rbAiqingFortune = (RatingBar) findViewById(R.id.rb_aiqing_fortune);
		rbShiyeFortune = (RatingBar) findViewById(R.id.rb_shiye_fortune);
		rbCaiYunFortune = (RatingBar) findViewById(R.id.rb_caiyun_fortune);
		tvPersonalFortuneOne = (TextView) findViewById(R.id.tv_personal_fortune_one);
		tvPersonalFortuneTwo = (TextView) findViewById(R.id.tv_personal_fortune_two);
		tvDayFortune = (TextView) findViewById(R.id.tv_day_fortune);
		tvDayFortune.setOnClickListener(this);
		tvWeekFortune = (TextView) findViewById(R.id.tv_week_fortune);
		tvWeekFortune.setOnClickListener(this);
		tvMonthFortune = (TextView) findViewById(R.id.tv_month_fortune);
		tvMonthFortune.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);
		findViewById(R.id.btn_share).setVisibility(View.GONE);
		
		loginUser = FactoryManager.getUserManager().getLoginUserInfo();
		customFortuneManager = FactoryManager.getCustomFortuneManager();
		
		// The handler runs on the main thread, and the 100 ms delay means the first showFortune
		// call happens after onCreate has returned and the layout is in place.
		mHandler = new Handler(this);
		mHandler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what 0, the message posted from onCreate, is handled; returning true marks every
		// message as consumed.
		switch(msg.what){
		case 0:
			showFortune();
			break;
		}
		return true;
	}

	private void showFortune() {
		String format = getResources().getString(R.string.personal_fortune_salutation);
		String salutation = String.format(format, customFortuneJson.getFirstname(), customFortuneJson.getSex());
		tvSalutation.setText(salutation);

		String allIndex = customFortuneJson.getAllindex();
		// allIndex holds four '#'-separated integers in order overall, love, career, wealth; for
		// example "4#3#5#2" sets the ratings to 4, 3, 5 and 2. With no '#' or fewer than four
		// parts the ratings keep their previous values, and a non-numeric part throws
		// NumberFormatException.
		if(allIndex != null && allIndex.contains("#")) {
			String[] indexs = allIndex.split("#");
			if(indexs.length > 3) {
				rbZongheFortune.setRating(Integer.parseInt(indexs[0]));
				rbAiqingFortune.setRating(Integer.parseInt(indexs[1]));
				rbShiyeFortune.setRating(Integer.parseInt(indexs[2]));
				rbCaiYunFortune.setRating(Integer.parseInt(indexs[3]));
			}
		}

		// The first '#'-separated part always fills the first text view, and a second part, if
		// present, fills and shows the second; later parts are ignored, so "A#B#C" shows A and B.
		String[] contents = customFortuneJson.getContext().split("#");
		tvPersonalFortuneOne.setText(contents[0]);
		if(contents.length > 1) {
			tvPersonalFortuneTwo.setText(contents[1]);
			tvPersonalFortuneTwo.setVisibility(View.VISIBLE);
		}else {
			tvPersonalFortuneTwo.setVisibility(View.GONE);
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String createTime = customFortuneJson.getCreatetime();
		// createtime must hold at least three '#'-separated epoch-millisecond values, for the day,
		// the week and the month in that order; fewer parts or non-numeric parts make the parsing
		// below throw.
		String [] times = createTime.split("#");
		
		Date today = new Date(Long.parseLong(times[0]));
		Date week = new Date(Long.parseLong(times[1]));
		Date month = new Date(Long.parseLong(times[2]));
		
		String todayDate = sdf.format(today);
		String weekDate = sdf.format(week);
		
		// The same formatter is reused with a year-month pattern, so the month string must be
		// formatted after the day and week strings, which use the full date pattern.
		sdf.applyPattern("yyyy年MM月");   
		String monthDate = sdf.format(month);
		
		
		String overAllFortune ="";
		// Each branch fills its period's format string with that period's date and the overall
		// fortune text, sets the period label, and hides the link for the period on screen while
		// showing the other two. For a value outside 1 to 3, overAllFortune stays empty.
		if(fortuneTimeType == 1) {
			format = getResources().getString(R.string.personal_daily_over_all_fortune);
			overAllFortune = String.format(format, todayDate, customFortuneJson.getOverallfortune());
			tvTime.setText(R.string.my_personal_today_fortune);
			
			tvDayFortune.setVisibility(View.GONE);
			tvWeekFortune.setVisibility(View.VISIBLE);
			tvMonthFortune.setVisibility(View.VISIBLE);
			
		}else if(fortuneTimeType == 2) {
			format = getResources().getString(R.string.personal_weekly_over_all_fortune);
			overAllFortune = String.format(format, weekDate, customFortuneJson.getOverallfortune());
			tvTime.setText(R.string.my_personal_weekly_fortune);
			
			tvDayFortune.setVisibility(View.VISIBLE);
			tvWeekFortune.setVisibility(View.GONE);
			tvMonthFortune.setVisibility(View.VISIBLE);
			
		}else if(fortuneTimeType == 3) {
			format = getResources().getString(R.string.personal_monthly_over_all_fortune);
			overAllFortune = String.format(format, monthDate, customFortuneJson.getOverallfortune());
			
			tvTime.setText(R.string.my_personal_month_fortune);
			
			tvDayFortune.setVisibility(View.VISIBLE);
			tvWeekFortune.setVisibility(View.VISIBLE);
			tvMonthFortune.setVisibility(View.GONE);
		}
		SpannableString spannableString = new SpannableString(overAllFortune);
		// The formatted text must contain '[', since the style span runs from the first '[' to the
		// end of the string.
		spannableString.setSpan(new TextAppearanceSpan(this,R.style.my_personal_over_all_future_style), overAllFortune.indexOf("["), overAllFortune.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvOverAllFortune.setText(spannableString, TextView.BufferType.SPANNABLE); 
		
		
		tvDayFortune.setText("本日运势 "+todayDate);
		// The week link also appends the result of CalendarUtil.convertWeekByDate for the week's
		// date.
		tvWeekFortune.setText("本周运势 "+weekDate+CalendarUtil.convertWeekByDate(week));
		tvMonthFortune.setText("本月运势 "+monthDate);
		ivPersonalFortuneBg.setBackgroundResource(R.drawable.personal_fortune_bg);
	}

	@Override
	public void onClick(View v) {
		// Each period link sets fortuneTimeType before the request, so the showFortune call made
		// from the response handler renders the new data in that period's layout; the dialog is
		// kept in a field so onFinish can dismiss it.
		switch (v.getId()) {
		case R.id.tv_day_fortune:
			fortuneTimeType =1;
			
			dialog = CustomProgressDialog.show(MyPersonalFortuneActivity.this,
					null, "正在获取...");
			getPersonalFortune();
			
			break;
		case R.id.tv_week_fortune:
			fortuneTimeType =2;
			
			dialog = CustomProgressDialog.show(MyPersonalFortuneActivity.this,
					null, "正在获取...");
			getPersonalFortune();
			
			break;
		case R.id.tv_month_fortune:
			fortuneTimeType =3;
			
			dialog = CustomProgressDialog.show(MyPersonalFortuneActivity.this,
					null, "正在获取...");
			getPersonalFortune();
			
			break;
		case R.id.btn_share:
			Intent forward = new Intent(this, InformationShareActivity.class);
			startActivityForResult(forward, 0);
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	/**
	 * Handles the fortune request: onSuccess keeps the raw body as a string, onFailure does
	 * nothing, and onFinish, which the library calls after either, dismisses the dialog, parses
	 * and renders. reqType selects the branch in onFinish, and only 0 is handled.
	 */
	private class MyAsyncHttpResponseHandler extends
	AsyncHttpResponseHandler {

		private int reqType;

		private String response;

		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Decodes the body with the platform default charset.
			response = new String(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}

		@Override
		public void onFinish() {
			switch (reqType) {
			case 0:
				// The dialog is dismissed whether the request succeeded or failed.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// 解析json
				if (!TextUtils.isEmpty(response)&&!"-1".equals(response)) {
					// Reached only for a body that is non-empty and not "-1". A non-null parse
					// result replaces customFortuneJson and is rendered, and the break skips the
					// toast; a null result or any exception falls through to the failure toast.
					try {
						CustomFortuneJson tempJson = (CustomFortuneJson) FactoryManager.getFromJson().fromJsonIm1(response,
								CustomFortuneJson.class);
						if (tempJson != null) {
							customFortuneJson =tempJson;
							showFortune();
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ToastUtils.show(MyPersonalFortuneActivity.this, "获取失败,请重试!");
				break;

			default:
				break;
			}
		}

	}
	
	private void getPersonalFortune() {
			// Requests data for the logged-in user's id and the current fortuneTimeType, with
			// handler type 0 so onFinish takes its parsing branch; loginUser must be non-null
			// here.
			customFortuneManager.getcustomfortune(this,loginUser.getUserId(), 1, fortuneTimeType, new MyAsyncHttpResponseHandler(0));		
	}
}
