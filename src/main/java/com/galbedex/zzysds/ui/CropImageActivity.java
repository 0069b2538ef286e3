package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.ImageUtil;
import com.galbedex.zzysds.util.SDCardUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪: shows the centre square of the image at extra "imageuri". "使用" saves it as a JPEG
 * under the app folder and returns result 5 with the file's path in "data".
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	/** Longest side the square is cut from, enough for a head image. */
	private static final int CROP_SIZE = 600;

	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.photo_use_btn).setOnClickListener(this);
		Uri uri = getIntent().getParcelableExtra("imageuri");
		try {
			Bitmap bitmap = decode(uri);
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			((ImageView) findViewById(R.id.crop_img)).setImageBitmap(cropped);
		} catch (Exception e) {
			e.printStackTrace();
			showErrorMsg("图片读取失败");
			finish();
		}
	}

	/** The image sampled down to about CROP_SIZE on its shorter side. */
	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, CROP_SIZE, CROP_SIZE);
		opts.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.photo_use_btn:
			String path = SDCardUtil.getInstance().getAppPath() + "crop" + System.currentTimeMillis() + ".jpg";
			try {
				FileOutputStream out = new FileOutputStream(path);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				Intent data = new Intent();
				data.putExtra("data", path);
				setResult(5, data);
			} catch (IOException e) {
				e.printStackTrace();
				showErrorMsg("图片保存失败");
			}
			finish();
			break;
		}
	}
}
