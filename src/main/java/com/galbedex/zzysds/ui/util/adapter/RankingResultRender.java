/*
 * Renders one ranking-list row for RankingResultAdapter through a single view holder built once in
 * the constructor and handed out by getReusableComponent. fitEvents attaches click listeners to
 * that holder's row container and reward button, and both look up the adapter's listener and the
 * holder's real item position only when clicked. fitDatas reads the TotalRank at the given
 * position from the adapter and writes avatar, name, rank number, totals and a cleaned-up
 * signature into the same views. The holder therefore exists before either method can run.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.galbedex.zzysds.util.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RankingResultRender implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
    private Context mContext;
    private RankingResultAdapter adapter;
    /**
     * The only holder this render uses: created once, filled again on every bind, and read by both
     * click listeners.
     */
    private ABRecyclerViewTypeExtraHolder holder;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * 1. 初始化上下文环境 2. 绘制复用的组件结构 尽量使复用组件结构通用,使它不会收到一些环境的干扰.
     */
    public RankingResultRender(Context context, RankingResultAdapter adapter, ImageLoader imageLoader,
                               DisplayImageOptions options) {
        this.mContext = context;
        this.adapter = adapter;
        this.imageLoader = imageLoader;
        this.options = options;
        //组件
        View reuseView = LayoutInflater.from(mContext).inflate(R.layout.rankinglist_item_layout, null);
        // The row is inflated without a parent, so its layout params are set by hand here: full
        // width, height wrapping its content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        reuseView.setLayoutParams(lp);
        holder = new ABRecyclerViewTypeExtraHolder(reuseView);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        View rankLinearLayout = holder.obtainView(R.id.rank_item_linear);
        rankLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is fetched on each click rather than captured once, so a listener
                // set on the adapter later is still used, and the position comes from the holder
                // at click time.
                OnRecyclerViewListener onRecyclerViewListener = adapter.getOnRecyclerViewListener();
                if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.onItemClick(holder.getRealItemPosition());
                }
            }
        });
        View view = holder.obtainView(R.id.dear_count_btn);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRecyclerViewListener onRecyclerViewListener = adapter.getOnRecyclerViewListener();
                if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.onClick(v, holder.getRealItemPosition());
                }
            }
        });
    }

    /**
     * 每次都会调用此方法
     */
    @Override
    public void fitDatas(int position) {
        // 填充数据
        TotalRank tr = adapter.getRanks().get(position);

        // A null entry writes nothing, so the views keep whatever the previous bind left in them.
        if (tr != null) {
            // Paths starting with http are kept as they are, and relative paths get the fixed
            // media base address in front. A missing path leaves headurl null, and it is still
            // passed to the loader.
            String headurl = null;
            if (tr.getUserHeadUrl() != null) {
                if (tr.getUserHeadUrl().startsWith("http")) {
                    headurl = tr.getUserHeadUrl();
                } else {
                    headurl = "http://test.example/sm/media/" + tr.getUserHeadUrl();
                }
            }
            imageLoader.displayImage(headurl, holder.obtainView(R.id.user_head, ImageView.class), options);
            // Both branches write the view because the holder is reused; without the else, the
            // previous row's name would stay in place.
            if (tr.getFirstname() != null) {
                // 大师姓名
                holder.obtainView(R.id.ranking_name, TextView.class).setText(tr.getFirstname());
            } else {
                holder.obtainView(R.id.ranking_name, TextView.class).setText("");
            }
            // Position is zero-based, so position 0 shows NO.1.
            holder.obtainView(R.id.rank_pm_text, TextView.class).setText("NO." + (position + 1));
            // 总收入
            holder.obtainView(R.id.ranking_gold, TextView.class).setText("总收入 : " + tr.getTotalPoints() + " 金币");
            // 好评率
            String hpl = "好评率 : " + tr.getGoodOdds();
            // Start index 6 is the length of the prefix "好评率 : ", so the range passed covers only
            // the appended rate; index 5 below is likewise the length of "采纳 : ".
            holder.obtainView(R.id.rank_hpl_txt, TextView.class).setText(
                    TextUtils.getBuilder(hpl, "#FF0200", 6, hpl.length()));

            // 采纳
            String cn = "采纳 : " + tr.getCnts();
            holder.obtainView(R.id.ranking_accept, TextView.class).setText(
                    TextUtils.getBuilder(cn, "#FF0200", 5, cn.length()));

            // A null or empty signature gets a fixed placeholder text; otherwise it is trimmed,
            // turned to half-width and then filtered.
            if (tr.getFrameOfMind() != null && tr.getFrameOfMind().length() > 0) {
                String rank_sign_sempl = tr.getFrameOfMind().toString().trim();
                String rank_sign_temp = ToDBC(rank_sign_sempl);
                String rank_sign = StringFilter(rank_sign_temp);
                holder.obtainView(R.id.ranking_sign, TextView.class).setText(rank_sign);
            } else {
                holder.obtainView(R.id.ranking_sign, TextView.class).setText("这位大师太忙了，一直没更新自己的状态！");
            }
            // 打赏控件
            if (tr.getQc_price() > 0) {
                // The reward button shows only when qc_price is positive; fitEvents sets its click
                // listener either way.
                holder.obtainView(R.id.dear_count_btn, Button.class).setVisibility(View.VISIBLE);
            } else {
                holder.obtainView(R.id.dear_count_btn, Button.class).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 全角转半角
     */
    public String ToDBC(String input) {
        // Works on a char copy in place. The ideographic space U+3000 (12288) becomes an ASCII
        // space, and U+FF01 to U+FF5E (65281 to 65374) shift down by 65248 into ASCII 33 to 126;
        // for example, '！' 65281 becomes '!' 33. Other characters stay unchanged, and a null input
        // throws.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 过滤特殊字符
     */
    public String StringFilter(String str) throws PatternSyntaxException {
        // Maps the brackets 【 and 】 to [ and ] and the full-width '！' to '!', then deletes 『 and 』
        // and trims, since removing them at the ends can expose spaces. For example, "『忙』【中】"
        // becomes "忙[中]".
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
        // 去掉『』
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

}
