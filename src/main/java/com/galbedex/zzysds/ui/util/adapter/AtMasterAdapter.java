/*
 * Lists UserSystem entries as checkbox rows with the badge container shown and the name in its own
 * text view. setList stores the list and rebuilds the static selection map with false for every
 * position, and getView reads that map to set each checkbox. Nothing in this class sets an entry
 * to true after setList, so checked states come from code that writes isSelected directly.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description：@大师
 */
public class AtMasterAdapter extends BaseAdapter
{

    private ViewHolder holder;
    private Context mContext;
    private ArrayList<UserSystem> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Public and static: shared by every instance, keyed by row position, and replaced on each
     * setList.
     */
    public static Map<Integer, Boolean> isSelected;


    public AtMasterAdapter(Context context, ImageLoader imageLoader,
            DisplayImageOptions options)
    {
        this.mContext = context;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(mContext);
    }

    public void setList(ArrayList<UserSystem> list)
    {
        this.list = list;
        // Rebuilt on each call, so earlier checks are lost; a null or empty list leaves it empty.
        isSelected =new HashMap<Integer, Boolean>();
        if (this.list != null && this.list.size() > 0)
        {
            int size = this.list.size();
            for (int i = 0; i < size; i++)
            {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount()
    {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.at_item, null);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView
                    .findViewById(R.id.user_head);
            holder.masterLinear = (LinearLayout) convertView
                    .findViewById(R.id.at_master_linear);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.at_name_txt);
            holder.fansText = (TextView) convertView
                    .findViewById(R.id.at_fans_name_txt);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.at_checkbox);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        UserSystem friends = list.get(position);
        if (friends != null)
        {
            if (friends.getUserHeadUrl() != null)
            {
                String headurl = "";
                // A URL that already starts with "http" is used as is; any other value is appended
                // to the fixed media base.
                if(friends.getUserHeadUrl().startsWith("http")){
                    headurl = friends.getUserHeadUrl();
                }else
                headurl = "http://test.example/sm/media/" + friends.getUserHeadUrl();
                imageLoader.displayImage(headurl,
                        holder.headImg, options);
            }
            else{
                holder.headImg.setImageResource(R.drawable.icon_default);
            }
            
            // The reverse of AtFansAdapter's rows: badge container shown, the fans text hidden,
            // and the name goes in nameText.
            holder.masterLinear.setVisibility(View.VISIBLE);

            holder.fansText.setVisibility(View.GONE);
            if (friends.getUserName() != null){
                holder.nameText.setText(friends.getUserName());
            }
            else{
                holder.nameText.setText("");
            }
            // Every position needs a map entry, which setList supplies; the Boolean is unboxed.
            holder.checkBox.setChecked(isSelected.get(position));
        }
        
        return convertView;
    }

    public static class ViewHolder
    {
        // 头像
        ImageView headImg;
        // 大师认证
        LinearLayout masterLinear;
        // 名称
        TextView nameText;
        //粉丝
        TextView fansText;
		public CheckBox checkBox;
    }
}
