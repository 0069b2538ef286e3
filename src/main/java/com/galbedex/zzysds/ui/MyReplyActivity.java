/*
 * Shows a user's replies in two swipeable tabs, each a fragment built for that user's id, with a
 * header whose text colours and underline image follow the selected page. The user comes from the
 * "UserSystem" Intent extra, and the title differs when it is the logged-in user. onCreate calls
 * initWidth before initViewPager, because the page listener takes lineWidth computed there, and
 * setListener after it, because the click listeners hold vpAsk. After the pager is set up, a
 * broadcast announces the current tab index.
 */
package com.galbedex.zzysds.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;

import java.util.ArrayList;

/**
 * 
 * 我的回复 
 */
public class MyReplyActivity extends BaseActivity implements View.OnClickListener{
	private TextView askQuestion;
	private int offset =  0;
	private int lineWidth;
	private TextView news;
	private ImageView moveImg;
	private ViewPager vpAsk;
	MyFragmentPagerAdapter adapter;
	ArrayList<Fragment> fragmentsList;
	private UserSystem userSystem;
	
	
	int currIndex;
	
	/**
	 * Broadcasts action "com.refresh.fragment" with currIndex under "fragment_tag"; it is called
	 * once from initViewPager, when currIndex still holds its default 0.
	 */
	private void sendState() {
		Intent intent=new Intent("com.refresh.fragment");
		intent.putExtra("fragment_tag", currIndex);
		sendBroadcast(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_reply_result_layout);
		userSystem=(UserSystem) getIntent().getSerializableExtra("UserSystem");
		UserSystem loginUser = FactoryManager.getUserManager().getLoginUserInfo();
		
		findViewById(R.id.ib_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_topbar_title);
		// When the ids match, the "my replies" title is used; otherwise the other-user format
		// string gets "他" for sex 1 and "她" for any other value.
		if (userSystem.getUserId() == loginUser.getUserId()) {
			title.setText(R.string.my_reply_title);
		} else {
			int gender = userSystem.getSex();
			title.setText(String.format(
					getResources().getString(R.string.other_reply_title),
					gender == 1 ? "他" : "她"));
		}
		
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		
		askQuestion = (TextView) findViewById(R.id.ask_question);
		news = (TextView) findViewById(R.id.news);
		moveImg = (ImageView) findViewById(R.id.t_iv_bottom_line);
		initWidth();
		initViewPager();
		setListener();
	}
	private void initWidth()
	{
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		
		int Widths =moveImg.getLayoutParams().width; 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// lineWidth is the full screen width in pixels; the page listener slides the underline by
		// half of it.
		lineWidth = dm.widthPixels;
		
		wm.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度  		
		// Centres the underline image in a half-screen tab and shifts it left by 45dp; for
		// example, a 1080 px screen, a 200 px image and density 3 give (540 - 200) / 2 - 135 = 35.
		offset = (screenW / 2 - Widths) / 2 - dip2px(MyReplyActivity.this,45);// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		moveImg.setImageMatrix(matrix);// 设置动画初始位置
	}
	/**
	 * Converts dp to pixels with rounding: 45dp at density 2.0 gives (int) 90.5 = 90.
	 */
	public static int dip2px(Context context, float dipValue) {  
        float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dipValue * scale + 0.5f);  
    } 
	
	private void initViewPager()
	{
		
		vpAsk = (ViewPager) findViewById(R.id.vp_ask);
		
		fragmentsList = new ArrayList<Fragment>();
		// Page 0 holds question replies and page 1 holds article replies; this order must match
		// the ClickListener indexes and the cases in onPageSelected.
		Fragment askRepliesFragment = MyReplyFragment.newInstance(userSystem.getUserId());
		Fragment articleRepliesFragment = MyReplyFragment1.newInstance(userSystem.getUserId());
		
		fragmentsList.add(askRepliesFragment);
		fragmentsList.add(articleRepliesFragment);
		
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		
		vpAsk.setAdapter(adapter);
		vpAsk.setCurrentItem(currIndex);
		sendState();
		vpAsk.setOnPageChangeListener(new PageListener(moveImg,lineWidth));
	}
	
	private void setListener()
	{
		askQuestion.setOnClickListener(new ClickListener(vpAsk,0));
		news.setOnClickListener(new ClickListener(vpAsk,1));
	}

	private class ClickListener implements View.OnClickListener
	{
		private int index = 0;
		private ViewPager pager;
		public ClickListener(ViewPager pager,int index)
		{
			this.index = index;
			this.pager = pager;
		}
		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}
		
	}
	
	private class PageListener implements ViewPager.OnPageChangeListener
	{
		private ImageView image;
		private int first;
		private int second;
		private int currPosition = 0;
		public PageListener(ImageView image,int width)
		{
			this.image = image;
			// first is half the screen width, the distance the underline moves between the two
			// tabs; the first tab starts out coloured as selected.
			first = width/2;
			
			askQuestion.setTextColor(Color.rgb(219, 72, 82));
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Colours the selected tab red and the other grey, and animates the underline between
			// 0 and first only when coming from the other tab; with width 1080, moving from page 0
			// to 1 slides it from 0 to 540. currPosition changes only when an animation runs, and
			// setFillAfter keeps the underline at its end position.
			TranslateAnimation ta = null;
			switch (position) {
			case 0:{
				askQuestion.setTextColor(Color.rgb(219, 72, 82));
				news.setTextColor(Color.rgb(100, 100, 100));
				if (currPosition == 1) {
					// 由第二个tab 滑动到第一个
					ta = new TranslateAnimation(first, 0, 0, 0);
				}
			}
				break;
			case 1:{
				askQuestion.setTextColor(Color.rgb(100, 100, 100));
				news.setTextColor(Color.rgb(219, 72, 82));
				if (currPosition == 0) {
					// 由第一个tab 滑动到第二个
					ta = new TranslateAnimation(0, first, 0, 0);
				} 
			}
				break;

			default:
				break;
			}
			// 动画effect
			if (ta != null) {
				currPosition = position;
				ta.setDuration(300);
				ta.setFillAfter(true);
				image.startAnimation(ta);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}
}
