/*
 * Fragment that shows one almanac entry's "yi" and "ji" text and lunar date in a header, and opens
 * DailyAlmanacActivity when the header is tapped. newInstance stores the entry in the arguments,
 * onCreate splits its strings on "#", onCreateView binds the views and onActivityCreated fills
 * them, so it must be created through newInstance.
 */
package com.galbedex.zzysds.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.HuangliJson;

import java.util.ArrayList;

public class HuanliFragment  extends Fragment implements View.OnClickListener {
	private String[] splitJi;
	private String[] splitYi;
	private HuangliJson huangliJson;
	/**
	 * Built on the first header tap and reused on later taps.
	 */
	private ArrayList<HuangliJson> huangliJsonList;

	private TextView tv_yi;
	private TextView tv_ji;
	private TextView tv_huanli_more;
	private TextView tv_huanli_time;
	private LinearLayout sticky_header;

	public static HuanliFragment newInstance(HuangliJson huangliJson) {
		HuanliFragment f = new HuanliFragment();
		Bundle args = new Bundle();
		args.putParcelable("HuangliJson", huangliJson);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the key that newInstance wrote; getArguments() is null for a fragment made without
		// newInstance.
		huangliJson = getArguments().getParcelable("HuangliJson");
		if (huangliJson != null) {
			// For example, "宜#祭祀" splits to ["宜", "祭祀"], and onActivityCreated shows element 1.
			splitYi = huangliJson.getYi().split("#");
			splitJi = huangliJson.getJi().split("#");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs a non-null entry and at least one "#" in both strings, otherwise the arrays are
		// null or too short.
		tv_yi.setText(splitYi[1]);
		tv_ji.setText(splitJi[1]);
		tv_huanli_more.setText("[详细]");
		tv_huanli_time.setText(huangliJson.getNonglinianyueri());
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.news_top_head_layout, null);
		tv_huanli_more = (TextView) view.findViewById(R.id.tv_huanli_more);
		tv_yi = (TextView) view.findViewById(R.id.tv_yi);
		tv_ji = (TextView) view.findViewById(R.id.tv_ji);
		tv_huanli_time = (TextView) view.findViewById(R.id.tv_huanli_time);
		sticky_header = (LinearLayout) view.findViewById(R.id.sticky_header);
		sticky_header.setOnClickListener(this);
		return view;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sticky_header:
			// Holds a single entry, which is passed to DailyAlmanacActivity under the "huangli"
			// key.
			if (huangliJsonList == null) {
				huangliJsonList = new ArrayList<>();
				huangliJsonList.add(huangliJson);
			}
			Intent intent = new Intent(getActivity(),DailyAlmanacActivity.class);
			Bundle b = new Bundle();
			b.putParcelableArrayList("huangli", huangliJsonList);
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
	}
}
