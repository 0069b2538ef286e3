/*
 * A horizontally scrolling strip of text tabs, one per page of the attached ViewPager.
 * setViewPager registers this view as the pager's page-change listener and builds the tabs through
 * notifyDataSetChanged. A tab click goes through setCurrentItem and a swipe arrives in
 * onPageSelected; both end in selectTab, which colours the chosen tab and scrolls it to the
 * centre. Every pager callback is also passed on to the listener from setOnPageChangeListener.
 * setViewPager must come first, because setCurrentItem and notifyDataSetChanged both use
 * viewPager.
 */
package com.galbedex.zzysds.ui.util.PageIndicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向可滚动的标签条: 每页一个标签, 文字取自适配器的 getPageTitle; 点标签翻到该页, 翻页时选中对应标签.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * This is the scroll view's only child, holding one tab per page in page order, so child i is
	 * page i.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager again does nothing, so the listener is not added twice and the
		// tabs are not rebuilt.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// Detaching from the old pager stops its page changes from moving these tabs.
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// The direct call keeps the tabs right even when the pager sends no selection callback,
		// for example when the item is already current.
		selectTab(item);
	}

	private void selectTab(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			// The selected state is set as well as the colour, so selector drawables on a tab can
			// follow it.
			tab.setSelected(i == item);
			((TextView) tab).setTextColor(i == item ? 0xFFE8541E : 0xFF666666);
			// The offset puts the tab's centre at the strip's centre. Example: tab left 400, tab
			// width 100, strip width 300 gives 400 - (300 - 100) / 2 = 300.
			if (i == item) {
				// 选中的标签滚到中间
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The tabs are rebuilt from scratch, so calling this after the adapter changes drops the
		// old tabs together with their click handlers.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		// Horizontal padding is 12dp converted to pixels; the vertical padding is half of that.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			// A null title gives an empty tab, so the tab count still matches the page count.
			tab.setText(title != null ? title : "");
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// New tabs start unselected, so the pager's current page is marked again.
		selectTab(viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
