/*
 * Lists groups of self tests, each row showing a group's typeName above an embedded MyGridView of
 * that group's tests. Each bind builds a fresh SelfButtonAdapterTwo over the group's selfTestings
 * list and sets it on the row's grid. The grid's tiles and click behavior therefore come from that
 * inner adapter.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.ClassicTestActivity;
import com.galbedex.zzysds.ui.util.MyGridView;

import java.util.List;

public class SelfTestingAdapterTwo extends BaseAdapter {
	private List<ClassicTestActivity.ParentSelfTesting> parentSelfTestings;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context mContext;

	public SelfTestingAdapterTwo(Context context,
			List<ClassicTestActivity.ParentSelfTesting> parentSelfTestings) {
		mContext = context;
		this.parentSelfTestings = parentSelfTestings;
		inflater = LayoutInflater.from(mContext);
	}

	static class ViewHolder {
		TextView nameText;
		MyGridView gridView;
	}

	@Override
	public int getCount() {
		return parentSelfTestings != null ? parentSelfTestings.size() : 0;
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
			convertView = inflater.inflate(R.layout.selftesting_item_two, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.test_type_name_txt);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.test_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassicTestActivity.ParentSelfTesting parentSelfTesting = parentSelfTestings.get(position);
		// A null group leaves the row showing whatever a recycled view last held, since neither
		// the title nor the grid adapter is reset.
		if(parentSelfTesting!=null){
			holder.nameText.setText(parentSelfTesting.typeName);
			// Creating a new inner adapter on every bind also recomputes the tile size from the
			// screen width each time.
			SelfButtonAdapterTwo adapter = new SelfButtonAdapterTwo(mContext,
					parentSelfTesting.selfTestings);
			holder.gridView.setAdapter(adapter);
		}
		return convertView;
	}

}
