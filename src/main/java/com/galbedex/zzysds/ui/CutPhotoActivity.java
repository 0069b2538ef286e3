/*
 * Loads the image at the path given in the "url" extra into a ClipImageView and, when the use
 * button is pressed, clips it and passes the clipped picture on as full-quality JPEG bytes under
 * "bitmap". If "isFromDetail" is true, the bytes go back as the activity result with code 11.
 * Otherwise they go out in a broadcast on "com.galbedex.photozoom" with "isFrom" set to 2. Either
 * way the activity then finishes.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.ImageUtil;
import com.galbedex.zzysds.ui.util.cutphoto.ClipImageView;

import java.io.ByteArrayOutputStream;

public class CutPhotoActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backBtn;
	private Button useBtn;
	private ClipImageView img;
	private String url;
	private boolean isFromDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_photo);
		// The url must be read before init(), which loads the bitmap from it.
		url = this.getIntent().getStringExtra("url");
		isFromDetail = this.getIntent().getBooleanExtra("isFromDetail", false);
		init();
		setListener();
	}
	
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		useBtn = (Button) findViewById(R.id.photo_use_btn);
		img = (ClipImageView) findViewById(R.id.src_pic);
		Bitmap bitmap = ImageUtil.getimageIo(url);
		img.setImageBitmap(bitmap);
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		useBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		case R.id.photo_use_btn:
			Bitmap bitmap = img.clip();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			// Quality 100 gives the largest JPEG, and the whole byte array travels in an Intent
			// extra.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();
			// This result only reaches the caller if this activity was started for a result.
			if(isFromDetail){
				Intent mIntent = new Intent(); 
				mIntent.putExtra("bitmap", bitmapByte); 
				// 设置结果，并进行传送
				this.setResult(11, mIntent);
			}else{
				Intent intent = new Intent("com.galbedex.photozoom");
				intent.putExtra("isFrom", 2);
				intent.putExtra("bitmap", bitmapByte); 
				sendBroadcast(intent);
			}
			
			finish();
			break;
		}
	}

}
