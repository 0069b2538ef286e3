/*
 * Binds a list of string-keyed maps to list rows, one row per map, each showing an image resource,
 * a name and an optional gold amount. getView inflates the row layout only when no recycled view
 * is given. It caches the three child views in a ViewHolder stored as the view's tag. On every
 * call it reads the keys "imgid", "name" and "golds" from the map at the row's position.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;

import java.util.List;
import java.util.Map;

public class RuckAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Shared across calls: getView points it at the current row's holder before binding, so it is
	 * only meaningful inside one getView call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private List<Map<String,Object>> list;
	class ViewHolder{
		ImageView headImg;
		TextView nameText;
		TextView goldsText;
	}
	public RuckAdapter(Context context,List<Map<String,Object>> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		if(convertView == null){
			convertView = inflater.inflate(R.layout.recharge_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.headre_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.namere_text);
			holder.goldsText = (TextView) convertView.findViewById(R.id.records_of_gold_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing "imgid" entry makes this unboxing cast throw.
		int resId = (Integer) list.get(position).get("imgid");
		holder.headImg.setImageResource(resId);
		String name = (String) list.get(position).get("name");
		holder.nameText.setText(name);
		String golds = (String) list.get(position).get("golds");
		// An empty or missing "golds" value hides the gold text view.
		if(TextUtils.isEmpty(golds)){
			holder.goldsText.setVisibility(View.GONE);
		}else{
			holder.goldsText.setVisibility(View.VISIBLE);
			holder.goldsText.setText(golds);
		}
		return convertView;
	}
}
