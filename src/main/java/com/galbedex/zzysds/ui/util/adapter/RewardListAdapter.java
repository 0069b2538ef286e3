/*
 * Feeds a RecyclerView with a list of reward questions framed by a thin grey header row at
 * position 0 and a load-more footer row after the last question, so n questions give n + 2 rows
 * and an empty or null list gives none. getItemViewType picks the row kind from the position,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills only content rows,
 * reading question i - 1 for row i. Every holder, whatever its kind, is then handed to
 * bindAnimation from the base class. The list is kept by reference, and setSmAskQuestionJsons only
 * swaps that reference without itself triggering a redraw.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.ui.util.CustomProgressView;
import com.galbedex.zzysds.ui.util.ViewUtil;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.DimensUtil;
import com.galbedex.zzysds.util.ExpressionUtil;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.util.List;

public class RewardListAdapter extends BaseAnimationRecyclerAdapter {

    /**
     * Row kinds returned by getItemViewType; header and footer are extra rows with no question
     * behind them.
     */
    public static final int ITEM_VIEW_TYPE_OF_HEADER = 1;
    public static final int ITEM_VIEW_TYPE_OF_CONTENT = 2;
    public static final int ITEM_VIEW_TYPE_OF_FOOTER = 3;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private LayoutInflater mInflater;
    /**
     * Backing data, may be null; its size fixes both the item count and the footer's position.
     */
    private List<SmAskQuestionJson> smAskQuestionJsons;
    private Context mContext;

    public void setSmAskQuestionJsons(List<SmAskQuestionJson> smAskQuestionJsons) {
        this.smAskQuestionJsons = smAskQuestionJsons;
    }

    public RewardListAdapter(Context context, List<SmAskQuestionJson> smAskQuestionJsons, ImageLoader imageLoader) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.smAskQuestionJsons = smAskQuestionJsons;
        this.imageLoader = imageLoader;
        // These options apply only to the question photo; avatars use the sex-dependent options
        // from FloatDeskApplication. The same placeholder covers loading, empty and failed loads,
        // and resetViewBeforeLoading clears a recycled view before the new load.
        this.options = new DisplayImageOptions.Builder()
                //设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.ic_askques_default_image)
                //设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.ic_askques_default_image)
                //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.ic_askques_default_image)
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                //设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                //设置图片在下载前是否重置，复位
                .resetViewBeforeLoading(true)
                //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                //设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.EXACTLY)
                //设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                //设置图片的显示方式
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

        // Called after mContext is assigned, because setDividerHeight needs it to convert dips to
        // pixels.
        setDividerHeight();
    }

    @Override
    public void setDividerHeight() {
        dividerHeight = ScreenUtils.dip2px(mContext, 6.0F);         //设置每个item之间的分割高度;
    }

    @Override
    public int getItemViewType(int position) {

        // With a non-empty list, position 0 is the header and position size + 1 the footer; e.g.
        // with 3 questions, rows 0 to 4 map to header, content at 1 to 3, footer at 4. With a null
        // or empty list getItemCount is 0, so the base type is only a fallback.
        if (smAskQuestionJsons != null) {
            final int contentSize = smAskQuestionJsons.size();
            if (contentSize > 0) {
                return ((position == 0) ? ITEM_VIEW_TYPE_OF_HEADER : (position == (contentSize + 1)) ? ITEM_VIEW_TYPE_OF_FOOTER : ITEM_VIEW_TYPE_OF_CONTENT);
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the three constants.
        RecyclerView.ViewHolder holder = null;
        if (ITEM_VIEW_TYPE_OF_HEADER == viewType) {
            // The header is a plain TextView built in code, with no layout file behind it.
            TextView textView = new TextView(mContext);
            // 这里RecyclerView 引入了 ListView的 HeaderView FooterView的实现
            holder = new RewardHeaderViewHolder(textView);
            holder.itemView.setFocusable(true);
            textView.setBackgroundColor(Color.parseColor("#e6e6e6"));
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Replaces WRAP_CONTENT with a fixed 12; LayoutParams heights are raw pixels, so this
            // strip does not scale with density the way the footer height below does.
            lp.height = 12;
            textView.setLayoutParams(lp);
        } else if (ITEM_VIEW_TYPE_OF_CONTENT == viewType) {
            // Inflated against parent with attachToRoot false, so the layout root's params are
            // kept while RecyclerView attaches the view itself.
            View contentView = mInflater.inflate(R.layout.item_sub_home, parent, false);
            holder = new RewardContentViewHolder(contentView);
        } else if (ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
            // 最后一个item设置为加载更多
            // 设置FooterView的样式
            View footerView = mInflater.inflate(R.layout.ablistview_footview, parent, false);
            // Footer height is 45 times the value from DimensUtil.getDensity, truncated to int;
            // e.g. a value of 2.0 gives 90 px.
            RecyclerView.LayoutParams rl = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DimensUtil.getDensity(mContext) * 45));
            footerView.setLayoutParams(rl);
            holder = new RewardFooterViewHolder(footerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {


        // Recomputes the row kind from the position; header and footer rows get no data but still
        // reach bindAnimation at the end.
        int type = getItemViewType(i);
        if (ITEM_VIEW_TYPE_OF_CONTENT == type) {


            final RewardContentViewHolder contentViewHolder = (RewardContentViewHolder) holder;
            // Row 1 holds the first question because row 0 is the header.
            int position = i - 1;
            final SmAskQuestionJson smJson = smAskQuestionJsons.get(position);
            if (smJson != null) {

                String imgUrl_image = smJson.getUserHeadUrl();
                // A relative avatar path gets the fixed media base URL prefixed; an empty path or
                // a full http or https URL passes through unchanged.
                if (!TextUtils.isEmpty(imgUrl_image) && !imgUrl_image.startsWith("http:") && !imgUrl_image.startsWith("https:")) {
                    imgUrl_image = "http://test.media.example/sm/media/" + imgUrl_image;
                }
                // The avatar's placeholder options depend on the question's sex value.
                imageLoader.displayImage(imgUrl_image, contentViewHolder.item_home_head_img, FloatDeskApplication.getGenderAvatarOptions(smJson.getSex()));

                final String userName = smJson.getUserName();
                // A name that is empty or contains the text null anywhere falls back to a fixed
                // generic name.
                if (!TextUtils.isEmpty(userName) && !userName.contains("null")) {
                    contentViewHolder.item_home_name_txt.setText(userName);
                } else {
                    contentViewHolder.item_home_name_txt.setText("用户");
                }

                // Builds prefix, points, then a two-character currency suffix; a null or negative
                // payPoint shows as 0. E.g. payPoint 50 gives the prefix, 50, then the suffix.
                String statString_gold = "赏:";
                Integer payPoint = smJson.getPayPoint();
                if (null != payPoint && payPoint >= 0) {
                    statString_gold = statString_gold + payPoint;
                } else {
                    statString_gold = statString_gold + 0;
                }
                statString_gold = statString_gold + "金币";
                SpannableString spannableString = new SpannableString(statString_gold);
                // The span covers the last two characters, which match the suffix only because the
                // two-character suffix is appended last; changing that suffix text means changing
                // this offset too.
                spannableString.setSpan(new TextAppearanceSpan(mContext,
                                R.style.reward_list_gold_style),
                        statString_gold.length() - 2,
                        statString_gold.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentViewHolder.item_reward_gold_txt.setText(spannableString, TextView.BufferType.SPANNABLE);

                Integer isvip = smJson.getIsvip();
                // INVISIBLE rather than GONE keeps the VIP badge's space in the layout when the
                // flag is not 1.
                if (null != isvip && isvip == 1) {
                    contentViewHolder.item_head_img.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.item_head_img.setVisibility(View.INVISIBLE);
                }

                Integer isTop = smJson.getIstop();
                if (null != isTop && isTop == 1) {
                    contentViewHolder.item_stick_txt.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.item_stick_txt.setVisibility(View.INVISIBLE);
                }

                String imgUrl = smJson.getPhotoUrl();
                // When the single photo URL is empty, the first entry of the #-separated photo
                // list is used; e.g. a#b yields a. An empty list string yields an empty first
                // entry and so the default image.
                if (TextUtils.isEmpty(imgUrl) && smJson.getPhotoUrls() != null) {
                    imgUrl = smJson.getPhotoUrls().split("#")[0];
                }
                // A URL naming the server's default question image is treated like no image, so
                // the local placeholder is shown instead of downloading.
                if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("default/questionDefault.jpg")) {
                    if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                        imgUrl = "http://test.media.example/sm/media/" + imgUrl;
                    }
                    imageLoader.displayImage(imgUrl, contentViewHolder.item_home_img, this.options);
                } else {
                    contentViewHolder.item_home_img.setImageResource(R.drawable.ic_askques_default_image);
                }

                String queDes = smJson.getQueDes();
                if(TextUtils.isEmpty(queDes)){
                    // An empty description is replaced by fixed fallback text before the join-user
                    // names are added.
                    queDes = "诚心求解";
                }
                String joinUsers = smJson.getJoinUsers();
                // Each #-separated entry is read as name=value and only the part before the first
                // = is kept; e.g. joinUsers a=1#b=2 with description x becomes a b x before
                // ViewUtil.ToDBC converts it. An entry without = is kept whole.
                if (joinUsers!=null&&joinUsers.length()>0){
                    String str = "";
                    String s1[] = joinUsers.split("#");
                    for (int m = 0;m<s1.length;m++){
                        String s2[] = s1[m].split("=");
                        str = str+ s2[0]+" ";
                    }
                    str = str+queDes.trim();
                    queDes = ViewUtil.ToDBC(str);
                }
                // Pattern for expression codes f000 through f099 and f100 through f108, handed to
                // ExpressionUtil together with the text.
                String expression_pre = "f0[0-9]{2}|f10[0-8]";
                SpannableString spannabl = ExpressionUtil.getExpressionString(mContext, queDes, expression_pre);
                contentViewHolder.item_question_content_txt.setText(spannabl);
                // If the time cannot be parsed, the text view is cleared so that a recycled
                // holder does not show an earlier row's time.
                try {
                    contentViewHolder.item_time_txt.setText("" + Formater.returnTime(smJson.getAskTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    contentViewHolder.item_time_txt.setText("");
                }
                contentViewHolder.item_answer_number_txt.setText(String.valueOf(smJson.getAnswercount()));

                Short questionHasOver = smJson.getStatus();
                // Status 2 shows the status image; any other or null status hides it while keeping
                // its space.
                if (null != questionHasOver && questionHasOver == 2) {
                    contentViewHolder.item_ques_status_img.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.item_ques_status_img.setVisibility(View.INVISIBLE);
                }

                contentViewHolder.item_reply_count_txt.setText(String.valueOf(smJson.getReplyCount()));
                SmAskReplyJson smAskReplyHot = smJson.getSmAskReplyHot();
                if (null==smAskReplyHot){
                    // Without a top reply, a fixed prompt text is shown instead.
                    contentViewHolder.tv_ask_reply_hot.setText("暂时还没有人解答，赶紧来抢占沙发！");
                }else{
                    // The ask_reply_hot resource is a format string filled with the top reply's
                    // user name, then its text, in that order; the result goes through the same
                    // expression conversion as the description.
                    String replyHotStr = String.format(mContext.getResources().getString(R.string.ask_reply_hot),smAskReplyHot.getUserName(),smAskReplyHot.getReplyDes());
                    String expression_pre2 = "f0[0-9]{2}|f10[0-8]";
                    SpannableString spiannaa = ExpressionUtil.getExpressionString(mContext, replyHotStr, expression_pre2);
                    contentViewHolder.tv_ask_reply_hot.setText(spiannaa);
                }
            }
        }
        // Runs for header and footer rows too, so every row kind gets the base adapter's
        // animation.
        bindAnimation(holder);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer only when there is at least one question; e.g. 3
        // questions give 5 rows and 0 questions give 0, so an empty list shows neither header nor
        // footer.
        return (smAskQuestionJsons != null && smAskQuestionJsons.size() > 0) ? (smAskQuestionJsons.size() + 2) : 0;
    }

    private class RewardHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;

        public RewardHeaderViewHolder(TextView itemView) {
            super(itemView);
            mTextView = itemView;
        }
    }

    private class RewardFooterViewHolder extends RecyclerView.ViewHolder {

        private TextView load_more_text;
        private CustomProgressView footer_loading;

        public RewardFooterViewHolder(View itemView) {
            super(itemView);

            load_more_text = (TextView) itemView.findViewById(R.id.footview_text);
            footer_loading = (CustomProgressView) itemView.findViewById(R.id.footer_loading);
        }
    }

    /**
     * Looks up the item_sub_home child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    private class RewardContentViewHolder extends RecyclerView.ViewHolder {

        private SelectableRoundedImageView item_home_head_img;
        private TextView item_home_name_txt;
        private TextView item_reward_gold_txt;
        private ImageView item_stick_txt;
        private ImageView item_head_img;
        private ImageView item_ques_status_img;
        private TextView item_question_content_txt;
        private TextView item_time_txt;
        private ImageView item_home_img;
        private TextView item_answer_number_txt;
        private TextView item_reply_count_txt;
        private TextView tv_ask_reply_hot;

        public RewardContentViewHolder(View itemView) {
            super(itemView);

            item_home_head_img = (SelectableRoundedImageView) itemView
                    .findViewById(R.id.item_home_head_img);
            item_home_name_txt = (TextView) itemView
                    .findViewById(R.id.item_home_name_txt);
            item_reward_gold_txt = (TextView) itemView
                    .findViewById(R.id.item_reward_gold_txt);
            item_stick_txt = (ImageView) itemView
                    .findViewById(R.id.item_stick_txt);
            item_head_img = (ImageView) itemView.findViewById(R.id.item_head_img);

            item_ques_status_img = (ImageView) itemView
                    .findViewById(R.id.item_ques_status_img);
            item_question_content_txt = (TextView) itemView
                    .findViewById(R.id.item_question_content_txt);
            item_time_txt = (TextView) itemView.findViewById(R.id.item_time_txt);
            item_home_img = (ImageView) itemView.findViewById(R.id.item_home_img);
            item_answer_number_txt = (TextView) itemView
                    .findViewById(R.id.item_answer_number_txt);
            item_reply_count_txt = (TextView)itemView.findViewById(R.id.item_reply_count_txt);
            tv_ask_reply_hot = (TextView) itemView.findViewById(R.id.tv_ask_reply_hot);
        }
    }
}
