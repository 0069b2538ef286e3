/*
 * Binds UserFriends to checkbox rows for picking users, keeping each row's checked state in a
 * static map keyed by list position. setList installs the list and resets the map to false for
 * every position; setMap then marks the positions whose user id appears in a given UserBase list,
 * so it has to run after setList with a non-null list. getView reads the map for each checkbox, so
 * the map and the list must describe the same positions.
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
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description：@粉丝
 */
public class AtFansAdapter extends BaseAdapter
{

    private ViewHolder holder;
    private Context mContext;
    private ArrayList<UserFriends> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Static, so one map is shared by every instance and replaced by each setList; keys are row
     * positions, not user ids.
     */
    public static Map<Integer, Boolean> isSelected;


    public AtFansAdapter(Context context, ImageLoader imageLoader,
            DisplayImageOptions options)
    {
        this.mContext = context;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(mContext);
    }

    public void setList(ArrayList<UserFriends> list)
    {
        this.list = list;
        // A fresh map on every call drops all earlier checks; a null or empty list leaves it
        // empty.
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

    public void setMap(ArrayList<UserBase> userBases){
        // Nested scan over both lists: each UserBase whose id equals a row's id marks that row
        // true, and no entry is set back to false. Example: row ids [5, 8, 9] and UserBase ids [9,
        // 5] mark positions 2 and 0.
        if (userBases!=null&&userBases.size()>0){
            int size1=userBases.size();
            int size2=list.size();
            for (int i = 0; i < size1; i++) {
                for (int j = 0; j < size2; j++) {
                    if (userBases.get(i).getUserId()==list.get(j).getUserId()){
                        isSelected.put(j,true);
                    }
                }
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
        // Returns the position itself, not the user.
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
        UserFriends friends = list.get(position);
        if (friends != null)
        {
            if (friends.getUserHeadUrl() != null)
            {
                String headurl = "";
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
            
            // The badge container is always hidden in this list.
            holder.masterLinear.setVisibility(View.GONE);

            // A null name clears the text but leaves visibility as the recycled row had it.
            if (friends.getUserName() != null){
            	holder.fansText.setVisibility(View.VISIBLE);
                holder.fansText.setText(friends.getUserName());
            }
            else{
                holder.fansText.setText("");
            }
            // Needs an entry for every position, which setList provides; the Boolean is unboxed
            // here.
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
        // 粉丝名称
        TextView fansText;
		/**
		 * Public, unlike the other holder fields.
		 */
		public CheckBox checkBox;
    }
}
