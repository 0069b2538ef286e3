/*
 * Fills a grid of eight fixed test entries from parallel arrays. Index i of testingIds, classes,
 * strs, bgs and urls all describe the same entry. The grid shows only the icon and label. Callers
 * read the id, activity class and URL for a tapped index through the getters. Entries 1 and 2 have
 * an activity class and a null URL, and every other entry has a URL and a null class.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.AvalokitesvaraActivityTwo;
import com.galbedex.zzysds.ui.PalmistryActivity;
import com.galbedex.zzysds.util.ScreenUtils;

public class ClassicTestingGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Edge length of a square cell in pixels, computed once from the screen width.
     */
    private int size;
    // 测试id
    private int[] testingIds = {4, 7, 24, 22, 16, 17, 15, 3};
    // 跳转的界面
    private Class<?>[] classes = {null, PalmistryActivity.class, AvalokitesvaraActivityTwo.class, null, null, null, null, null};
    // 文字描述
    private String[] strs = new String[]{"称骨算命", "周公解梦", "观音灵签", "眼跳吉凶", "星座配对", "生肖配对", "生命灵数", "手机号码"};
    // 背景
    private int[] bgs = new int[]{R.drawable.icon_cgsm_test, R.drawable.icon_zgjm_test,
            R.drawable.icon_gylq_test, R.drawable.icon_ytjx_test, R.drawable.icon_xzpd_test, R.drawable.icon_sxpd_test,
            R.drawable.icon_smls_test, R.drawable.icon_sjhm_test};
    /**
     * Public and also reachable through getUrls and setUrls. Null entries sit exactly where
     * classes holds an activity.
     */
    public String[] urls = new String[]{"http://app.example:9183/sm/selfhtml/fortune.html", null, null,
            "http://app.example:9183/sm/selfhtml/eyejump.html",
            "http://app.example:9183/sm/selfhtml/constell.html",
            "http://app.example:9183/sm/selfhtml/shengxiao.html",
            "http://app.example:9183/sm/selfhtml/vitanum.html",
            "http://app.example:9183/sm/selfhtml/phone.html"};

    public ClassicTestingGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Four cells fill the width after 3 px are taken off. On a 1080 px screen, (1080 - 3) / 4
        // = 269 by integer division.
        size = (ScreenUtils.getWidth(context) - 3) / 4;
    }

    public String[] getStrs() {
        return strs;
    }

    /**
     * getCount follows strs while getView also indexes bgs, so a replacement must keep the same
     * length as the other arrays.
     */
    public void setStrs(String[] strs) {
        this.strs = strs;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    /**
     * The getters return the arrays themselves, so writes by callers change what the adapter
     * holds.
     */
    public int[] getTestingIds() {
        return testingIds;
    }

    public Class<?>[] getClasses() {
        return classes;
    }

    @Override
    public int getCount() {
        return strs.length;
    }

    @Override
    public String getItem(int position) {
        return strs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_classic_testing_grid, parent, false);
            // Square layout parameters are set only when a view is first inflated. Recycled views
            // keep them.
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            holder = new ViewHolder();
            holder.iv_classic_test_item = (ImageView) convertView.findViewById(R.id.iv_classic_test_item);
            holder.tv_classic_testing = (TextView) convertView.findViewById(R.id.tv_classic_testing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Icon and label are set on every call, because a recycled view may have shown another
        // entry.
        holder.iv_classic_test_item.setImageResource(bgs[position]);
        holder.tv_classic_testing.setText(strs[position]);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_classic_test_item;
        TextView tv_classic_testing;
    }
}
