/*
 * Renders a list of favorites in one of two view types. When the list is null, a single centred
 * text row shows instead. Otherwise each row shows the user name, the date, a photo loaded through
 * the given ImageLoader, and text chosen by favoriteType. Type 1 shows the description with any
 * joined user names highlighted. Other types show a bracketed type name plus the title, and the
 * description. In edit mode a checkbox per row records its position in delPositionMap, which the
 * caller reads back through getDelPositionMap.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.ViewUtil;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.ScreenUtils;
import com.galbedex.zzysds.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoriteListAdapter extends BaseAdapter {
	private List<SmAskQuestionJson>  jsonList;
	private Context  context;
	private LayoutInflater  inflater;
	private boolean  isEdit;
	private int  favoriteType;
	private Map<Integer, Integer> delPositionMap;
	private ImageLoader imageLoader;
	
	public MyFavoriteListAdapter(Context paramContext, int  fvType, ImageLoader imageLoader){
		this.context = paramContext;
		inflater = LayoutInflater.from(paramContext);
		this.favoriteType = fvType;
		delPositionMap = new HashMap<Integer, Integer>();
		this.imageLoader = imageLoader;
	}
	
	public void setJsonList(List<SmAskQuestionJson> jsonList){
		this.jsonList = jsonList;
	}
	
	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	public Map<Integer, Integer> getDelPositionMap(){
		return this.delPositionMap;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The view type depends on the whole list, not on the position, so every row in one pass
		// shares a type.
		if (jsonList == null || jsonList.size() == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getCount() {
		// A null list gives one placeholder row, but an empty list gives zero rows, so the
		// placeholder shows only while the list is null.
		return jsonList!=null ? jsonList.size() : 1;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		return jsonList!=null ? jsonList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		int viewType = getItemViewType(position);
		if(viewType == 0){
			TextView tv = new TextView(context);
			// The placeholder row height is 56dp converted to pixels.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,ScreenUtils.dip2px(context,56)));
			tv.setText("您还没有该类收藏!");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setGravity(Gravity.CENTER);
            convertView = tv;
            // A null tag marks the placeholder, so the check below never reuses it as a data row.
            convertView.setTag(null);
			return convertView;
		}else{
			// A missing view or a view without a holder is dropped, so a fresh row is inflated.
			if (convertView == null || convertView.getTag() == null) {
				convertView = null;
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_favorite_list, parent, false);
				vh = new ViewHolder();
				vh.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				vh.tv_favorite_date = (TextView) convertView.findViewById(R.id.tv_favorite_date);
				vh.sriv_photo = (SelectableRoundedImageView) convertView.findViewById(R.id.sriv_photo);
				vh.tv_favorite_title = (TextView) convertView.findViewById(R.id.tv_favorite_title);
				vh.tv_favorite_des = (TextView) convertView.findViewById(R.id.tv_favorite_des);
				vh.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
				convertView.setTag(vh);
			}
			SmAskQuestionJson json = getItem(position);
			if(json != null){
				String name = json.getUserName();
				if(TextUtils.isEmpty(name)){
					name = "未闻名";
				}
				vh.tv_user_name.setText(name);
				
				// The favorite date value is passed to Date as milliseconds since the epoch.
				vh.tv_favorite_date.setText(Formater.formatAsDate(new Date(json.getMyFavoritesDate()))+"");
				
				String photoUrl = json.getPhotoUrl();
				if(!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http://") && !photoUrl.startsWith("https://")){
					photoUrl = "http://media.example/sm/media/"+photoUrl;
				}
				imageLoader.displayImage(photoUrl, vh.sriv_photo, FloatDeskApplication.getOptions());
				
				if(1 == favoriteType){
					// The two full-width spaces act as a first-line indent, and the highlight
					// offsets below count from their length.
					String title = "　　";
					String content = json.getQueDes();
					if(TextUtils.isEmpty(content)){
						content = title + "诚心求解";
					}
					if(json.getJoinUsers() != null && json.getJoinUsers().length()>0){
						String at_users = "";
						// Entries are split on '#', and only the text before '=' is kept, so
						// "a=1#b=2" becomes "a b ".
						String[] ats = json.getJoinUsers().split("#");
						for (int i = 0; i < ats.length; i++) {
							at_users = at_users+ats[i].split("=")[0]+" ";
						}
						// Trimming drops the trailing space, so for "a b " end is 3 and the span
						// covers characters 2 to 5, just the names after the indent.
						int end = at_users.trim().length();
						SpannableStringBuilder stylest = new SpannableStringBuilder(ViewUtil.ToDBC(title + at_users + content.trim()));
						// highlight the joined user names that follow the indent
						stylest.setSpan(new ForegroundColorSpan(Color.parseColor("#D53D50")), title.length(), title.length() + end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						vh.tv_favorite_des.setText(stylest);
					}else{
						vh.tv_favorite_des.setText(title+content.trim());
					}
				}else{
					String typeName = json.getTypeName();
					String askTitle = json.getAskTitle();
					// For type name "X" and title "Y" the result is "[X]Y"; either part is left
					// out when it is empty.
					String tmp = "";
					if(!TextUtils.isEmpty(typeName)){
						tmp += "["+typeName+"]";
					}
					if(!TextUtils.isEmpty(askTitle)){
						tmp += askTitle;
					}
					vh.tv_favorite_title.setText(com.galbedex.zzysds.util.TextUtils.ToDBC(tmp));
					String title = "　　";
					String queDes = json.getQueDes();
					if(TextUtils.isEmpty(queDes)){
						vh.tv_favorite_des.setText(title + "内容请点击查看详情");
					}else{
						vh.tv_favorite_des.setText(StringUtils.replaceAllHtml(title+queDes));
					}
				}
				
				if (isEdit) {
					// The listener is detached before the checked state is restored, so the
					// recycled row's previous listener cannot alter the map.
					vh.cb_delete.setOnCheckedChangeListener(null);
					vh.cb_delete.setChecked(delPositionMap.containsKey(position));
					vh.cb_delete.setVisibility(View.VISIBLE);
				} else {
					vh.cb_delete.setChecked(false);
					vh.cb_delete.setVisibility(View.GONE);
				}
				// The listener is attached after the state is set, so it fires only on user taps
				// for this position.
				vh.cb_delete.setOnCheckedChangeListener(new MyFavoriteListAdapter.ViewOnCheckedChange(position));
			}
		}
		return convertView;
	}
	
	private class ViewOnCheckedChange implements CompoundButton.OnCheckedChangeListener{

		private int position;
		
		public ViewOnCheckedChange(int position){
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// The position is both key and value, so the map acts as a set of rows marked for
				// deletion.
				delPositionMap.put(position, position);
			} else {
				if (delPositionMap.containsKey(position)) {
					delPositionMap.remove(position);
				}
			} 
			
		}
	}

	
	private class ViewHolder{
		TextView tv_user_name;
		TextView  tv_favorite_date;
		SelectableRoundedImageView sriv_photo;
		TextView  tv_favorite_title;
		TextView  tv_favorite_des;
		CheckBox cb_delete;
	}
}
