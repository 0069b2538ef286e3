/*
 * Shows the user's daily sign-in state in a horizontal list and a swipeable calendar whose current
 * page supplies a short almanac card and the month, week and year header. onCreate wires the
 * views, starts the sign-in load (MyAsync type 0) and posts message 0, which toggles the calendar
 * collapse and fills the header. Calendar pages are CalendarFragment instances fetched from
 * calendarPagerAdapter; each page change copies that fragment's heights into collapsingLayout and
 * shows its almanac. Tapping sign-in sends a checkin (type 1) and, if that works, a refresh (type
 * 2) that shows the reward dialog. The fill button opens GoldCoinsDepositActivity for the day
 * before today, and its result may trigger a refresh (type 3); signInJson, dialog and
 * ultimateCustomDialog are shared by these flows.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.SignInJson;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.CalendarPagerAdapter;
import com.galbedex.zzysds.ui.util.adapter.DailySignInRecyclerAdapter;
import com.galbedex.zzysds.ui.util.customdialog.UltimateCustomDialog;
import com.galbedex.zzysds.ui.util.customwidget.AutoSplitTextView;
import com.galbedex.zzysds.ui.util.customwidget.CollapsibleLayout;
import com.galbedex.zzysds.ui.util.customwidget.MyViewPager;
import com.galbedex.zzysds.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 每日签到中心，主要功能：展示每日签到情况和黄历情况
 */
public class DailySignInActivity extends TidyBaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, CollapsibleLayout.CollapsOrExpandListenter {
	private static final String TAG = DailySignInActivity.class.getSimpleName();
	// 日历
	private TextView tvMonth;
	private TextView tvYear;
	private TextView tvWeek;
	private LinearLayout llDayAlmanac;
	private ImageView ivCollapsing;
	private MyViewPager vpCalendar;
	private CalendarPagerAdapter calendarPagerAdapter;
	private CollapsibleLayout collapsingLayout;
	/**
	 * Written only by onPageSelected and read through getSelectPageNum; stays 0 until the first
	 * page selection is reported.
	 */
	private int selectPageNum;
	/**
	 * Inflated on the first showDayAlmanac call and reused after that; its tag holds the
	 * AlmanacViewHolder with the looked-up child views.
	 */
	private View dayAlmanacView;
	// 签到
	private FrameLayout flSignIn;
	private LinearLayout llFillTips;
	private LinearLayout llSignIn;
	private Button btnSign;
	private Button btnHasSign;
	private TextView tvFill;
	private RecyclerView rvSignIn;
	private DailySignInRecyclerAdapter signInAdapter;
	// 使用说明
	private TextView tvSignTipHeader;
	private AutoSplitTextView tvSignTips;
	// 加载数据
	private LinearLayout llLoanding;
	private TextView tvLoadTip;
	private Button btnAgain;

