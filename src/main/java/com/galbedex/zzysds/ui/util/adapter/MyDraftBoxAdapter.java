/*
 * Lists saved drafts, showing each draft's time and trimmed description. In delete mode it also
 * shows a checkbox per row. The caller supplies the drafts through setAskList and switches delete
 * mode through setShowDelete. Checked rows are recorded by position in delPositionMap, which the
 * caller reads through getDelPositionMap. The Handler is used by ViewOnClick, which posts message
 * what 3 carrying the row position.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDraftBoxAdapter extends BaseAdapter {
	private Context  mContext;
	private LayoutInflater  inflater;
	private List<SmAskQuestionJson>  askList;
	/**
	 * This holder is a field, so each getView call overwrites it with the holder of the row being
	 * bound.
	 */
	private ViewHolder holder;
	private Handler handler;
	public boolean isShowDelete = false;
	private Map<Integer, Integer> delPositionMap;
	
	public MyDraftBoxAdapter(Context mContext, Handler myHandler){
		this.mContext = mContext;
		this.handler = myHandler;
		inflater = LayoutInflater.from(mContext);
		delPositionMap = new HashMap<Integer, Integer>();
	}
	
	public void setAskList(List<SmAskQuestionJson> datalist){
		this.askList = datalist;
	}
	
	public void setShowDelete(boolean show) {
		this.isShowDelete = show;
	}
	
	public Map<Integer, Integer> getDelPositionMap(){
		return this.delPositionMap;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached before setAskList.
		return askList!=null ? askList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.draftbox_item, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.save_time_txt);
			holder.contentText = (TextView) convertView.findViewById(R.id.save_content_txt);
			holder.deleteImg = (CheckBox) convertView.findViewById(R.id.draft_delete_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		SmAskQuestionJson  askJson = askList.get(position);
		if (askJson != null) {
			if (askJson.getAskTime() != null) {
				holder.timeText.setText(askJson.getAskTime());
			}
			// A null, empty or all-whitespace description shows the placeholder text instead.
			if (askJson.getQueDes() != null 
					&& askJson.getQueDes().trim()!=null && askJson.getQueDes().trim().length()>0) {
				holder.contentText.setText(askJson.getQueDes().trim());
			} else {
				holder.contentText.setText("(无主题)");
			}
		}
		
		if (isShowDelete) {
			// The old listener is detached first, so that restoring the checked state on a
			// recycled row does not change the map under the previous row's position.
			holder.deleteImg.setOnCheckedChangeListener(null);
			holder.deleteImg.setChecked(delPositionMap.containsKey(position));
			holder.deleteImg.setVisibility(View.VISIBLE);
		} else {
			holder.deleteImg.setChecked(false);
			holder.deleteImg.setVisibility(View.GONE);
		}
		
		// A new listener bound to this row's position is attached only after the checked state is
		// set.
		holder.deleteImg.setOnCheckedChangeListener(new MyDraftBoxAdapter.ViewOnCheckedChange(position));
		return convertView;
	}

	class ViewHolder {
		TextView timeText;
		TextView contentText;
		CheckBox deleteImg;
	}
	
	private class ViewOnClick implements View.OnClickListener{

		private int position;
		
		public ViewOnClick(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}
	}
	
	private class ViewOnCheckedChange implements CompoundButton.OnCheckedChangeListener{

		private int position;
		
		public ViewOnCheckedChange(int position){
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Both the key and the value are the position, so the map works as a set of
				// checked positions.
				delPositionMap.put(position, position);
			} else {
				if (delPositionMap.containsKey(position)) {
					delPositionMap.remove(position);
				}
			} 
		}
		
	}
}
