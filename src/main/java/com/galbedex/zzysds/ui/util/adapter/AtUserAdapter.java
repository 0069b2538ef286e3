/*
 * Feeds UserSystem entries to a sticky-header list, each row showing avatar, name, an optional
 * badge and a mark taken from the static NewAskAtActivity.userIds. setMasters stores the list and
 * rebuilds the section start indices and then the section letters, which the SectionIndexer
 * methods read. Building the indices runs inside a try block, so a failure keeps the starts found
 * so far instead of stopping setMasters. Header ids and header text are computed per position from
 * the first pinyin character of the name.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.NewAskAtActivity;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.ui.util.stickylistheaders.StickyListHeadersAdapter;
import com.galbedex.zzysds.util.ChineseToEnglish;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：@界面用户adapter
 */
public class AtUserAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Scratch holder reassigned on every getView call.
     */
    private ViewHolders holder;
    /**
     * Display order; rows that share an initial must be next to each other to land in one section.
     */
    private List<UserSystem> masters;
    /**
     * Section start positions; the first is 0 when the first entry is non-null.
     */
    private int[] mSectionIndices;
    /**
     * One letter per section start, same order, returned by getSections.
     */
    private Character[] mSectionLetters;

    public AtUserAdapter(Context context, ImageLoader imageLoader,
                         DisplayImageOptions options) {
        this.mContext = context;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Indices must be built before letters, because getSectionLetters reads mSectionIndices.
     */
    public void setMasters(List<UserSystem> masters) {
        this.masters = masters;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    @Override
    public int getCount() {
        return masters != null ? masters.size() : 0;
    }

    @Override
    public UserSystem getItem(int position) {
        return masters != null ? masters.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is given; otherwise reuse the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_at_user, null);
            holder = new ViewHolders();
            holder.userImg = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.item_at_user_img);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.item_at_name_txt);
            holder.masterText = (TextView) convertView
                    .findViewById(R.id.item_at_master);
            holder.atIMg = (ImageView) convertView
                    .findViewById(R.id.item_at_select_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }
        UserSystem user = masters.get(position);
        if (user != null) {
            if (user.getUserHeadUrl() != null) {
                String headurl = "";
                // A URL starting with "http" is kept; any other value is treated as a relative
                // path under the media base.
                if (user.getUserHeadUrl().startsWith("http")) {
                    headurl = user.getUserHeadUrl();
                } else
                    headurl = "http://test.example/sm/media/"
                            + user.getUserHeadUrl();
                imageLoader.displayImage(headurl,
                        holder.userImg, options);
            } else {
                // Reset so a recycled row does not keep the previous avatar.
                holder.userImg.setImageResource(R.drawable.icon_default);
            }
            if (user.getUserName() != null
                    && user.getUserName().length() > 0) {
                holder.nameText.setText(user.getUserName());
            } else {
                // A null or empty name shows "匿名".
                holder.nameText.setText("匿名");
            }

            // Only appraiseType 1 shows the badge.
            if (user.getAppraiseType() == 1) {
                holder.masterText.setVisibility(View.VISIBLE);
            } else {
                holder.masterText.setVisibility(View.GONE);
            }

            // Ids are stored as strings, so the id is turned into text before lookup; a null or
            // empty collection marks nothing.
            if (NewAskAtActivity.userIds != null
                    && NewAskAtActivity.userIds.size() > 0
                    && NewAskAtActivity.userIds.contains(user.getUserId() + "")) {
                holder.atIMg.setImageResource(R.drawable.at_selected_true);
            } else {
                holder.atIMg.setImageResource(R.drawable.at_selected_false);
            }

        }
        return convertView;
    }


    class ViewHolders {
        // 头像
        SelectableRoundedImageView userImg;
        // 名称
        TextView nameText;
        // 大师认证
        TextView masterText;

        // 是否选中图
        ImageView atIMg;
    }

    /**
     *根据首字母获取其在 listView 中的位置
     */
    public int getPositionForSection(int section) {
        // Returns the first row whose initial matches section, or -1. The initial is the
        // uppercased first character when JudgeType gives 1, the uppercased first letter of
        // ChineseToEnglish.pinyin for that character when it gives 2, and '#' for any other type.
        // Example: rows working out to 'A', 'C', 'C' return 1 for section 'C'.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = masters.get(i).getUserName()
                    .substring(0, 1);
            int type = ChineseToEnglish.JudgeType(sortStr);
            char firstChar;
            if (type == 1) {
                firstChar = sortStr.toUpperCase().charAt(0);
            } else if (type == 2) {
                firstChar = ChineseToEnglish
                        .pinyin(sortStr.charAt(0)).toUpperCase()
                        .charAt(0);
            } else {
                firstChar = "#".charAt(0);
            }
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     *获取所有 header_view 的位置
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // Any exception is printed and swallowed; starts collected before it are still returned,
        // so a failing name cuts the section list short.
        try {
            if (masters != null && masters.size() > 0) {
                UserSystem us = masters.get(0);
                // A null first entry skips the scan and gives no sections.
                if (us != null) {
                    char lastFirstChar = ChineseToEnglish.getPingYin(
                            masters.get(0).getUserName()).charAt(0);
                    sectionIndices.add(0);
                    for (int i = 1; i < masters.size(); i++) {
                        char currentChar = ChineseToEnglish.getPingYin(
                                masters.get(i).getUserName()).charAt(0);
                        // The first initial that fails JudgeIsEnglist opens one last section and
                        // ends the scan, so all rows after it share that section.
                        if (!ChineseToEnglish.JudgeIsEnglist(String
                                .valueOf(currentChar))) {
                            sectionIndices.add(i);
                            break;
                        }
                        // Example: initials a, b, b, d give starts {0, 1, 3}.
                        if (currentChar != lastFirstChar) {
                            lastFirstChar = currentChar;
                            sectionIndices.add(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /* 获取 header_view 的内容 */
    private Character[] getSectionLetters() {
        // Runs outside the try block; each letter is the first getPingYin character of the row at
        // that start, not uppercased.
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = ChineseToEnglish
                    .getPingYin(
                            masters.get(
                                    mSectionIndices[i])
                                    .getUserName()).charAt(0);
        }
        return letters;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first start greater than position and returns the section before it. Example:
        // starts {0, 2, 6}: position 4 returns 1, position 8 returns 2, and an empty array returns
        // -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        HeadViewHolder hvHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.header, null);
            hvHolder = new HeadViewHolder();
            hvHolder.txt = (TextView) view
                    .findViewById(R.id.header_txt);
            view.setTag(hvHolder);
        } else {
            hvHolder = (HeadViewHolder) view.getTag();
        }
        // Uppercased first pinyin character, or "#" when it fails JudgeIsEnglist, matching the '#'
        // grouping in getHeaderId.
        CharSequence headerChar = ChineseToEnglish
                .getPingYin(masters.get(position).getUserName())
                .toUpperCase().subSequence(0, 1);
        if (ChineseToEnglish.JudgeIsEnglist(String
                .valueOf(headerChar))) {
            hvHolder.txt.setText(headerChar);
        } else {
            hvHolder.txt.setText("#");
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // The char code of the first pinyin char is the header id, e.g. 'a' gives 97. Rows sharing
        // an initial share a header.
        // All non-letter initials share the '#' header.
        char firstChar = ChineseToEnglish
                .getPingYin(masters.get(position).getUserName())
                .subSequence(0, 1).charAt(0);
        if (!ChineseToEnglish.JudgeIsEnglist(String.valueOf(firstChar))) {
            return '#';
        }
        return firstChar;
    }

    class HeadViewHolder {
        TextView txt;
    }
}
