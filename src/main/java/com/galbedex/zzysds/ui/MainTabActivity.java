/*
 * Shows a user's focus or fans list in a ViewPager under a two-tab RadioGroup, for the logged-in
 * user or for another user passed in the launching Intent. onCreate reads the Intent extras and
 * falls back to the logged-in user. It then labels the tabs with counts, builds the fragment list
 * for the chosen index, and picks the title by comparing user ids. The RadioGroup and the pager
 * follow each other: checking a tab moves the pager, and selecting a page checks the tab.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.RunningTaskUtil;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private RadioGroup rgTabs; // 选项卡
	private RadioButton rbFoucs;
	private RadioButton rbFans;
	
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragments;// Tab页面列表

	/** 用户实体 **/
	private UserSystem userSystem;
	/** 当前选项卡Index **/
	private int currIndex = 0;
	/**
	 * Read from the "other" extra (default 0) and handed unchanged to whichever fragment is
	 * created.
	 */
	private int other = 0;
	
	/**
	 * Pages a fixed list of plain views. Each position's view is added on instantiate and removed
	 * on destroy, and the view itself is the page key, so isViewFromObject is an identity check.
	 * saveState returns null, so no pager state is kept.
	 */
	public class MyAdapter extends PagerAdapter {

		private List<View> listViews;

		public MyAdapter(List<View> listViews) {
			this.listViews = listViews;
		}

		@Override
		public int getCount() {// 要滑动的控件数量
			// A null list yields zero pages instead of throwing.
			return listViews != null ? listViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {// 滑动后，将移出去的控件移除
			((ViewPager) arg0).removeView(listViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// 将要显示的控件加入到ViewPager中，然后作为返回值返回
			((ViewPager) arg0).addView(listViews.get(arg1), 0);

			return listViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that it applies to the
		// views they create.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layotu);
		
		Intent intent = getIntent();
		// The "intentvalue" extra selects the tab: 0 for focus, 1 for fans, and 0 when absent.
		currIndex = intent.getIntExtra("intentvalue", 0);
		userSystem = (UserSystem) intent.getSerializableExtra("UserSystem");
		other = intent.getIntExtra("other", 0);
		
		// The logged-in user is the fallback when no "UserSystem" extra is sent, and is compared
		// with the shown user to choose the title.
		UserSystem systemInfo = FactoryManager.getUserManager().getLoginUserInfo();
		if(userSystem == null){
			userSystem = systemInfo;
		}
		findViewById(R.id.ib_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_topbar_title);
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		rgTabs = (RadioGroup) findViewById(R.id.radioGroup);
		rgTabs.setOnCheckedChangeListener(this);
		rbFoucs = (RadioButton) findViewById(R.id.rb_tab_one);
		rbFans = (RadioButton) findViewById(R.id.rb_tab_two);

		// countUi reads userSystem and both radio buttons, so it must run after they are resolved.
		countUi();
		
		mPager = (ViewPager) findViewById(R.id.viewPager);
		
		fragments = new ArrayList<Fragment>();
		// A single fragment is added, chosen by currIndex; any index other than 0 or 1 leaves the
		// list empty.
		if(currIndex == 0){
			fragments.add(HotActivity.newInstance(userSystem, other));
		}else if(currIndex == 1){
			fragments.add(FansActivity.newInstance(userSystem, other));
		}
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		mPager.setOnPageChangeListener(this);
		
		// Equal ids mean the user's own lists: the "my" title is used and the matching tab is
		// checked, which fires onCheckedChanged and moves the pager. This is why the block runs
		// after the adapter is set. For another user, getSex() == 1 selects the "he" string and
		// any other value the "she" string.
		if (userSystem.getUserId() == systemInfo.getUserId()){
			if(currIndex == 0){
				tvTitle.setText(R.string.my_focus_title);
				rgTabs.check(R.id.rb_tab_one);
			}else {
				tvTitle.setText(R.string.my_fans_title);
				rgTabs.check(R.id.rb_tab_two);
			}
		}else {
			String gender;
			if (userSystem.getSex() == 1) {
				gender = getResources().getString(R.string.str_gender_he);
			} else {
				gender = getResources().getString(R.string.str_gender_she);
			}
			if(currIndex == 0){
				tvTitle.setText(String.format(
						getResources().getString(R.string.other_focus_title),gender));
			}else {
				tvTitle.setText(String.format(
						getResources().getString(R.string.other_fans_title),gender));
			}
		}
		
		// The static service may be null, so the calls run only when an instance exists.
		if (SmBackService.deskService != null) {
			SmBackService.deskService.setDynamaic();
			SmBackService.deskService.setReadMe();
		}

	}

	/**
	 * Fills the two tab labels from string templates with the user's getHssl and getFssl counts.
	 */
	private void countUi() {
		rbFoucs.setText(String.format(
				getResources().getString(R.string.my_focus_tab),
				userSystem.getHssl()));
		rbFans.setText(String.format(
				getResources().getString(R.string.my_fans_tab),
				userSystem.getFssl()));
	}
	
	/**
	 * Replaces the held user and relabels the tabs; the title is left as it was.
	 */
	public void changeUserSystemFocusOrFansCount(UserSystem userSystem){
		this.userSystem = userSystem;
		countUi();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	/**
	 * After normal back handling, if isOntherActivyRunning returns false, the package's launch
	 * intent is started with FLAG_ACTIVITY_CLEAR_TOP, so backing out opens the app's launcher
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(!RunningTaskUtil.isOntherActivyRunning(this)){
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		finish();
	}

	/**
	 * Maps the first tab id to pager position 0 and the second to 1, with smooth scrolling.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		if (R.id.rb_tab_one == checkedId) {
			mPager.setCurrentItem(0, true);
		} else if (R.id.rb_tab_two == checkedId) {
			mPager.setCurrentItem(1, true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			rgTabs.check(R.id.rb_tab_one);
		} else if (arg0 == 1) {
			rgTabs.check(R.id.rb_tab_two);
		}
		currIndex = arg0;
	}

}
