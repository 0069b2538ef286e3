/*
 * Shows a sectioned news list beneath a top header holding a two-page ViewPager that rotates
 * itself. Each ZixunToutiaoJson becomes a section whose group name is its section header and whose
 * inner SmAskQuestionJson list gives the rows; tapping a row opens InformationDetailActivity. The
 * header pager is built once, on the first header bind after setJson has supplied fortune data.
 * InternalHandler and AutoSwitchPagerRunnable then form a timer loop that advances the page every
 * 5 seconds; header attach and detach restart and stop the loop. The last-bound header holder is
 * shared state, read by the timer and by onPageSelected to move the page dots.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CustomFortuneJson;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.ZixunToutiaoJson;
import com.galbedex.zzysds.ui.HuanliFragment;
import com.galbedex.zzysds.ui.InformationDetailActivity;
import com.galbedex.zzysds.ui.TodayFateFragment;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.DimensUtil;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class NewsRecyclerViewAdapter extends SectionedRecyclerViewAdapter implements ViewPager.OnPageChangeListener {
    private Context context;
    private List<ZixunToutiaoJson> list;
    private LayoutInflater inflater;
    private UserSystem loginUser;
    private ImageLoader imageLoader;
    /**
     * Every image uses icon_default while loading, for an empty URI and on failure, is cached in
     * memory and on disc, decoded as RGB_565, and fades in over 100 ms.
     */
    private DisplayImageOptions options;
    private CustomFortuneJson customFortuneJson;
    private HuangliJson huangliJson;
    /**
     * Created once and reused, so the adapter check in onBindHeaderViewHolder can tell whether a
     * header pager is already wired.
     */
    private NewsFortuneAdapter adapter;
    /**
     * Created lazily on the first header bind. A Handler built with no arguments uses the looper
     * of the thread that creates it, which for a bind call is the UI thread.
     */
    private InternalHandler mHandler;
    private String gradeOfRating;

    private  ArrayList<Fragment> fragmentArrayList;
    private FragmentManager fragmentManager;

    /**
     * The most recently bound header; the timer and the page-change listener both reach the pager
     * and dots through it.
     */
    private TopViewHolder topViewHolder;

    /**
     * Does not rebind the header. The fragments and pager adapter are created only on the first
     * bind that finds customFortuneJson non-null, and later calls do not reach them.
     */
    public void setJson(HuangliJson huangljson, CustomFortuneJson json) {
        this.huangliJson = huangljson;
        this.customFortuneJson = json;
    }


    /**
     * Constructor.
     *
     * @param context  The current context.
     */
    public NewsRecyclerViewAdapter(Context context, ImageLoader imageLoader, List<ZixunToutiaoJson> list, FragmentManager fm) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.list = list;
        this.fragmentManager = fm;

        // The login user is read once, when the adapter is constructed.
        this.loginUser = FactoryManager.getUserManager().getLoginUserInfo();

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default)
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }



    /**
     * Replaces the list reference and redraws everything.
     */
    public void setSmAskQuestionKinds(List<ZixunToutiaoJson> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object already held, which changes that caller-owned list too; a null
     * current list simply adopts the incoming one.
     */
    public void addListData(List<ZixunToutiaoJson> list){
        if(this.list == null){
            this.list = list;
        }else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Row count for a section is the size of that group's inner list.
        return list != null ? list.get(section).getList().size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params are set by hand: full width and 45 dp high.
        View convertView = View.inflate(context, R.layout.item_information_kind_list, null);
        convertView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, 45)));
        return new HeadViewHolder(convertView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View headView = View.inflate(context, R.layout.today_fate_huanli_layout, null);
        return new TopViewHolder(headView);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // Saved so the timer and onPageSelected can reach this header's pager and dots.
        topViewHolder = (TopViewHolder)holder;
        // Without fortune data the control area is not made visible and no pager or timer is
        // started.
        if (customFortuneJson!=null){
            if (fragmentArrayList==null){
                Fragment f1 = TodayFateFragment.newInstance(customFortuneJson);
                Fragment f2 = HuanliFragment.newInstance(huangliJson);
                fragmentArrayList = new ArrayList<Fragment>();
                fragmentArrayList.add(f1);
                fragmentArrayList.add(f2);
            }
            topViewHolder.rl_control.setVisibility(View.VISIBLE);
            if(adapter == null){
                adapter = new NewsFortuneAdapter(fragmentManager, fragmentArrayList,customFortuneJson, huangliJson);
            }
            // Runs only when this pager does not yet hold the shared adapter, e.g. the first bind
            // or a newly created header. Rebinding the same header skips it, so the current page
            // and running timer are kept.
            if (topViewHolder.top_head.getAdapter() != adapter) {
            topViewHolder.top_head.setAdapter(adapter);
            // Page 1000 is even, so the pager opens on the fortune page with room to swipe both
            // ways through the 2000 pages.
            topViewHolder.top_head.setCurrentItem(1000);
            topViewHolder.top_head.setOnPageChangeListener(this);

            if (mHandler==null){
                mHandler = new InternalHandler();
            }
            // Pending ticks are cleared first, so timers do not stack. The
            // first switch comes after 4 s, then every 5 s.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new AutoSwitchPagerRunnable(), 4000);
            }
        }
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // footerViewRes comes from the sectioned base adapter; 0 means no footer layout, and null
        // is returned.
        if (footerViewRes != 0) {
            View view = View.inflate(context, footerViewRes, null);
            viewHolder = new FooterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.item_information_recycler, null);
        return new ItemViewHolder(convertView);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        HeadViewHolder viewHolder = (HeadViewHolder)holder;
        viewHolder.tvKindName.setText(list.get(section).getGroupname());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        // position is the index inside this section's inner list, not the adapter position.
        final SmAskQuestionJson smAskQuestionJson = list.get(section).getList().get(position);
        if (smAskQuestionJson!=null){
            // The click listener captures this row's item and passes its id under the key
            // "smAskQuestionId".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, InformationDetailActivity.class);
                    intent.putExtra("smAskQuestionId",smAskQuestionJson.getSmAskQuestionId());
                    context.startActivity(intent);
                }
            });
            String imgUrl = smAskQuestionJson.getPhotoUrl();
            // A non-empty path not starting with "http:" or "https:" gets the media prefix. Empty paths go to
            // the loader unchanged and show icon_default.
            if(!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                imgUrl = "http://test.example/sm/media/" + imgUrl;
            }

            imageLoader.displayImage(imgUrl, itemViewHolder.sriv_star_signs, options);

            String askTitle = smAskQuestionJson.getAskTitle();
            if(TextUtils.isEmpty(askTitle)){
                // A missing title is replaced by a fixed placeholder so the row never shows blank.
                askTitle = "连个标题都没有";
            }
            itemViewHolder.tv_information_subtype_item_title.setText(askTitle);

            int hot = smAskQuestionJson.getIsHot();//是否热门问题 0:不热门 1:热门
            int isnew = smAskQuestionJson.getIsNew();//是否新问题 0:旧问题 1:新问题

            // New wins over hot: an item flagged both shows NEW!, and only items flagged neither
            // hide the tag.
            if (isnew == 1){
                itemViewHolder.tv_hot_or_new_tag.setText("NEW!");
                itemViewHolder.tv_hot_or_new_tag.setVisibility(View.VISIBLE);
            }else if (1 == hot) {
                itemViewHolder.tv_hot_or_new_tag.setText("HOT!");
                itemViewHolder.tv_hot_or_new_tag.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.tv_hot_or_new_tag.setVisibility(View.GONE);
            }

            // The view named for time shows the item's type name.
            itemViewHolder.tv_information_subtype_item_time.setText(smAskQuestionJson.getTypeName());
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the same parity as NewsFortuneAdapter, so even pages (fortune) light the left dot
        // and odd pages (huangli) the right one.
        switch (position % 2) {
            case 0:
                topViewHolder.point_left.setBackgroundResource(R.drawable.point_select);
                topViewHolder.point_right.setBackgroundResource(R.drawable.point_normal);
                break;
            case 1:
                topViewHolder.point_left.setBackgroundResource(R.drawable.point_normal);
                topViewHolder.point_right.setBackgroundResource(R.drawable.point_select);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView tvKindName;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tvKindName = (TextView)itemView.findViewById(R.id.tv_kind_name);

        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        //图片
        private SelectableRoundedImageView sriv_star_signs;
        //标题
        private TextView tv_information_subtype_item_title;
        private TextView tv_hot_or_new_tag;
        //类型名称
        private TextView tv_information_subtype_item_time;


        public ItemViewHolder(View itemView) {
            super(itemView);
            sriv_star_signs = (SelectableRoundedImageView)itemView.findViewById(R.id.sriv_star_signs);
            tv_information_subtype_item_title = (TextView)itemView.findViewById(R.id.tv_information_subtype_item_title);
            tv_hot_or_new_tag = (TextView)itemView.findViewById(R.id.tv_hot_or_new_tag);
            tv_information_subtype_item_time = (TextView)itemView.findViewById(R.id.tv_information_subtype_item_time);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            // Sets a 45 dp height by multiplying 45 by the density from DimensUtil, e.g. density 2
            // gives 90 px.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45 * DimensUtil.getDensity(context)));
            itemView.setLayoutParams(rl);
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {

        private ViewPager top_head;
        private ImageView point_left;
        private ImageView point_right;
        private RelativeLayout rl_control;

        public TopViewHolder(final View itemView) {
            super(itemView);
            top_head = (ViewPager) itemView.findViewById(R.id.top_head);
            point_left = (ImageView) itemView.findViewById(R.id.point_left);
            point_right = (ImageView) itemView.findViewById(R.id.point_right);
            rl_control = (RelativeLayout) itemView.findViewById(R.id.rl_control);
            // Attach restarts the 4-second first tick, but only once a pager adapter exists;
            // detach clears every pending tick so the pager does not advance while off screen.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mHandler != null && top_head.getAdapter() != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new AutoSwitchPagerRunnable(), 4000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
        }
    }

    /**
     * Each message advances the header pager by one page and schedules the next tick 5 s later.
     * The loop runs until removeCallbacksAndMessages(null) clears it, e.g. 1000 to 1001 at 4 s,
     * then 1002 at 9 s.
     */
    class InternalHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            int currentItem = topViewHolder.top_head.getCurrentItem();
            currentItem = currentItem+1;
            topViewHolder.top_head.setCurrentItem(currentItem);
            mHandler.postDelayed(new AutoSwitchPagerRunnable(), 5000);
        }
    }

    /**
     * Posts through the same Handler, so a single removeCallbacksAndMessages(null) cancels both
     * pending runnables and pending messages.
     */
    class AutoSwitchPagerRunnable implements Runnable{

        @Override
        public void run() {
            // Takes a message from the handler's pool with what 0 and delivers it to
            // handleMessage.
            mHandler.obtainMessage().sendToTarget();
        }
    }

}
