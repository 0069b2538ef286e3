/*
 * Shows picked image paths full screen in a ViewPager, starting at the given position, and lets
 * the user delete the page shown. The list either comes from the intent extra or is the shared
 * ImageUtil.imageList, which deletions change in place. onClick removes entries and keeps position
 * and the counter in range. onBackPressed then reports the outcome, as an activity result for an
 * intent list or as a broadcast for the shared one.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.ImageUtil;

import java.util.ArrayList;

/**
 * Preview of the picked images from "com.galbedex.zzysds.IMAGE_POSITION", with a button that
 * drops the one shown. The images are the caller's "com.galbedex.zzysds.IMAGES" list, whose
 * remainder goes back as result 34 with "list" (33 when none is left); without that extra they are
 * ImageUtil.imageList itself, and the callers hear of a change by the "com.galbedex.zzysds_sm"
 * broadcast.
 */
public class ImagePageActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<String> images;
	private boolean isShared;
	private boolean changed;
	private ViewPager pager;
	private TextView countText;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		images = getIntent().getStringArrayListExtra("com.galbedex.zzysds.IMAGES");
		// isShared decides in onBackPressed whether a change is reported by broadcast or by
		// result.
		isShared = images == null;
		if (isShared) {
			images = ImageUtil.imageList;
		}
		position = getIntent().getIntExtra("com.galbedex.zzysds.IMAGE_POSITION", 0);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.click_choice_linear).setVisibility(View.GONE);
		Button deleteBtn = (Button) findViewById(R.id.complete_choice_btn);
		deleteBtn.setText("删除");
		deleteBtn.setOnClickListener(this);
		countText = (TextView) findViewById(R.id.show_count_txt);
		pager = (ViewPager) findViewById(R.id.show_image_pager);
		pager.setAdapter(new ImagePagerAdapter());
		// The page listener is attached after this jump, so it does not report the start page; the
		// showCount call at the end fills the counter instead.
		pager.setCurrentItem(position);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				position = page;
				showCount();
			}
		});
		showCount();
	}

	private void showCount() {
		// position + 1 is summed before the strings join, so position 0 of 3 images reads "1/3".
		countText.setText(position + 1 + "/" + images.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			break;
		case R.id.complete_choice_btn:
			// position is always the page on screen, kept current by onPageSelected and by the
			// clamp below.
			images.remove(position);
			changed = true;
			// Deleting the last image leaves the screen at once, so the pager is never refreshed
			// with an empty list.
			if (images.size() == 0) {
				onBackPressed();
				return;
			}
			// Clamp after removing the final page: with 3 images and position 2, size becomes 2
			// and position becomes 1.
			position = Math.min(position, images.size() - 1);
			pager.getAdapter().notifyDataSetChanged();
			pager.setCurrentItem(position);
			showCount();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (isShared) {
			// Without a deletion no broadcast is sent, so the listening screens keep what they
			// have.
			if (changed) {
				Intent intent = new Intent("com.galbedex.zzysds_sm");
				intent.putExtra("is_refresh", true);
				Bundle bundle = new Bundle();
				// Nothing new was picked; the reply screens add this list to theirs.
				bundle.putSerializable("list", new ArrayList<String>());
				intent.putExtra("bundle", bundle);
				sendBroadcast(intent);
			}
		} else if (images.size() == 0) {
			// setResult runs before super.onBackPressed, which finishes the activity and delivers
			// the result.
			setResult(33);
		} else {
			setResult(34, new Intent().putStringArrayListExtra("list", images));
		}
		super.onBackPressed();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			View view = getLayoutInflater().inflate(R.layout.new_item_pager_image, container, false);
			imageLoader.displayImage("file://" + images.get(page), (ImageView) view.findViewById(R.id.new_image),
					options);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int page, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is rebuilt after a removal.
			return POSITION_NONE;
		}
	}
}
