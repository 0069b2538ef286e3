/*
 * Shows a fixed list of five rating choices, each row a radio button, a label and a star bar.
 * options and ratings are paired by index, from 5 stars for index 0 down to 1 star for index 4,
 * and states records which index is checked.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;

import java.util.HashMap;

/** 
 * 描述: 评价选项适配器.
 */
public class EvaluationChoiceAdapter extends BaseAdapter {
	private LayoutInflater infater = null;
	private ChoiceViewHolder choiceHolder ;
	/**
	 * Maps each row index to its checked flag; the constructor checks index 0 and setData keeps at
	 * most one index true.
	 */
	private HashMap<Integer, Boolean> states=null;

	private String[] options = {"非常满意","满意","一般","差","很差"};
	private int[] ratings = {5,4,3,2,1};

	/**
	 * Marks only pos as checked; a pos outside 0 to 4 leaves every row unchecked. It updates the
	 * map only, so rows show the change when getView next runs.
	 */
	public void setData(int pos){
		for (int i = 0; i < options.length; i++) {
			if(i == pos){
				states.put(i, true);
			}else{
				states.put(i, false);
			}
		}
	}

	public int[] getRatings() {
		return ratings;
	}

	public EvaluationChoiceAdapter(Context context){
		this.infater = LayoutInflater.from(context);
		states = new HashMap<Integer, Boolean>();
		for (int i = 0; i < options.length; i++) {
			if(i == 0){
				states.put(i, true);
			}else{
				states.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return options.length;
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
			convertView = infater.inflate(R.layout.adopt_item, null);
			choiceHolder = new ChoiceViewHolder();
			choiceHolder.radio = (RadioButton) convertView.findViewById(R.id.adopt_radio);
			choiceHolder.txt = (TextView) convertView.findViewById(R.id.adopt_radio_txt);
			choiceHolder.rating = (RatingBar) convertView.findViewById(R.id.adopt_rating);

			convertView.setTag(choiceHolder); 
		}else{
			choiceHolder = (ChoiceViewHolder)convertView.getTag();
		}

		// Checked state comes from the map, not the reused view, so a recycled row does not keep
		// another row's selection.
		choiceHolder.radio.setChecked(states.get(position));
		choiceHolder.txt.setText(options[position]);
		choiceHolder.rating.setRating(ratings[position]);

		return convertView;
	}

	public class ChoiceViewHolder{
		RadioButton radio;
		TextView txt;
		RatingBar rating;
	}
}
