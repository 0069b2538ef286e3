/*
 * Shows a swipeable pager of local images and lets the user pick up to imgsize of them into the
 * shared ImageUtil.shareImgeList. onCreate builds the path list, init sets up the pager, counter,
 * done button and tick for the starting page, and setListener keeps the counter and tick in step
 * as pages change. Taps on the tick area add or remove the current path. The done button
 * broadcasts a copy of the selection, clears the shared list, and finishes this activity and
 * ChoiceImgActivity.choice if it is set. Back, by button or key, returns result code 2 and leaves
 * the shared list untouched.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.ImageUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择大图以及显示图片
 * 
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {
	private ImagePagerAdapter adapter;
	private ViewPager showVp;
	private ImageButton backBtn;
	private TextView countText;
	private Button choiceBtn;
	private ArrayList<String> mViewList;
	/**
	 * 0-based index of the shown page, updated by onPageSelected and read by the tick handler to
	 * pick which path to toggle.
	 */
	private int position = 0;
	/**
	 * With 0 the add branch in onClick never runs, because size() < 0 is never true, so nothing
	 * can be selected.
	 */
	private int imgsize;
	private LinearLayout choiceLinear;
	private ImageView choiceImg;

	/**
	 * Images come either from every .jpg, .png or .jpeg file in the "path" directory, or from the
	 * caller's "com.galbedex.zzysds.IMAGES" list. imgsize caps how many images may be selected and is
	 * 0 when absent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		boolean isFromGrid = getIntent().getBooleanExtra("isFromGrid", false);
		imgsize = getIntent().getIntExtra("imgsize", 0);
		if (isFromGrid) {
			// Must fall inside the built list, since init reads mViewList.get(position) straight
			// away.
			position = getIntent().getIntExtra("com.galbedex.zzysds.IMAGE_POSITION",
					0);
			String path = getIntent().getStringExtra("path");
			File file = new File(path);
			// Names come in whatever order File.list returns them, and the suffix test is
			// case-sensitive, so "a.JPG" is left out.
			List<String> lists = Arrays.asList(file
					.list(new FilenameFilter() {

						@Override
						public boolean accept(File dir, String filename) {
							return filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg");
						}
					}));
			mViewList = new ArrayList<String>();
			if (lists != null && lists.size() > 0) {
				for (int i = 0; i < lists.size(); i++) {
					// Directory and name are joined, so "dir" and "a.jpg" give "dir/a.jpg"; the
					// shared selection list stores and compares these exact strings.
					mViewList.add(path + "/" + lists.get(i));
				}
			}
		} else {
			mViewList = getIntent().getStringArrayListExtra(
					"com.galbedex.zzysds.IMAGES");
		}
		init();
		setListener();
	}

	private void init() {
		showVp = (ViewPager) findViewById(R.id.show_image_pager);
		adapter = new ImagePagerAdapter(mViewList);
		showVp.setAdapter(adapter);
		// setListener runs after init, so no page-change callback fires for this start page; the
		// counter and tick below are therefore set by hand.
		showVp.setCurrentItem(position);
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		countText = (TextView) findViewById(R.id.show_count_txt);
		// Shown 1-based, so position 2 in a list of 5 reads "3/5".
		countText.setText(position + 1 + "/" + mViewList.size());
		choiceBtn = (Button) findViewById(R.id.complete_choice_btn);
		choiceBtn.setTextColor(getResources().getColor(R.color.White));
		choiceBtn.setBackgroundResource(0);
		// The label shows the selected count over the cap, e.g. 2 picked with imgsize 9 gives
		// "(2/9)".
		choiceBtn.setText("完成(" + ImageUtil.shareImgeList.size() + "/" + imgsize
				+ ")");
		choiceLinear = (LinearLayout) findViewById(R.id.click_choice_linear);
		choiceImg = (ImageView) findViewById(R.id.is_choice_img);
		String local = mViewList.get(position);
		// contains compares strings, so the tick shows only when the stored path is identical to
		// this one.
		if (ImageUtil.shareImgeList.contains(local)) {
			choiceImg.setImageResource(R.drawable.album_select_true);
		} else {
			choiceImg.setImageResource(R.drawable.album_select_false);
		}
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		choiceBtn.setOnClickListener(this);
		choiceLinear.setOnClickListener(this);
		showVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Qualified because the parameter shadows the field.
				ImageShowActivity.this.position = position;
				countText.setText(position + 1 + "/" + mViewList.size());
				String local = mViewList.get(position);
				if (ImageUtil.shareImgeList.contains(local)) {
					choiceImg.setImageResource(R.drawable.album_select_true);
				} else {
					choiceImg.setImageResource(R.drawable.album_select_false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back: {
			Intent intent = new Intent();
			// The shared list is not cleared here, so the current selection stays for whoever
			// opened this screen.
			setResult(2, intent);
			finish();
		}
			break;
		case R.id.complete_choice_btn: {
			sendStateBroadcast();
			// Must follow sendStateBroadcast, which copies the list when it sends; reversed,
			// receivers would get an empty list.
			ImageUtil.shareImgeList.clear();
			// Static reference to the picker screen, so finishing it here closes both screens at
			// once.
			if (ChoiceImgActivity.choice != null) {
				ChoiceImgActivity.choice.finish();
			}
			finish();
		}
			break;
		case R.id.click_choice_linear: {
			String local = mViewList.get(position);
			// The toast shows whenever the list is full, even when this tap then goes on to
			// deselect the current image.
			if (ImageUtil.shareImgeList.size() == imgsize) {
				Toast.makeText(this, "已经选够" + imgsize + "张图片！", Toast.LENGTH_SHORT)
						.show();
			}
			if (ImageUtil.shareImgeList.contains(local)) {
				ImageUtil.shareImgeList.remove(local);
				choiceImg.setImageResource(R.drawable.album_select_false);
				choiceBtn.setText("完成(" + ImageUtil.shareImgeList.size() + "/"
						+ imgsize + ")");
			} else {
				// Adds only below the cap: with imgsize 3 and 3 already chosen, the tap does
				// nothing more than the toast.
				if (ImageUtil.shareImgeList.size() < imgsize) {
					ImageUtil.shareImgeList.add(local);
					choiceImg.setImageResource(R.drawable.album_select_true);
					choiceBtn.setText("完成(" + ImageUtil.shareImgeList.size()
							+ "/" + imgsize + ")");
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one page per path in the list it is given, which is the activity's own list. Because
	 * getItemPosition returns POSITION_NONE, any notifyDataSetChanged call makes the pager rebuild
	 * every page.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> mViewList = null;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> viewList) {
			mViewList = viewList;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.new_item_pager_image,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.new_image);
			String uri = mViewList.get(position);
			if (uri != null) {
				// Values not starting with "file" get a file URI prefix before loading ("file://"
				// before an absolute path, "file:/" otherwise). Values that already start with it
				// pass unchanged.
				if (!uri.startsWith("file")) {
					uri = uri.startsWith("/") ? "file://" + uri : "file:/" + uri;
				}
				imageLoader.displayImage(uri, imageView, options);
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private void sendStateBroadcast() {
		// Receivers must read the "is_refresh" flag and the "list" entry inside the "bundle"
		// extra.
		Intent intent = new Intent("com.galbedex.zzysds_sm");
		intent.putExtra("is_refresh", true);
		Bundle bundle = new Bundle();
		// A new ArrayList is sent so receivers get a snapshot that is not affected by the clear
		// that follows.
		bundle.putSerializable("list", new ArrayList<String>(ImageUtil.shareImgeList));
		intent.putExtra("bundle", bundle);
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same result as the back button; the super call still runs afterwards, so default key
		// handling also applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
