/*
 * Lets the user pick up to imgsize images. Folders come from a MediaStore query grouped by parent
 * directory. Tapping a folder lists its image files in a grid, and tapping an image opens
 * ImageShowActivity at that position. Ticked paths live in the static ImageUtil.shareImgeList,
 * shared with the adapter and ImageShowActivity. This screen clears that list on create and after
 * completing, and refreshes the count on resume and on each com.galbedex.choiceimg broadcast.
 */
package com.galbedex.zzysds.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.ImageUtil;
import com.galbedex.zzysds.ui.util.adapter.MyAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择图片: the device's image folders (from MediaStore), then the images of the one tapped,
 * ticked into ImageUtil.shareImgeList up to extra "imgsize". "完成" (here or in ImageShowActivity,
 * which finishes {@link #choice}) broadcasts "com.galbedex.zzysds_sm" with "is_refresh" and the
 * ticked paths as bundle "list".
 */
public class ChoiceImgActivity extends BaseActivity implements View.OnClickListener {

	/** The open picker, closed by ImageShowActivity when it completes the choice. */
	public static ChoiceImgActivity choice;

	/**
	 * Limit from the "imgsize" extra; it is 0 when the extra is absent, and the button then reads
	 * "/0".
	 */
	private int imgsize;
	private String dirPath;
	private List<String> dirs = new ArrayList<String>();
	private ListView bucketList;
	private GridView imgGrid;
	private Button completeBtn;
	private BroadcastReceiver countReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_img);
		// Replaced by each new picker, so it points at the most recently created one.
		choice = this;
		imgsize = getImgsize();
		// Ticks left over from an earlier picker are dropped before this one starts.
		ImageUtil.shareImgeList.clear();
		((TextView) findViewById(R.id.tv_topbar_title)).setText("选择图片");
		findViewById(R.id.ib_back).setOnClickListener(this);
		completeBtn = (Button) findViewById(R.id.choice_complete_btn);
		completeBtn.setOnClickListener(this);
		imgGrid = (GridView) findViewById(R.id.choice_img_grid);
		imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImage(position);
			}
		});
		bucketList = (ListView) findViewById(R.id.choice_bucket_list);
		// getBuckets fills dirs in the same order as the rows it returns, so a row's position
		// indexes its folder in dirs.
		bucketList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getBuckets()));
		bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showBucket(dirs.get(position));
			}
		});
		// Must be paired with the unregisterReceiver in onDestroy.
		registerReceiver(countReceiver, new IntentFilter("com.galbedex.choiceimg"));
	}

	protected int getImgsize() {
		return getIntent().getIntExtra("imgsize", 0);
	}

	/** One row per folder holding images: "name (count)"; fills dirs in the same order. */
	private List<String> getBuckets() {
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		// Only the file path column is read, newest modification first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Every image is counted under its parent folder.
				String dir = new File(cursor.getString(0)).getParent();
				Integer count = counts.get(dir);
				// The LinkedHashMap keeps the order in which folders first appear, so folders are
				// listed by their newest image. With a/1.jpg newest, then b/2.jpg, then a/3.jpg,
				// the rows are "a (2)" and "b (1)".
				counts.put(dir, count == null ? 1 : count + 1);
			}
			cursor.close();
		}
		List<String> rows = new ArrayList<String>();
		for (String dir : counts.keySet()) {
			dirs.add(dir);
			rows.add(new File(dir).getName() + " (" + counts.get(dir) + ")");
		}
		return rows;
	}

	/** The folder's images, listed as ImageShowActivity lists them, so positions agree. */
	private void showBucket(String dir) {
		dirPath = dir;
		String[] names = new File(dir).list(new FilenameFilter() {
			@Override
			public boolean accept(File d, String filename) {
				// Only names ending in lowercase .jpg, .png or .jpeg are listed.
				return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
			}
		});
		// File.list gives null when the folder cannot be read, which becomes an empty grid.
		List<String> images = names == null ? new ArrayList<String>() : Arrays.asList(names);
		// imgsize lets the adapter limit how many images can be ticked.
		imgGrid.setAdapter(new MyAdapter(this, images, R.layout.grid_item_choice_img, dir, imgsize));
		bucketList.setVisibility(View.GONE);
		imgGrid.setVisibility(View.VISIBLE);
	}

	/** The big picture, where images can be ticked and the choice completed too. */
	protected void showImage(int position) {
		Intent intent = new Intent(this, ImageShowActivity.class);
		intent.putExtra("isFromGrid", true);
		intent.putExtra("path", dirPath);
		// The grid position is sent along with dirPath, so ImageShowActivity opens the same image.
		intent.putExtra("com.galbedex.zzysds.IMAGE_POSITION", position);
		intent.putExtra("imgsize", imgsize);
		startActivity(intent);
	}

	private void showCount() {
		// With 2 ticked and a limit of 9, the button reads "完成(2/9)".
		completeBtn.setText("完成(" + ImageUtil.shareImgeList.size() + "/" + imgsize + ")");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ticks made in ImageShowActivity.
		showCount();
		// The grid has no adapter until a folder has been opened.
		if (imgGrid.getAdapter() != null) {
			((MyAdapter) imgGrid.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			break;
		case R.id.choice_complete_btn:
			complete();
			break;
		}
	}

	protected void complete() {
		Intent intent = new Intent("com.galbedex.zzysds_sm");
		intent.putExtra("is_refresh", true);
		Bundle bundle = new Bundle();
		// A copy is sent, so the clear that follows cannot empty what the broadcast carries.
		bundle.putSerializable("list", new ArrayList<String>(ImageUtil.shareImgeList));
		intent.putExtra("bundle", bundle);
		sendBroadcast(intent);
		// Cleared after sending, so the next picker starts empty.
		ImageUtil.shareImgeList.clear();
		finish();
	}

	/** From the images, Back returns to the folders. */
	@Override
	public void onBackPressed() {
		// While the grid shows, Back returns to the folder list instead of closing.
		if (imgGrid.getVisibility() == View.VISIBLE) {
			imgGrid.setVisibility(View.GONE);
			bucketList.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(countReceiver);
		// The static field is cleared only if it still points here, because a newer picker may
		// have replaced it.
		if (choice == this) {
			choice = null;
		}
	}
}
