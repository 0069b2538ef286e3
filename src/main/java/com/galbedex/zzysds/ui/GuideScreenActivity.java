/*
 * Shows five full-screen guide images in turn, and each tap on the image moves to the next one.
 * The back key is ignored, so the guide cannot be left that way. A tap on the fifth image sets
 * result code 2 and finishes.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.util.BitmapCache;

/**
 * 新手引导页面
 *
 */
public class GuideScreenActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView image_ask_guide;
	/**
	 * Index of the image being shown, from 0 to 4; onClick advances it.
	 */
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linear=new LinearLayout(this);
		super.setContentView(linear);
		linear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		image_ask_guide=new ImageView(this);
		// FIT_XY stretches each image to fill the full-size view, ignoring its aspect ratio.
		image_ask_guide.setScaleType(ImageView.ScaleType.FIT_XY);
		image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_first, this));
		image_ask_guide.setOnClickListener(this);
		linear.addView(image_ask_guide,params);
	}

	@Override
	public void onBackPressed() {
		// 引导过程中屏蔽返回键
	}

	@Override
	public void onClick(View v) {
		if (i == 0) {
			i = 1;
			// 切换引导图片
			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_second, this));
		} else if (i == 1) {
			i = 2;
			// 切换引导图片
			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_third, this));
		} else if (i == 2) {
			i = 3;
			// 切换引导图片
			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_fourth, this));
		}else if (i == 3) {
			i = 4;
			// 切换引导图片
			image_ask_guide.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guide_fifth, this));
		}else if (i == 4) {
			// 结束引导页
			setResult(2);
			// Code 2 reaches the starting activity if it used startActivityForResult.
			finish();

		}
	}

}
