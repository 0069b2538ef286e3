/*
 * Full-screen viewer that steps through server images named in the "urls" string array, starting
 * at the "index" extra. Each image goes into a fresh PhotoView that is the only child of
 * linearLayout, loaded from the media base URL with its name passed through hdName. The previous
 * and next buttons move index, re-enable the opposite button and disable themselves at either end.
 * The shared listener shows the progress bar when a load starts and hides it when the load
 * completes. Tapping the layout closes the screen.
 */
package com.galbedex.zzysds.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.AbListViewActivity;
import com.galbedex.zzysds.ui.util.imageloader.PhotoView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageShower extends AbListViewActivity {
	String[] uris;
	ProgressBar progBar;
	/**
	 * 0-based position into uris; the enabled state of the buttons is kept in step with it.
	 */
	private int index;
	TextView numText;
	Button toback_btn;
	Button tonext_btn;
	LinearLayout linearLayout;
	PhotoView imageView;
	LinearLayout.LayoutParams layoutParams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		initImageLoader();
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Built in code rather than from the layout, so each step can swap in a new instance.
		imageView = new PhotoView(this);
		imageView.setLayoutParams(layoutParams);
		progBar = (ProgressBar) findViewById(R.id.progBar);
		toback_btn = (Button) findViewById(R.id.toback_btn);
		tonext_btn = (Button) findViewById(R.id.tonext_btn);
		initImageLoader();
		uris = getIntent().getStringArrayExtra("urls");
		index = getIntent().getIntExtra("index", -1);
		// With one URL both buttons are hidden; otherwise only the button at the current edge is
		// disabled, e.g. 3 URLs with index 2 disables next.
		if (uris.length == 1) {
			toback_btn.setVisibility(View.GONE);
			tonext_btn.setVisibility(View.GONE);
		} else {
			if (index == 0) {
				toback_btn.setEnabled(false);
			} else if (index == uris.length - 1) {
				tonext_btn.setEnabled(false);
			}
		}
		numText = (TextView) findViewById(R.id.imagelength_text);
		// Shown 1-based, so index 0 of 4 reads "1/4".
		numText.setText((index + 1) + "/" + uris.length + "张");
		progBar.setVisibility(View.VISIBLE);
		linearLayout = (LinearLayout) findViewById(R.id.linear);
		linearLayout.addView(imageView);
		// The last dot gets "_hd" put before it, so "a.jpg" becomes "a_hd.jpg" on the server path.
		Log.d("imageshow", "http://test.example/sm/media/"
				+ hdName(uris[index]));
		// getChildAt(0) is the PhotoView just added, because it is the layout's only child.
		imageLoader.displayImage("http://test.example/sm/media/"
				+ hdName(uris[index]),
				(PhotoView) linearLayout.getChildAt(0), options, listener);
		tonext_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index++;
				// Disabling at the last item is what stops a later tap from moving index past the
				// end.
				if (index == uris.length - 1) {
					v.setEnabled(false);
				}
				toback_btn.setEnabled(true);
				// The old view is dropped and a new one takes its place, so each image loads into
				// its own PhotoView.
				linearLayout.removeAllViews();
				imageView = null;
				imageView = new PhotoView(ImageShower.this);
				imageView.setLayoutParams(layoutParams);
				linearLayout.addView(imageView);
				numText.setText((index + 1) + "/" + uris.length + "张");
				imageLoader.displayImage("http://test.example/sm/media/"
						+ hdName(uris[index]),
						(PhotoView) linearLayout.getChildAt(0), options,
						listener);

			}

		});
		toback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index--;
				// Disabling at 0 keeps index from going negative on a later tap.
				if (index == 0) {
					v.setEnabled(false);
				}
				tonext_btn.setEnabled(true);
				linearLayout.removeAllViews();
				imageView = null;
				imageView = new PhotoView(ImageShower.this);
				imageView.setLayoutParams(layoutParams);
				linearLayout.addView(imageView);
				numText.setText((index + 1) + "/" + uris.length + "张");
				imageLoader.displayImage("http://test.example/sm/media/"
						+ hdName(uris[index]),
						(PhotoView) linearLayout.getChildAt(0), options,
						listener);
			}
		});
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any tap on the container closes the viewer.
				finish();
			}
		});
	}

	/**
	 * Splits at the last dot only, so "x.y.png" becomes "x.y_hd.png", and a name with no dot comes
	 * back unchanged.
	 */
	private static String hdName(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot) + "_hd" + name.substring(dot);
	}

	/**
	 * One listener serves every load, so it always drives the single shared progress bar.
	 */
	SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			progBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			// Only start and completion are overridden; the other callbacks keep the superclass
			// behaviour.
			progBar.setVisibility(View.GONE);
		}
	};
}
