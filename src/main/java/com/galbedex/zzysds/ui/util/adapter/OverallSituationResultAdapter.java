/*
 * Binds a RecyclerView in which each item is one result category, identified by a kind from 1 to
 * 5, whose entries arrive as a JSON string and are parsed at bind time by FactoryManager's JSON
 * helper. onBindViewHolder picks the branch by kind, sets a heading text, and inflates one row per
 * entry into the holder's infoLinear. When a category has more than two entries, it shows only the
 * first two followed by a see-more row. Each parsed list is stored in a field for its kind, and
 * row taps read that field when they fire to start a user-info or detail activity. Heading taps
 * and see-more taps do not navigate here: they post a Message with what 5 and the kind in arg1 to
 * the handler supplied by the owner.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.OverallSituation;
import com.galbedex.zzysds.ui.InformationDetailActivity;
import com.galbedex.zzysds.ui.OtherUserInfoActivity;
import com.galbedex.zzysds.ui.QuestionDetailActivity;
import com.galbedex.zzysds.ui.util.TiltTextView;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.BearException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OverallSituationResultAdapter extends
        RecyclerView.Adapter<OverallSituationResultAdapter.OSViewHolder> {
    private Context context ;
    private List<OverallSituation> situations ;
    private LayoutInflater inflater ;
    private ImageLoader imageLoader ;
    private DisplayImageOptions options ;
    /**
     * Receives the what 5 messages from heading and see-more taps; the adapter only sends to it
     * and never handles those messages itself.
     */
    private Handler handler ;
    /**
     * Lists from the latest bind of kind 1, 2, 3, 4 and 5, in that order of fields; each bind of a
     * kind replaces its field, and ViewOnClick resolves its stored index against the current field
     * at tap time.
     */
    private List<UserSystem> userSystems ;
    private List<TotalRank> ranks ;
    private List<SmAskQuestionJson> smAskQuestionJsons ;
    private List<SmAskQuestionJson> selfs ;
    private List<SmAskQuestionJson> smQuestionJsons;
    /**
     * The inflater is built from the given context, so that one context inflates every item and
     * row, and it is also the context ViewOnClick uses to start activities.
     */
    public OverallSituationResultAdapter(Context context, List<OverallSituation> situations, ImageLoader imageLoader,
                                         DisplayImageOptions options, Handler handler) {
        this.context = context ;
        this.situations = situations ;
        this.imageLoader = imageLoader ;
        this.options = options ;
        this.handler = handler ;
        inflater = LayoutInflater.from(this.context) ;
    }

    @Override
    public int getItemCount() {
        // A null situations list gives zero items rather than an exception.
        return situations != null ? situations.size() : 0;
    }

    @Override
    public OSViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed only so layout parameters resolve; attachToRoot is false because
        // RecyclerView attaches item views itself.
        final OSViewHolder holder = new OSViewHolder(inflater.inflate(
                R.layout.item_overallsituation_result,viewGroup,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(OSViewHolder viewHolder, int position) {
        // fromJson can throw BearException, which is caught for the whole bind: a failed parse
        // keeps the heading and any rows already added, and skips the bottomView visibility step
        // at the end.
        try {
            // a recycled holder still carries the rows of its previous binding
            viewHolder.infoLinear.removeAllViews();
            // A null situation adds no rows and leaves typeText with whatever the holder's
            // previous binding set, but bottomView is still updated.
            OverallSituation situation = situations.get(position);
            if (situation != null) {
                if (situation.getKind() == 1) {//用户列表
                    viewHolder.typeText.setText("用  户  名");
                    // Kind 1 parses UserSystem entries into userSystems; a null or empty result
                    // adds no rows under the heading.
                    userSystems = FactoryManager.getFromJson().fromJson(situation.getJson(), "UserSystem");
                    if (userSystems != null && userSystems.size() > 0) {
                        // More than two entries: only indexes 0 and 1 get rows, their separator
                        // views keep the layout's own look, and a see-more row follows. For
                        // example, 5 users give rows for users 0 and 1 plus see-more; the other 3
                        // are reachable only through the handler message.
                        if (userSystems.size() > 2) {
                            for (int i= 0; i<2; i++) {
                                // Rows are inflated with no parent, so the root's layout_
                                // attributes are not applied and addView gives each row the
                                // LinearLayout's default parameters.
                                RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.item_user_item,null);
                                SelectableRoundedImageView headImg = (SelectableRoundedImageView)layout.findViewById(R.id.item_user_item_img);
                                TextView nameText = (TextView)layout.findViewById(R.id.item_username_item_txt);
                                TextView proText = (TextView)layout.findViewById(R.id.item_pro_item_txt);

                                String headUrl = userSystems.get(i).getUserHeadUrl();
                                // A null or empty URL is passed to displayImage unchanged. A URL
                                // not starting with "http:" or "https:" is treated as a path
                                // relative to the media host.
                                if (!TextUtils.isEmpty(headUrl)) {
                                    if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                                        headUrl = "http://media-host.example/sm/media/" + headUrl;
                                    }
                                }
                                // The image loads asynchronously into headImg with the shared
                                // options; for example, a stored value of u/1.png is requested
                                // from the media host path ending in /sm/media/u/1.png.
                                imageLoader.displayImage(headUrl,headImg,options);
                                // Concatenating with an empty string turns a null name into the
                                // text null instead of throwing.
                                nameText.setText(userSystems.get(i).getUserName() + "");
                                showMood(proText, userSystems.get(i));
                                // The listener stores the kind and index, not the entry, so the
                                // user is looked up in userSystems only when the row is tapped.
                                layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                                viewHolder.infoLinear.addView(layout);
                            }
                            // The see-more row is added after the two entry rows, so it always
                            // sits last in infoLinear.
                            View v = inflater.inflate(R.layout.item_see_more,null);
                            TextView moreText = (TextView)v.findViewById(R.id.item_see_more_txt);
                            // The see-more listener stores only the kind; its tap goes to the
                            // handler rather than opening an activity.
                            moreText.setOnClickListener(new MoreClick(situation.getKind()));
                            viewHolder.infoLinear.addView(v);
                        } else {
                            // Two or fewer entries: every entry gets a row and no see-more row is
                            // added.
                            for (int i =0; i<userSystems.size(); i++) {
                                RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.item_user_item,null);
                                SelectableRoundedImageView headImg = (SelectableRoundedImageView)layout.findViewById(R.id.item_user_item_img);
                                TextView nameText = (TextView)layout.findViewById(R.id.item_username_item_txt);
                                TextView proText = (TextView)layout.findViewById(R.id.item_pro_item_txt);
                                View view = layout.findViewById(R.id.item_user_view);
                                String headUrl = userSystems.get(i).getUserHeadUrl();
                                if (!TextUtils.isEmpty(headUrl)) {
                                    if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                                        headUrl = "http://media-host.example/sm/media/" + headUrl;
                                    }
                                }
                                imageLoader.displayImage(headUrl,headImg,options);
                                nameText.setText(userSystems.get(i).getUserName() + "");
                                showMood(proText, userSystems.get(i));
                                // The last row's separator is made transparent and the others get
                                // the divider color, so dividers appear only between rows. With 2
                                // users, row 0 gets the divider and row 1 none; with 1 user, that
                                // single row has none.
                                if (i == userSystems.size()-1) {
                                    view.setBackgroundColor(Color.TRANSPARENT);
                                } else {
                                    view.setBackgroundColor(context.getResources().getColor(R.color.myinfo_line_tx_color));
                                }
                                layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                                viewHolder.infoLinear.addView(layout);
                            }
                        }
                    }
                } else if (situation.getKind() == 2) {//大师排行
                    viewHolder.typeText.setText("大师排行");
                    // Kind 2 parses TotalRank entries into ranks; each rank row shows the head
                    // image, first name, frame of mind and a position label.
                    ranks = FactoryManager.getFromJson().fromJson(situation.getJson(), "TotalRank");
                    if (ranks != null && ranks.size() > 0) {
                        if (ranks.size() > 2) {
                            for (int i=0; i<2; i++) {
                                RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.item_rank_item,null);
                                SelectableRoundedImageView headImg = (SelectableRoundedImageView)layout.findViewById(R.id.item_rank_item_img);
                                TextView nameText = (TextView)layout.findViewById(R.id.item_rankname_item_txt);
                                TextView proText = (TextView)layout.findViewById(R.id.item_rankpro_item_txt);
                                TiltTextView noText = (TiltTextView)layout.findViewById(R.id.item_no_item_txt);

                                String headUrl = ranks.get(i).getUserHeadUrl();
                                if (!TextUtils.isEmpty(headUrl)) {
                                    if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                                        headUrl = "http://media-host.example/sm/media/" + headUrl;
                                    }
                                }
                                imageLoader.displayImage(headUrl,headImg,options);
                                nameText.setText("" + ranks.get(i).getFirstname());
                                // A null or empty FrameOfMind falls back to the
                                // master_unupdated_sign string resource, not to the sex-based text
                                // that showMood uses for users.
                                if (ranks.get(i).getFrameOfMind() != null &&
                                        ranks.get(i).getFrameOfMind().length() >0) {
                                    proText.setText(ranks.get(i).getFrameOfMind());
                                } else {
                                    proText.setText(R.string.master_unupdated_sign);
                                }
                                // The label is 1-based from the list index, so i 0 shows NO.1 and
                                // i 1 shows NO.2; the order is the order of the parsed JSON, since
                                // nothing here sorts it.
                                noText.setText("NO." + (i+1));
                                layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                                viewHolder.infoLinear.addView(layout);
                            }
                            View v = inflater.inflate(R.layout.item_see_more,null);
                            TextView moreText = (TextView)v.findViewById(R.id.item_see_more_txt);
                            moreText.setOnClickListener(new MoreClick(situation.getKind()));
                            viewHolder.infoLinear.addView(v);
                        } else {
                            for (int i=0; i<ranks.size(); i++) {
                                RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.item_rank_item,null);
                                SelectableRoundedImageView headImg = (SelectableRoundedImageView)layout.findViewById(R.id.item_rank_item_img);
                                TextView nameText = (TextView)layout.findViewById(R.id.item_rankname_item_txt);
                                TextView proText = (TextView)layout.findViewById(R.id.item_rankpro_item_txt);
                                TiltTextView noText = (TiltTextView)layout.findViewById(R.id.item_no_item_txt);
                                // Unlike the over-two branch, this branch also fetches the
                                // separator view so it can apply the divider rule.
                                View v = layout.findViewById(R.id.item_rank_view);
                                String headUrl = ranks.get(i).getUserHeadUrl();
                                if (!TextUtils.isEmpty(headUrl)) {
                                    if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                                        headUrl = "http://media-host.example/sm/media/" + headUrl;
                                    }
                                }
                                imageLoader.displayImage(headUrl,headImg,options);
                                nameText.setText("" + ranks.get(i).getFirstname());
                                if (ranks.get(i).getFrameOfMind() != null &&
                                        ranks.get(i).getFrameOfMind().length() >0) {
                                    proText.setText(ranks.get(i).getFrameOfMind());
                                } else {
                                    proText.setText(R.string.master_unupdated_sign);
                                }
                                noText.setText("NO." + (i+1));
                                // Same divider rule as the user rows: every row but the last gets
                                // the divider color.
                                if (i == ranks.size()-1) {
                                    v.setBackgroundColor(Color.TRANSPARENT);
                                } else {
                                    v.setBackgroundColor(context.getResources().getColor(R.color.myinfo_line_tx_color));
                                }
                                layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                                viewHolder.infoLinear.addView(layout);
                            }
                        }
                    }
                } else if (situation.getKind() == 3) {
                    viewHolder.typeText.setText("资        讯");
                    // Kind 3 parses SmAskQuestionJson entries into smAskQuestionJsons; each row
                    // shows a photo, the title and a status badge.
                    smAskQuestionJsons = FactoryManager.getFromJson().fromJson(situation.getJson(), "SmAskQuestionJson");
                    if (smAskQuestionJsons != null && smAskQuestionJsons.size() >0) {
                        if (smAskQuestionJsons.size() > 2) {
                            for (int i=0; i<2; i++) {
                                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_information_item, null);
                                SelectableRoundedImageView inforImg = (SelectableRoundedImageView)layout.findViewById(R.id.item_information_item_img);
                                TextView titleText = (TextView)layout.findViewById(R.id.item_title_item_txt);
                                ImageView statusImg = (ImageView)layout.findViewById(R.id.item_status_item_img);
                                String url = smAskQuestionJsons.get(i).getPhotoUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                                        url = "http://media-host.example/sm/media/" + url;
                                    }
                                }
                                imageLoader.displayImage(url, inforImg, options);
                                titleText.setText("" + smAskQuestionJsons.get(i).getAskTitle());
                                // Hot takes precedence over new, so an entry with both flags at 1
                                // shows only the hot tag; resource id 0 leaves the badge with no
                                // image.
                                if (smAskQuestionJsons.get(i).getIsHot() == 1) {
                                    statusImg.setImageResource(R.drawable.ic_hot_tag);
                                } else if (smAskQuestionJsons.get(i).getIsNew() == 1) {
                                    statusImg.setImageResource(R.drawable.ic_new_tag);
                                } else {
                                    statusImg.setImageResource(0);
                                }
                                // Tapping a kind 3 row opens InformationDetailActivity with that
                                // entry's question id.
                                layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                                viewHolder.infoLinear.addView(layout);
                            }
                            View v = inflater.inflate(R.layout.item_see_more,null);
                            TextView moreText = (TextView)v.findViewById(R.id.item_see_more_txt);
                            moreText.setOnClickListener(new MoreClick(situation.getKind()));
                            viewHolder.infoLinear.addView(v);
                        } else {
                            for (int i=0; i<smAskQuestionJsons.size();i++) {
                                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_information_item, null);
                                SelectableRoundedImageView inforImg = (SelectableRoundedImageView)layout.findViewById(R.id.item_information_item_img);
                                TextView titleText = (TextView)layout.findViewById(R.id.item_title_item_txt);
                                ImageView statusImg = (ImageView)layout.findViewById(R.id.item_status_item_img);
                                View view = layout.findViewById(R.id.item_information_view);
                                String url = smAskQuestionJsons.get(i).getPhotoUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                                        url = "http://media-host.example/sm/media/" + url;
                                    }
                                }
                                imageLoader.displayImage(url, inforImg, options);
                                titleText.setText("" + smAskQuestionJsons.get(i).getAskTitle());
                                if (smAskQuestionJsons.get(i).getIsHot() == 1) {
                                    statusImg.setImageResource(R.drawable.ic_hot_tag);
                                } else if (smAskQuestionJsons.get(i).getIsNew() == 1) {
                                    statusImg.setImageResource(R.drawable.ic_new_tag);
                                } else {
                                    statusImg.setImageResource(0);
                                }
                                // Same divider rule: only the last row's separator is transparent.
                                if (i == smAskQuestionJsons.size()-1) {
                                    view.setBackgroundColor(Color.TRANSPARENT);
                                } else {
                                    view.setBackgroundColor(context.getResources().getColor(R.color.myinfo_line_tx_color));
                                }
                                layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                                viewHolder.infoLinear.addView(layout);
                            }
                        }
                    }
                } else if (situation.getKind() == 4) {
                    viewHolder.typeText.setText("自        测");
                    // Kind 4 parses the same SmAskQuestionJson type, but into selfs, so kind 3 and
                    // kind 4 taps index separate lists.
                    selfs = FactoryManager.getFromJson().fromJson(situation.getJson(), "SmAskQuestionJson");
                    if (selfs != null && selfs.size() > 0) {
                        if (selfs.size() >2) {
                            for (int i=0; i<2; i++) {
                                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_self_item, null);
                                SelectableRoundedImageView headImg  = (SelectableRoundedImageView)layout.findViewById(R.id.item_self_item_img);
                                TextView typeText = (TextView)layout.findViewById(R.id.item_type_item_txt);
                                TextView titleText = (TextView)layout.findViewById(R.id.item_selftitle_item_txt);
                                String url = selfs.get(i).getPhotoUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                                        url = "http://media-host.example/sm/media/" + url;
                                    }
                                }
                                imageLoader.displayImage(url,headImg,options);
                                // A null TypeName leaves typeText with the layout's own text;
                                // otherwise the name is wrapped in 【 and 】.
                                if (selfs.get(i).getTypeName() != null) {
                                    typeText.setText("【" + selfs.get(i).getTypeName()+"】");
                                }
                                if (selfs.get(i).getAskTitle() != null) {
                                    // The title is cut after its first 】: for 【X】abc, indexOf
                                    // returns 2, so substring(3) gives abc. Without a 】, indexOf
                                    // is -1, substring(0) keeps the whole title.
                                    titleText.setText("" + selfs.get(i).getAskTitle().substring((selfs.get(i).getAskTitle().indexOf("】") + 1)));
                                }
                                layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                                viewHolder.infoLinear.addView(layout);
                            }
                            View v = inflater.inflate(R.layout.item_see_more,null);
                            TextView moreText = (TextView)v.findViewById(R.id.item_see_more_txt);
                            moreText.setOnClickListener(new MoreClick(situation.getKind()));
                            viewHolder.infoLinear.addView(v);
                        } else {
                            for (int i=0; i<selfs.size(); i++) {
                                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_self_item, null);
                                SelectableRoundedImageView headImg  = (SelectableRoundedImageView)layout.findViewById(R.id.item_self_item_img);
                                TextView typeText = (TextView)layout.findViewById(R.id.item_type_item_txt);
                                TextView titleText = (TextView)layout.findViewById(R.id.item_selftitle_item_txt);
                                View view = layout.findViewById(R.id.item_self_view);
                                String url = selfs.get(i).getPhotoUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                                        url = "http://media-host.example/sm/media/" + url;
                                    }
                                }
                                imageLoader.displayImage(url,headImg,options);
                                if (selfs.get(i).getTypeName() != null) {
                                    typeText.setText("【" + selfs.get(i).getTypeName()+"】");
                                }
                                if (selfs.get(i).getAskTitle() != null) {
                                    // Same title cut as in the over-two branch above.
                                    titleText.setText("" + selfs.get(i).getAskTitle().substring((selfs.get(i).getAskTitle().indexOf("】") + 1)));
                                }

                                if (i == selfs.size()-1) {
                                    view.setBackgroundColor(Color.TRANSPARENT);
                                } else {
                                    view.setBackgroundColor(context.getResources().getColor(R.color.myinfo_line_tx_color));
                                }
                                layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                                viewHolder.infoLinear.addView(layout);
                            }
                        }
                    }
                } else if(situation.getKind() == 5){
                    // Kind 5 parses SmAskQuestionJson entries into smQuestionJsons; each row shows
                    // a photo, the user name, the reward points and the question description.
                    viewHolder.typeText.setText("悬赏提问");
                    smQuestionJsons = FactoryManager.getFromJson().fromJson(situation.getJson(), "SmAskQuestionJson");
                    if(null!=smQuestionJsons&&smQuestionJsons.size()>0){
                      if(smQuestionJsons.size()>2){
                          for(int i = 0 ; i < 2; i++){
                              RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.item_offer_item,null);
                              SelectableRoundedImageView headImg = (SelectableRoundedImageView)layout.findViewById(R.id.item_offer_item_img);
                              TextView nameText = (TextView)layout.findViewById(R.id.item_question_name_txt);
                              TextView goldText = (TextView)layout.findViewById(R.id.item_golds_item_txt);
                              TextView contentText = (TextView)layout.findViewById(R.id.item_question_content_txt);
                              // nullPhoto ends up true only when the URL is non-null and does not
                              // contain default/questionDefault.jpg; in every other case the
                              // bundled ic_askques_default_image is shown and no image request is
                              // made.
                              boolean nullPhoto = false;
                              if(smQuestionJsons.get(i).getPhotoUrl()!=null){
                                  nullPhoto =  !smQuestionJsons.get(i).getPhotoUrl().contains("default/questionDefault.jpg");
                              }
                              if(!nullPhoto){
                                  headImg.setImageResource(R.drawable.ic_askques_default_image);
                              }else{
                                  String photoUrl =  smQuestionJsons.get(i).getPhotoUrl().startsWith("http")?
                                          smQuestionJsons.get(i).getPhotoUrl():"http://media-host.example/sm/media/" +  smQuestionJsons.get(i).getPhotoUrl();
                                  imageLoader.displayImage(photoUrl,headImg,options);
                              }

                              nameText.setText(smQuestionJsons.get(i).getUserName()+"");
                              // The reward reads 赏: followed by PayPoint, so PayPoint 20 shows
                              // 赏:20.
                              goldText.setText("赏:"+smQuestionJsons.get(i).getPayPoint());
                              contentText.setText(""+smQuestionJsons.get(i).getQueDes());
                              // The listener stores the kind and index; on tap, the whole record
                              // is fetched from smQuestionJsons and handed to
                              // QuestionDetailActivity.
                              layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                              viewHolder.infoLinear.addView(layout);
                          }
                          View v = inflater.inflate(R.layout.item_see_more,null);
                          TextView moreText = (TextView)v.findViewById(R.id.item_see_more_txt);
                          moreText.setOnClickListener(new MoreClick(situation.getKind()));
                          viewHolder.infoLinear.addView(v);
                      }else{
                          for(int i = 0 ; i < smQuestionJsons.size(); i++){
                              RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.item_offer_item,null);
                              SelectableRoundedImageView headImg = (SelectableRoundedImageView)layout.findViewById(R.id.item_offer_item_img);
                              TextView nameText = (TextView)layout.findViewById(R.id.item_question_name_txt);
                              TextView goldText = (TextView)layout.findViewById(R.id.item_golds_item_txt);
                              TextView contentText = (TextView)layout.findViewById(R.id.item_question_content_txt);
                              View view = layout.findViewById(R.id.item_offer_view);
                              boolean nullPhoto = false;
                              if(smQuestionJsons.get(i).getPhotoUrl()!=null){
                                  nullPhoto =  !smQuestionJsons.get(i).getPhotoUrl().contains("default/questionDefault.jpg");
                              }
                              if(!nullPhoto){
                                  headImg.setImageResource(R.drawable.ic_askques_default_image);
                              }else{
                                  String photoUrl =  smQuestionJsons.get(i).getPhotoUrl().startsWith("http")?
                                          smQuestionJsons.get(i).getPhotoUrl():"http://media-host.example/sm/media/" +  smQuestionJsons.get(i).getPhotoUrl();
                                  imageLoader.displayImage(photoUrl,headImg,options);
                              }
                              nameText.setText(smQuestionJsons.get(i).getUserName()+"");
                              goldText.setText("赏:"+smQuestionJsons.get(i).getPayPoint());
                              contentText.setText(""+smQuestionJsons.get(i).getQueDes());
                              // Same divider rule as the other kinds: the last row's separator is
                              // transparent.
                              if(i==smQuestionJsons.size()-1){
                                  view.setBackgroundColor(Color.TRANSPARENT);
                              }else{
                                  view.setBackgroundColor(
                                          context.getResources().getColor(R.color.myinfo_line_tx_color));
                              }
                              layout.setOnClickListener(new ViewOnClick(situation.getKind(),i));
                              viewHolder.infoLinear.addView(layout);
                          }
                      }

                    }


                }
            }
            // bottomView is shown only under the last item, and both branches set it because a
            // recycled holder may carry either state from another position.
            if (position == getItemCount()-1) {
                viewHolder.bottomView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomView.setVisibility(View.GONE);
            }
        } catch (BearException e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the category heading, the container refilled with rows at each bind, and the bottom
     * spacer; the heading container's click listener is attached once, here, so it survives
     * recycling.
     */
    class OSViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout typeLinear ;
        TextView typeText ;
        LinearLayout infoLinear ;
        View bottomView ;
        public OSViewHolder(View view) {
            super(view);
            typeLinear = (LinearLayout)view.findViewById(R.id.overall_type_linear);
            typeLinear.setOnClickListener(this);
            typeText = (TextView)view.findViewById(R.id.overall_type_txt);
            infoLinear = (LinearLayout)view.findViewById(R.id.public_infos_linear);
            bottomView = view.findViewById(R.id.bottom_view);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the data
            // is mid-update; the tap is then ignored, as it is for a null situation.
            int position = getAdapterPosition() ;
            if (position == RecyclerView.NO_POSITION || situations.get(position) == null) {
                return;
            }
            // This sends the same message as MoreClick, what 5 with the kind in arg1, so the
            // handler receives identical messages for a heading tap and a see-more tap.
            Message msg = new Message();
            msg.arg1 = situations.get(position).getKind();
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }

    /**
     * Fills proText with the user's FrameOfMind. When that is null or empty, it uses a placeholder
     * chosen by sex: 1 selects the first text, and any other value, including 0, selects the
     * second.
     */
    private static void showMood(TextView proText, UserSystem user) {
        if (user.getFrameOfMind() != null && user.getFrameOfMind().length() > 0) {
            proText.setText("" + user.getFrameOfMind());
        } else {
            if (user.getSex() == 1) {
                proText.setText("他太懒了，还没更新自己的状态！");
            } else {
                proText.setText("她太懒了，还没更新自己的状态！");
            }
        }
    }

    /**
     * Listener for a see-more row; it stores only the category kind and, on tap, posts what 5 with
     * that kind in arg1 to the adapter's handler.
     */
    private class MoreClick implements View.OnClickListener {
        private int kind ;
        private MoreClick (int kind) {
            this.kind = kind ;
        }

        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.arg1 = kind;
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }
    /**
     * Row tap listener: kind selects both the list field to index and the activity to open, and
     * pos is the row's index in that list, at most 1 when a see-more row exists.
     */
    private class ViewOnClick implements View.OnClickListener {
        private int kind ;
        private int pos ;
        public ViewOnClick(int kind,int position) {
            this.kind = kind ;
            pos = position ;
        }

        @Override
        public void onClick(View v) {
            // A kind outside 1 to 5 matches no branch, so the tap does nothing.
            if (kind == 1) {
                Intent intent = new Intent(context, OtherUserInfoActivity.class);
                // The isFromUSR flag is sent only for user rows; rank rows open the same activity
                // without it and take the id from getAppuserId instead of getUserId.
                intent.putExtra("otherUserId", userSystems.get(pos).getUserId());
                intent.putExtra("isFromUSR", true);
                context.startActivity(intent);
            } else if (kind == 2) {
                Intent intent = new Intent(context,OtherUserInfoActivity.class);
                intent.putExtra("otherUserId",ranks.get(pos).getAppuserId());
                context.startActivity(intent);
            } else if (kind == 3) {
                Intent detail = new Intent(context,InformationDetailActivity.class);
                // Kinds 3 and 4 both open InformationDetailActivity and pass only the question id,
                // each read from its own list.
                detail.putExtra("smAskQuestionId",smAskQuestionJsons.get(pos).getSmAskQuestionId());
                context.startActivity(detail);
            } else if (kind == 4) {
                Intent detail = new Intent(context,InformationDetailActivity.class);
                detail.putExtra("smAskQuestionId",selfs.get(pos).getSmAskQuestionId());
                context.startActivity(detail);
            } else if (kind == 5) {
                SmAskQuestionJson bean = smQuestionJsons.get(pos);
                Intent intent = new Intent(context,QuestionDetailActivity.class);
                // The whole record is put as an extra, which compiles only because
                // SmAskQuestionJson is Serializable or Parcelable; QuestionDetailActivity receives
                // the full bean rather than an id.
                intent.putExtra("SmAskQuestionJson", bean);
                context.startActivity(intent);
            }
        }
    }
}
