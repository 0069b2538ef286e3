/*
 * Two-level list adapter whose groups are question kinds and whose children are the questions each
 * kind holds. Every count and lookup tolerates a null kind list, a null kind or a null question
 * list, and treats them as empty or null. Group rows show the kind name at a fixed 45dp height.
 * Child rows show an image, a title with a fallback, a NEW or HOT tag and a time text. All images
 * share one set of display options built in the constructor, and both row types reuse recycled
 * views through holders kept in the view tag.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskQuestionKind;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ScreenUtils;
import com.galbedex.zzysds.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 信息可折叠展开的列表ExpandableListView
 * 
 * @see android.widget.BaseExpandableListAdapter
 */

public class InformationExpandableListAdapter extends BaseExpandableListAdapter {
    private Context                      context;
    private List<SmAskQuestionKind>      smAskQuestionKinds;
    private LayoutInflater               inflater;
    private ImageLoader                  imageLoader;
    private DisplayImageOptions          options;

    /**
     * Replaces the kind list without notifying the list view, so the caller must request the
     * refresh.
     */
    public void setSmAskQuestionKinds(List<SmAskQuestionKind> smAskQuestionKinds) {
        this.smAskQuestionKinds = smAskQuestionKinds;
    }

    public InformationExpandableListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.imageLoader = imageLoader;
        // Placeholder icon_default covers the loading, empty-URI and failure cases. Images are
        // cached in memory and on disk. resetViewBeforeLoading clears a recycled view so it cannot
        // briefly show the previous row's image. RGB_565 uses two bytes per pixel instead of
        // ARGB_8888's four, and each image fades in over 100 ms.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default).showImageForEmptyUri(R.drawable.icon_default)
                        .showImageOnFail(R.drawable.icon_default).cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                        .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(100)).build();
    }

    @Override
    public int getGroupCount() {
        // A null kind list reports zero groups, so the list stays empty until
        // setSmAskQuestionKinds supplies data.
        return smAskQuestionKinds != null ? smAskQuestionKinds.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Stays 0 when the kind list, the kind at this position or its question list is null, so
        // such a group expands to nothing.
        int childrenCount = 0;
        if (smAskQuestionKinds != null) {
            SmAskQuestionKind smAskQuestionKind = smAskQuestionKinds.get(groupPosition);
            if (smAskQuestionKind != null) {
                List<SmAskQuestionJson> smAskQuestionJsons = smAskQuestionKind.getQuestionJsons();
                if (smAskQuestionJsons != null) {
                    childrenCount = smAskQuestionJsons.size();
                }
            }
        }
        return childrenCount;
    }

    @Override
    public SmAskQuestionKind getGroup(int groupPosition) {
        // Returns null only when the whole kind list is null; a position past its end still throws
        // from List.get.
        SmAskQuestionKind smAskQuestionKind = null;
        if (smAskQuestionKinds != null) {
            smAskQuestionKind = smAskQuestionKinds.get(groupPosition);
        }
        return smAskQuestionKind;
    }

    @Override
    public SmAskQuestionJson getChild(int groupPosition, int childPosition) {
        // Walks kind list, then kind, then question list, and yields null at the first null level;
        // childPosition must be within that kind's question list.
        SmAskQuestionJson smAskQuestionJson = null;
        if (smAskQuestionKinds != null) {
            SmAskQuestionKind smAskQuestionKind = smAskQuestionKinds.get(groupPosition);
            if (smAskQuestionKind != null) {
                List<SmAskQuestionJson> smAskQuestionJsons = smAskQuestionKind.getQuestionJsons();
                if (smAskQuestionJsons != null) {
                    smAskQuestionJson = smAskQuestionJsons.get(childPosition);
                }
            }
        }
        return smAskQuestionJson;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the raw positions; a child's id is its childPosition alone, not combined with
        // the group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (view == null) {
            // Inflating against the parent without attaching lets the layout resolve, then the
            // height is forced to 45dp converted to pixels.
            view = inflater.inflate(R.layout.item_information_kind_list, parent, false);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 45)));

            headerViewHolder = new HeaderViewHolder();
            headerViewHolder.tvKindName = (TextView) view.findViewById(R.id.tv_kind_name);

            view.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) view.getTag();
        }

        // For a null kind the text is not touched, so a recycled header keeps whatever name it
        // showed before.
        SmAskQuestionKind smAskQuestionKind = getGroup(groupPosition);
        if (smAskQuestionKind != null) {
            String kindName = smAskQuestionKind.getKindname();
            headerViewHolder.tvKindName.setText(kindName);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        ContentViewHolder contentViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_information_recycler, parent, false);
            contentViewHolder = new ContentViewHolder();
            contentViewHolder.sriv_star_signs = (SelectableRoundedImageView) view.findViewById(R.id.sriv_star_signs);
            contentViewHolder.tv_information_subtype_item_title = (TextView) view.findViewById(R.id.tv_information_subtype_item_title);
            contentViewHolder.tv_hot_or_new_tag = (TextView) view.findViewById(R.id.tv_hot_or_new_tag);
            contentViewHolder.tv_information_subtype_item_time = (TextView) view.findViewById(R.id.tv_information_subtype_item_time);
            view.setTag(contentViewHolder);
        } else {
            contentViewHolder = (ContentViewHolder) view.getTag();
        }

        // For a null question the recycled row is returned with its previous content untouched.
        SmAskQuestionJson smAskQuestionJson = getChild(groupPosition, childPosition);
        if (smAskQuestionJson != null) {
            String url = smAskQuestionJson.getPhotoUrl();
            // An empty or null URL is passed to the loader unchanged, where the empty-URI option
            // shows the default icon.
            if (!TextUtils.isEmpty(url)) {
                // Only URLs without an http: or https: scheme get the fixed media base prepended,
                // e.g. "img/1.png" becomes the base plus "img/1.png".
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "http://test.example/sm/media/" + url;
                }
            }
            imageLoader.displayImage(url, contentViewHolder.sriv_star_signs, options);
            String title = smAskQuestionJson.getAskTitle();
            if (TextUtils.isEmpty(title)) {
                title = "连个标题都没有";
            }
            contentViewHolder.tv_information_subtype_item_title.setText(title);
            // NEW wins over HOT: isNew 1 with isHot 1 shows "NEW!". When neither flag is 1 the tag
            // is set to GONE, so a recycled row does not keep an old tag.
            int isHot = smAskQuestionJson.getIsHot();
            if (smAskQuestionJson.getIsNew() == 1) {
                contentViewHolder.tv_hot_or_new_tag.setText("NEW!");
                contentViewHolder.tv_hot_or_new_tag.setVisibility(View.VISIBLE);
            } else if (1 == isHot) {
                contentViewHolder.tv_hot_or_new_tag.setText("HOT!");
                contentViewHolder.tv_hot_or_new_tag.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.tv_hot_or_new_tag.setVisibility(View.GONE);
            }

            String askTime = smAskQuestionJson.getAskTime();
            // The raw askTime string is turned into display text by StringUtils.timeDescription
            // before it is shown.
            String timeDescription = StringUtils.timeDescription(askTime);
            contentViewHolder.tv_information_subtype_item_time.setText(timeDescription);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's name TextView so recycled headers skip findViewById.
     */
    private class HeaderViewHolder {
        private TextView tvKindName;
    }

    /**
     * Caches the child row's image and three text views, matching the ids in
     * item_information_recycler.
     */
    private class ContentViewHolder {
        private TextView             tv_information_subtype_item_title;
        private TextView             tv_information_subtype_item_time;
        private TextView             tv_hot_or_new_tag;
        private SelectableRoundedImageView   sriv_star_signs;
    }

}
