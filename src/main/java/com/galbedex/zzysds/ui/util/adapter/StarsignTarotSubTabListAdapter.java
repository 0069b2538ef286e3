/*
 * Feeds a list of SmAskQuestionJson rows into one shared row layout, showing either the
 * expert-answer section or the photo-and-title section, depending on the kind fixed at
 * construction. When isReal4ListSize is false, the first list element is kept out of view:
 * getCount reports one fewer row and getItem shifts every position up by one. getView reads rows
 * only through getItem, so it never shows that element. The list comes from setJsonList after
 * construction, and until then the adapter reports zero rows.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.StarsignTarotSubTabActivity;
import com.galbedex.zzysds.ui.util.ViewUtil;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ExpressionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StarsignTarotSubTabListAdapter extends BaseAdapter {
	private Context context;
	private List<SmAskQuestionJson> jsonList;
	private LayoutInflater inflater;
	/**
	 * False means element 0 of the list is hidden; getCount and getItem both depend on this flag,
	 * so they must change together.
	 */
	private boolean isReal4ListSize;
	/**
	 * Compared with StarsignTarotSubTabActivity.EXPERT_ANSWER; because it never changes after
	 * construction, every recycled row already has the views of the matching section bound.
	 */
	private int kind;
	private ImageLoader imageLoader;

	public StarsignTarotSubTabListAdapter(Context context, boolean isReal4ListSize, int kind, ImageLoader imageLoader) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.isReal4ListSize = isReal4ListSize;
		this.kind = kind;
		this.imageLoader = imageLoader;
	}

	/**
	 * Only stores the reference; the list view shows the new rows after notifyDataSetChanged.
	 */
	public void setJsonList(List<SmAskQuestionJson> jsonList) {
		this.jsonList = jsonList;
	}

	@Override
	public int getCount() {
		int i = 0;
		if (jsonList != null) {
			i = jsonList.size();
			// Example: five elements with the flag false give four rows, while an empty list stays
			// at zero rather than going to minus one.
			if (!isReal4ListSize && i > 0) {
                //去掉不显示的一项
				i = i - 1;
			}
		}
		return i;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		SmAskQuestionJson smAskQuestionJson = null;
		if (jsonList != null) {
			// With the flag false, row 0 maps to element 1 and row 3 to element 4, matching the
			// count reduced in getCount.
			if (!isReal4ListSize) {
                //去掉不显示的一项
                position = position + 1;
			}
			// A position past the end yields null, and getView then binds nothing for that row.
			if (jsonList.size() > position) {
				smAskQuestionJson = jsonList.get(position);
			}
		}
		return smAskQuestionJson;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_starsign_tarot_subtab_normal_list, parent, false);
			vHolder = new ViewHolder();
			vHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			// Only the views of the section for this kind are looked up and made visible; the
			// other section keeps whatever visibility the layout gives it.
			if (kind == StarsignTarotSubTabActivity.EXPERT_ANSWER) {
				vHolder.ll_starsign_tarot_expert_answer = (LinearLayout) convertView.findViewById(R.id.ll_starsign_tarot_expert_answer);
				vHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				vHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				vHolder.tv_reply_count = (TextView) convertView.findViewById(R.id.tv_reply_count);
				vHolder.tv_reply_date = (TextView) convertView.findViewById(R.id.tv_reply_date);
				vHolder.ll_starsign_tarot_expert_answer.setVisibility(View.VISIBLE);
			} else {
				vHolder.ll_starsign_tarot = (LinearLayout) convertView.findViewById(R.id.ll_starsign_tarot);
				vHolder.sriv_photo = (SelectableRoundedImageView) convertView.findViewById(R.id.sriv_photo);
				vHolder.tv_starsign_tarot_text = (TextView) convertView.findViewById(R.id.tv_starsign_tarot_text);
				vHolder.ll_starsign_tarot.setVisibility(View.VISIBLE);
			}
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		//背景
		if (position==0) {
			// The first visible row gets the header background and every later row the center one;
			// this is set on every bind because a recycled view may carry either.
			vHolder.ll_parent.setBackgroundResource(R.drawable.selector_starsign_tarot_item_header_bg);
		}else{
			vHolder.ll_parent.setBackgroundResource(R.drawable.selector_starsign_tarot_item_center_bg);
		}
		SmAskQuestionJson smAskQuestionJson = getItem(position);
		if (smAskQuestionJson != null) {
			if (kind == StarsignTarotSubTabActivity.EXPERT_ANSWER) {
				// ViewUtil.ToDBC converts the description before the pattern below is applied; the
				// empty-string prefix turns the value into a String.
				String des = ViewUtil.ToDBC("" + smAskQuestionJson.getQueDes());
				// Matches tokens f000 through f099 and f100 through f108;
				// ExpressionUtil.getExpressionString builds the styled text from the description
				// using this pattern.
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString msp = ExpressionUtil.getExpressionString(context, des, zhengze);
				vHolder.tv_des.setText(msp);

				vHolder.tv_user_name.setText("" + smAskQuestionJson.getUserName());
				vHolder.tv_reply_count.setText("" + smAskQuestionJson.getReplyCount());

				vHolder.tv_reply_date.setText("" + smAskQuestionJson.getAskTime());
			} else {
				String url = smAskQuestionJson.getPhotoUrl();
				// A value not starting with "http:" or "https:" is treated as a path under the media base.
				// Null or empty values go to the loader unchanged.
				if (!TextUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")) {
					url = "http://test.media-host.example/sm/media/" + url;
				}
				// The display options come from FloatDeskApplication.getOptions, not from the
				// constructor.
				imageLoader.displayImage(url, vHolder.sriv_photo, FloatDeskApplication.getOptions());

				vHolder.tv_starsign_tarot_text.setText(smAskQuestionJson.getAskTitle());
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's views in the view tag; which fields are filled depends on kind.
	 */
	private class ViewHolder {
		private LinearLayout ll_parent;
		private LinearLayout ll_starsign_tarot;
		private SelectableRoundedImageView sriv_photo;
		private TextView tv_starsign_tarot_text;
		private LinearLayout ll_starsign_tarot_expert_answer;
		private TextView tv_des;
		private TextView tv_user_name;
		private TextView tv_reply_count;
		private TextView tv_reply_date;
	}
}
