/*
 * Binds a list of activity records to list rows, reusing each row's child views through a holder
 * stored as the view tag. The caller supplies the list with setActivityJsons and must then refresh
 * the owning list view, since the adapter only keeps the reference. For each row, getView uses the
 * record's numeric status to pick the title color and prefix, the time range text and the status
 * label. It then loads the photo through the shared ImageLoader with the application's display
 * options.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AppActivityJson;
import com.galbedex.zzysds.util.Formater;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ActivityListListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	private List<AppActivityJson> activityJsons;

	public ActivityListListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setActivityJsons(List<AppActivityJson> adJsons) {
		this.activityJsons = adJsons;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows before data arrives.
		return activityJsons != null ? activityJsons.size() : 0;
	}

	@Override
	public AppActivityJson getItem(int position) {
		return activityJsons != null ? activityJsons.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating only when there is no recycled row keeps the findViewById lookups to once per
		// row view; later binds recover the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_activity_list_list, parent, false);
			holder = new ViewHolder();
			holder.tv_activity_title = (TextView) convertView.findViewById(R.id.tv_activity_title);
			holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
			holder.tv_activity_start_time = (TextView) convertView.findViewById(R.id.tv_activity_start_time);
			holder.tv_activity_end_time = (TextView) convertView.findViewById(R.id.tv_activity_end_time);
			holder.tv_activity_content = (TextView) convertView.findViewById(R.id.tv_activity_content);
			holder.iv_activity_img = (ImageView) convertView.findViewById(R.id.iv_activity_img);
			holder.tv_activity_status = (TextView) convertView.findViewById(R.id.tv_activity_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppActivityJson activityJson = getItem(position);
		if (activityJson != null) {
			int status = activityJson.getStatus();
			// Status 4 marks an ended activity: the title turns grey and gets the ended prefix.
			// Every other status resets the dark color, which matters because recycled rows keep
			// the last color set.
			if (4 == status) {
				holder.tv_activity_title.setTextColor(Color.parseColor("#999999"));
				holder.tv_activity_title.setText("(已结束)"+activityJson.getTitle());
			}else{
				holder.tv_activity_title.setTextColor(Color.parseColor("#333333"));
				holder.tv_activity_title.setText(activityJson.getTitle());
			}
			//是否热点
			if (1 == activityJson.getIdHot()) {
				holder.iv_hot.setVisibility(View.VISIBLE);
			}else{
				holder.iv_hot.setVisibility(View.GONE);
			}
			
			// The Date constructor takes the start and end values as epoch milliseconds.
			Date start = new Date(activityJson.getStartTime());
			Date end = new Date(activityJson.getEndTime());
			
			holder.tv_activity_start_time.setText(Formater.formatAsDates(start));
			//即将开始的活动只显示开始时间
			if (3 == status) {
				holder.tv_activity_end_time.setText("开始");
			} else {
				holder.tv_activity_end_time.setText( "-" + Formater.formatAsDates(end));
			}
			
			holder.tv_activity_content.setText(""+activityJson.getContent());
			String url = activityJson.getPhotoUrl();
			if (!TextUtils.isEmpty(url)) {
				//是否网络图片
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					url = "http://test.appserver.example/sm/"+url;
				}
				ImageLoader.getInstance().displayImage(url, holder.iv_activity_img,
						FloatDeskApplication.getInstance().getOptions());
				
				
			} else {
				// With no photo, any pending load into this recycled ImageView is cancelled and
				// the image cleared, so a previous row's picture cannot stay visible.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_activity_img);
				holder.iv_activity_img.setImageDrawable(null);
			}
			
			if (2 == status) {
				holder.tv_activity_status.setText("正在进行中");
			}else if (3 == status) {
				holder.tv_activity_status.setText("即将开始");
			}else if (4 == status) {
				holder.tv_activity_status.setText("已结束");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_activity_title;
		ImageView iv_hot;
		TextView tv_activity_start_time;
		TextView tv_activity_end_time;
		TextView tv_activity_content;
		ImageView iv_activity_img;
		TextView tv_activity_status;
	}
	
}
