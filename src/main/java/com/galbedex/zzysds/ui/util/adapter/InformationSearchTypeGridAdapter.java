/*
 * Supplies grid cells for the information type search, each a text label with an icon on its right
 * and a coloured background. The constructor picks one of two sets of three parallel resource
 * arrays. It copies labels, icon ids and colour ids into plain arrays by index, then recycles the
 * typed arrays. getView reads all three arrays at the same position, and the grid size is the
 * number of labels.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.util.DimensUtil;

/**
 * 资讯检索，资讯分类搜索类型Grid适配器
 */
public class InformationSearchTypeGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] informationTypeLabels;
    private int[] informationTypeIcons;
    private int[] informationTypeBgs;
    /**
     * Icon width and height in pixels, computed once from 62 by DimensUtil.dip2px so getView need
     * not repeat the conversion.
     */
    private int iconBounds;

    public InformationSearchTypeGridAdapter(Context context, int search_type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        TypedArray ta_informationTypeLabels;
        TypedArray ta_informationTypeIcons;
        TypedArray ta_informationTypeBgs;
        // A search_type of 0 selects the top-level type arrays; any other value, such as 1,
        // selects the subtype arrays.
        if(search_type==0){
            ta_informationTypeLabels = context.getResources().obtainTypedArray(R.array.information_type_label);
            ta_informationTypeIcons = context.getResources().obtainTypedArray(R.array.information_type_icon);
            ta_informationTypeBgs = context.getResources().obtainTypedArray(R.array.information_type_bg);
        }else{
            ta_informationTypeLabels = context.getResources().obtainTypedArray(R.array.information_subtype_label);
            ta_informationTypeIcons = context.getResources().obtainTypedArray(R.array.information_subtype_icon);
            ta_informationTypeBgs = context.getResources().obtainTypedArray(R.array.information_subtype_bg);
        }

        informationTypeLabels = new String[ta_informationTypeLabels.length()];
        informationTypeIcons = new int[ta_informationTypeIcons.length()];
        informationTypeBgs = new int[ta_informationTypeBgs.length()];
        // The loop runs to the icon array's length and fills labels and backgrounds at the same
        // index, so the three resource arrays are read as parallel lists where index i describes
        // one cell.
        for (int i = 0; i < ta_informationTypeIcons.length(); i++) {
            // Each label entry is a string resource reference, so it is resolved to its text here
            // rather than in getView.
            informationTypeLabels[i] = context.getResources().getString(ta_informationTypeLabels.getResourceId(i, 0));
            informationTypeIcons[i] = ta_informationTypeIcons.getResourceId(i, 0);
            informationTypeBgs[i] = ta_informationTypeBgs.getResourceId(i, 0);
        }
        // Typed arrays are recycled once read; the ids and strings copied above stay usable
        // afterwards.
        ta_informationTypeLabels.recycle();
        ta_informationTypeIcons.recycle();
        ta_informationTypeBgs.recycle();
        iconBounds = DimensUtil.dip2px(context, 62);
    }

    @Override
    public int getCount() {
        return informationTypeLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder caches the TextView in the row's tag, so recycled rows skip findViewById.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_information_classified_search_type_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvInformationType = (TextView)convertView.findViewById(R.id.tv_information_type);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.tvInformationType.setText(informationTypeLabels[position]);

        Drawable right = ContextCompat.getDrawable(this.context, informationTypeIcons[position]);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the square
        // icon size first.
        right.setBounds(0, 0, iconBounds, iconBounds);
        viewHolder.tvInformationType.setCompoundDrawables(null, null, right, null);

        // The label's background must be a LayerDrawable whose item_bg layer is a
        // GradientDrawable; only that layer's fill colour changes per position, taken from the
        // colour id at the same index.
        LayerDrawable itemBackgroundDrawable = (LayerDrawable)viewHolder.tvInformationType.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable)itemBackgroundDrawable.findDrawableByLayerId(R.id.item_bg);
        //noinspection deprecation
        gradientDrawable.setColor(context.getResources().getColor(informationTypeBgs[position]));

        return convertView;
    }

    private class ViewHolder{
        private TextView tvInformationType;
    }
}
