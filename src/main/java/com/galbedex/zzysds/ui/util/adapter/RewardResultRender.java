/*
 * Renders one reward question into a single item_sub_home row that it inflates and wraps in its
 * own holder at construction, so each instance owns exactly one view. getReusableComponent hands
 * that holder to the hosting adapter, fitEvents attaches the row's click handler, and fitDatas
 * rebinds the row for a list position. Data comes from RewardResultAdapter's current list at each
 * bind, and the click listener is looked up from that adapter only when a click happens. Binding
 * follows the same URL, name, description and placeholder rules as the list adapter's content
 * rows, but sets the description and top reply as plain text.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.ui.util.ViewUtil;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.galbedex.zzysds.util.Formater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;

public class RewardResultRender implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private ABRecyclerViewTypeExtraHolder holder;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private RewardResultAdapter resultAdapter;
    private Context context;

    public RewardResultRender(Context context, RewardResultAdapter resultAdapter, ImageLoader imageLoader, DisplayImageOptions options){
        this.context = context;
        this.resultAdapter = resultAdapter;
        this.imageLoader = imageLoader;
        this.options = options;
        // Inflated without a parent, so the XML root's layout params are dropped; explicit
        // MATCH_PARENT width and WRAP_CONTENT height are set in their place.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_sub_home, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        this.holder = new ABRecyclerViewTypeExtraHolder(view);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        View itemSubHomeView = this.holder.obtainView(R.id.item_home_relative);
        itemSubHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener and position are read when the click happens, not when fitEvents runs,
                // so a listener set later is still used; with no listener the click does nothing.
                OnRecyclerViewListener listener = RewardResultRender.this.resultAdapter.getOnRecyclerViewListener();
                if(listener!=null){
                    int realItemPosition = RewardResultRender.this.holder.getRealItemPosition();
                    listener.onItemClick(realItemPosition);
                }
            }
        });
    }

    @Override
    public void fitDatas(int position) {
        // position indexes the adapter's list directly; a null list or an out-of-range position
        // throws here.
        SmAskQuestionJson smJson = resultAdapter.getSmAskQuestionJsons().get(position);
        if(null!=smJson){
            // GONE frees the VIP badge's layout space when the flag is not 1.
            if (null != smJson.getIsvip() && smJson.getIsvip() == 1) {
                this.holder.obtainView(R.id.item_head_img, ImageView.class).setVisibility(View.VISIBLE);
            } else {
                this.holder.obtainView(R.id.item_head_img, ImageView.class).setVisibility(View.GONE);
            }
            String imgUrl_image = smJson.getUserHeadUrl();
            // A relative avatar path gets the fixed media base URL prefixed; empty or full http or
            // https URLs are left as they are.
            if (!TextUtils.isEmpty(imgUrl_image) && !imgUrl_image.startsWith("http:") && !imgUrl_image.startsWith("https:")) {
                imgUrl_image = "http://test.media.example/sm/media/" + imgUrl_image;
            }
            imageLoader.displayImage(imgUrl_image, this.holder.obtainView(R.id.item_home_head_img, ImageView.class),
                    FloatDeskApplication.getGenderAvatarOptions(smJson.getSex()));
            // Only a null or empty name falls back to the generic name; no check for the text null
            // is made here.
            if (smJson.getUserName() != null && smJson.getUserName().length() > 0) {
                this.holder.obtainView(R.id.item_home_name_txt, TextView.class).setText(smJson.getUserName());
            } else {
                {
                    this.holder.obtainView(R.id.item_home_name_txt, TextView.class).setText("用户");
                }
            }
            // A null payPoint shows 0; any other value, including a negative one, is printed as it
            // is, with no styled span.
            if (smJson.getPayPoint() != null) {
                this.holder.obtainView(R.id.item_reward_gold_txt, TextView.class).setText("悬赏:" + smJson.getPayPoint() + "金币");
            } else
                this.holder.obtainView(R.id.item_reward_gold_txt, TextView.class).setText("悬赏:0金币");
            if (null != smJson.getIstop() && smJson.getIstop() == 1) {
                this.holder.obtainView(R.id.item_stick_txt, ImageView.class).setVisibility(View.VISIBLE);
            } else {
                this.holder.obtainView(R.id.item_stick_txt, ImageView.class).setVisibility(View.INVISIBLE);
            }

            String imgUrl = smJson.getPhotoUrl();
            Log.d("RewardResultRender", "imgUrl " + imgUrl);
            // An empty photo URL falls back to the first #-separated entry of the photo list, or
            // to null when that list is null.
            if (TextUtils.isEmpty(imgUrl)) {
                Log.d("RewardResultRender", "smJson.getPhotoUrls() " + smJson.getPhotoUrls());
                imgUrl = smJson.getPhotoUrls() == null ? null : smJson.getPhotoUrls().split("#")[0];
            }
            // The server's default question image is treated like no image, and the local
            // placeholder is set instead of downloading.
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("default/questionDefault.jpg")) {
                if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                    imgUrl = "http://test.media.example/sm/media/" + imgUrl;
                }
                imageLoader.displayImage(imgUrl, this.holder.obtainView(R.id.item_home_img, ImageView.class), this.options);
            } else {
                this.holder.obtainView(R.id.item_home_img, ImageView.class).setImageResource(R.drawable.ic_askques_default_image);
            }
            String queDes = smJson.getQueDes();
            if (TextUtils.isEmpty(queDes)) {
                queDes = "诚心求解";
            }
            String joinUsers = smJson.getJoinUsers();
            // Keeps the part before = of each #-separated entry; e.g. a=1#b=2 with description x
            // becomes a b x before ViewUtil.ToDBC.
            if (joinUsers != null && joinUsers.length() > 0) {
                String str = "";
                String s1[] = joinUsers.split("#");
                for (int m = 0; m < s1.length; m++) {
                    String s2[] = s1[m].split("=");
                    str = str + s2[0] + " ";
                }
                str = str + queDes.trim();
                queDes = ViewUtil.ToDBC(str);
            }
            // Set as plain text, without expression-code conversion.
            this.holder.obtainView(R.id.item_question_content_txt, TextView.class).setText(queDes);
            // A time that fails to parse clears the field, so this reused view does not keep an
            // earlier row's time.
            try {
                this.holder.obtainView(R.id.item_time_txt, TextView.class).setText("" + Formater.returnTime(smJson.getAskTime()));
            } catch (ParseException e) {
                this.holder.obtainView(R.id.item_time_txt, TextView.class).setText("");
                e.printStackTrace();
            }
            this.holder.obtainView(R.id.item_answer_number_txt, TextView.class).setText(String.valueOf(smJson.getAnswercount()));
            // Status 2 shows the status image; any other or null status removes it from the
            // layout.
            if (null != smJson.getStatus() && smJson.getStatus() == 2) {
                this.holder.obtainView(R.id.item_ques_status_img, ImageView.class).setVisibility(View.VISIBLE);
            } else {
                this.holder.obtainView(R.id.item_ques_status_img, ImageView.class).setVisibility(View.GONE);
            }
            this.holder.obtainView(R.id.item_reply_count_txt, TextView.class).setText(String.valueOf(smJson.getReplyCount()));
            SmAskReplyJson smAskReplyHot = smJson.getSmAskReplyHot();
            if (null == smAskReplyHot) {
                this.holder.obtainView(R.id.tv_ask_reply_hot, TextView.class).setText("暂时还没有人解答，赶紧来抢占沙发！");
            } else {
                // ask_reply_hot is filled with the top reply's user name, then its text.
                this.holder.obtainView(R.id.tv_ask_reply_hot, TextView.class).setText(String.format(this.context.getResources().getString(R.string.ask_reply_hot), smAskReplyHot.getUserName(), smAskReplyHot.getReplyDes()));
            }

        }
    }
}