	/**
	 * Last parsed sign-in data, replaced only by a successful executeSignInInfo; btn_fill reads
	 * its today value and request type 2 may overwrite its sign-in flag. It is null until the
	 * first successful load.
	 */
	private SignInJson signInJson;
	/**
	 * Progress dialog shared by the sign-in and refresh flows; MyAsync cases 1, 2 and 3 dismiss it
	 * only when it is still showing.
	 */
	private Dialog dialog;
	private Button btnFill;
	/**
	 * Date in yyyy-MM-dd form, set when the fill button is pressed and reused in the success toast
	 * of onActivityResult.
	 */
	private String fillDate;
	/**
	 * Result dialog created by MyAsync cases 2 and 3; handler message 1 dismisses whichever
	 * instance is current.
	 */
	private UltimateCustomDialog ultimateCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_sign_in);
		getBaseImageLoader();
		findViewById(R.id.ib_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_topbar_title)).setText("每日签到");
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		findViewById(R.id.ll_calendar).setVisibility(View.VISIBLE);

		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvWeek = (TextView) findViewById(R.id.tv_week);
		tvYear = (TextView) findViewById(R.id.tv_year);
		ivCollapsing = (ImageView) findViewById(R.id.iv_collapsing);
		ivCollapsing.setOnClickListener(this);
		llDayAlmanac = (LinearLayout) findViewById(R.id.ll_day_almanac);
		collapsingLayout = (CollapsibleLayout) findViewById(R.id.collapsing_layout);
		vpCalendar = (MyViewPager) findViewById(R.id.vp_calendar);
		calendarPagerAdapter = new CalendarPagerAdapter(
				getSupportFragmentManager(), getLoginUser());
		// The listener is registered before setCurrentItem, so the move to page 500 is reported to
		// onPageSelected. That method uses collapsingLayout and llDayAlmanac, which is why they
		// are looked up above this point.
		vpCalendar.setOnPageChangeListener(this);
		vpCalendar.setAdapter(calendarPagerAdapter);
		vpCalendar.setCurrentItem(500);

		flSignIn = (FrameLayout) findViewById(R.id.fl_sign_in);
		llSignIn = (LinearLayout) findViewById(R.id.ll_sign_in);
		llFillTips = (LinearLayout) findViewById(R.id.ll_fill_tips);
		tvFill = (TextView) findViewById(R.id.tv_fill);
		rvSignIn = (RecyclerView) findViewById(R.id.rv_sign_in);
		btnFill = (Button) findViewById(R.id.btn_fill);
		btnFill.setOnClickListener(this);
		btnHasSign = (Button) findViewById(R.id.btn_has_sign);
		btnSign = (Button) findViewById(R.id.btn_sign);
		btnSign.setOnClickListener(this);
		tvSignTipHeader = (TextView) findViewById(R.id.tv_sign_tip_header);
		tvSignTips = (AutoSplitTextView) findViewById(R.id.tv_sign_tips);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		//设置为横向可滑动模式
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvSignIn.setLayoutManager(mLayoutManager);
		
		llLoanding = (LinearLayout) findViewById(R.id.ll_loading);
		tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
		btnAgain = (Button) findViewById(R.id.btn_again);
		btnAgain.setOnClickListener(this);
		
		ScrollView scrollView= (ScrollView) findViewById(R.id.scroll_view);
		// Registering this activity means that when the layout finishes collapsing or expanding on
		// its own, collapsOrExpand keeps the pager's paging flag and the icon in step.
		collapsingLayout.setInnerScrollView(scrollView);
		collapsingLayout.setCollapsOrExpandListenter(this);
		
		// Request type 0; if it fails, the load tip is hidden and the retry button shown, and
		// btn_again calls this method again.
		startLoadSignInData();
		// After one second, message 0 runs the iv_collapsing branch of onClick by simulating a
		// click, then fills the date header from the current page.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Message 0 comes from onCreate. Message 1 comes from MyAsync type 2 and closes the plain
	 * success dialog after 1100 ms. The same handler also runs the delayed runnables posted in
	 * onClick and onPageSelected.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ivCollapsing.performClick();
				showGongLiDate();
				break;
			case 1:
				if (ultimateCustomDialog != null) {
					ultimateCustomDialog.dismiss();
				}
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Gets the current page's CalendarFragment from the adapter and formats that fragment's
	 * current date into the month, week and year texts using the gongli string resources.
	 */
	public void showGongLiDate() {
		CalendarFragment calendarFragment = (CalendarFragment) calendarPagerAdapter
				.instantiateItem(vpCalendar, vpCalendar.getCurrentItem());
		Date date = calendarFragment.getCurrentCalendar();
		Calendar cale = Calendar.getInstance();
		cale.setTime(date);
		// Calendar.MONTH counts from 0, so a March date reads 2 and is shown as 3.
		tvMonth.setText(String.format(getResources().getString(R.string.gongli_month), cale.get(Calendar.MONTH)+1));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday reads 4 and is
		// shown as "三".
		switch (cale.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "日"));
			break;
		case 2:
			tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "一"));
			break;
		case 3:
			tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "二"));
			break;
		case 4:
			tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "三"));
			break;
		case 5:
			tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "四"));
			break;
		case 6:
			tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "五"));
			break;
		case 7:
			tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "六"));
			break;
		default:
			break;
		}
		tvYear.setText(String.format(getResources().getString(R.string.gongli_year), cale.get(Calendar.YEAR)));
	}

	/**
	 * 需确保子View点击监听，否则无效
	 */
	@Override
	public void onClick(View v) {
		// The ll_parent case only fires after showDayAlmanac has inflated the almanac card and
		// registered this activity on it.
		switch (v.getId()) {
		case R.id.iv_collapsing:
			// The icon stays disabled for 500 ms, so repeated taps cannot start a second collapse
			// or expand before the runnable below turns it back on.
			ivCollapsing.setEnabled(false);
			// 由可滑动状态转为折叠状态
			if (vpCalendar.isPagingEnabled()) {
				// 恢复最大折叠高度
				int position = vpCalendar.getCurrentItem();
				// Heights are read from the page now showing, because onPageSelected may have set
				// them from a different page earlier.
				CalendarFragment calendarFragment = (CalendarFragment) calendarPagerAdapter
						.instantiateItem(vpCalendar, position);
				collapsingLayout.setInsertAndStickHeight(
						calendarFragment.getInsertHeight(),
						calendarFragment.getPinnedHeight());
				collapsingLayout.collapsing();
				vpCalendar.setPagingEnabled(false);
				ivCollapsing
						.setImageResource(R.drawable.ic_calendar_expanded);
			} else {// 由折叠至不可滑动状态转为可滑动状态
				collapsingLayout.expanding();
				vpCalendar.setPagingEnabled(true);
				ivCollapsing.setImageResource(R.drawable.ic_calendar_collapsed);
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ivCollapsing.setEnabled(true);
				}
			}, 500);
			break;
		case R.id.btn_fill:
			// Any exception is caught and printed, including a null signInJson before the first
			// load or a today value that does not parse.
			try {
				btnFill.setEnabled(false);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d = sdf.parse(signInJson.getToday());
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				// Calendar.add rolls across month and year, so a today on the first of a month
				// gives the last day of the month before.
				c.add(Calendar.DATE, -1);
				// 形如 yyyy-MM-dd
				fillDate = sdf.format(c.getTime());
				Intent intent = new Intent(this, GoldCoinsDepositActivity.class);
				intent.putExtra("deposit_type", 2);
				intent.putExtra("buqian_date", fillDate);
				// onActivityResult does not check this request code; it only checks the result
				// code.
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_sign:
			// In the shown code, only the failure branch of MyAsync type 1 turns the button back
			// on; after a success the refreshed data decides which button is visible.
			btnSign.setEnabled(false);
			dialog = CustomProgressDialog.show(this, null, "正在签到,请稍候...");
			// On a response that is neither empty nor "-1", request type 1 chains a type 2 refresh
			// and passes the checkin response along.
			FactoryManager.getGetObject().checkin(this, getLoginUser().getUserId(),
					new MyAsync(1));
			break;
		case R.id.btn_again:
			startLoadSignInData();
			break;
		case R.id.ll_parent:
			// 显示当前日期完整的每日黄历
			CalendarFragment calendarFragment = (CalendarFragment) calendarPagerAdapter
					.instantiateItem(vpCalendar,
							vpCalendar.getCurrentItem());
			Intent almanacDetail = new Intent(this, DailyAlmanacActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("huangli",
					calendarFragment.getHuangliJsonList());
			bundle.putInt("select", calendarFragment.getSelectLocation());
			almanacDetail.putExtras(bundle);
			startActivity(almanacDetail);
			break;
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including a plain back press, re-enables the fill button. Only result
		// code 1314 is checked for a successful make-up.
		btnFill.setEnabled(true);
		if (resultCode == 1314) {
			if (data != null) {
				boolean isSucRecharge = data.getBooleanExtra("isSucRecharge",
						false);
				Log.d("DailyCheckinActivity", "" + isSucRecharge);
				// On a successful make-up, the data is refreshed as request type 3 while a
				// progress dialog is showing.
				if (isSucRecharge) {
					ToastUtils.show(this, fillDate + " 补签成功！");
					dialog = CustomProgressDialog.show(this, null, "正在刷新签到数据,请稍候...");
					FactoryManager.getPostObject().getSignInInfo(this, getLoginUser().getUserId(),
							new MyAsync(3));
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectPageNum = position;
		CalendarFragment calendarFragment = (CalendarFragment) calendarPagerAdapter
				.instantiateItem(vpCalendar, position);
		// 恢复原始高度
		int gvCalendarHeight = calendarFragment.getGvCalendarHeight();
		collapsingLayout.setOriginalHeight(gvCalendarHeight);
		// 恢复最大折叠高度
		collapsingLayout.setInsertAndStickHeight(
				calendarFragment.getInsertHeight(),
				calendarFragment.getPinnedHeight());
		HuangliJson huangliJson = calendarFragment.getCurrentHuangLi();
		Log.w(TAG,
				"onPageSelected " + position + " "
						+ (huangliJson == null ? "null" : huangliJson.getNongliriqi()));
		// A null huangliJson hides the almanac card instead of leaving the previous page's text on
		// screen.
		showDayAlmanac(huangliJson);
		// The header is refreshed one second after the selection, using whatever page is current
		// at that moment.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showGongLiDate();
			}
		}, 1000);
	}

	public int getSelectPageNum() {
		return selectPageNum;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 监听日历折叠状态（0已折叠完成，1已展开完成）
	@Override
	public void collapsOrExpand(int status) {
		// The state changes only when it differs from the current paging flag, so a report that
		// matches a toggle already made in onClick does nothing.
		if (status == 0 && vpCalendar.isPagingEnabled()) {
			vpCalendar.setPagingEnabled(false);
			ivCollapsing.setImageResource(R.drawable.ic_calendar_expanded);
		} else if (status == 1 && !vpCalendar.isPagingEnabled()) {
			vpCalendar.setPagingEnabled(true);
			ivCollapsing.setImageResource(R.drawable.ic_calendar_collapsed);
		}
	}

	/**
	 * 该方法不对外使用
	 */
	public void childSetHeight(int insertHeigh, int stickyHeight) {
		// 恢复插入项和停靠项高度
		collapsingLayout.setInsertAndStickHeight(insertHeigh, stickyHeight);
	}

	/**
	 * Updates the almanac only when pageNum equals the pager's current item; calls for other pages
	 * are only logged.
	 */
	public void childShowDayAlmanac(int pageNum, HuangliJson huangliJson) {
		Log.w(TAG,
				"childShowDayAlmanac " + pageNum + " "
						+ vpCalendar.getCurrentItem());
		if (pageNum == vpCalendar.getCurrentItem()) {
			Log.w(TAG,
					"childShowDayAlmanac " + pageNum + " "
							+ (huangliJson == null ? "null" : huangliJson.getNongliriqi()));
			showDayAlmanac(huangliJson);
		}
	}

	public void showDayAlmanac(HuangliJson huangliJson) {
		AlmanacViewHolder almanacViewHolder = null;
		// The card is inflated once; later calls only rebind text through the cached holder.
		if (dayAlmanacView == null) {
			dayAlmanacView = LayoutInflater.from(this).inflate(
					R.layout.layout_day_almanac, null);
			// Clearing first leaves the inflated card as the only child of the container.
			llDayAlmanac.removeAllViews();
			llDayAlmanac.addView(dayAlmanacView);
			// 显示当前日期完整的每日黄历
			dayAlmanacView.findViewById(R.id.ll_parent).setOnClickListener(this);
			
			almanacViewHolder = new AlmanacViewHolder();
			almanacViewHolder.tv_nongliriqi = (TextView) dayAlmanacView
					.findViewById(R.id.tv_nongliriqi);
			almanacViewHolder.tv_dizhitianqi = (TextView) dayAlmanacView
					.findViewById(R.id.tv_dizhitianqi);
			almanacViewHolder.tv_nonglinianyueri = (TextView) dayAlmanacView
					.findViewById(R.id.tv_nonglinianyueri);
			almanacViewHolder.tv_yi = (TextView) dayAlmanacView
					.findViewById(R.id.tv_yi);
			dayAlmanacView.setTag(almanacViewHolder);
			
		} else {
			almanacViewHolder = (AlmanacViewHolder) dayAlmanacView.getTag();
		}
		if (huangliJson == null) {
			dayAlmanacView.setVisibility(View.GONE);
		} else {
			dayAlmanacView.setVisibility(View.VISIBLE);
			almanacViewHolder.tv_nongliriqi.setText(huangliJson.getNongliriqi());
			almanacViewHolder.tv_nonglinianyueri.setText(huangliJson
					.getNonglinianyueri());
			// 只显示第一个"#"之后的宜事项
			almanacViewHolder.tv_yi.setText(huangliJson
					.getYi().split("#")[1]);
			dayAlmanacView.invalidate();
		}
	}

	/**
	 * 显示连续签到的展示情况
	 * 
	 * @param signInJson
	 */
	public void showSignIn(SignInJson signInJson) {
		// A new adapter is built on each call, so the list always reflects the given signInJson.
		// The list is shown and the loading area hidden.
		llLoanding.setVisibility(View.GONE);
		llSignIn.setVisibility(View.VISIBLE);
		signInAdapter = new DailySignInRecyclerAdapter(this, getLoginUser(),getBaseImageLoader());
		signInAdapter.setSignInJson(signInJson);
		rvSignIn.setAdapter(signInAdapter);
		// When getIsSignIn is "1", the sign button stays available. A positive yesterday count
		// also shows the fill tip and the fill button, and the button text changes to "重新开始". Any
		// other value shows the already-signed button in place of the sign button.
		if ("1".equals(signInJson.getIsSignIn())) {
			if (signInJson.getYesterdaySignInCount() > 0) {
				llFillTips.setVisibility(View.VISIBLE);
				String count = String.valueOf(signInJson
						.getYesterdaySignInCount());
				tvFill.setText(count);
				btnFill.setVisibility(View.VISIBLE);
				btnSign.setText("重新开始");
			} else {
				// INVISIBLE keeps the tip's space in the layout, while the fill button is removed
				// with GONE.
				llFillTips.setVisibility(View.INVISIBLE);
				btnFill.setVisibility(View.GONE);
				btnSign.setText("签到");
			}
		} else {
			btnHasSign.setVisibility(View.VISIBLE);
			btnSign.setVisibility(View.GONE);
		}
		// Text before the first "#" becomes the header, and each later "#" starts a new line, so
		// "H#a#b" gives the header "H" and the tips "a\nb".
		String signInText=signInJson.getSignInText();
		int firstIndex=signInText.indexOf("#");
		tvSignTipHeader.setText(signInText.substring(0,firstIndex));
		tvSignTips.setIndent("1.");
		tvSignTips.setText(signInText.substring(firstIndex+1).replace("#", "\n"));
		tvSignTips.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// LayoutManager滑动到指定位置
		rvSignIn.post(new Runnable() {
			@Override
			public void run() {
				// Scrolls three items past the adapter's selected position so the selection sits
				// inside the visible row, clamped to the last item. For example, selection 5 with
				// 20 items scrolls to 8, and selection 5 with 6 items scrolls to 5.
				int selectPosition = signInAdapter.getSelectPosition() + 3;
				if (selectPosition >= signInAdapter.getItemCount()) {
					selectPosition = signInAdapter.getItemCount() - 1;
				}
				rvSignIn.scrollToPosition(selectPosition);
			}
		});
	}

	private void startLoadSignInData() {
		// Restores the tip that a failed load hid, and hides the retry button while the request
		// runs.
		if (tvLoadTip.getVisibility() == View.INVISIBLE) {
			tvLoadTip.setVisibility(View.VISIBLE);
		}
		btnAgain.setVisibility(View.GONE);
		FactoryManager.getPostObject().getSignInInfo(this, getLoginUser().getUserId(),
				new MyAsync(0));
	}

	/**
	 * 解析返回的签到数据，解析成功则显示
	 * 
	 * @param response
	 */
	private boolean executeSignInInfo(String response) {
		// Returns true only when the response is non-empty, is not "0" and parses to a non-null
		// SignInJson, which is then stored and shown. On a parse exception it returns false and
		// the previous signInJson stays.
		boolean isSuc=false;
		try {
			if (!TextUtils.isEmpty(response) && !"0".equals(response)) {
				SignInJson temp = (SignInJson) FactoryManager.getFromJson().fromJsonIm1(response,
						SignInJson.class);
				if (temp != null) {
					signInJson = temp;
					showSignIn(signInJson);
					isSuc=true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuc;
	}

	/**
	 * 不可复用的异步请求类，对应请求类型0（查询连续签到天数），1（签到），2（签到后刷新签到数据），3（补签后刷新签到数据）
	 * 
	 */
	private class MyAsync extends AsyncHttpResponseHandler {
		/**
		 * Chooses the onFinish branch: 0 first load, 1 checkin, 2 refresh after checkin, 3 refresh
		 * after a make-up.
		 */
		private int requestType;
		/**
		 * Set only in onSuccess. After a failure it stays null, and both executeSignInInfo and the
		 * type 1 branch treat null as empty.
		 */
		private String response;
		/**
		 * Checkin response carried into the type 2 refresh: "0" shows a plain success message, and
		 * any other value is shown as the gold amount.
		 */
		private String lastResponse;

		public MyAsync(int requestType) {
			this.requestType = requestType;
		}

		public MyAsync(int requestType, String lastResponse) {
			this.requestType = requestType;
			this.lastResponse = lastResponse;
		}

		/**
		 * All handling is in onFinish, which AsyncHttpResponseHandler calls after either outcome,
		 * so a failure simply leaves response null.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			response = new String(responseBody);
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "requestType " + requestType + " response " + response);
			switch (requestType) {
			case 0:
				boolean isSuc=executeSignInInfo(response);
				if(!isSuc){
					tvLoadTip.setVisibility(View.INVISIBLE);
					btnAgain.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// 成功返回签到金币数量，失败返回-1，数据错误返回空，继续刷新签到连续签到数据，和成功弹窗
				if (TextUtils.isEmpty(response) || "-1".equals(response)) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					btnSign.setEnabled(true);
					ToastUtils.show(DailySignInActivity.this, "签到失败，请重试！");
				} else {
					FactoryManager.getPostObject().getSignInInfo(
							DailySignInActivity.this,
							getLoginUser().getUserId(),
							new MyAsync(2, response));
				}
				break;
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// If the refresh fails, the signed state is forced locally: flag "0" is the value
				// that showSignIn treats as already signed.
				boolean isSignInSuc=executeSignInInfo(response);
				if(!isSignInSuc){
					signInJson.setIsSignIn("0");
					btnHasSign.setVisibility(View.VISIBLE);
					btnSign.setVisibility(View.GONE);
				}
				ultimateCustomDialog = new UltimateCustomDialog(
						DailySignInActivity.this);
				ultimateCustomDialog.setTopbarVisibisity(View.GONE);
				// The plain message closes itself through handler message 1 after 1100 ms; the
				// prize view waits for its button.
				if ("0".equals(lastResponse)) {
					ultimateCustomDialog.setDefaultContent("\n签到成功\n");
					mHandler.sendEmptyMessageDelayed(1, 1100);
				} else {
					// 获得金币
					ultimateCustomDialog.addContentView(createSignPrizeView(lastResponse));
					ultimateCustomDialog.setInsidePositiveButton("我知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ultimateCustomDialog.dismiss();
						}
					});
					ultimateCustomDialog.setInsideBtnVisibility(View.VISIBLE);
				}
				ultimateCustomDialog.show();
				break;
			case 3:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				boolean isRefreshSuc=executeSignInInfo(response);
				// The make-up succeeded but the data could not be reloaded, so the fill and sign
				// buttons are hidden rather than left showing stale choices.
				if(!isRefreshSuc){
					btnFill.setVisibility(View.GONE);
					btnSign.setVisibility(View.GONE);
					ultimateCustomDialog = new UltimateCustomDialog(
					DailySignInActivity.this);
					ultimateCustomDialog.setTopbarVisibisity(View.GONE);
					ultimateCustomDialog.setDefaultContent("您已补签成功，但签到数据刷新失败，请检查网络或稍候重试！");
					ultimateCustomDialog.setInsidePositiveButton("我知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ultimateCustomDialog.dismiss();
						}
					});
					ultimateCustomDialog.setInsideBtnVisibility(View.VISIBLE);
					ultimateCustomDialog.show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 自定义奖励金币弹窗样式
	 */
	private View createSignPrizeView(String gold) {
		// Inflates the prize layout and writes the gold value from the checkin response into it.
		View view = LayoutInflater.from(DailySignInActivity.this).inflate(R.layout.layout_sigin_prize, null);
		((TextView)view.findViewById(R.id.tv_gold)).setText(gold);
		return view;
	}

	/**
	 * Caches the almanac card's text views; it is stored as the tag of dayAlmanacView, so the
	 * lookups happen only at inflation.
	 */
	private class AlmanacViewHolder {
		TextView tv_nongliriqi;
		TextView tv_dizhitianqi;
		TextView tv_nonglinianyueri;
		TextView tv_yi;
	}
}
