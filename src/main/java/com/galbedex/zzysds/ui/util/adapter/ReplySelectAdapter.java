/*
 * Offers five fixed rating choices, from 非常满意 down to 很差, as a single-choice list. Parallel arrays
 * give each position its label in strs, its score in levels and its drawable in resIds. The map
 * records which position is ticked: setMap rewrites every entry so that at most one is true, and
 * the constructor starts with position 0. getView reads the map, so the list has to be redrawn
 * after setMap to show a new choice.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;

import java.util.HashMap;
import java.util.Map;

public class ReplySelectAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ViewHolder holder;

    private Map<Integer, Boolean> map;

    private String[] strs = {"非常满意", "满意", "一般", "差", "很差"};

    /**
     * Public so callers can turn a selected position into a score: position 0 gives 5 and position
     * 4 gives 1.
     */
    public int[] levels = {5, 4, 3, 2, 1};

    private int[] resIds = {R.drawable.evaluate_level_5,
            R.drawable.evaluate_level_4, R.drawable.evaluate_level_3,
            R.drawable.evaluate_level_2, R.drawable.evaluate_level_1};

    public ReplySelectAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        map = new HashMap<>();
        setMap(0);
    }

    /**
     * A pos outside 0 to 4, such as -1, leaves every entry false.
     */
    public void setMap(int pos) {
        for (int i = 0; i < strs.length; i++) {
            if (i == pos) {
                map.put(i, true);
            } else {
                map.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return strs.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; labels and scores are read from the arrays by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select, null);
            holder = new ViewHolder();
            holder.selectImg = (ImageView) convertView.findViewById(R.id.reply_select_img);
            holder.selectText = (TextView) convertView.findViewById(R.id.item_select_txt);
            holder.levelImg = (ImageView) convertView.findViewById(R.id.item_level_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // setMap in the constructor filled keys 0 to 4, which covers every position getCount
        // allows, so the unboxing never meets null.
        if (map.get(position)) {
            holder.selectImg.setImageResource(R.drawable.item_select_true);
        } else {
            holder.selectImg.setImageResource(R.drawable.item_select_false);
        }
        holder.selectText.setText(strs[position]);
        holder.levelImg.setImageResource(resIds[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView selectImg;
        TextView selectText;
        ImageView levelImg;
    }

}
