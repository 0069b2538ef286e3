/*
 * Feeds a list of UserFriends to a sticky-header list, one row per user with avatar, name, an
 * optional badge and a selected/unselected mark, grouped under headers by the first pinyin
 * character of the name. setGzList loads the data: it stores the list and at once rebuilds the
 * section start indices and then the section letters from them, which getSections and
 * getSectionForPosition later read. Row selection is not kept here; getView checks each user id
 * against the static NewAskAtActivity.userIds. Header ids and header text are worked out per
 * position on demand, not from the cached arrays.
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
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.ui.NewAskAtActivity;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.ui.util.stickylistheaders.StickyListHeadersAdapter;
import com.galbedex.zzysds.util.ChineseToEnglish;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @description：@粉丝
 */
public class AtFanAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer
{

    /**
     * Scratch holder that getView reassigns on every call, so it only refers to the row being
     * bound right now.
     */
    private ViewHolders holders;
    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Rows in display order; a new section starts each time the initial changes, so users with the
     * same initial must be next to each other to share one section.
     */
    private ArrayList<UserFriends> gzList;
    /**
     * Start position of each section, built by getSectionIndices; when the list is non-empty the
     * first entry is 0.
     */
    private int[] mSectionIndices;
    /**
     * One letter per entry of mSectionIndices, in the same order; handed out as the SectionIndexer
     * section objects.
     */
    private Character[] mSectionLetters;

