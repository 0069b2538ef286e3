/*
 * Shows UserSystem records as rows with a head image loaded through Universal Image Loader, the
 * user name and a decorative bar image. The caller supplies the image loader and display options.
 * setList swaps the backing list without refreshing, so notifyDataSetChanged must follow for the
 * view to redraw. getView resolves each user's head URL, then picks a bar background from the row
 * position.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ScpAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserSystem> userList;
	private ViewHolder holder;
	private String headurl;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	// cycles through the three bar backgrounds; reset on data change
	private int barIndex = -3;
	public ScpAdapter(Context context, ArrayList<UserSystem> userList,ImageLoader imageLoader, DisplayImageOptions options) {
		super();
		this.userList = userList;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}
	
	
	public void setList(ArrayList<UserSystem> userList){
		this.userList = userList;
	}
	
	/**
	 * Restarts the bar cycle at -3. The first two rows set no bar background. The third row gets
	 * foot_bar0, then the cycle runs 1, 2, 0 and so on by row position.
	 */
	public void notifyDataSetChanged() {
		barIndex = -3;
		super.notifyDataSetChanged();
	}

	static class ViewHolder{
		ImageView user_head;
		TextView user_text;
		ImageView user_bar;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so getView never reaches getItem's
		// null result for them.
		return userList != null && userList.size() > 0 ? userList.size() : 0;
	}


	@Override
	public UserSystem getItem(int position) {
		return userList != null && userList.size() > 0 ? userList.get(
			 position) : null;
	}


	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell items apart.
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.scd_item_layout, null);
			holder.user_head=(ImageView)convertView.findViewById(R.id.user_head);
			holder.user_text=(TextView)convertView.findViewById(R.id.user_name);
			holder.user_bar = (ImageView) convertView.findViewById(R.id.user_bar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			UserSystem user = getItem(position);
			// Relative head paths get the media base URL prefixed, and paths starting with "http"
			// (which includes "https") are used as is. A null path falls back to a fixed default
			// icon URL.
			if (user.getUserHeadUrl()!=null) {
				if (user.getUserHeadUrl().startsWith("http")) {
					headurl=user.getUserHeadUrl();
				}else{
					headurl="http://test.app.example/sm/media/"+user.getUserHeadUrl();
				}
			}else{
				headurl="http://test.app.example/sm/upload/icon_default.png";
			}
					imageLoader.displayImage(headurl, holder.user_head,options);
			// Setting an empty string for a null name clears text left over from a recycled row.
			if (user.getUserName()!=null) {
				holder.user_text.setText(user.getUserName());
			}else{
				holder.user_text.setText("");
			}
			
			// The bar drawable follows the row position; the first two rows get no bar.
			barIndex = position < 2 ? -1 : (position - 2) % 3;
			// Resource 0 removes any bar left by a recycled row. Example: position 4 gives (4 - 2)
			// % 3 = 2, so foot_bar2, and position 5 wraps to 0, so foot_bar0.
			if(barIndex < 0){
				holder.user_bar.setBackgroundResource(0);
			}else if(barIndex == 0){
				holder.user_bar.setBackgroundResource(R.drawable.foot_bar0);
			}else if(barIndex == 1){
				holder.user_bar.setBackgroundResource(R.drawable.foot_bar1);
			}else if(barIndex == 2){
				holder.user_bar.setBackgroundResource(R.drawable.foot_bar2);
			}
		return convertView;
	}

}
