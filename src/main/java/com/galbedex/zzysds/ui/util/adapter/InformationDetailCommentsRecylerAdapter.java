/*
 * Feeds a RecyclerView that shows one question and its replies. Position 0 is a header for the
 * question and positions 1..n are the replies. The last position is a load-more footer, or a
 * single placeholder row when there are no replies. Every row reads from the one SmAskQuestionJson
 * given to setSmAskQuestionJson, and getItemCount stays 0 until it is set. Reply rows nest a
 * GridView of images and a list of sub-replies whose visible prefix is cached on each reply and
 * grown four at a time. Taps open other activities from the hosting Activity, while likes and
 * footer taps go to that Activity through the callback interface it must implement.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.Tarot;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.ImageShower;
import com.galbedex.zzysds.ui.InformationDetailReplyActivity;
import com.galbedex.zzysds.ui.OtherUserInfoActivity;
import com.galbedex.zzysds.ui.util.MyListView;
import com.galbedex.zzysds.ui.util.ViewUtil;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.ui.util.tarot.RotateTarotImageView;
import com.galbedex.zzysds.util.ExpressionUtil;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InformationDetailCommentsRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "InformationDetailCommentsRecylerAdapter";
    /**
     * View types returned by getItemViewType; HEADER shares the value 0 with RecyclerView's
     * default type, which super.getItemViewType returns only when no question is set.
     */
    public static final int ITEM_VIEW_TYPE_OF_HEADER = 0;
    public static final int ITEM_VIEW_TYPE_OF_CONTENT = 1;
    public static final int ITEM_VIEW_TYPE_OF_EMPTY = 2;
    public static final int ITEM_VIEW_TYPE_OF_FOOTER = 3;

    /**
     * Kept as an Activity, not a plain Context, because it is cast to the callback and used for
     * startActivityForResult in the reply handlers.
     */
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Single data source for every row; header, reply and footer positions are all derived from
     * its reply list.
     */
    private SmAskQuestionJson smAskQuestionJson;
    private UserSystem loginUser;
    // 回复区回复图片的大小
    private int replyImgSize;
    /**
     * One drawable instance shared by every reply row's like button; its bounds are fixed once in
     * the constructor, and setCompoundDrawables draws it with those bounds.
     */
    private Drawable upVoteDrawable;
    private InformationDetailCommentsRecyclerAdapterCallback callback;

    /**
     * Footer state read by footer binding and footer clicks: 0 loaded, 1 loading, 2 failed, 3 no
     * more; starts at 0.
     */
    private int footerLoadStatus;

    /**
     * Builds the shared resources once: inflater, reply image cell size and the positioned like
     * drawable.
     */
    public InformationDetailCommentsRecylerAdapter(Activity context, UserSystem loginUser, ImageLoader imageLoader) {
        this.context = context;
        this.loginUser = loginUser;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(context);
        // The hosting Activity must implement InformationDetailCommentsRecyclerAdapterCallback,
        // otherwise this cast throws ClassCastException at construction.
        this.callback = (InformationDetailCommentsRecyclerAdapterCallback) context;
        // Three image cells share the width left after 98 dip; e.g. a 1080 px screen where
        // dip2px(98) gives 294 yields (1080 - 294) / 3 = 262 px squares.
        this.replyImgSize = (ScreenUtils.getWidth(context) - ScreenUtils.dip2px(context,98)) / 3;
        upVoteDrawable = ContextCompat.getDrawable(context, R.drawable.selector_information_detail_comment_up_vote_btn_tag);
        int btnHeight = ScreenUtils.dip2px(context, 20);
        int size = upVoteDrawable.getIntrinsicHeight();
        // Offsets the drawable by half the gap between a 20 dip button and its intrinsic height;
        // e.g. 60 px and 36 px give bound 12 and bounds (12, 12, 48, 48). A taller drawable gives
        // a negative offset.
        int bound = (btnHeight - size) / 2;
        Log.d(TAG, "*****BOUND****** " + bound);
        upVoteDrawable.setBounds(bound, bound, bound + size, bound + size);
    }
    public void setSmAskQuestionJson(SmAskQuestionJson smAskQuestionJson) {
        this.smAskQuestionJson = smAskQuestionJson;
    }

    /**
     * Rebinds only the row at replies.size() + 1, which is the footer when replies exist; with an
     * empty list that index is the placeholder row, which ignores the status. Requires the
     * question and its reply list to be set first.
     */
    public void setFooterLoadStatus(int footerLoadStatus) {
        this.footerLoadStatus = footerLoadStatus;
        notifyItemChanged(smAskQuestionJson.getSmAskReplyJsons().size() + 1);
    }

    @Override
    public int getItemCount() {
        int i = 0;
        if (smAskQuestionJson != null) {
            List<SmAskReplyJson> smAskReplyJsonList = smAskQuestionJson.getSmAskReplyJsons();
            i = 2;
            if (smAskReplyJsonList != null) {
                i += smAskReplyJsonList.size();
            }
        }
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        if (smAskQuestionJson != null) {
            if (position == 0) {
                itemViewType = ITEM_VIEW_TYPE_OF_HEADER;
            } else {
                List<SmAskReplyJson> smAskReplyJsonList = smAskQuestionJson.getSmAskReplyJsons();
                if (smAskReplyJsonList != null && smAskReplyJsonList.size() > 0) {
                    if (position == smAskReplyJsonList.size() + 1) {
                        itemViewType = ITEM_VIEW_TYPE_OF_FOOTER;
                    } else {
                        itemViewType = ITEM_VIEW_TYPE_OF_CONTENT;
                    }
                } else {
                    itemViewType = ITEM_VIEW_TYPE_OF_EMPTY;
                }
            }
        } else {
            itemViewType = super.getItemViewType(position);
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 是否是头部
        boolean isHeader = viewType == ITEM_VIEW_TYPE_OF_HEADER;
        if (isHeader) {       // 是头部
            View headerView = inflater.inflate(R.layout.layout_information_detail_recycler_header, viewGroup, false);
            // Header gets explicit full-width, wrap-content params so it spans the list regardless
            // of the inflated root's params.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(layoutParams);
            holder = new HeaderViewHolder(headerView);
        } else if (ITEM_VIEW_TYPE_OF_CONTENT == viewType) {         // 不是头部
            View contentView = inflater.inflate(R.layout.item_information_detail_comment, viewGroup, false);
            holder = new ContentViewHolder(contentView);
        } else if (ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
            View footerView = inflater.inflate(R.layout.layout_information_recycler_footer_view, viewGroup, false);
            holder = new FooterViewHolder(footerView);
        } else if (ITEM_VIEW_TYPE_OF_EMPTY == viewType) {
            // The placeholder row is a bare TextView; its size, text and gravity are set in
            // EmptyDataViewHolder.
            TextView textView = new TextView(context);
            holder = new EmptyDataViewHolder(textView);
        }
        // An unknown view type leaves holder null.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Re-derives the type from the position instead of reading the holder, so binding follows
        // the current data.
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_VIEW_TYPE_OF_HEADER) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // 设置标题
            String title = smAskQuestionJson.getAskTitle();
            // An empty title hides the title view; a non-empty one only sets text.
            if (TextUtils.isEmpty(title)) {
                headerViewHolder.tv_title.setVisibility(View.GONE);
            } else {
                headerViewHolder.tv_title.setText(title);
            }
            // 设置提问人头像
            String userHeadUrl = smAskQuestionJson.getUserHeadUrl();
            // Relative paths get the fixed media base address prepended; absolute http/https URLs
            // and empty values pass through unchanged.
            if (!TextUtils.isEmpty(userHeadUrl) && !userHeadUrl.startsWith("http:") && !userHeadUrl.startsWith("https:")) {
                userHeadUrl = "http://test.example/sm/media/" + userHeadUrl;
            }
            imageLoader.displayImage(userHeadUrl, headerViewHolder.sriv_avatar, FloatDeskApplication.getGenderAvatarOptions(smAskQuestionJson.getSex()));
            // 设置提问人昵称
            String name = smAskQuestionJson.getUserName();
            if (TextUtils.isEmpty(name)) {
                name = "未闻名";
            }
            headerViewHolder.tv_name.setText(name);
            // 设置提问时间
            headerViewHolder.tv_time.setText("" + smAskQuestionJson.getAskTime());
            // 设置单张图片
            headerViewHolder.iv_single_image.setAdjustViewBounds(true);
            // 是否不显示图片
            if (1 == smAskQuestionJson.getIsShowImg()) {
                // isShowImg 1 hides the single image; any other value shows it and loads photoUrl
                // with the same relative-path prefixing as the avatar.
                headerViewHolder.iv_single_image.setVisibility(View.GONE);
            } else {
                headerViewHolder.iv_single_image.setVisibility(View.VISIBLE);
                String photoUrl = smAskQuestionJson.getPhotoUrl();
                if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http:") && !photoUrl.startsWith("https:")) {
                    photoUrl = "http://test.example/sm/media/" + photoUrl;
                }
                imageLoader.displayImage(photoUrl, headerViewHolder.iv_single_image, FloatDeskApplication.getOptions(R.drawable.other_xj_bj));
            }
            // 设置提问内容，加载完成后再设置头部其余内容，内容延迟一点再加载
            String content = smAskQuestionJson.getQueDes();
            // With no content no page will ever finish loading, so counts and tarot sizing are
            // applied right away instead of from onPageFinished.
            if (TextUtils.isEmpty(content)) {
                headerViewHolder.wv_content.setVisibility(View.GONE);
                afterHeaderViewContentShowFinished(headerViewHolder);
            } else {
                // Only when images are shown (flag 0) are newlines turned into <br/>, because the
                // text is loaded as HTML where raw newlines collapse into spaces.
                if (smAskQuestionJson.getIsShowImg() == 0 && content.contains("\n")) {
                    content = com.galbedex.zzysds.util.TextUtils.ToDBC(content.trim().replace("\n", "<br/>"));
                }
                // 当浏览器加载完成时
                headerViewHolder.wv_content.setWebViewClient(new WebViewClient() {
                    // Returning false lets the WebView load tapped links itself instead of handing
                    // them to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Comments, views and tarot height are filled only once the HTML has
                        // finished loading, so the header's rest appears after its content.
                        super.onPageFinished(view, url);
                        afterHeaderViewContentShowFinished(headerViewHolder);
                    }
                });
                final String data = content;
                // Content is loaded 50 ms later on the WebView's message queue; the null base URL
                // leaves relative URLs inside the content without a base.
                headerViewHolder.wv_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerViewHolder.wv_content.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    }
                }, 50);
            }
        } else if (ITEM_VIEW_TYPE_OF_CONTENT == itemViewType) {
            // Replies start at position 1, so the reply index is position - 1 and the floor label
            // equals the position, making the first reply floor 1.
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            // 获取当前回复
            SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(position - 1);
            if (smAskReplyJson != null) {
                // 设置回复人头像
                String headUrl = smAskReplyJson.getUserHeadUrl();
                if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                    headUrl = "http://test.example/sm/media/" + headUrl;
                }
                // The gender value picks the placeholder options used while the avatar loads.
                imageLoader.displayImage(headUrl, contentViewHolder.sriv_avatar, FloatDeskApplication.getGenderAvatarOptions(smAskReplyJson.getSex()));
                // 设置回复人昵称
                String name = smAskReplyJson.getUserName();
                if (TextUtils.isEmpty(name)) {
                    name = "未命名";
                }
                // An empty name falls back to a fixed placeholder name.
                contentViewHolder.tv_name.setText(name);
                // 用户类型为1时显示标记
                if (1 == smAskReplyJson.getUserKind()) {
                    // Only userKind 1 shows the marker icon; any other value hides it, which also
                    // resets recycled rows.
                    contentViewHolder.iv_is_appraise.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.iv_is_appraise.setVisibility(View.GONE);
                }
                // 设置楼层
                contentViewHolder.tv_floor.setText(position + "楼");
                // 设置回复时间
                contentViewHolder.tv_time.setText(smAskReplyJson.getReplyTime());
                // 设置回复内容
                String replyDes = smAskReplyJson.getReplyDes();
                if (TextUtils.isEmpty(replyDes)) {
                    replyDes = "无回复内容";
                }
                // Empty reply text is replaced by a fixed placeholder before conversion, so the
                // content view is never blank.
                replyDes = ViewUtil.ToDBC(replyDes);
                // 将回复内容中的表情代码转换为表情
                String REGEX_EXP = "f0[0-9]{2}|f10[0-8]";
                // The pattern matches f0 followed by two digits (f000-f099) or f100-f108, and
                // ExpressionUtil processes those matches in the reply text.
                SpannableString spannableString = ExpressionUtil.getExpressionString(context, replyDes, REGEX_EXP);
                contentViewHolder.tv_content.setText(spannableString);
                // 设置回复图片
                String imageUrl = smAskReplyJson.getImgUrl();
                // Image paths are joined by '#'; "a.jpg#b.jpg" gives two cells, while "#" splits
                // to an empty array because Java drops trailing empty strings.
                if (!TextUtils.isEmpty(imageUrl)) {
                    // 回复图片通过#相隔
                    final String[] imageUrls = imageUrl.split("#");
                    if (imageUrls.length > 0) {
                        // A new grid adapter is attached on every bind, so recycled rows never
                        // keep another reply's image list.
                        contentViewHolder.gv_imgs.setAdapter(new ReplyImagesGridAdapter(imageUrls));
                        contentViewHolder.gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // ImageShower receives the whole path array plus the tapped index,
                                // not just one URL.
                                Intent intent = new Intent(context, ImageShower.class);
                                intent.putExtra("urls", imageUrls);
                                intent.putExtra("index", position);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        // Clearing the adapter removes images left over from the reply this
                        // recycled holder showed before.
                        contentViewHolder.gv_imgs.setAdapter(null);
                    }
                } else {
                    contentViewHolder.gv_imgs.setAdapter(null);
                }

                // 设置回复数
                String format = context.getResources().getString(R.string.information_detail_replys);
                String replys;
                // The count comes from the size of the loaded sub-reply list: null gives an empty
                // string, above 99 gives "99+", otherwise the exact size, all inserted into the
                // resource format.
                List<SmAskReplyJson> subAskReplyJsons = smAskReplyJson.getSubAskReplyJsons();
                if (subAskReplyJsons == null) {
                    replys = "";
                }else if (subAskReplyJsons.size() > 99) {
                    replys = "99+";
                } else {
                    replys = "" + subAskReplyJsons.size();
                }
                replys = String.format(format, replys);
                contentViewHolder.btn_reply.setText(replys);
                // 设置点赞数
                int czCount = smAskReplyJson.getCzCount();
                String upVote;
                // Like count is clamped for display: zero or negative shows "0", 100 or more shows
                // "99+", e.g. 150 becomes "99+".
                if (czCount <= 0) {
                    upVote = "0";
                } else if (czCount > 99) {
                    upVote = "99+";
                }else {
                    upVote = czCount + "";
                }
                // 是否已经赞过该回复
                int isCz = smAskReplyJson.getIsCz();
                // An already-liked reply gets a text prefix and no icon; otherwise the shared icon
                // is set, which also restores it on recycled rows.
                if (1 == isCz) {
                    upVote = "已赞 " + upVote;
                    contentViewHolder.btn_up_vote.setCompoundDrawables(null, null, null, null);
                }else {
                    contentViewHolder.btn_up_vote.setCompoundDrawables(upVoteDrawable, null, null, null);
                }
                contentViewHolder.btn_up_vote.setText(upVote);

                // 该回复是否拥有子回复
                int childcount = smAskReplyJson.getChildcount();
                // Visibility of the sub-reply area follows childcount from the server, not the
                // size of the loaded sub-reply list.
                if (childcount > 0) {
                    contentViewHolder.vSubHeaderDivider.setVisibility(View.VISIBLE);
                    contentViewHolder.lv_sub_reply.setVisibility(View.VISIBLE);
                    // 最初在getDisplayedSubReplyJsons中放置一组数据。
                    // 当回复个数不大于4时，就显示全部
                    // 当回复个数大于4个时，先显示前4个
                    List<SmAskReplyJson> displayedSubReplyJsons = smAskReplyJson.getDisplayedSubReplyJsons();
                    // The displayed prefix is cached on the reply object, so expansion done
                    // through "more" survives rebinding and recycling; it is built only when
                    // missing or empty.
                    if (displayedSubReplyJsons == null || displayedSubReplyJsons.size() <= 0) {
                        displayedSubReplyJsons = new ArrayList<>();
                        // At most the first four sub-replies are copied, e.g. childcount 10 copies
                        // indices 0-3; subAskReplyJsons must hold at least that many entries.
                        int displayedLength = childcount > 4 ? 4 : childcount;
                        for (int i = 0; i < displayedLength; i++) {
                            displayedSubReplyJsons.add(i, subAskReplyJsons.get(i));
                        }
                        smAskReplyJson.setDisplayedSubReplyJsons(displayedSubReplyJsons);
                    }
                    // 设置子回复
                    SubReplyListAdapter subReplyListAdapter = new SubReplyListAdapter();
                    // 设置父回复发布人的名字
                    subReplyListAdapter.setFatherReplyName(smAskReplyJson.getUserName());
                    subReplyListAdapter.setDisplayedSubReplyJsons(displayedSubReplyJsons);
                    contentViewHolder.lv_sub_reply.setAdapter(subReplyListAdapter);
                    // 设置更多子回复
                    int moreSubReplySize = childcount - displayedSubReplyJsons.size();
                    if (moreSubReplySize <= 0) {
                        contentViewHolder.tv_more_sub_reply.setVisibility(View.GONE);
                    } else {
                        format = context.getResources().getString(R.string.information_detail_more_sub_replys);
                        contentViewHolder.tv_more_sub_reply.setText(String.format(format, moreSubReplySize));
                        contentViewHolder.tv_more_sub_reply.setVisibility(View.VISIBLE);
                    }

                } else {
                    contentViewHolder.vSubHeaderDivider.setVisibility(View.GONE);
                    contentViewHolder.lv_sub_reply.setVisibility(View.GONE);
                    contentViewHolder.tv_more_sub_reply.setVisibility(View.GONE);
                }
            }
        } else if (ITEM_VIEW_TYPE_OF_FOOTER == itemViewType) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // Maps footerLoadStatus to spinner and text; values outside 0-3 leave the recycled
            // footer views as they were.
            switch (footerLoadStatus) {
                case 0 :       // 加载完成
                    footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_footer_load_status.setText(R.string.str_load_complete);
                    break;
                case 1 :       // 加载中
                    footerViewHolder.pb_footer_loading.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_footer_load_status.setText(R.string.str_load_ing);
                    break;
                case 2 :       // 加载失败
                    footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_footer_load_status.setText(R.string.str_load_failed);
                    break;
                case 3 :       // 没有更多
                    footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_footer_load_status.setText(R.string.str_load_no_more);
                    break;
            }
        }
    }

    /**
     * Applies the header parts that wait for the content: tarot area height for kind 10, then
     * comment and view counts.
     */
    private void afterHeaderViewContentShowFinished(final HeaderViewHolder headerViewHolder) {
        // 如果是塔罗牌提问，设置塔罗牌区域的高度
        if (smAskQuestionJson.getKind() == 10) {
            List<Tarot> tarots = smAskQuestionJson.getTarots();
            if (tarots != null) {
                // Three columns share the width left after 56 dip; e.g. 1080 px with dip2px(56) =
                // 168 gives (1080 - 168) / 3 = 304 px.
                int width = (ScreenUtils.getWidth(context) - ScreenUtils.dip2px(context, 56)) / 3;
                // Multiplies before dividing to keep integer precision: 304 * 412 / 233 = 125248 /
                // 233 = 537 px.
                int height = width * 412 / 233;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.setMargins(0, ScreenUtils.dip2px(context, 16), 0, ScreenUtils.dip2px(context, 16));

                // ll_tarot_test is bound only for kind 10 headers, which is the same condition
                // that reaches this line.
                headerViewHolder.ll_tarot_test.setLayoutParams(layoutParams);
            }
        }
        // 设置评论数
        String format = context.getResources().getString(R.string.information_detail_comments);
        // Reply and view counts come from the question fields, not from the loaded reply list
        // size.
        String comments = String.format(format, smAskQuestionJson.getReplyCount());
        headerViewHolder.tv_comments.setText(comments);
        // 设置浏览数
        format = context.getResources().getString(R.string.information_detail_views);
        String views = String.format(format, smAskQuestionJson.getLookCount());
        headerViewHolder.tv_views.setText(views);
    }

    /**
     * Holds one reply row's views; its click handlers look up the reply at click time instead of
     * storing it.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

        private SelectableRoundedImageView sriv_avatar;
        private TextView tv_name;
        private ImageView iv_is_appraise;
        private TextView tv_floor;
        private TextView tv_time;
        private TextView tv_content;
        private GridView gv_imgs;
        private Button btn_reply;
        private Button btn_up_vote;

        // 显示子回复
        private View vSubHeaderDivider;
        private MyListView lv_sub_reply;        // 子回复
        private TextView tv_more_sub_reply;
        public ContentViewHolder(View itemView) {
            super(itemView);
            sriv_avatar = (SelectableRoundedImageView) itemView.findViewById(R.id.sriv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_is_appraise = (ImageView) itemView.findViewById(R.id.iv_is_appraise);
            tv_floor = (TextView) itemView.findViewById(R.id.tv_floor);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            gv_imgs = (GridView) itemView.findViewById(R.id.gv_imgs);
            btn_reply = (Button) itemView.findViewById(R.id.btn_reply);
            btn_up_vote = (Button) itemView.findViewById(R.id.btn_up_vote);
            // Listeners are attached once here; each handler resolves its reply from
            // getAdapterPosition, so a recycled holder always acts on the row it currently shows.
            sriv_avatar.setOnClickListener(this);
            btn_reply.setOnClickListener(this);
            btn_up_vote.setOnClickListener(this);

            vSubHeaderDivider = itemView.findViewById(R.id.v_sub_header_divider);
            lv_sub_reply = (MyListView) itemView.findViewById(R.id.lv_sub_reply);
            lv_sub_reply.setOnItemClickListener(this);
            tv_more_sub_reply = (TextView) itemView.findViewById(R.id.tv_more_sub_reply);
            tv_more_sub_reply.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Adapter position minus the header gives the reply index, matching the index used in
            // binding.
            SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(getAdapterPosition() - 1);
            switch (v.getId()) {
                case R.id.sriv_avatar :
                    Intent otherUser = new Intent(context, OtherUserInfoActivity.class);
                    // Opens the profile of the reply's author.
                    otherUser.putExtra("otherUserId", smAskReplyJson.getAppuserId());
                    context.startActivity(otherUser);
                    break;
                case R.id.btn_reply :                       // 发表回复
                    Intent intent = new Intent(context, InformationDetailReplyActivity.class);
                    intent.putExtra("intentType", 1);
                    // Replying to a top-level reply passes that reply's id as parent and its
                    // author as the target user.
                    intent.putExtra("parentsId", smAskReplyJson.getSmAskReplyId());
                    intent.putExtra("appUserId", loginUser.getUserId());
                    intent.putExtra("userName", smAskReplyJson.getUserName());
                    intent.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
                    intent.putExtra("toappuser", smAskReplyJson.getAppuserId());
                    // Request code 0 routes the result to the hosting Activity's onActivityResult.
                    context.startActivityForResult(intent, 0);
                    break;
                case R.id.btn_up_vote :                     // 点赞
                    // getAppuserId is unboxed here, so it must not be null; liking one's own reply
                    // only shows a toast.
                    if (loginUser.getUserId() == smAskReplyJson.getAppuserId().intValue()) {
                        Toast.makeText(context, "不能称赞自己!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // 是否已经赞过
                        int isCz = smAskReplyJson.getIsCz();
                        System.out.println("smAskReplyJson.getSmAskReplyId " + smAskReplyJson.getSmAskReplyId());
                        System.out.println("isCz " + isCz);
                        // A reply already liked only shows a toast and sends nothing.
                        if (isCz == 1) {
                            Toast.makeText(context, "您已赞过!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The adapter only reports the reply index; updating isCz and the
                            // count and refreshing the row are left to the callback owner.
                            if (callback != null) {
                                callback.onPraise(getAdapterPosition() - 1);
                            }
                            // Every branch of this case ends in return or break, so control never
                            // falls into the more-sub-replies case.
                            break;
                        }
                    }
                case R.id.tv_more_sub_reply :                   // 点击更多子回复
                    // 父回复位置
                    int position = getAdapterPosition() - 1;
                    // 父回复的所有子回复
                    List<SmAskReplyJson> subAskReplyJsons = smAskReplyJson.getSubAskReplyJsons();
                    // 父回复的已显示的所有子回复
                    List<SmAskReplyJson> displayedSubReplyJsons = smAskReplyJson.getDisplayedSubReplyJsons();
                    // 根据所有子回复和已显示子回复计算出剩余未显示子回复的大小
                    int moreSubReplyJsonLength = subAskReplyJsons.size() - displayedSubReplyJsons.size();
                    // 设置数据。每点击一次最多显示4个更多回复数据
                    if (moreSubReplyJsonLength > 4) {
                        // Each tap reveals at most four more; e.g. 10 sub-replies with 4 shown
                        // leaves 6, capped to 4.
                        moreSubReplyJsonLength = 4;
                    }
                    // Appends indices continuing from the shown prefix, e.g. 4-7 on the first tap
                    // and 8-9 on the next, so the displayed list stays a prefix of
                    // subAskReplyJsons.
                    int startIndex = displayedSubReplyJsons.size();
                    for (int i = startIndex; i < startIndex + moreSubReplyJsonLength; i++) {
                        displayedSubReplyJsons.add(i, subAskReplyJsons.get(i));
                    }

                    smAskReplyJson.setDisplayedSubReplyJsons(displayedSubReplyJsons);
                    smAskQuestionJson.getSmAskReplyJsons().set(position, smAskReplyJson);
                    // Rebinding this row's position builds a fresh SubReplyListAdapter over the
                    // grown list.
                    notifyItemChanged(position + 1);
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes the full sub-reply list directly, which holds because
            // the displayed list is always a prefix copied from the same indices.
            SmAskReplyJson fatherAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(getAdapterPosition() - 1);
            List<SmAskReplyJson> subAskReplyJsons = fatherAskReplyJson.getSubAskReplyJsons();
            SmAskReplyJson subAskReplyJson = subAskReplyJsons.get(position);
            Intent intent = new Intent(context, InformationDetailReplyActivity.class);
            intent.putExtra("intentType", 1);
            intent.putExtra("parentsId", fatherAskReplyJson.getSmAskReplyId());             // 此处的parentsId传的是父回复的id
            intent.putExtra("appUserId", loginUser.getUserId());
            // Parent id stays the top-level reply, but the name and target user are the tapped
            // sub-reply's author, so the new reply is aimed at that person within the same thread.
            intent.putExtra("userName", subAskReplyJson.getUserName());
            intent.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
            intent.putExtra("toappuser", subAskReplyJson.getAppuserId());
            context.startActivityForResult(intent, 0);
        }
    }




    /**
     * Holds the question header's views; tarot views are bound only for tarot questions.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_title;
        private SelectableRoundedImageView sriv_avatar;
        private TextView tv_name;
        private TextView tv_time;
        private ImageView iv_single_image;
        private WebView wv_content;
        private LinearLayout ll_tarot;

        // 塔罗牌测试相关
        private LinearLayout ll_tarot_test;
        private List<RotateTarotImageView> rtivList;
        // 塔罗牌结果相关
        LinearLayout ll_tarot_result;
        TextView tv_tarot_name;
        TextView tv_tarot_related_word;
        TextView tv_tarot_horoscope;
        TextView tv_tarot_des;
        private Button btn_tarot_test_again;

        private TextView tv_comments;
        private TextView tv_views;
        public HeaderViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            sriv_avatar = (SelectableRoundedImageView) itemView.findViewById(R.id.sriv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_single_image = (ImageView) itemView.findViewById(R.id.iv_single_image);
            wv_content = (WebView) itemView.findViewById(R.id.wv_content);

            // 塔罗牌布局相关
            if (smAskQuestionJson.getKind().shortValue() == 10) {
                // The constructor reads the question's kind, so a header holder can only be
                // created after setSmAskQuestionJson; for any kind other than 10 the tarot fields
                // stay null.
                ll_tarot = (LinearLayout) itemView.findViewById(R.id.ll_tarot);

                ll_tarot_test = (LinearLayout) itemView.findViewById(R.id.ll_tarot_test);
                rtivList = new ArrayList<>();

                ll_tarot_result = (LinearLayout) itemView.findViewById(R.id.ll_tarot_result);
                tv_tarot_name = (TextView) itemView.findViewById(R.id.tv_tarot_name);
                tv_tarot_related_word = (TextView) itemView.findViewById(R.id.tv_tarot_related_word);
                tv_tarot_horoscope = (TextView) itemView.findViewById(R.id.tv_tarot_horoscope);
                tv_tarot_des = (TextView) itemView.findViewById(R.id.tv_tarot_des);
                btn_tarot_test_again = (Button) itemView.findViewById(R.id.btn_tarot_test_again);
            }

            tv_comments = (TextView) itemView.findViewById(R.id.tv_comments);
            tv_views = (TextView) itemView.findViewById(R.id.tv_views);

            // Only the avatar is clickable in the header.
            sriv_avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sriv_avatar :
                    Intent otherUser = new Intent(context, OtherUserInfoActivity.class);
                    // Opens the profile of the question's author rather than of a reply's author.
                    otherUser.putExtra("otherUserId", smAskQuestionJson.getAppuserId());
                    context.startActivity(otherUser);
                    break;
            }
        }
    }

    /**
     * 显示回复图片的GridView的Adapter
     */
    private class ReplyImagesGridAdapter extends BaseAdapter {
        /**
         * Paths as split from the reply's '#'-joined string; relative ones are prefixed when
         * displayed.
         */
        private String[] imageUrls;

        public ReplyImagesGridAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public String getItem(int position) {
            return imageUrls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses the grid's recycled ImageView; only new views get the square size and crop
            // settings.
            if (convertView == null) {
                imageView = new ImageView(context);
                // Every cell is a replyImgSize square, so three fit across the reply's image area.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(replyImgSize, replyImgSize);
                imageView.setLayoutParams(layoutParams);
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }
            String imageUrl = getItem(position);
            // Empty paths, e.g. from "a.jpg##b.jpg", skip loading entirely.
            if (!TextUtils.isEmpty(imageUrl)) {
                if (!imageUrl.startsWith("http:") && !imageUrl.startsWith("https:")) {
                    imageUrl = "http://test.example/sm/media/" + imageUrl;
                }
                imageLoader.displayImage(imageUrl, imageView, FloatDeskApplication.getOptions(R.drawable.icon_default));
            }
            return imageView;
        }
    }

    /**
     * 显示子回复信息的Adapter
     */
    private class SubReplyListAdapter extends BaseAdapter {
        /**
         * Parent reply author's name, compared against each sub-reply's target to decide whether
         * to show the target.
         */
        private String fatherReplyName;
        /**
         * The shared cached prefix from the parent reply, not a copy.
         */
        private List<SmAskReplyJson> displayedSubReplyJsons;

        public SubReplyListAdapter() {
        }

        /**
         * 设置显示的父回复的发布人的昵称
         * @param fatherReplyName       父回复的发布人的昵称
         */
        public void setFatherReplyName(String fatherReplyName) {
            this.fatherReplyName = fatherReplyName;
        }

        public void setDisplayedSubReplyJsons(List<SmAskReplyJson> displayedSubReplyJsons) {
            this.displayedSubReplyJsons = displayedSubReplyJsons;
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            return displayedSubReplyJsons != null ? displayedSubReplyJsons.size() : 0;
        }

        @Override
        public SmAskReplyJson getItem(int position) {
            return displayedSubReplyJsons != null ? displayedSubReplyJsons.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call, so convertView is never reused.
            TextView textView = new TextView(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics()), 1.0f);

            SmAskReplyJson subAskReplyJson = getItem(position);
            // 父回复发布人的名字
            String fatherReplyUserName = this.fatherReplyName + "：";
            // Both name strings end in the full-width colon, so they can be compared directly with
            // equals.
            Log.d(TAG, "fatherReplyUserName=====" + fatherReplyUserName);
            // 回复人的名字
            String replyUserName = subAskReplyJson.getUserName() + "：";
            // 回复人的名字从什么地方截止
            int endReplyUserName = replyUserName.length();
            // 回复
            String beReplyTag = "回复";
            // 被回复的人的名字
            String beReplyUserName = subAskReplyJson.getTouserName() + "：";
            Log.d(TAG, "beReplyUserName=====" + beReplyUserName);
            // 被回复人是父回复发布人时，只显示“回复人：内容”，否则显示“回复人：回复被回复人：内容”
            boolean isSame = fatherReplyUserName.equals(beReplyUserName);
            // A null target name becomes "null：" through string concatenation, and this check then
            // hides the target part as if it were the parent's author.
            if (beReplyUserName.contains("null")) {          // 没有被回复人时不显示
                isSame = true;
            }
            // 被回复人的名字从什么地方截止；不显示被回复人时与回复人的名字截止处相同
            int endBeReplyUserName = endReplyUserName + (isSame ? 0 : beReplyTag.length() + beReplyUserName.length());
            // 回复内容
            String des = subAskReplyJson.getReplyDes();
            // Empty content falls back to a fixed placeholder text.
            if (TextUtils.isEmpty(des)) {
                des = "无回复内容";
            }
            // 回复时间
            String time = " " + subAskReplyJson.getReplyTime();
            // Text is laid out as "replier：" + optional tag and "target：" + content + space +
            // time; e.g. replier "Ann：" (4 chars) and target "Bob：" (4 chars) give
            // endBeReplyUserName 4 + 2 + 4 = 10.
            String text = replyUserName + (isSame ? "" : (beReplyTag + beReplyUserName)) + des + time;
            text = ViewUtil.ToDBC(text);
            // 将回复内容中的表情代码转换为表情
            String REGEX_EXP = "f0[0-9]{2}|f10[0-8]";
            SpannableString spannableString = ExpressionUtil.getExpressionStringFromQuesReply(context, text, REGEX_EXP);
            // Span offsets are computed on the strings before ToDBC and expression conversion, so
            // they hold only while those steps keep the length of each part unchanged; here the
            // replier name covers [0, 4).
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.information_subreply_username), 0, replyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!isSame) {
                // The target name span skips the two-character tag, e.g. [6, 10) in the example
                // above.
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.information_subreply_username), replyUserName.length() + beReplyTag.length(), endBeReplyUserName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The time style covers the last time.length() characters, including the leading
            // space.
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.information_subreply_time), spannableString.length() - time.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            return textView;
        }
    }

    /**
     * 底部加载更多View
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Footer spinner and status text, updated both by binding and directly by clicks.
         */
        private ProgressBar pb_footer_loading;
        private TextView tv_footer_load_status;

        public FooterViewHolder(View itemView) {
            super(itemView);
            pb_footer_loading = (ProgressBar) itemView.findViewById(R.id.pb_footer_loading);
            tv_footer_load_status = (TextView) itemView.findViewById(R.id.tv_footer_load_status);
            // Only the status text is clickable, not the whole footer row.
            tv_footer_load_status.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
           // Only loaded (0) and failed (2) start a load; taps while loading (1) or after no more
           // (3) are ignored, so a load is never requested twice.
           if (footerLoadStatus == 0 || footerLoadStatus == 2) {  // 加载完成或加载失败
                // Status and views change directly without notifying, so the spinner shows at
                // once; the callback owner later reports the outcome through setFooterLoadStatus.
                footerLoadStatus = 1;           // 加载更多
                pb_footer_loading.setVisibility(View.VISIBLE);
                tv_footer_load_status.setText(R.string.str_load_ing);
                if (callback != null) {
                    callback.footerViewClick();
                }
           }

        }
    }

    /**
     * 没有评论的时候显示
     */
    private class EmptyDataViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder's TextView, fully configured here once, since binding does nothing for this
         * type.
         */
        public TextView mTextView;
        public EmptyDataViewHolder(TextView v) {
            super(v);
            mTextView = v;
            // A fixed 96 dip tall, full-width row with centered 14 sp prompt text.
            mTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 96)));
            mTextView.setText("快来成为第一个评论吧!");
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Implemented by the hosting Activity, which the constructor casts; the adapter calls it for
     * footer loads and likes.
     */
    public interface InformationDetailCommentsRecyclerAdapterCallback {
        /**
         * Called after the footer has already switched itself to the loading state.
         */
        void footerViewClick();
        /**
         * Receives the reply's index in the reply list, i.e. adapter position minus one.
         */
        void onPraise(int commentIndex);
    }
}
