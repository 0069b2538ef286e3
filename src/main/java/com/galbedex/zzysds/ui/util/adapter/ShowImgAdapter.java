/*
 * Feeds a grid of picked image paths to an AdapterView: one photo cell per path, plus a trailing
 * "add" cell unless the list holds exactly five. getCount, getItemViewType and getItem all apply
 * the same test (list null, or size other than 5) to decide whether the last position is the add
 * cell. setImgs only stores the list and does not refresh the view by itself. getView sizes each
 * cell's photo to the square width computed in the constructor, then either loads the path through
 * ImageLoader or shows the add drawable.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowImgAdapter extends BaseAdapter {
		private Context context;
		private List<String> imgs;
		
		
		private static final int FIRST_SHOW_PHOTO_TYPE=0;
		private static final int SECOND_ADD_PHOTO_TYPE=1;
		 
		private LayoutInflater		inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private int imgWidth;
		private int screenWidth;
		private float denity;
		
		public ShowImgAdapter(Context mContext,ImageLoader imageLoader,DisplayImageOptions options){
			this.context = mContext;
			this.imageLoader = imageLoader;
			this.options = options;
			inflater = LayoutInflater.from(context);
			
			screenWidth = ScreenUtils.getWidth(context);
			denity = ScreenUtils.getDensity(context);
			// Five squares share the screen width minus 24 dp. For example, a 1080 px screen at
			// density 3 gives (1080 - 72) / 5 = 201.6, truncated to 201 px.
			imgWidth = (int) ((screenWidth-24*denity)/5);
		}
		
		/**
		 * Exposes the computed cell width so callers can size the surrounding container to match.
		 */
		public int getImgWidth(){
			return imgWidth;
		}
		@Override
		public int getViewTypeCount() {
			// Both branches return 2, so the adapter always reports the two cell types defined by
			// the constants above.
			if(imgs != null && imgs.size() == 5){
				return 2;
			}else{
				return 2;
			}
			
		}
		
		 
		@Override
		public int getItemViewType(int position) {
			// Example: with 3 images the count is 4, so position 3 is the add cell. With 5 images
			// there is no add cell. With a null list, the single position 0 is the add cell.
			if((position==getCount()-1) && (imgs!= null && imgs.size()!=5))
				return SECOND_ADD_PHOTO_TYPE;
			else if(imgs == null){
				 return SECOND_ADD_PHOTO_TYPE;
			}
			return FIRST_SHOW_PHOTO_TYPE;
		}
		
		public void setImgs(List<String> imgs){
			this.imgs = imgs;
		}

		// fewer than 5 images: one extra trailing item for the "add" button
		@Override
		public int getCount() {
			if(imgs!=null)
				if(imgs.size()==5)
					return imgs.size();
				else
					return imgs.size()+1;
			else
				return 1;
		}

		@Override
		public String getItem(int position) {
				
			// Returns null for the add cell and for a null list. Otherwise it returns the path at
			// that index.
			if((position!=getCount()-1||imgs==null || imgs.size()==5)&&imgs!=null)
				return imgs.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.galleryimageitem, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView.findViewById(R.id.photo);
				// The square size is applied only when the view is inflated. Recycled views keep
				// the size they were given then.
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(imgWidth,imgWidth);
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.photo.setLayoutParams(rl);
				
				holder.delete = (ImageView) convertView.findViewById(R.id.delete);
				// The delete icon is hidden once, at inflation, and getView never changes it
				// afterwards.
				holder.delete.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			int type = getItemViewType(position);
			if(FIRST_SHOW_PHOTO_TYPE==type){
			
				// This is non-null here because type 0 is only given to positions inside the image
				// list.
				String image = getItem(position);
				
				String fileurl=image;
				// Paths without a "file" prefix get a file scheme prepended before loading
				// ("file://" before an absolute path, "file:/" otherwise). Values
				// already starting with "file" are used as they are.
				if(!fileurl.startsWith("file")){
					fileurl = image.startsWith("/") ? "file://"+image : "file:/"+image;
				}
				imageLoader.displayImage(fileurl, holder.photo, options);
			}else if(SECOND_ADD_PHOTO_TYPE==type){
				holder.photo.setImageResource(R.drawable.add_img_press);
			}
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView photo;
			ImageView delete;
		}
	
	
	}
