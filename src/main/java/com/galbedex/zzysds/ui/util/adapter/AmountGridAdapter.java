/*
 * Shows a grid of amount choices, each a square cell with the amount, its description and a VIP
 * marker. The caller sets the list with setAmountDescriptions and marks one position with
 * setSelectItemPosition. getView then disables the check view at that position and enables it
 * everywhere else. Each new cell gets a top background built by CurvedAndTiled from the bitmap of
 * one shared drawable.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AmountDescription;
import com.galbedex.zzysds.ui.util.customwidget.CurvedAndTiled;
import com.galbedex.zzysds.util.ScreenUtils;

import java.util.List;

/**
 * @Title: AmountGridAdapter.java
 * @Package com.galbedex.zzysds.ui.util.adapter
 * @Description: 人品金额简介适配器
 */
public class AmountGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * 人品金额简介
	 */
	private List<AmountDescription> amountDescriptions;
	
	/**
	 * 选中的项
	 */
	private int selectItemPosition = -1;
	
	/**
	 * 背景
	 */
	private Drawable drawable;
	
	/**
	 * item的大小
	 */
	private int size;
	
	private Context context;
	
	public AmountGridAdapter(Context ctx,int size) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.size = size;
		// Loaded once here and shared by every cell; getView casts it to BitmapDrawable, so the
		// resource must be a bitmap.
		this.drawable = ctx.getResources().getDrawable(R.drawable.icon_amount_top_repeat);
	}
	public void setAmountDescriptions(List<AmountDescription> amountDescriptions){
		this.amountDescriptions = amountDescriptions;
	}
	/**
	 * @param selectItemPosition the selectItemPosition to set
	 */
	public void setSelectItemPosition(int selectItemPosition) {
		// A value outside the item positions, such as the initial -1, matches no cell, so every
		// cell stays enabled; the grid has to be refreshed before a change shows.
		this.selectItemPosition = selectItemPosition;
	}
	/**
	 * @return selectItemPosition
	 */
	public int getSelectItemPosition() {
		return selectItemPosition;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return amountDescriptions!=null?amountDescriptions.size():0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public AmountDescription getItem(int position) {
		return amountDescriptions!=null?amountDescriptions.get(position):null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder= null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_amount_grid, parent,false);
			// Width and height are both set to size, so each cell is a size-by-size square
			// whatever the layout's own dimensions.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			
			ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_top);
			// The background is built only when a cell is first inflated, and recycled cells keep
			// it since it does not depend on the item. The second argument is 5 dp converted to
			// pixels for the current screen density.
			imageView.setBackgroundDrawable(new CurvedAndTiled(((BitmapDrawable)drawable).getBitmap(), 
					ScreenUtils.dp2px(context, 5.0F)));
			
			holder = new ViewHolder();
			holder.cbAmount = convertView.findViewById(R.id.cb_amount);
			holder.tvAmount = (TextView)convertView.findViewById(R.id.tv_amount);
			holder.tvDescription = (TextView)convertView.findViewById(R.id.tv_description);
			holder.ivIsVip = (ImageView)convertView.findViewById(R.id.iv_is_vip);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		AmountDescription des = getItem(position);
		if(des!=null){
			holder.tvAmount.setText(String.valueOf(des.getAmount()));
			holder.tvDescription.setText(des.getDescription());
			// VIP marker visibility is set in both branches so a recycled cell does not keep the
			// marker of an earlier item.
			if(1==des.getIsvip()){
				holder.ivIsVip.setVisibility(View.VISIBLE);
			}else{
				holder.ivIsVip.setVisibility(View.GONE);
			}
			
			// Both branches set the enabled state so a recycled cell does not keep the disabled
			// state of the earlier selected position.
			if(position==selectItemPosition){
				holder.cbAmount.setEnabled(false);
			}
			else{
				holder.cbAmount.setEnabled(true);
			}
		}
		return convertView;
	}
	private class ViewHolder{
		private View cbAmount;
		
		private TextView tvAmount;
		
		private TextView tvDescription;
		
		private ImageView ivIsVip;
	}
}
