/*
 * Hosts the messages and private-letters screens in a ViewPager of fragments. The login user's
 * appraiseType decides the layout: with type 1 there are two pages, NewsActivity at 0 and
 * LetterActivity at 1, plus radio tabs; otherwise LetterActivity is the only page and the tabs are
 * hidden. The radio tabs and the pager keep each other in sync. An edit toggle animates a delete
 * button in or out and passes the edit flag to the fragment on the current page, which also
 * handles delete clicks.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.RunningTaskUtil;

import java.util.ArrayList;

/**
 * 
 * <p>
 * 标题：消息activity
 * </p>
 * <p>
 * 功能描述：包括消息和私信
 * </p>
 * 
 */
public class MainNewsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Intent extra; the value 1 opens the letters page when two pages exist, and the default is 0.
	 */
	public static final String MESSAGE_TYPE_EXTRA_NAME = "messageType";

	private RadioGroup rgTabs;
	private RadioButton rbTabOne;
	private RadioButton rbTabTwo;
	private ImageButton ibDelete;
	private ViewPager mPager;
	private TextView tvTitle;
	private ArrayList<Fragment> fragments;
	// 消息类型
	private int messageType;
	// 当前显示的页索引
	private int currentIndex = 0;
	// 是否在编辑
	private boolean isEdit = false;
	// 当前登录人对象
	private UserSystem loginUser;
	// 编辑模式控制键
	private TextView btnEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so it is in effect when the window is
		// created.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layotu);
		messageType = getIntent().getIntExtra(MESSAGE_TYPE_EXTRA_NAME, 0);
		loginUser = FactoryManager.getUserManager().getLoginUserInfo();
		findViewById(R.id.ib_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_topbar_title);
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		btnEdit = (TextView) findViewById(R.id.tv_setting);
		btnEdit.setText(R.string.str_edit_enable);
		btnEdit.setOnClickListener(this);
		btnEdit.setVisibility(View.VISIBLE);
		rgTabs = (RadioGroup) findViewById(R.id.radioGroup);
		rgTabs.setOnCheckedChangeListener(this);
		rbTabOne = (RadioButton) findViewById(R.id.rb_tab_one);
		rbTabOne.setText("消息");
		rbTabTwo = (RadioButton) findViewById(R.id.rb_tab_two);
		rbTabTwo.setText("私信");
		mPager = (ViewPager) findViewById(R.id.viewPager);
		// 操作item按钮
		ibDelete = (ImageButton) findViewById(R.id.ib_delete);
		ibDelete.setOnClickListener(this);
		fragments = new ArrayList<Fragment>();
		if (loginUser.getAppraiseType() == 1) {
			// appraiseType为1时显示消息和私信两个页面
			tvTitle.setText(R.string.my_news_title);
			// 监听消息和私信分类
			rgTabs.setOnCheckedChangeListener(this);
			fragments.add(NewsActivity.newInstance());
			
			// At this point the pager has no adapter, so the actual page switch happens when
			// currentIndex is applied after the adapter is set.
			if (messageType == 1) {
				currentIndex = 1;
				rgTabs.check(R.id.rb_tab_two);
			}
		} else {
			// 否则只显示私信页面
			tvTitle.setText(R.string.my_messages_title);
			findViewById(R.id.radioGroup).setVisibility(View.GONE);
		}
		// Always added last, so LetterActivity is index 1 with two pages and index 0 otherwise;
		// every cast below relies on this layout.
		fragments.add(LetterActivity.newInstance());
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		mPager.setCurrentItem(currentIndex);
		mPager.setOnPageChangeListener(this);
		// Raises a shared static flag and, only if the service instance exists, calls its refresh
		// method.
		Configuration.isResufeNews = true;
		if (SmBackService.deskService != null) {
			SmBackService.deskService.setDynamaic();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.ib_back == id) {
			onBackPressed();
		} else if (id == R.id.tv_setting) {
			// Toggles edit mode; the delete button slides in when it is entered and slides out
			// when it is left.
			if (isEdit) {
				isEdit = false;
				btnEdit.setText(R.string.str_edit_enable);
				startAnim(ibDelete, R.anim.slide_out_to_bottom, View.GONE);
			} else {
				isEdit = true;
				btnEdit.setText(R.string.str_edit_finish);
				startAnim(ibDelete, R.anim.slide_in_from_bottom, View.VISIBLE);
			}
			// Page 0 holds NewsActivity only for appraiseType 1; in every other case the current
			// page is a LetterActivity.
			int position = mPager.getCurrentItem();
			if (loginUser.getAppraiseType() == 1 && position == 0) {
				NewsActivity newsActivity = (NewsActivity) fragments.get(position);
				newsActivity.setIsEdit(isEdit);
			} else {
				LetterActivity letterActivity = (LetterActivity) fragments.get(position);
				letterActivity.setIsEdit(isEdit);
			}
		} else if (id == R.id.ib_delete) {
			// 点击删除按钮
			int position = mPager.getCurrentItem();
			if (loginUser.getAppraiseType() == 1 && position == 0) {
				NewsActivity newsActivity = (NewsActivity) fragments.get(position);
				newsActivity.delBtnClicked(v);
			} else {
				LetterActivity letterActivity = (LetterActivity) fragments.get(position);
				letterActivity.delBtnClicked(v);
			}
		}
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs always ends edit mode. The flag is cleared on the page still shown,
		// because the pager moves only after this block.
		if (isEdit) {
			isEdit = false;
			btnEdit.setText(R.string.str_edit_enable);
			int position = mPager.getCurrentItem();
			if (loginUser.getAppraiseType() == 1 && position == 0) {
				NewsActivity newsActivity = (NewsActivity) fragments.get(position);
				newsActivity.setIsEdit(isEdit);
			} else {
				LetterActivity letterActivity = (LetterActivity) fragments.get(position);
				letterActivity.setIsEdit(isEdit);
			}
		}
		switch (checkedId) {
		case R.id.rb_tab_one:
			tvTitle.setText(R.string.my_news_title);
			mPager.setCurrentItem(0, true);
			break;
		case R.id.rb_tab_two:
			tvTitle.setText(R.string.my_messages_title);
			mPager.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	public void onPageSelected(int index) {
		// Checking the other tab fires onCheckedChanged when the tab differs, and that clears edit
		// mode, so the flag passed to the page just left is the cleared value.
		if (index == 0) {
			rgTabs.check(R.id.rb_tab_one);
			LetterActivity letterActivity = (LetterActivity) fragments.get(1);
			letterActivity.setIsEdit(isEdit);
		} else if (1 == index) {
			rgTabs.check(R.id.rb_tab_two);
			NewsActivity newsActivity = (NewsActivity) fragments.get(0);
			newsActivity.setIsEdit(isEdit);
		}
		// Hides the delete button after any page change so that it never stays over a page that is
		// not in edit mode.
		if (ibDelete.getVisibility() == View.VISIBLE)
			startAnim(ibDelete, R.anim.slide_out_to_bottom, View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on the first back key-down only. With no other activity running, it reopens
		// MainFragmentActivity with CLEAR_TOP and finishes; the event is still passed to super
		// afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// 判断是否有其他activity在运行
			if (!RunningTaskUtil.isOntherActivyRunning(this)) {
				Intent intent = new Intent(this, MainFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 加载动画
	 * 
	 * @param v
	 * @param animId
	 * @param visibility
	 */
	private void startAnim(final View v, int animId, final int visibility) {
		// Visibility is changed at different ends of the animation: at the start when showing, so
		// the slide-in is visible, and at the end when hiding, so the slide-out plays before the
		// view disappears.
		Animation anim = AnimationUtils.loadAnimation(this, animId);
		v.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (visibility == View.VISIBLE)
					v.setVisibility(visibility);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (visibility == View.GONE)
					v.setVisibility(visibility);
			}
		});
	}
}
