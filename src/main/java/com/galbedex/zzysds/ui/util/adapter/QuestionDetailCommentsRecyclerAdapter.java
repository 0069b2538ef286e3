/*
 * Binds a question and its replies into a RecyclerView. Adapter position 0 is a header built from
 * the SmAskQuestionJson, positions 1..n are its replies in list order, and position n+1 is a
 * load-status footer; when the reply list is null or empty, position 1 is a single empty-prompt
 * row instead. The hosting Activity supplies the login user and the image loader, and it must
 * implement the nested callback interface, which receives footer-retry, up-vote, accept and reward
 * events. Reply, follow-up, profile and image-viewer screens are started directly from the view
 * holders. The question object is shared state: nothing shows until it is set, and expanding
 * sub-replies writes the growing displayed list back onto each reply so later rebinds keep the
 * expansion.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.ImageShower;
import com.galbedex.zzysds.ui.InformationDetailReplyActivity;
import com.galbedex.zzysds.ui.OtherUserInfoActivity;
import com.galbedex.zzysds.ui.util.MyListView;
import com.galbedex.zzysds.ui.util.ViewUtil;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ExpressionUtil;
import com.galbedex.zzysds.util.ScreenUtils;
import com.galbedex.zzysds.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailCommentsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "QuestionDetailCommentsRecyclerAdapter";

    /**
     * Returned by getItemViewType and switched on by both onCreateViewHolder and onBindViewHolder,
     * so a new row kind needs a value here and a branch in all three places.
     */
    public static final int ITEM_VIEW_TYPE_OF_HEADER = 1;
    public static final int ITEM_VIEW_TYPE_OF_CONTENT = 2;
    public static final int ITEM_VIEW_TYPE_OF_EMPTY = 3;
    public static final int ITEM_VIEW_TYPE_OF_FOOTER = 4;

    /**
     * Serves as the Context for inflating and building views, as the launcher for every other
     * screen, and, through a cast, as the callback.
     */
    private Activity activity;

    /**
     * Its user id is compared with the question owner's id to choose owner or visitor controls,
     * and with a reply author's id to block asking oneself.
     */
    private UserSystem loginUser;

    private ImageLoader imageLoader;

    /**
     * Holds the header data and the reply list. While null, getItemCount returns 0 and no row is
     * bound.
     */
    private SmAskQuestionJson smAskQuestionJson;

    private LayoutInflater inflater;

    private QuestionDetailCommentsRecyclerAdapterCallback callback;

    /**
     * Footer state 0 to 3 as switched on in onBindViewHolder: 1 shows the progress bar with the
     * loading text, and 0, 2 and 3 hide it with the complete, failed and no-more texts. It starts
     * at 0.
     */
    private int footerLoadStatus;

    /**
     * One drawable shared by the up-vote button of every content row; it is attached or removed
     * per row depending on whether that reply is already liked.
     */
    private Drawable upVoteDrawable;

    /**
     * Side length of each square thumbnail in a reply's image grid, computed once for the adapter.
     */
    private int replyImgSize;

    /**
     * Precondition: the activity must implement QuestionDetailCommentsRecyclerAdapterCallback,
     * otherwise the cast below throws ClassCastException while the adapter is being built.
     */
    public QuestionDetailCommentsRecyclerAdapter(Activity activity, UserSystem loginUser, ImageLoader imageLoader) {
        this.activity = activity;
        this.loginUser = loginUser;
        this.imageLoader = imageLoader;

        this.inflater = LayoutInflater.from(activity);
        this.callback = (QuestionDetailCommentsRecyclerAdapterCallback) activity;

        // setCompoundDrawables draws a drawable only inside its bounds, so the icon gets a square
        // box that uses its intrinsic height for both sides.
        upVoteDrawable = ContextCompat.getDrawable(activity, R.drawable.selector_information_detail_comment_up_vote_btn_tag);
        int size = upVoteDrawable.getIntrinsicHeight();
        upVoteDrawable.setBounds(0, 0, size, size);

        // Three thumbnails share the width left after the 98dp margin; for example, a width of
        // 1080 with dip2px returning 294 gives (1080 - 294) / 3 = 262 per image.
        replyImgSize = (ScreenUtils.getWidth(activity) - ScreenUtils.dip2px(activity, 98.0F)) / 3;
    }

    /**
     * Only stores the reference; rows are not redrawn until the caller notifies the adapter of the
     * change.
     */
    public void setSmAskQuestionJson(SmAskQuestionJson smAskQuestionJson) {
        this.smAskQuestionJson = smAskQuestionJson;
    }

    /**
     * With n replies the footer sits at position n + 1, so only that row is rebound; for example,
     * 5 replies refresh position 6. With an empty list the same index is the empty-prompt row.
     */
    public void setFooterLoadStatus(int footerLoadStatus) {
        this.footerLoadStatus = footerLoadStatus;
        notifyItemChanged(smAskQuestionJson.getSmAskReplyJsons().size() + 1);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            Integer.parseInt((String) v.getTag());
        }
    }

    /**
     * The header plus either the footer or the empty row always adds 2. A null or empty list
     * therefore gives 2, and 5 replies give 7.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (smAskQuestionJson != null) {
            List<SmAskReplyJson> smAskReplyJsonList = smAskQuestionJson.getSmAskReplyJsons();
            itemCount = smAskReplyJsonList == null ? 2 : 2 + smAskReplyJsonList.size();
        }
        return itemCount;
    }

    /**
     * Trace with 3 replies: position 0 is the header, 1 to 3 are content, and 4 is the footer.
     * With no replies, position 1 maps to the empty type. The super value is returned only while
     * the question is null, when the count is 0 anyway.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (smAskQuestionJson != null) {
            if (position == 0) {
                viewType = ITEM_VIEW_TYPE_OF_HEADER;
            } else {
                List<SmAskReplyJson> smAskReplyJsonList = smAskQuestionJson.getSmAskReplyJsons();
                if (smAskReplyJsonList != null && smAskReplyJsonList.size() > 0) {
                    viewType = position == smAskReplyJsonList.size() + 1 ? ITEM_VIEW_TYPE_OF_FOOTER : ITEM_VIEW_TYPE_OF_CONTENT;
                } else {
                    viewType = ITEM_VIEW_TYPE_OF_EMPTY;
                }
            }
        }
        return viewType;
    }

    /**
     * The empty row needs no layout file; its TextView is sized and filled in EmptyDataViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (ITEM_VIEW_TYPE_OF_HEADER == viewType) {
            View headerView = inflater.inflate(R.layout.layout_question_detail_recycler_header_view, viewGroup, false);
            // Replaces the inflated params so the header spans the full list width and wraps its
            // height.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
            viewHolder = new HeaderViewHolder(headerView);
        } else if (ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
            View v = inflater.inflate(R.layout.layout_information_recycler_footer_view, viewGroup, false);
            viewHolder = new FooterViewHolder(v);
        } else if (ITEM_VIEW_TYPE_OF_EMPTY == viewType) {
            TextView v = new TextView(activity);
            viewHolder = new EmptyDataViewHolder(v);
        } else if (ITEM_VIEW_TYPE_OF_CONTENT == viewType) {
            View v = inflater.inflate(R.layout.item_question_detail_comment_recycler, viewGroup, false);
            viewHolder = new ContentViewHolder(v);
        }

        return viewHolder;
    }

    /**
     * The view type is recomputed from the position, and each branch casts the holder to the class
     * that onCreateViewHolder made for that type, so both methods must map types the same way.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        int itemViewType = getItemViewType(i);

        if (ITEM_VIEW_TYPE_OF_HEADER == itemViewType) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;


            String userHeadUrl = smAskQuestionJson.getUserHeadUrl();
            // Relative avatar paths get the media base prefix, while http or https URLs and empty
            // values pass unchanged. Reply avatars, reply grids and header photos apply the same
            // rule.
            if (!TextUtils.isEmpty(userHeadUrl) && !userHeadUrl.startsWith("http:") && !userHeadUrl.startsWith("https:")) {
                userHeadUrl = "http://media.example/sm/media/" + userHeadUrl;
            }
            imageLoader.displayImage(
                    userHeadUrl,
                    headerViewHolder.sriv_avatar,
                    FloatDeskApplication.getGenderAvatarOptions(smAskQuestionJson.getSex())
            );

            String userName = smAskQuestionJson.getUserName();
            if (TextUtils.isEmpty(userName)) {
                userName = "未命名";
            }
            headerViewHolder.tv_ask_user_name.setText(userName);

            // The reward points value is shown as a plain number.
            int payPoint = smAskQuestionJson.getPayPoint();
            headerViewHolder.tv_pay_point.setText(String.valueOf(payPoint));

            headerViewHolder.tv_ask_date.setText(smAskQuestionJson.getAskTime() + "");

            String askUserName = smAskQuestionJson.getAskUserName();
            // The format string receives the asked user's name, or the fixed anonymous text when
            // the name is empty.
            headerViewHolder.tv_be_user_name.setText(String.format(
                    activity.getResources().getString(R.string.be_asked_user_name),
                    TextUtils.isEmpty(askUserName) ? "匿名" : askUserName
            ));

            String gender = smAskQuestionJson.getAskUserSex();
            // Only "1" or "男" yields "男"; every other value, null included, yields "女".
            headerViewHolder.tv_be_user_gender.setText(String.format(
                    activity.getResources().getString(R.string.be_asked_user_gender),
                    "1".equals(gender) || "男".equals(gender) ? "男" : "女"
            ));

            String birth = smAskQuestionJson.getAskUserRq();
            headerViewHolder.tv_be_user_birth_date.setText(String.format(
                    activity.getResources().getString(R.string.be_asked_user_birth_date),
                    birth
            ));

            String place = smAskQuestionJson.getCity();
            // An empty or null city is shown as the fixed "无" text.
            headerViewHolder.tv_be_user_birth_place.setText(String.format(
                    activity.getResources().getString(R.string.be_asked_user_birth_place),
                    TextUtils.isEmpty(place) ? "无" : place
            ));
            short status = smAskQuestionJson.getStatus();
            // Status 2 shows the accepted mark. Other statuses leave its visibility as the layout
            // set it; content rows also read status 2 to lock the accept control.
            if (status == 2) {
                headerViewHolder.iv_accepted.setVisibility(View.VISIBLE);
            }
            // joinUsers holds "#"-separated entries of the form name=tag. For "A=1#B=2" this loop
            // adds two TextViews with the texts "A " and "B " and the tags "1" and "2", and it
            // builds the prefix "A B ".
            String atUsersSpanText = "";
            String joinUsersStr = smAskQuestionJson.getJoinUsers();
            if (!TextUtils.isEmpty(joinUsersStr)) {
                String[] joinUsers = joinUsersStr.split("#");
                if (joinUsers != null) {
                    // The header holder can be bound again, so the old name views are removed
                    // first; without this step, names would pile up on each rebind.
                    headerViewHolder.ll_at_users.removeAllViews();
                    for (String su : joinUsers) {
                        String[] s = su.split("=");
                        TextView joinUserTv = new TextView(activity);
                        joinUserTv.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
                        joinUserTv.setTextColor(Color.parseColor("#4b7cd8"));
                        joinUserTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        joinUserTv.setText(s[0] + " ");
                        // The prefix is taken from the same text set on the view, so the span
                        // below covers exactly the names plus their trailing spaces.
                        atUsersSpanText += joinUserTv.getText().toString();
                        joinUserTv.setTag(s[1]);
                        joinUserTv.setOnClickListener(this);
                        headerViewHolder.ll_at_users.addView(joinUserTv);
                    }
                }
            }
            String content = smAskQuestionJson.getQueDes();
            if (TextUtils.isEmpty(content)) {
                content = "诚心求解";
            }

            // The joined names come first and the trimmed description follows, with the at-user
            // style spanning only the prefix. For "A B " plus "help", the span covers characters 0
            // to 4; with no join users, the span has zero length.
            SpannableString atUsersQueDesSpanableStr = new SpannableString(atUsersSpanText + content.trim());
            atUsersQueDesSpanableStr.setSpan(new TextAppearanceSpan(activity, R.style.QuestionDetailAtUserTextStyle),
                    0, atUsersSpanText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            headerViewHolder.tv_que_des.setText(atUsersQueDesSpanableStr, TextView.BufferType.SPANNABLE);

            String photoUrls = smAskQuestionJson.getPhotoUrls();
            // A "#"-separated photoUrls string wins. Otherwise the single photoUrl is used when
            // present, and an empty array when it is not.
            String[] urls = TextUtils.isEmpty(photoUrls)
                    ? (TextUtils.isEmpty(smAskQuestionJson.getPhotoUrl()) ? new String[0] : new String[]{smAskQuestionJson.getPhotoUrl()})
                    : photoUrls.split("#");
            // The photo strip shows only when the first URL is not the default question image
            // path; otherwise it is hidden with GONE so it takes no space.
            if (urls != null && urls.length > 0 && !"default/questionDefault.jpg".equals(urls[0])) {
                headerViewHolder.photosAdapter.setUrls(urls);
                headerViewHolder.photosAdapter.notifyDataSetChanged();
                headerViewHolder.rv_photos.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.rv_photos.setVisibility(View.GONE);
            }

            // Null reply and view counts are shown as 0 rather than left out of the formatted
            // text.
            int commentsCount = 0;
            if (smAskQuestionJson.getReplyCount() != null) {
                commentsCount = smAskQuestionJson.getReplyCount().intValue();
            }
            headerViewHolder.tv_comments.setText(
                    String.format(
                            activity.getResources().getString(R.string.comments_count),
                            commentsCount
                    )
            );

            int viewsCount = 0;
            if (smAskQuestionJson.getLookCount() != null) {
                viewsCount = smAskQuestionJson.getLookCount().intValue();
            }
            headerViewHolder.tv_views.setText(
                    String.format(
                            activity.getResources().getString(R.string.view_count),
                            viewsCount
                    )
            );

        } else if (ITEM_VIEW_TYPE_OF_CONTENT == itemViewType) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;

            // Position 0 is the header, so reply index = position - 1; position 1 binds the first
            // reply.
            final SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(i - 1);

            if (smAskReplyJson != null) {

                String headUrl = smAskReplyJson.getUserHeadUrl();
                if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                    headUrl = "http://media.example/sm/media/" + headUrl;
                }
                imageLoader.displayImage(
                        headUrl,
                        contentViewHolder.sriv_avatar,
                        FloatDeskApplication.getGenderAvatarOptions(smAskReplyJson.getSex())
                );

                // Holders are recycled, so each flag sets both visible and gone states; setting
                // only one would leave the previous reply's mark on the row.
                short isAccepte = smAskReplyJson.getIsAccept();
                if (1 == isAccepte) {
                    contentViewHolder.iv_being_adopted.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.iv_being_adopted.setVisibility(View.GONE);
                }

                String name = smAskReplyJson.getUserName();
                contentViewHolder.tv_name.setText(TextUtils.isEmpty(name) ? "未命名" : name);

                if (1 == smAskReplyJson.getUserKind()) {
                    contentViewHolder.iv_is_appraise.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.iv_is_appraise.setVisibility(View.GONE);
                }

                // The floor label is the adapter position itself, so the first reply reads floor
                // 1.
                contentViewHolder.tv_floor.setText(i + "楼");
                contentViewHolder.tv_time.setText(smAskReplyJson.getReplyTime());

                String replyDes = smAskReplyJson.getReplyDes();
                if (TextUtils.isEmpty(replyDes)) {
                    replyDes = "无回复内容";
                }
                // After ToDBC, substrings that match the pattern ("f0" plus two digits, or "f100"
                // through "f108") are handled by ExpressionUtil, which returns the SpannableString
                // shown.
                replyDes = ViewUtil.ToDBC(replyDes);
                String zhengze = "f0[0-9]{2}|f10[0-8]";
                SpannableString spannableString = ExpressionUtil.getExpressionString(activity, replyDes, zhengze);
                contentViewHolder.tv_content.setText(spannableString);

                final String imageUrl = smAskReplyJson.getImgUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Image URLs are "#"-separated. Each bind makes a fresh grid adapter, and the
                    // click listener captures that adapter, so a tap opens ImageShower with this
                    // reply's URLs and the tapped index.
                    String[] imageUrls = imageUrl.split("#");
                    if (imageUrls != null && imageUrls.length > 0) {
                        final ReplyImagesGridAdapter replyImagesGridAdapter = new ReplyImagesGridAdapter(imageUrls);
                        contentViewHolder.gv_imgs.setAdapter(replyImagesGridAdapter);
                        contentViewHolder.gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(activity, ImageShower.class);
                                intent.putExtra("urls", replyImagesGridAdapter.getImageUrls());
                                intent.putExtra("index", position);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        // Clearing the adapter keeps a recycled row from showing the thumbnails of
                        // the reply it displayed before.
                        contentViewHolder.gv_imgs.setAdapter(null);
                    }
                } else {
                    contentViewHolder.gv_imgs.setAdapter(null);
                }


                // 子回复
                List<SmAskReplyJson> subAskReplyJsons = smAskReplyJson.getSubAskReplyJsons();

                // 判断是否是自己的问题的回复
                if (loginUser.getUserId() == smAskQuestionJson.getAppuserId().intValue()) {
                    contentViewHolder.ll_other_ques.setVisibility(View.GONE);
                    // Once the question is in status 2, only the accepted reply keeps a visible
                    // but disabled accept radio, and the others hide it. Before that, every reply
                    // shows an enabled radio.
                    if (smAskQuestionJson.getStatus() == 2) {
                        if (smAskReplyJson.getIsAccept() == 1) {
                            contentViewHolder.rb_accept.setEnabled(false);
                            contentViewHolder.rb_accept.setVisibility(View.VISIBLE);
                        } else {
                            contentViewHolder.rb_accept.setVisibility(View.GONE);
                        }
                    } else {
                        contentViewHolder.rb_accept.setEnabled(true);
                        contentViewHolder.rb_accept.setVisibility(View.VISIBLE);
                    }
                    contentViewHolder.ll_my_ques.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.ll_my_ques.setVisibility(View.GONE);

                    // 回复按钮
                    String format = activity.getResources().getString(R.string.information_detail_replys);
                    // A null sub-reply list gives an empty count, more than 99 gives "99+", and
                    // otherwise the size is used; for example, 150 sub-replies show "99+".
                    String replySizeStr = subAskReplyJsons == null ?
                            "" : subAskReplyJsons.size() > 99 ?
                            "99+" : subAskReplyJsons.size() + "";
                    String result = String.format(format, replySizeStr);
                    contentViewHolder.btn_reply.setText(result);
                    // 称赞按钮
                    int czCount = smAskReplyJson.getCzCount();
                    // Zero or negative counts show "0", counts over 99 show "99+", and others show
                    // the number; 42 shows "42".
                    String czConuntStr = czCount <= 0 ?
                            "0" : czCount > 99 ?
                            "99+" : czCount + "";

                    int isCz = smAskReplyJson.getIsCz();
                    // A reply the user already liked gets the liked prefix and loses the icon;
                    // this matches the click handler, which refuses a second up-vote.
                    if (1 == isCz) {
                        czConuntStr = "已赞 " + czConuntStr;
                        contentViewHolder.btn_up_vote.setCompoundDrawables(null, null, null, null);
                    } else {
                        contentViewHolder.btn_up_vote.setCompoundDrawables(upVoteDrawable, null, null, null);
                    }
                    contentViewHolder.btn_up_vote.setText(czConuntStr);


                    contentViewHolder.ll_other_ques.setVisibility(View.VISIBLE);
                }

                // 子回复列表
                int childcount = smAskReplyJson.getChildcount();
                // childcount, not the list size, decides whether the sub-reply block shows and how
                // many replies remain hidden.
                if (childcount > 0) {
                    contentViewHolder.vSubHeaderDivider.setVisibility(View.VISIBLE);
                    List<SmAskReplyJson> displayedSubReplyJsons = smAskReplyJson.getDisplayedSubReplyJsons();
                    // The displayed list is cached on the reply itself. It is built only the first
                    // time, so expansions made by tv_more_sub_reply survive rebinds and recycling.
                    if (displayedSubReplyJsons == null || displayedSubReplyJsons.size() <= 0) {
                        displayedSubReplyJsons = new ArrayList<>();

                        // The first build takes min(childcount, 4) items from the front of
                        // subAskReplyJsons; with childcount 10, items 0 to 3 are shown.
                        int displayedLength = childcount > 4 ? 4 : childcount;
                        for (int k = 0; k < displayedLength; ++k) {
                            displayedSubReplyJsons.add(k, subAskReplyJsons.get(k));
                        }
                        smAskReplyJson.setDisplayedSubReplyJsons(displayedSubReplyJsons);
                    }

                    // A fresh list adapter is made per bind, and it holds the same displayed list
                    // object that is stored on the reply.
                    SubReplyListAdapter subReplyListAdapter = new SubReplyListAdapter();
                    subReplyListAdapter.setFatherReplyName(smAskReplyJson.getUserName());
                    subReplyListAdapter.setDisplayedSubReplyJsons(displayedSubReplyJsons);
                    contentViewHolder.lv_sub_reply.setAdapter(subReplyListAdapter);
                    contentViewHolder.lv_sub_reply.setVisibility(View.VISIBLE);


                    // Hidden count = childcount minus the displayed size; for example, 10 minus 4
                    // gives a "more 6" label, and nothing is hidden once all are shown.
                    int moreSubReplySize = childcount - displayedSubReplyJsons.size();
                    if (moreSubReplySize <= 0) {
                        contentViewHolder.tv_more_sub_reply.setVisibility(View.GONE);
                    } else {
                        String format = activity.getResources().getString(R.string.information_detail_more_sub_replys);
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
            // Values outside 0 to 3 match no case and leave the footer views as they were.
            switch (footerLoadStatus) {
                case 0:
                    footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_footer_load_status.setText(R.string.str_load_complete);
                    break;
                case 1:
                    footerViewHolder.pb_footer_loading.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_footer_load_status.setText(R.string.str_load_ing);
                    break;
                case 2:
                    footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_footer_load_status.setText(R.string.str_load_failed);
                    break;
                case 3:
                    footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_footer_load_status.setText(R.string.str_load_no_more);
                    break;
            }
        }
    }

    /**
     * The empty-prompt row is a centred 14sp TextView with a fixed 96dp height, shown at position
     * 1 when there are no replies.
     */
    private class EmptyDataViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;

        public EmptyDataViewHolder(TextView v) {
            super(v);
            mTextView = v;
            mTextView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(activity, 96))
            );
            mTextView.setText("快来成为第一个评论吧!");
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Binds the progress bar and status text, and turns a tap on the status text into a load
     * request.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar pb_footer_loading;
        private TextView tv_footer_load_status;

        public FooterViewHolder(View itemView) {
            super(itemView);
            pb_footer_loading = (ProgressBar) itemView.findViewById(R.id.pb_footer_loading);
            tv_footer_load_status = (TextView) itemView.findViewById(R.id.tv_footer_load_status);
            tv_footer_load_status.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the complete (0) and failed (2) states accept a tap. The status is switched to
            // 1 before the callback runs, so repeated taps are ignored until the activity calls
            // setFooterLoadStatus again.
            if (footerLoadStatus == 0 || footerLoadStatus == 2) {
                footerLoadStatus = 1;

                // The views are updated directly instead of through notifyItemChanged, so the
                // loading state appears at once.
                pb_footer_loading.setVisibility(View.VISIBLE);
                tv_footer_load_status.setText(R.string.str_load_ing);

                if (callback != null) {
                    callback.footerViewClick();
                }
            }
        }
    }

    /**
     * Listeners are attached once when the holder is created. Each handler resolves its reply at
     * click time through getAdapterPosition() - 1, so the index follows whatever reply the row
     * currently shows.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
            , AdapterView.OnItemClickListener {

        private SelectableRoundedImageView sriv_avatar;
        private ImageView iv_being_adopted;
        private TextView tv_name;
        private ImageView iv_is_appraise;
        private TextView tv_floor;
        private TextView tv_time;
        private TextView tv_content;
        private GridView gv_imgs;
        private LinearLayout ll_my_ques;
        private RadioButton rb_accept;
        private RadioButton rb_reward;
        private RadioButton rb_ask;
        private LinearLayout ll_other_ques;
        private Button btn_reply;
        private Button btn_up_vote;

        // 子回复
        private View vSubHeaderDivider;
        private MyListView lv_sub_reply;
        private TextView tv_more_sub_reply;

        public ContentViewHolder(View itemView) {
            super(itemView);
            sriv_avatar = (SelectableRoundedImageView) itemView.findViewById(R.id.sriv_avatar);
            iv_being_adopted = (ImageView) itemView.findViewById(R.id.iv_being_adopted);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_is_appraise = (ImageView) itemView.findViewById(R.id.iv_is_appraise);
            tv_floor = (TextView) itemView.findViewById(R.id.tv_floor);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            gv_imgs = (GridView) itemView.findViewById(R.id.gv_imgs);
            ll_my_ques = (LinearLayout) itemView.findViewById(R.id.ll_my_ques);
            rb_accept = (RadioButton) itemView.findViewById(R.id.rb_accept);
            rb_reward = (RadioButton) itemView.findViewById(R.id.rb_reward);
            rb_ask = (RadioButton) itemView.findViewById(R.id.rb_ask);
            ll_other_ques = (LinearLayout) itemView.findViewById(R.id.ll_other_ques);
            btn_reply = (Button) itemView.findViewById(R.id.btn_reply);
            btn_up_vote = (Button) itemView.findViewById(R.id.btn_up_vote);

            vSubHeaderDivider = itemView.findViewById(R.id.v_sub_header_divider);
            lv_sub_reply = (MyListView) itemView.findViewById(R.id.lv_sub_reply);
            tv_more_sub_reply = (TextView) itemView.findViewById(R.id.tv_more_sub_reply);

            sriv_avatar.setOnClickListener(this);
            rb_accept.setOnClickListener(this);
            rb_reward.setOnClickListener(this);
            rb_ask.setOnClickListener(this);
            btn_reply.setOnClickListener(this);
            btn_up_vote.setOnClickListener(this);

            lv_sub_reply.setOnItemClickListener(this);
            tv_more_sub_reply.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the profile of the reply's author; index = adapter position - 1.
                case R.id.sriv_avatar:
                    int realPosition = getAdapterPosition() - 1;
                    SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(realPosition);
                    Intent otherUser = new Intent(activity, OtherUserInfoActivity.class);
                    otherUser.putExtra("otherUserId", smAskReplyJson.getAppuserId());
                    activity.startActivity(otherUser);
                    break;
                case R.id.btn_reply:
                    // The button is disabled around building and launching the reply screen, then
                    // enabled again in the same call.
                    btn_reply.setEnabled(false);
                    int realPo = getAdapterPosition() - 1;
                    SmAskReplyJson smAskReplyJson2 = smAskQuestionJson.getSmAskReplyJsons().get(realPo);
                    Intent replyIntent = new Intent(activity, InformationDetailReplyActivity.class);
                    // Reply screen arguments: the parent reply id, the login user, the name shown
                    // as the target, the question id and the target user id. The rb_ask and
                    // sub-reply taps send the same keys.
                    replyIntent.putExtra("intentType", 1);
                    replyIntent.putExtra("parentsId", smAskReplyJson2.getSmAskReplyId());
                    replyIntent.putExtra("appUserId", loginUser.getUserId());
                    replyIntent.putExtra("userName", smAskReplyJson2.getUserName());
                    replyIntent.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
                    replyIntent.putExtra("toappuser", smAskReplyJson2.getAppuserId());
                    activity.startActivityForResult(replyIntent, 0);
                    btn_reply.setEnabled(true);
                    break;
                case R.id.btn_up_vote:
                    // An up-vote is refused with a toast when the reply is already liked.
                    // Otherwise the callback gets the reply and rp + 1, which is the adapter
                    // position again, so the activity can refresh that row.
                    btn_up_vote.setEnabled(false);
                    int rp = getAdapterPosition() - 1;
                    SmAskReplyJson replyJson = smAskQuestionJson.getSmAskReplyJsons().get(rp);
                    int isCz = replyJson.getIsCz();
                    if (1 == isCz) {
                        ToastUtils.show(activity, "已经称赞过");
                    } else if (callback != null) {
                        callback.upVote(replyJson, rp + 1);
                    }
                    btn_up_vote.setEnabled(true);
                    break;
                case R.id.tv_more_sub_reply:
                    // Reveals up to 4 more sub-replies. With 10 sub-replies and 4 displayed, items
                    // 4 to 7 are added (8 shown); the next tap adds the last 2.
                    int rp2 = getAdapterPosition() - 1;
                    SmAskReplyJson reply;
                    reply = smAskQuestionJson.getSmAskReplyJsons().get(rp2);
                    List<SmAskReplyJson> subAskReplyJsons = reply.getSubAskReplyJsons();
                    List<SmAskReplyJson> displayedSubReplyJsons = reply.getDisplayedSubReplyJsons();
                    int moreSubReplyJsonLength = subAskReplyJsons.size() - displayedSubReplyJsons.size();
                    if (moreSubReplyJsonLength > 4) {
                        moreSubReplyJsonLength = 4;
                    }
                    int startIndex = displayedSubReplyJsons.size();
                    for (int k = startIndex; k < startIndex + moreSubReplyJsonLength; ++k) {
                        // The displayed list is a prefix of subAskReplyJsons, so copying from
                        // index startIndex onward continues exactly where the visible part ends.
                        displayedSubReplyJsons.add(k, subAskReplyJsons.get(k));
                    }
                    reply.setDisplayedSubReplyJsons(displayedSubReplyJsons);
                    smAskQuestionJson.getSmAskReplyJsons().set(rp2, reply);
                    // Rebinds the row, which reuses the enlarged cached list and recomputes the
                    // "more" label.
                    notifyItemChanged(rp2 + 1);
                    break;
                case R.id.rb_accept:
                    // Passes the reply and the clicked radio to the activity. The radio stays
                    // disabled afterwards, and only a rebind while the question status is not 2
                    // enables it again.
                    rb_accept.setEnabled(false);
                    if (callback != null) {
                        int position = getAdapterPosition() - 1;
                        SmAskReplyJson replyG = smAskQuestionJson.getSmAskReplyJsons().get(position);
                        callback.accept(replyG, v);
                    }
                    rb_accept.setEnabled(false);
                    break;
                case R.id.rb_reward:
                    // The reward radio is disabled only while the callback runs and is enabled
                    // again right after it.
                    rb_reward.setEnabled(false);
                    if (callback != null) {
                        int position = getAdapterPosition() - 1;
                        SmAskReplyJson replyG = smAskQuestionJson.getSmAskReplyJsons().get(position);
                        callback.reward(replyG, v);
                    }
                    rb_reward.setEnabled(true);
                    break;
                case R.id.rb_ask:
                    rb_ask.setEnabled(false);
                    int ra = getAdapterPosition() - 1;
                    SmAskReplyJson replyA = smAskQuestionJson.getSmAskReplyJsons().get(ra);
                    // A follow-up on one's own reply is refused with a toast. Otherwise the reply
                    // screen opens with the same arguments as btn_reply.
                    if (loginUser.getUserId() == replyA.getAppuserId().intValue()) {
                        ToastUtils.show(activity, "不能自己追问自己");
                    } else {
                        Intent replyIntentA = new Intent(activity, InformationDetailReplyActivity.class);
                        replyIntentA.putExtra("intentType", 1);
                        replyIntentA.putExtra("parentsId", replyA.getSmAskReplyId());
                        replyIntentA.putExtra("appUserId", loginUser.getUserId());
                        replyIntentA.putExtra("userName", replyA.getUserName());
                        replyIntentA.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
                        replyIntentA.putExtra("toappuser", replyA.getAppuserId());
                        activity.startActivityForResult(replyIntentA, 0);
                    }
                    rb_ask.setEnabled(true);
                    break;
            }
        }

        /**
         * The list position indexes subAskReplyJsons directly; this works because the displayed
         * list is always a prefix of it. The parent reply's id is sent as parentsId, while the
         * name and target user come from the tapped sub-reply.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SmAskReplyJson fatherAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(getAdapterPosition() - 1);
            List<SmAskReplyJson> subAskReplyJsons = fatherAskReplyJson.getSubAskReplyJsons();
            SmAskReplyJson clickedSmAskReplyJson = subAskReplyJsons.get(position);
            Intent replyIntent = new Intent(activity, InformationDetailReplyActivity.class);
            replyIntent.putExtra("intentType", 1);
            replyIntent.putExtra("parentsId", fatherAskReplyJson.getSmAskReplyId());
            replyIntent.putExtra("appUserId", loginUser.getUserId());
            replyIntent.putExtra("userName", clickedSmAskReplyJson.getUserName());
            replyIntent.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
            replyIntent.putExtra("toappuser", clickedSmAskReplyJson.getAppuserId());

            // Started with startActivity, so unlike the reply button, no result returns to the
            // activity.
            activity.startActivity(replyIntent);
        }
    }

    /**
     * Lists the visible part of one reply's sub-replies. Each row is a single TextView that reads
     * "user：", then an optional reply marker and target, then the text and the time.
     */
    private class SubReplyListAdapter extends BaseAdapter {

        private String fatherReplyName;

        private List<SmAskReplyJson> displayedSubReplyJsons;

        public SubReplyListAdapter() {
        }

        public void setFatherReplyName(String fatherReplyName) {
            this.fatherReplyName = fatherReplyName;
        }

        public void setDisplayedSubReplyJsons(List<SmAskReplyJson> displayedSubReplyJsons) {
            this.displayedSubReplyJsons = displayedSubReplyJsons;
        }


        @Override
        public int getCount() {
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

        /**
         * convertView is ignored, so every call builds a new TextView and the spans are rebuilt
         * each time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(activity);
            new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
            );
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics()), 1);
            SmAskReplyJson item = getItem(position);

            // Example with parent "P", author "A", target "B", text "hi" and time "10:00": the
            // result is "A：回复B：hi 10:00"; when the target equals P, the marker and target are left
            // out.
            String fatherReplyUserName = fatherReplyName + "：";
            String replyUserName = item.getUserName() + "：";
            int endReplyUserName = replyUserName.length();
            String beReplyTag = "回复";
            String beReplyUserName = item.getTouserName() + "：";
            boolean isSame = fatherReplyUserName.equals(beReplyUserName);
            // 没有被回复用户时不显示“回复某人”部分
            if (beReplyUserName.contains("null")) {
                isSame = true;
            }
            // In the example, "A：" has length 2, the marker 2 and "B：" 2, so the target span ends
            // at 6 and starts at 2 + 2 = 4.
            int endBeReplyUserName = endReplyUserName + (isSame ? 0 : beReplyTag.length() + beReplyUserName.length());

            String des = item.getReplyDes();
            if (TextUtils.isEmpty(des)) {
                des = "无回复内容";
            }

            String time = " " + item.getReplyTime();
            String spanTextStr = replyUserName + (isSame ? "" : beReplyTag + beReplyUserName) + des + time;


            // The span offsets are computed on the text before ToDBC and ExpressionUtil run, so
            // they assume both leave the character positions unchanged.
            spanTextStr = ViewUtil.ToDBC(spanTextStr);
            String zhengze = "f0[0-9]{2}|f10[0-8]";
            SpannableString spannableString = ExpressionUtil.getExpressionStringFromQuesReply(activity, spanTextStr, zhengze);
            spannableString.setSpan(new TextAppearanceSpan(activity, R.style.information_subreply_username),
                    0, replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!isSame) {
                spannableString.setSpan(new TextAppearanceSpan(activity, R.style.information_subreply_username),
                        replyUserName.length() + beReplyTag.length(), endBeReplyUserName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            // The time style covers the last time.length() characters, i.e. the leading space plus
            // the time.
            spannableString.setSpan(new TextAppearanceSpan(activity, R.style.information_subreply_time),
                    spannableString.length() - time.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString, TextView.BufferType.SPANNABLE);

            return textView;
        }
    }

    /**
     * Feeds a reply's "#"-split image URLs to its GridView as square thumbnails.
     */
    private class ReplyImagesGridAdapter extends BaseAdapter {

        private String[] imageUrls;

        public ReplyImagesGridAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
        }

        public String[] getImageUrls() {
            return imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls != null ? imageUrls.length : 0;
        }

        @Override
        public String getItem(int position) {
            return imageUrls != null ? imageUrls[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            // A new ImageView is built only when none is recycled, sized replyImgSize square and
            // centre-cropped; recycled views keep these settings.
            if (convertView == null) {
                imageView = new ImageView(activity);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        replyImgSize, replyImgSize
                ));
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }

            String imageUrl = getItem(position);
            // Relative paths get the media prefix. An empty URL skips loading and leaves the
            // view's current image.
            if (!TextUtils.isEmpty(imageUrl)) {
                if (!imageUrl.startsWith("http:") && !imageUrl.startsWith("https:")) {
                    imageUrl = "http://media.example/sm/media/" + imageUrl;
                }
                imageLoader.displayImage(imageUrl, imageView, FloatDeskApplication.getOptions(R.drawable.icon_default));
            }

            return imageView;
        }
    }

    /**
     * Holds the header views and a horizontal photo strip; the avatar tap opens the question
     * owner's profile.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private SelectableRoundedImageView sriv_avatar;
        private TextView tv_ask_user_name;
        private TextView tv_pay_point;
        private TextView tv_ask_date;
        private TextView tv_be_user_name;
        private TextView tv_be_user_gender;
        private TextView tv_be_user_birth_date;
        private TextView tv_be_user_birth_place;
        private ImageView iv_accepted;
        private TextView tv_que_des;
        private LinearLayout ll_at_users;
        private RecyclerView rv_photos;
        private TextView tv_comments;
        private TextView tv_views;

        private PhotosAdapter photosAdapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            sriv_avatar = (SelectableRoundedImageView) itemView.findViewById(R.id.sriv_avatar);
            // 设置点击事件
            sriv_avatar.setOnClickListener(this);
            tv_ask_user_name = (TextView) itemView.findViewById(R.id.tv_ask_user_name);
            tv_pay_point = (TextView) itemView.findViewById(R.id.tv_pay_point);
            tv_ask_date = (TextView) itemView.findViewById(R.id.tv_ask_date);
            tv_be_user_name = (TextView) itemView.findViewById(R.id.tv_be_user_name);
            tv_be_user_gender = (TextView) itemView.findViewById(R.id.tv_be_user_gender);
            tv_be_user_birth_date = (TextView) itemView.findViewById(R.id.tv_be_user_birth_date);
            tv_be_user_birth_place = (TextView) itemView.findViewById(R.id.tv_be_user_birth_place);
            iv_accepted = (ImageView) itemView.findViewById(R.id.iv_accepted);
            tv_que_des = (TextView) itemView.findViewById(R.id.tv_que_des);
            ll_at_users = (LinearLayout) itemView.findViewById(R.id.ll_at_users);
            rv_photos = (RecyclerView) itemView.findViewById(R.id.rv_photos);
            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            rv_photos.setLayoutManager(mLayoutManager);
            // An anonymous subclass adds a click listener to each new photo holder. The listener
            // opens ImageShower with the current URL array and the holder's position at click
            // time.
            photosAdapter = new PhotosAdapter() {
                @Override
                public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                    final ImageViewHolder imageViewHolder = super.onCreateViewHolder(viewGroup, viewType);
                    imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ImageShower.class);
                            intent.putExtra("urls", photosAdapter.getUrls());
                            intent.putExtra("index", imageViewHolder.getAdapterPosition());
                            activity.startActivity(intent);
                        }
                    });
                    return imageViewHolder;
                }
            };
            rv_photos.setAdapter(photosAdapter);
            tv_comments = (TextView) itemView.findViewById(R.id.tv_comments);
            tv_views = (TextView) itemView.findViewById(R.id.tv_views);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sriv_avatar:
                    Intent otherUser = new Intent(activity, OtherUserInfoActivity.class);
                    otherUser.putExtra("otherUserId", smAskQuestionJson.getAppuserId());
                    activity.startActivity(otherUser);
                    break;
                default:
                    break;
            }
        }

        /**
         * Shows the question photos in the header strip as square cells with a 10dp left margin
         * and a light grey background.
         */
        private class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ImageViewHolder> {

            private String[] urls;

            /**
             * Three photos share the width left after 40dp; for example, a width of 1080 with
             * dip2px returning 120 gives 320 per cell.
             */
            private int imageViewSize = (ScreenUtils.getWidth(activity) - ScreenUtils.dip2px(activity, 40)) / 3;

            public PhotosAdapter() {

            }

            /**
             * A non-empty array also fixes the strip height to one cell size. An empty or null
             * array keeps the current params, and the bind code hides the strip in that case.
             */
            public void setUrls(String[] urls) {
                this.urls = urls;
                if (urls != null && urls.length > 0) {
                    rv_photos.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, imageViewSize
                    ));
                }


            }

            public String[] getUrls() {
                return urls;
            }

            @Override
            public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

                ImageView imageView = new ImageView(activity);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(imageViewSize, imageViewSize);
                layoutParams.setMargins(ScreenUtils.dip2px(activity, 10), 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                // The id 0 lets ImageViewHolder find this view with findViewById(0), which returns
                // the view itself when its own id matches.
                imageView.setId(0);

                return new ImageViewHolder(imageView);

            }

            @Override
            public void onBindViewHolder(ImageViewHolder viewHolder, int i) {
                // Same URL rule as elsewhere: empty or absolute URLs stay as they are, and
                // relative ones get the media base prefix.
                String url = urls[i];
                if (!TextUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "http://media.example/sm/media/" + url;
                }

                Log.d(TAG, url);
                imageLoader.displayImage(url, viewHolder.imageView, FloatDeskApplication.getOptions(R.drawable.icon_default));

            }

            @Override
            public int getItemCount() {
                return urls != null ? urls.length : 0;
            }

            public class ImageViewHolder extends RecyclerView.ViewHolder {

                private ImageView imageView;

                public ImageViewHolder(View itemView) {
                    super(itemView);

                    imageView = (ImageView) itemView.findViewById(0);

                }
            }
        }
    }

    /**
     * Implemented by the host activity, which receives footer load requests, up-votes (with the
     * adapter position), and accept and reward taps (with the clicked view).
     */
    public interface QuestionDetailCommentsRecyclerAdapterCallback {
        void footerViewClick();

        void upVote(SmAskReplyJson reply, int position);

        void accept(SmAskReplyJson reply, View view);

        void reward(SmAskReplyJson reply, View view);
    }
}
