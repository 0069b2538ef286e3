/*
 * Renders SmAskQuestionJson tests as rows with a rounded photo, a combined type-and-title line and
 * an optional tag. The list starts null and is supplied through setJsonList, and getCount reports
 * zero until then. After replacing the list, the caller must notify the adapter. The image loader
 * is passed in, while display options come from FloatDeskApplication.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelfTestingListAdapter extends BaseAdapter {

    private Context context;
    private List<SmAskQuestionJson> jsonList;//心理测试列表
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public SelfTestingListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    public void setJsonList(List<SmAskQuestionJson> jsonList) {
        this.jsonList = jsonList;
    }

    public List<SmAskQuestionJson> getJsonList() {
        return jsonList;
    }

    @Override
    public int getCount() {
        return jsonList != null ? jsonList.size() : 0;
    }

    @Override
    public SmAskQuestionJson getItem(int position) {
        return jsonList != null ? jsonList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row layout parameters
            // from the list view without adding it to the list view here.
            convertView = inflater.inflate(R.layout.item_selft_testing_recycler, parent, false);
            holder = new ViewHolder();
            holder.srivPhoto = (SelectableRoundedImageView) convertView.findViewById(R.id.sriv_photo);//头像
            holder.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_item_title);//测试类型及标题
            holder.tvHotOrNewTag = (TextView) convertView.findViewById(R.id.tv_hot_or_new_tag);//热或者新标签
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SmAskQuestionJson smAskQuestionJson = getItem(position);

        /** 加载头像 */
        String url = smAskQuestionJson.getPhotoUrl();
        // Only non-empty relative paths get the media base URL prefixed. Full http or https URLs
        // pass through, and an empty or null URL reaches the image loader unchanged.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http://test.app.example/sm/media/" + url;
        }
        imageLoader.displayImage(url, holder.srivPhoto,
                FloatDeskApplication.getOptions());
        String title = smAskQuestionJson.getAskTitle();
        // Empty titles and type names fall back to fixed placeholder text, so the row always reads
        // as type, a full-width colon, then title.
        if (TextUtils.isEmpty(title)) {
            title = "连个标题都没有";
        }
        String typeName = smAskQuestionJson.getTypeName();
        if (TextUtils.isEmpty(typeName)) {
            typeName = "趣味测试";
        }
        holder.tvItemTitle.setText(typeName + "：" + title);

        // Null flags count as 0. A row marked both new and hot shows the new tag because isNew is
        // checked first. With neither flag equal to 1, the tag is hidden.
        int isHot = smAskQuestionJson.getIsHot() == null ? 0 : smAskQuestionJson.getIsHot();
        int isNew = smAskQuestionJson.getIsNew() == null ? 0 : smAskQuestionJson.getIsNew();
        if(1 == isNew){
            holder.tvHotOrNewTag.setText("新");
            holder.tvHotOrNewTag.setVisibility(View.VISIBLE);
        }else if(1 == isHot){
            holder.tvHotOrNewTag.setText("热");
            holder.tvHotOrNewTag.setVisibility(View.VISIBLE);
        }else  holder.tvHotOrNewTag.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolder {
        SelectableRoundedImageView srivPhoto;
        TextView tvItemTitle;
        TextView tvHotOrNewTag;
    }

}
