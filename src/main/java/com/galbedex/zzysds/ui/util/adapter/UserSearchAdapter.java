/*
 * Lists searched UserSystem entries with an avatar, a name and a follow button, and reports follow
 * requests to the Handler given at construction instead of acting on them. Each button is tagged
 * with attentionTag plus its row position, so the button for a given row can be found by that tag.
 * A click on an already followed user only shows a toast, and any other click sends a message
 * carrying the row position. The list itself is set through setUserSystems.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserSearchAdapter extends BaseAdapter {
	private List<UserSystem> userSystems;
	/**
	 * Public prefix of each follow button's tag; for example, row 3 gets "attention3".
	 */
	public String attentionTag = "attention";
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ViewHolder holder;

	public UserSearchAdapter(Context context, Handler handler, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.handler = handler;
		inflater = LayoutInflater.from(this.context);
	}

	public void setUserSystems(List<UserSystem> userSystems) {
		this.userSystems = userSystems;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (userSystems != null) {
			size = userSystems.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the UserSystem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchuser_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.search_user_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.search_username_txt);
			holder.gzText = (TextView) convertView.findViewById(R.id.user_gz_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because recycled views move between positions.
		holder.gzText.setTag(attentionTag + position);
		UserSystem userSystem = userSystems.get(position);
		if (userSystem != null) {
			// A relative path gets the media base prefix; with no URL at all, a default icon is
			// set instead of loading an image.
			if (userSystem.getUserHeadUrl() != null) {
                String headurl;
                if (userSystem.getUserHeadUrl().startsWith("http")) {
                    headurl = userSystem.getUserHeadUrl();
                } else {
                    headurl = "http://test.media-host.example/sm/media/" + userSystem.getUserHeadUrl();
                }
                imageLoader.displayImage(headurl, holder.headImg, options);
			} else {
				holder.headImg.setImageResource(R.drawable.icon_default);
			}
			holder.nameText.setText("" + userSystem.getUserName());

			// A value of 1 shows the followed style. Both branches set a click listener for this position.
			if (userSystem.getGxWme() == 1) {
				// 已关注
				holder.gzText.setBackgroundResource(R.drawable.agree_press);
				holder.gzText.setTextColor(Color.parseColor("#ffffff"));
				holder.gzText.setText("已关注");
				holder.gzText.setOnClickListener(new TextOnClick(position));

			} else {
				holder.gzText.setTextColor(Color.parseColor("#D9454E"));
				holder.gzText.setText("+关注");
				holder.gzText.setBackgroundResource(R.drawable.answer_btn_corner);
				holder.gzText.setOnClickListener(new TextOnClick(position));
			}
		}

		return convertView;
	}

	/**
	 * Keeps the position from bind time and looks the user up again on click, so the follow state
	 * it checks is the one in the list at that moment.
	 */
	private class TextOnClick implements View.OnClickListener {
		private int pos;

		public TextOnClick(int position) {
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			// 关注
			UserSystem us = userSystems.get(pos);
			if (us.getGxWme() == 1) {
				Toast.makeText(context, "已关注此用户", Toast.LENGTH_SHORT).show();
			} else {
				Message msg = new Message();
				// Sends a message with what 5 and arg1 set to the row position; the handler's
				// owner decides what follow action to take.
				msg.what = 5;
				msg.arg1 = pos;
				handler.sendMessage(msg);
			}
		}
	}

	class ViewHolder {
		ImageView headImg;
		TextView nameText;
		TextView gzText;
	}
}
