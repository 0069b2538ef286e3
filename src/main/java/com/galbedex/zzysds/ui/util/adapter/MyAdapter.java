/*
 * Shows the image files of one directory as a grid and lets the user toggle each one in or out of
 * the shared ImageUtil.shareImgeList, capped at imgsize entries. Each file's key is mDirPath + "/"
 * + item, the same string used to load, look up, add and remove it. A selected image gets the
 * checked icon and a translucent dark filter. Adding is refused for images whose bounds fail the
 * size or aspect checks. Every click that does not hit one of those two refusals sends a
 * "com.galbedex.choiceimg" broadcast.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.CommonAdapter;
import com.galbedex.zzysds.ui.util.ImageUtil;
import com.galbedex.zzysds.ui.util.ViewHolder;

import java.util.List;

public class MyAdapter extends CommonAdapter<String>
{
	private String mDirPath;
	private int imgsize;
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath,int imgsize)
	{
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath;
		this.imgsize = imgsize;
	}

	@Override
	public void convert(final ViewHolder helper, final String item, int pos)
	{
		//设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.icon_default);
		//设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.album_select_false);
		//设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		// Recycled item views can still carry the dark filter from another file, so it is cleared
		// here and re-applied at the end only if this file is selected.
		mImageView.setColorFilter(null);
		//设置ImageView的点击事件
		mSelect.setOnClickListener(new View.OnClickListener()
		{
			//选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// Only a toast is shown here; the click goes on, so a selected image can still be
				// deselected, while adding is blocked by the size check below.
				if (ImageUtil.shareImgeList.size() == imgsize) {
					
					Toast.makeText(mContext, "已经选够"+imgsize+"张图片！", Toast.LENGTH_SHORT).show();
				}
				//已经选择过该图片
				if (ImageUtil.shareImgeList.contains(mDirPath + "/" + item)) {
					
					mSelect.setImageResource(R.drawable.album_select_false);
					mImageView.setColorFilter(null);
					
					ImageUtil.shareImgeList.remove(mDirPath + "/" + item);
					
					
				} else{
					//未选择该图片
					if (ImageUtil.shareImgeList.size() < imgsize) {
						
						// With inJustDecodeBounds set, decodeFile fills only outWidth and
						// outHeight without loading pixels.
						BitmapFactory.Options options =new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(mDirPath + "/" + item,options);
						
						// The image is refused only when both sides are under 300, so 250x400
						// passes but 250x280 does not.
						if ((options.outHeight<300&&options.outWidth<300)) {
							
							showToast("为了能尽快解决您的问题，请选择高宽大于300X300的图片");
							return;
						}
						// This uses integer division, so 2000x400 gives 5 and is refused, while
						// 1800x400 gives 4 and is accepted.
						if (options.outWidth/options.outHeight>4 || options.outHeight/options.outWidth>4) {
							showToast("为了能尽快解决您的问题，请不要选择高宽比例相差过大的图片");
							return ;
						}
						ImageUtil.shareImgeList.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.album_select_true);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					} 
				}
				// The broadcast runs after a removal, after an addition, or when the list is full,
				// but not after either early return above.
				Intent intent = new Intent("com.galbedex.choiceimg");
				mContext.sendBroadcast(intent);
			
			}
		});
		//已经选择过的图片，显示出选择过的效果
		if (ImageUtil.shareImgeList.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.album_select_true);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		

	}
	
	private void showToast(String msg){
		
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

}
