/*
 * Adapts a fixed string array of names to a two-way grid of check boxes, with exactly one cell
 * checked. The constructor picks the array by kind, registers itself as the grid's item click
 * listener and records index 0 as the initial selection under key 0 of statusHashMap. A click on
 * an unselected cell moves the selection, redraws the grid and notifies the host through
 * ItemWidgetClickCallback. setStatusHashMap also moves the selection, but does not notify the
 * host.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.StarsignTarotDetailActivity;
import com.galbedex.zzysds.ui.util.twowaygridview.TwoWayAbsListView;
import com.galbedex.zzysds.ui.util.twowaygridview.TwoWayAdapterView;
import com.galbedex.zzysds.ui.util.twowaygridview.TwoWayGridView;

import java.util.HashMap;
import java.util.Map;

/**
 * 星座
 * 或
 * 属相 适配器
 */
public class StarsignOrZodiacTwoWayGridAdapter extends BaseAdapter implements TwoWayAdapterView.OnItemClickListener{
	
	private Context context;
	private LayoutInflater inflater;
	
	private ItemWidgetClickCallback callback;
	/**
	 * 星座或属相名称列表
	 */
	private String[] names;
	
	/**
	 * key 0: 当前选中项的下标
	 */
	private Map<Integer,Integer> statusHashMap;
	
	/**
	 * 构造方法, 同时为 twGridView 设置点击监听器
	 * @param context
	 * @param kind 8 为星座; 7 为属相
	 * @param twGridView 
	 * @param callback 用于在 点击单项多选框后 通知宿主 状态
	 */
	public StarsignOrZodiacTwoWayGridAdapter(Context context,int kind,TwoWayGridView twGridView,
		ItemWidgetClickCallback callback) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A kind matching neither constant leaves names null, so getCount returns 0 and the grid
		// stays empty.
		if(kind == StarsignTarotDetailActivity.STARSIGN_FORTUNE)
			names = context.getResources().getStringArray(R.array.starsign_name);
		else if(kind == StarsignTarotDetailActivity.ZODIAC_FORTUNE)
			names = context.getResources().getStringArray(R.array.zodiac_name);
		
		twGridView.setOnItemClickListener(this);
		
		this.callback = callback;
		
		statusHashMap = new HashMap<Integer, Integer>();
		statusHashMap.put(0, 0);
	}
	
	/**
	 * 设置选中状态
	 * @param position 星座或者属相在 names中的下标
	 */
	public void setStatusHashMap(int position){
		// An out-of-range position is ignored: the selection stays the same and nothing is
		// redrawn.
		if(position > -1 && position < names.length){
			statusHashMap.put(0, position);
			notifyDataSetChanged();
		}
	}
	
	public interface ItemWidgetClickCallback {
		/**
		 * 点击多选框后通知宿主
		 * @param position
		 */
		public void itemWidgetClick(int position);
	}
	
	@Override
	public int getCount() {
		return names!= null? names.length : 0;
	}

	@Override
	public String getItem(int position) {
		return names!= null? names[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_starsign_or_zodiac_tw_grid, parent, false);
			// The grid needs its own TwoWayAbsListView params. Cells wrap their width and fill the
			// grid's height.
			convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder = new ViewHolder();
			holder.cb_starsign_or_tarot = (CheckBox) convertView.findViewById(R.id.cb_starsign_or_tarot);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.cb_starsign_or_tarot.setText(getItem(position));
		// Both checked states are set explicitly because a recycled view still carries the state
		// of the cell it last showed.
		if(position == statusHashMap.get(0).intValue()){
			holder.cb_starsign_or_tarot.setChecked(true);
		}else
			holder.cb_starsign_or_tarot.setChecked(false);
		
		return convertView;
	}

	@Override
	public void onItemClick(TwoWayAdapterView<?> parent, View view, int position,
			long id) {
		// Clicking the already selected cell does nothing. On a change, the host callback runs
		// only after the stored index is updated and a redraw is requested.
		if(position != statusHashMap.get(0).intValue()){
			statusHashMap.put(0, position);
			notifyDataSetChanged();
			callback.itemWidgetClick(position);
		}
	}

	/**
	 * item视图的控件缓存
	 */
	private class ViewHolder { 
		CheckBox cb_starsign_or_tarot;
	}
	
}
