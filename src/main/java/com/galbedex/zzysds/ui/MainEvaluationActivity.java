/*
 * Shows a user's evaluations in four swipeable pages (all, good, middle, bad). Each page is the
 * window of a child activity run by a LocalActivityManager. The header labels show counts read
 * from the UserSystem passed in the "user" extra, and tapping a label moves the pager to that
 * page. When a page is selected, an underline cursor slides under its label, the label colours
 * change and that page's child activity is told to load the user's evaluations. onCreate must
 * create the manager and read the user before the views and pager are built.
 */
package com.galbedex.zzysds.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>标题：查看评价模块activity</p>
 */
public class MainEvaluationActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private ViewPager pager;
	private ImageView cursorImg;
	/**
	 * Index of the page the cursor is currently under; onPageSelected reads it as the starting
	 * point of the slide before overwriting it.
	 */
	private int currIndex = 0;
	/**
	 * Horizontal distance between two neighbouring tab positions; page n sits at n * offset.
	 */
	private int offset;
	private int bmpW;
	/**
	 * Starting x used when the cursor slides away from page 0; it equals the cursor's layout
	 * margin.
	 */
	private int leftMargin;
	private TextView allText;
	private TextView goodText;
	private TextView middleText;
	private TextView badText;
	private List<View> listviews;
	/**
	 * Owns the four embedded evaluation activities; its lifecycle is forwarded from onCreate and
	 * onDestroy.
	 */
	private LocalActivityManager manager = null;
	private UserSystem user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_evaluation);
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// init and initViewPager both dereference this user, so the extra must be present.
		user = (UserSystem) getIntent().getSerializableExtra("user");
		init();
		initImageView();
		initViewPager();
	}

	@Override
	protected void onDestroy() {
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		allText = (TextView) findViewById(R.id.evaluation_all_txt);
		goodText = (TextView) findViewById(R.id.evaluation_good_txt);
		middleText = (TextView) findViewById(R.id.evaluation_middle_txt);
		badText = (TextView) findViewById(R.id.evaluation_bad_txt);
		int goodopinion = user.getGoodopinion();
		int normalopinion = user.getNormalopinion();
		int badopinion = user.getBadopinion();
		// "All" shows the sum of the three categories, e.g. 5 good, 2 middle and 1 bad give 8.
		int allopinion = goodopinion + normalopinion + badopinion;
		allText.setText("所有" + "  (" + allopinion + ")");
		goodText.setText("好评" + "  (" + goodopinion + ")");
		middleText.setText("中评" + "  (" + normalopinion + ")");
		badText.setText("差评" + "  (" + badopinion + ")");
		backBtn.setOnClickListener(this);
		// The positions 0 to 3 must match the order in which initViewPager adds the pages.
		allText.setOnClickListener(new TextOnClick(0));
		goodText.setOnClickListener(new TextOnClick(1));
		middleText.setOnClickListener(new TextOnClick(2));
		badText.setOnClickListener(new TextOnClick(3));
	}

	/**
	 * 下划线图片初始化
	 */
	private void initImageView() {
		int width = ScreenUtils.getWidth(this);
		cursorImg = (ImageView) findViewById(R.id.title_bottom_line);
		// The cursor is a quarter of the screen minus 16dp, with half of that 16dp as left margin.
		// For example, if width is 1080 and dip2px gives 48, the cursor is 222 wide with a margin
		// of 24.
		int imgWidth = width / 4 - ScreenUtils.dip2px(MainEvaluationActivity.this, 16);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(imgWidth, ScreenUtils.dip2px(this, 1));
		rl.leftMargin = ScreenUtils.dip2px(MainEvaluationActivity.this, 16) / 2;
		cursorImg.setLayoutParams(rl);
		RelativeLayout.LayoutParams ivparams = (RelativeLayout.LayoutParams) cursorImg.getLayoutParams();
		bmpW = cursorImg.getLayoutParams().width;
		leftMargin = ScreenUtils.dip2px(MainEvaluationActivity.this, 16) / 2;
		// With the example numbers, offset = 222 + 24 * 2 = 270, exactly one quarter of the
		// screen, so each tab step moves the cursor by one label width.
		offset = bmpW + ivparams.leftMargin * 2;
	}

	/**
	 * 初始化ViewPager及其各个评价页面
	 */
	private void initViewPager() {
		pager = (ViewPager) findViewById(R.id.evaluation_viewpager);
		listviews = new ArrayList<View>();
		// Each page is the decor view of a started child activity, and the string is the manager's
		// id for it; the add order fixes page indices 0 to 3.
		Intent intent = new Intent(this, AllEvaluationActivity.class);
		listviews.add(getView("All", intent));
		intent = new Intent(this, GoodEvaluationActivity.class);
		listviews.add(getView("Good", intent));
		intent= new Intent(this, MiddleEvalationActivity.class);
		listviews.add(getView("Middle", intent));
		intent = new Intent(this, BadEvaluationActivity.class);
		listviews.add(getView("Bad", intent));
		pager.setAdapter(new MyAdapter(listviews));
		pager.setCurrentItem(currIndex);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The page-change listener is attached after setCurrentItem(0), so the first page's data
		// is requested here directly.
		AllEvaluationActivity.allEvaluation.getAllEvaluation(user.getUserId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
				finish();
			break;
		}
	}

	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			// Each case builds a slide from the old tab's x to the new tab's x. Re-selecting the
			// current page leaves animation null, so the cursor stays put.
			switch (index) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(offset, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 2, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(offset * 3, 0, 0, 0);
				}
				allText.setTextColor(getResources().getColor(R.color.evaluation_selected_color));
				goodText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				middleText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				badText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				AllEvaluationActivity.allEvaluation.getAllEvaluation(user.getUserId());
				break;
			case 1:
				if (currIndex == 0) {
					// Leaving page 0 starts from leftMargin rather than 0; for example, 0 to 2
					// slides from 24 to 540 with the numbers above.
					animation = new TranslateAnimation(leftMargin, offset, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 2, offset, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(offset * 3, offset, 0, 0);
				}
				allText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				goodText.setTextColor(getResources().getColor(R.color.evaluation_selected_color));
				middleText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				badText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				GoodEvaluationActivity.goodEval.getAllEvaluation(user.getUserId());
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(leftMargin, offset * 2, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(offset, offset * 2, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(offset * 3, offset * 2, 0, 0);
				}
				allText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				goodText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				middleText.setTextColor(getResources().getColor(R.color.evaluation_selected_color));
				badText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				MiddleEvalationActivity.middle.getAllEvaluation(user.getUserId());
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(leftMargin, offset * 3, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(offset, offset * 3, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 2, offset * 3, 0, 0);
				}
				allText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				goodText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				middleText.setTextColor(getResources().getColor(R.color.evaluation_unselect_color));
				badText.setTextColor(getResources().getColor(R.color.evaluation_selected_color));
				BadEvaluationActivity.bad.getAllEvaluation(user.getUserId());
				break;
			}
			// Updated only after the switch, because every case reads the previous index.
			currIndex = index;
			if (animation != null) {
				// A TranslateAnimation does not move the view's layout, so fill-after keeps the
				// cursor drawn at the target tab.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursorImg.startAnimation(animation);
			}
		}
	}

	private class TextOnClick implements View.OnClickListener {
		private int pos = 0;

		public TextOnClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(pos);
		}
	}

	/**
	 * Serves the prebuilt page views. Each view is added to the pager on demand and is itself the
	 * key object, which is why isViewFromObject compares identity.
	 */
	public class MyAdapter extends PagerAdapter {
		private List<View> listViews;

		public MyAdapter(List<View> listViews) {
			this.listViews = listViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(listViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() { 
			if (listViews != null) {
				return listViews.size();
			}
			return 0;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(listViews.get(arg1), 0);
			// Returning the view itself makes it the key that destroyItem and isViewFromObject
			// match against.
			return listViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}
}