    public AtFanAdapter(Context context, ImageLoader imageLoader,
            DisplayImageOptions options)
    {
        this.mContext = context;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Order matters: getSectionLetters reads mSectionIndices, so the indices must be rebuilt
     * first. A null or empty list gives two empty arrays.
     */
    public void setGzList(ArrayList<UserFriends> gzList)
    {
        this.gzList = gzList;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    @Override
    public int getCount()
    {
        // With no list the adapter reports zero rows, so nothing shows before setGzList.
        return gzList != null ? gzList.size() : 0;
    }

    @Override
    public UserFriends getItem(int position)
    {
        return gzList != null ? gzList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflate and look up child views only when no recycled row is offered; a recycled row
        // carries its holder in its tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_at_user, null);
            holders = new ViewHolders();
            holders.userImg = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.item_at_user_img);
            holders.nameText = (TextView) convertView
                    .findViewById(R.id.item_at_name_txt);
            holders.masterText = (TextView) convertView
                    .findViewById(R.id.item_at_master);
            holders.atIMg = (ImageView) convertView
                    .findViewById(R.id.item_at_select_img);
            convertView.setTag(holders);
        }
        else
        {
            holders = (ViewHolders) convertView.getTag();
        }
        UserFriends user = gzList.get(position);
        if (user != null)
        {
            if (user.getUserHeadUrl() != null)
            {
                String headurl = "";
                // A head URL that already starts with "http" is used as is; anything else is taken
                // as a relative path and appended to the fixed media base.
                if(user.getUserHeadUrl().startsWith("http")){
                    headurl = user.getUserHeadUrl();
                }else
                headurl = "http://test.example/sm/media/" + user.getUserHeadUrl();
                imageLoader.displayImage(headurl,
                        holders.userImg, options);
            }
            else
            {
                // Set explicitly so a recycled row does not keep the previous user's avatar.
                holders.userImg.setImageResource(R.drawable.icon_default);
            }
            if (user.getUserName() != null
                    && user.getUserName().length() > 0)
            {
                holders.nameText.setText(user.getUserName());
            }
            else
            {
                // A null or empty name falls back to the placeholder "匿名".
                holders.nameText.setText("匿名");
            }
            // An appraiseType of 1 shows the badge; any other value hides it, which also resets
            // recycled rows.
            if (user.getAppraiseType() == 1)
            {
                holders.masterText.setVisibility(View.VISIBLE);
            }
            else
            {
                holders.masterText.setVisibility(View.GONE);
            }
            // Selected ids are held as strings, so the numeric id is turned into text before the
            // contains check; a null or empty collection leaves every row unselected.
            if (NewAskAtActivity.userIds != null
                    && NewAskAtActivity.userIds.size() > 0
                    && NewAskAtActivity.userIds.contains(user.getUserId() + ""))
            {
                holders.atIMg
                        .setImageResource(R.drawable.at_selected_true);
            }
            else
            {
                holders.atIMg
                        .setImageResource(R.drawable.at_selected_false);
            }
        }
        return convertView;
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    class ViewHolders
    {
        // 头像
        SelectableRoundedImageView userImg;
        // 名称
        TextView nameText;
        // 大师认证
        TextView masterText;
        // 是否选中图
        ImageView atIMg;
    }


    /* 根据首字母获取其在 listView 中的位置 */
    public int getPositionForSection(int section)
    {
        // Linear scan from the top that returns the first row whose initial equals section, or -1
        // if none does. The initial is the uppercased first character when JudgeType gives 1, the
        // uppercased first letter of ChineseToEnglish.pinyin for that character when it gives 2,
        // and '#' otherwise. Example: if rows 0 and 1 work out to 'A' and row 2 to 'B', section
        // 'B' returns 2.
        for (int i = 0; i < getCount(); i++)
        {
            String sortStr = gzList.get(i).getUserName()
                    .substring(0, 1);
            int type = ChineseToEnglish.JudgeType(sortStr);
            char firstChar;
            if (type == 1)
            {
                firstChar = sortStr.toUpperCase().charAt(0);
            }
            else if (type == 2)
            {
                firstChar = ChineseToEnglish
                        .pinyin(sortStr.charAt(0)).toUpperCase()
                        .charAt(0);
            }
            else
            {
                firstChar = "#".charAt(0);
            }
            if (firstChar == section)
            {
                return i;
            }
        }
        return -1;
    }

    /* 获取所有 header_view 的位置 */
    private int[] getSectionIndices()
    {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // No data means no sections.
        if (gzList == null || gzList.isEmpty())
        {
            return new int[0];
        }
        // Row 0 always opens the first section, whatever its initial.
        char lastFirstChar = ChineseToEnglish.getPingYin(
                gzList.get(0).getUserName()).charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < gzList.size(); i++)
        {
            char currentChar = ChineseToEnglish.getPingYin(
                    gzList.get(i).getUserName()).charAt(0);
            // The scan stops at the first row whose initial fails JudgeIsEnglist; that row becomes
            // the last section start, and every later row falls into that final section whatever
            // its own initial.
            if (!ChineseToEnglish.JudgeIsEnglist(String
                    .valueOf(currentChar)))
            {
                sectionIndices.add(i);
                break;
            }
            // Example: initials a, a, b, c, c give section starts {0, 2, 3}.
            if (currentChar != lastFirstChar)
            {
                lastFirstChar = currentChar;
                sectionIndices.add(i);
            }
        }
        // Copy the boxed list into a plain int[] for the indexer.
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++)
        {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /* 获取 header_view 的内容 */
    private Character[] getSectionLetters()
    {
        // Letter i is the first getPingYin character of the row at mSectionIndices[i], taken
        // without uppercasing, unlike the header text.
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++)
        {
            letters[i] = ChineseToEnglish
                    .getPingYin(
                            gzList.get(
                                    mSectionIndices[i])
                                    .getUserName()).charAt(0);
        }
        return letters;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent)
    {
        HeadViewHolder hvHolder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.header, null);
            hvHolder = new HeadViewHolder();
            hvHolder.txt = (TextView) view
                    .findViewById(R.id.header_txt);
            view.setTag(hvHolder);
        }
        else
        {
            hvHolder = (HeadViewHolder) view.getTag();
        }
        // Header text is the uppercased first pinyin character; anything that fails JudgeIsEnglist
        // shows as "#", in line with how getHeaderId groups rows.
        CharSequence headerChar = ChineseToEnglish
                .getPingYin(gzList.get(position).getUserName())
                .toUpperCase().subSequence(0, 1);
        if (ChineseToEnglish.JudgeIsEnglist(String
                .valueOf(headerChar)))
        {
            hvHolder.txt.setText(headerChar);
        }
        else
        {
            hvHolder.txt.setText("#");
        }
        return view;
    }

    @Override
    public long getHeaderId(int position)
    {
        // The char code of the first pinyin char is the header id, so rows with the same initial
        // share a header. Example: 'a' gives 97, and 'A' gives 65, which is a different header.
        // All non-letter initials share the '#' header.
        char firstChar = ChineseToEnglish
                .getPingYin(gzList.get(position).getUserName())
                .subSequence(0, 1).charAt(0);
        if (!ChineseToEnglish.JudgeIsEnglist(String.valueOf(firstChar))) {
            return '#';
        }
        return firstChar;
    }

    class HeadViewHolder
    {
        TextView txt;
    }

    @Override
    public Object[] getSections()
    {
        // The array built in setGzList; null until setGzList has run.
        return mSectionLetters;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        // Returns the index of the last section that starts at or before position. Example: with
        // starts {0, 3, 7}, position 5 first fails at i=2 (5 < 7) and returns 1, while position 9
        // passes every start and returns 2. An empty array returns -1.
        for (int i = 0; i < mSectionIndices.length; i++)
        {
            if (position < mSectionIndices[i])
            {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }
}
