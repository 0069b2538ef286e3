/*
 * Lists question-and-answer replies through a BaseAdapter backed by a list of SmAskReplyJson.
 * getView reuses rows through a ViewHolder kept as the view tag, and fills in the time, avatar,
 * asker name, content and reply text from the item at that position. replyType is fixed at
 * construction and picks whose avatar is shown and which question text fills the content view.
 * setFromOther changes only the pronoun in the reply prefix, which takes effect the next time
 * getView runs.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ExpressionUtil;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;

/**问答回复
 */
public class ReplyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SmAskReplyJson> jsonList;
    private ViewHolder holder;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * False by default, which gives the "我" prefix.
     */
    private boolean isFromOther;

    private int replyType;//0.为用户(用户的ID) 1.为大师(大师的ID)

    public ReplyAdapter(Context context, ArrayList<SmAskReplyJson> jsonList, ImageLoader imageLoader, DisplayImageOptions options, int replyType) {
        this.context = context;
        this.jsonList = jsonList;
        this.imageLoader = imageLoader;
        this.options = options;
        this.inflater = LayoutInflater.from(this.context);
        this.replyType = replyType;
    }

    public void setFromOther(boolean isFromOther) {
        this.isFromOther = isFromOther;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return (jsonList != null) ? jsonList.size() : 0;
    }

    @Override
    public SmAskReplyJson getItem(int position) {
        return jsonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Swaps the backing list reference; getCount and getItem read the new list from then on.
     */
    public void setList(ArrayList<SmAskReplyJson> beanList) {
        this.jsonList = beanList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; its holder rides on the view
        // tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.new_replay_item_two, null);
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.reply_time_txt);
            holder.headImg = (SelectableRoundedImageView) convertView.findViewById(R.id.reply_head_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.reply_name_txt);
            holder.contentText = (TextView) convertView.findViewById(R.id.ques_content_txt);
            holder.replyText = (TextView) convertView.findViewById(R.id.reply_content_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SmAskReplyJson bean = getItem(position);
        if (bean != null) {
            // Cleared first so that a null time or a ParseException leaves the recycled row blank
            // instead of showing the previous item's time.
            holder.timeText.setText("");
            try {
                if (bean.getReplyTime() != null) {
                    holder.timeText.setText(Formater.returnTime(bean.getReplyTime()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Type 0 shows the asker's head and any other type the target user's. Relative paths
            // get the fixed media base prefix, and a null path falls back to the default icon so a
            // recycled row drops its old picture.
            if (replyType == 0) {
                if (bean.getAskuserhead() != null) {
                    String headurl;
                    if (bean.getAskuserhead().startsWith("http")) {
                        headurl = bean.getAskuserhead();
                    } else {
                        headurl = "http://test.example/sm/media/" + bean.getAskuserhead();
                    }
                    imageLoader.displayImage(headurl, holder.headImg, options);
                } else {
                    holder.headImg.setImageResource(R.drawable.icon_default);
                }
            } else {
                if (bean.getTouserHeadUrl() != null) {
                    String headurl;
                    if (bean.getTouserHeadUrl().startsWith("http")) {
                        headurl = bean.getTouserHeadUrl();
                    } else {
                        headurl = "http://test.example/sm/media/" + bean.getTouserHeadUrl();
                    }
                    imageLoader.displayImage(headurl, holder.headImg, options);
                } else {
                    holder.headImg.setImageResource(R.drawable.icon_default);
                }
            }

            // The asker name is shown for every reply type.
            if (bean.getAskusername() != null) {
                holder.nameText.setText("" + bean.getAskusername());
            } else {
                holder.nameText.setText("");
            }

            // Type 0 shows the filtered question body with expression markup, and type 1 shows the
            // filtered question title. Any other value leaves the content view untouched.
            if (replyType == 0) {
                if (replyType == 0) {
                    String str = TextUtils.splitAndFilterString(bean.getAskques());
                    // The pattern matches the tokens f000 to f099 and f100 to f108, so f012 and
                    // f105 match but f109 does not; it is passed to ExpressionUtil together with
                    // the text.
                    String zhengze = "f0[0-9]{2}|f10[0-8]";
                    SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
                    holder.contentText.setText(spannableString);
                } else if (1 == replyType) {
                    holder.contentText.setText(TextUtils.splitAndFilterString(bean.getAskTitle()));
                }
            } else if (1 == replyType) {
                holder.contentText.setText(TextUtils.splitAndFilterString(bean.getAskTitle()));
            }

            // A null or whitespace-only reply clears the view. Otherwise the reply is wrapped as
            // 我的回复 : " text " (with 他 when isFromOther is set) and run through the same expression
            // pattern.
            if (bean.getReplyDes() != null && bean.getReplyDes().toString().trim().length() > 0) {
                String str = (isFromOther ? "他" : "我") + "的回复 : \" " + bean.getReplyDes() + " \"";
                String zhengze = "f0[0-9]{2}|f10[0-8]";
                SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
                holder.replyText.setText(spannableString);
            } else {
                holder.replyText.setText("");
            }
        }
        return convertView;
    }

    /**
     * Holds the five views found once for each inflated row.
     */
    class ViewHolder {
        TextView timeText;
        SelectableRoundedImageView headImg;
        TextView nameText;
        TextView contentText;
        TextView replyText;
    }

}
